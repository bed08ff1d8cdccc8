/*
 * Counts down or counts ticks with an RxJava interval and delivers each tick on the Android main
 * thread. rxRun builds the Observable from mDelay, mInterval and mTimeLong, then subscribes the
 * shared observer field. That observer's onSubscribe stores the Disposable that rxIsRunning and
 * rxCloseTimer later read. Each tick calls the listener and increments mCurrentValue. A finite run
 * ends with onFinish and then rxCloseTimer, which clears the count and the running flag.
 */
package com.cybetor.common.utils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.util.concurrent.TimeUnit;

/**
 * @Description:Timer工具类
 */

public class TimerCountDownHelper {
    public static int UNLIMITED = -1;//计时无限制

    private Disposable mDisposable = null;//旧版的Timer正在运行的状态
    private TimerCountDownListener mTimerCountDownListener;//countDown数据回调接口
    private long mDelay = 0;//计时器第一次执行之前的延迟时间
    /**
     * Number of ticks to count down, or UNLIMITED; a finite value yields mTimeLong + 1 ticks.
     */
    private long mTimeLong = 10;//计时的时间
    private int mInterval = 1000;//计时的频率：间隔的时间（毫秒）
    /**
     * Incremented only when a listener is set, so ticks with no listener are not counted.
     */
    private int mCurrentValue = 0;//计时的秒数：已经执行的时间（秒）
    private boolean mEnable = false;//定时器计时的状态(否开始计时)


    public TimerCountDownHelper(int timeLong) {
        this.mTimeLong = timeLong;
    }

    public TimerCountDownHelper(int timeLong, TimerCountDownListener timerCountDownListener) {
        this.mTimeLong = timeLong;
        this.mTimerCountDownListener = timerCountDownListener;
    }

    public TimerCountDownHelper(int timeLong, int interval, TimerCountDownListener timerCountDownListener) {
        this.mInterval = interval;
        this.mTimeLong = timeLong;
        this.mTimerCountDownListener = timerCountDownListener;
    }

    public TimerCountDownHelper(int timeLong, int interval, int delay, TimerCountDownListener timerCountDownListener) {
        this.mInterval = interval;
        this.mTimeLong = timeLong;
        this.mDelay = delay;
        this.mTimerCountDownListener = timerCountDownListener;
    }

    public void setTimerCountDownListener(TimerCountDownListener timerCountDownListener) {
        mTimerCountDownListener = timerCountDownListener;
    }


    //---------------------------------获取属性值----------------------------------------------------
    //返回计时器的状态
    public boolean isRunning() {
        return mEnable;
    }

    //重置计时器
    public synchronized void resetTimer() {
        mCurrentValue = 0;
    }

    //-----------------------------使用RxJava实现计时器函数-----------------------------------------------
    public void rxRun() {//执行Timer计时功能，开启子线程
        mEnable = true;
        // Emits 0, 1, 2 and so on: the first after mDelay ms, then one every mInterval ms, on
        // RxJava's computation scheduler.
        Observable<Long> observable = Observable.interval(mDelay, mInterval, TimeUnit.MILLISECONDS);
        if (mTimeLong == UNLIMITED) {//计时无限制
            // This stream never completes on its own, so only rxCloseTimer stops it and onFinish
            // is not called.
            observable.observeOn(AndroidSchedulers.mainThread()).subscribe(observer);//启动异步任务
        } else {
            // take(mTimeLong + 1) includes the zero tick: with 10, the mapped values run from 10
            // down to 0, giving 11 heartbeats before onComplete.
            observable.take(mTimeLong + 1).map(new Function<Long, Long>() {
                @Override
                public Long apply(Long aLong) throws Exception {
                    return mTimeLong - aLong;
                }
            }).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
        }
    }

    //Observer与Observable的订阅
    private Observer<Long> observer = new Observer<Long>() {
        @Override
        public void onSubscribe(Disposable disposable) {//该方法必须得调用
            mDisposable = disposable;
        }

        @Override
        public void onNext(Long i) {
            // onHeartBeat receives no tick value; listeners read progress through getCurrentValue.
            if (mTimerCountDownListener != null) {
                mTimerCountDownListener.onHeartBeat();//计时的回调
                mCurrentValue++;
            }
        }

        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onComplete() {
            if (mTimerCountDownListener != null) {
                mTimerCountDownListener.onFinish();//计时完成倒计时完成的回调
            }
            // Disposes and resets the count only after onFinish, so getCurrentValue read inside
            // onFinish still holds the final count.
            rxCloseTimer();
        }
    };

    public boolean rxIsRunning() {
        return mDisposable != null && !mDisposable.isDisposed();//判断Timer是否正在运行
    }


    public long getTimeLong() {
        return mTimeLong;
    }

    public int getCurrentValue() {
        return mCurrentValue;
    }

    public void rxCloseTimer() {//关闭定时器
        if (mDisposable != null) {//当非空状态的时候
            if (!mDisposable.isDisposed()) {//是否已经取消订阅
                mDisposable.dispose();
            }
            mEnable = false;
        }
        mCurrentValue = 0;
    }


    //------------------------------------TimerCountDownListener------------------------------------------
    public interface TimerCountDownListener {

        void onHeartBeat();//每次计时过程中的操作

        void onFinish();//完成计时的操作
    }

}
