package com.cybetor.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Ripple of circles that grow from the centre and fade out, while started. The largest radius is
 * setMaxRadius if given, else setMaxRadiusRate times half the smaller side.
 */
public class WaveView extends View {
    private static final long DURATION = 2000;
    private static final long SPEED = 500;
    private static final long FRAME = 16;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Long> mCircleStarts = new ArrayList<>();
    private float mMaxRadius;
    private boolean mMaxRadiusSet;
    private float mMaxRadiusRate = 0.85f;
    private boolean mIsRunning;
    private long mLastCreateTime;

    private final Runnable mCreateCircle = new Runnable() {
        @Override
        public void run() {
            if (mIsRunning) {
                newCircle();
                postDelayed(mCreateCircle, SPEED);
            }
        }
    };

    public WaveView(Context context) {
        super(context);
        mPaint.setColor(Color.GRAY);
    }

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GRAY);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
    }

    public void setMaxRadius(float maxRadius) {
        mMaxRadius = maxRadius;
        mMaxRadiusSet = true;
    }

    public void setMaxRadiusRate(float rate) {
        mMaxRadiusRate = rate;
        if (!mMaxRadiusSet) {
            mMaxRadius = Math.min(getWidth(), getHeight()) * mMaxRadiusRate / 2f;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!mMaxRadiusSet) {
            mMaxRadius = Math.min(w, h) * mMaxRadiusRate / 2f;
        }
    }

    public void start() {
        if (!mIsRunning) {
            mIsRunning = true;
            mCreateCircle.run();
        }
    }

    public void stop() {
        mIsRunning = false;
        removeCallbacks(mCreateCircle);
        mCircleStarts.clear();
        invalidate();
    }

    private void newCircle() {
        long now = System.currentTimeMillis();
        if (now - mLastCreateTime < SPEED) return;
        mCircleStarts.add(now);
        mLastCreateTime = now;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = System.currentTimeMillis();
        int baseAlpha = Color.alpha(mPaint.getColor());
        Iterator<Long> iterator = mCircleStarts.iterator();
        while (iterator.hasNext()) {
            float progress = (now - iterator.next()) / (float) DURATION;
            if (progress >= 1f) {
                iterator.remove();
                continue;
            }
            mPaint.setAlpha((int) (baseAlpha * (1f - progress)));
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, mMaxRadius * progress, mPaint);
        }
        mPaint.setAlpha(baseAlpha);
        if (!mCircleStarts.isEmpty()) {
            postInvalidateDelayed(FRAME);
        }
    }
}
