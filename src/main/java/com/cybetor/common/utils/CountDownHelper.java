/*
 * Counts calls to increase and tells the listener onNext until the limit of times is reached or
 * cancel is called, then calls onFinish.
 */
package com.cybetor.common.utils;

public class CountDownHelper {
    /**
     * Defaults to 10; -1 means no limit, so only cancel ends the run.
     */
    private long mTimes = 10;
    private CountDownListener mTimerCountDownListener;
    private int mCurrentTimes = 0;
    private boolean mEnable = true;

    public CountDownHelper(long times, CountDownListener listener) {
        mTimes = times;
        mTimerCountDownListener = listener;
    }

    public CountDownHelper(CountDownListener listener) {
        mTimerCountDownListener = listener;
    }

    public void increase() {
        if (mTimes != -1) {
            synchronized (this) {
                mCurrentTimes++;
            }
            // Example with times 3: calls 1 and 2 fire onNext, and call 3 fires onFinish and
            // resets the counter, so call 4 starts a new round.
            if (mCurrentTimes < mTimes && mEnable) {
                mTimerCountDownListener.onNext();
            } else {
                if (mTimerCountDownListener != null) {
                    mTimerCountDownListener.onFinish();
                    reset();
                }
            }
        } else {
            // -1 表示不限次数，直到被取消
            if (mEnable) {
                mTimerCountDownListener.onNext();
            } else {
                mTimerCountDownListener.onFinish();
                reset();
            }
        }
    }

    public void reset() {
        mCurrentTimes = 0;
    }

    public void cancel() {
        // Nothing here sets mEnable back to true, so every later increase reports onFinish.
        mEnable = false;
    }

    public boolean isEnable() {
        return mEnable;
    }

    public interface CountDownListener {
        void onFinish();

        void onNext();
    }
}
