/*
 * Builds a banner from the values gathered by the chained setters. show() creates the view, adds
 * it to the activity's decor view under a shared tag and starts the hide timer. hide() detaches
 * whatever view this instance last built. Every setter returns the same Alerter, so a banner is
 * set up and shown in one expression, for example create(activity).setTitle(t).show().
 */
package com.cybetor.common.alerter;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.BarUtils;
import com.cybetor.common.widget.SupportTextView;

/**
 * Banner at the top of an activity's window with an icon, a title and an optional right icon that
 * closes it. It hides itself after the duration unless the duration is infinite; with swipe to
 * dismiss, dragging it sideways by a third of its width closes it. A new banner replaces the
 * current one.
 */
public class Alerter {
    /**
     * In milliseconds.
     */
    private static final int DEFAULT_DURATION = 3000;
    /**
     * One object shared by every Alerter. Because of this, findViewWithTag on a window finds a
     * banner shown by any instance, not just this one. Object equality is identity, so no other
     * view's tag can match by accident.
     */
    private static final Object TAG = new Object();

    private final Activity mActivity;
    private String mTitle;
    private int mIconRes;
    private int mRightIconRes;
    private boolean mInfinite;
    private int mDuration = DEFAULT_DURATION;
    private int mBackgroundColorRes;
    private boolean mSwipeToDismiss;
    /**
     * The view from this instance's latest show(). It is null until show() runs.
     */
    private LinearLayout mView;

    private Alerter(Activity activity) {
        this.mActivity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setTitle(String title) {
        mTitle = title;
        return this;
    }

    public Alerter setIcon(int iconRes) {
        mIconRes = iconRes;
        return this;
    }

    public Alerter setRightIcon(int iconRes) {
        mRightIconRes = iconRes;
        return this;
    }

    public Alerter enableInfiniteDuration(boolean infinite) {
        mInfinite = infinite;
        return this;
    }

    /**
     * Ignored when infinite duration is enabled, because then no timer is posted.
     */
    public Alerter setDuration(int durationMs) {
        mDuration = durationMs;
        return this;
    }

    public Alerter setBackgroundColorRes(int colorRes) {
        mBackgroundColorRes = colorRes;
        return this;
    }

    public Alerter enableSwipeToDismiss() {
        mSwipeToDismiss = true;
        return this;
    }

    public Alerter show() {
        final ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView();
        // A banner already on this window is removed first, so at most one stays attached.
        View old = decor.findViewWithTag(TAG);
        if (old != null) {
            decor.removeView(old);
        }
        // Sizes are in dp and converted to pixels. At density 2.0 the padding is 32 px and the
        // icons are 48 px.
        float density = mActivity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);
        int iconSize = (int) (24 * density);

        mView = new LinearLayout(mActivity);
        mView.setTag(TAG);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.CENTER_VERTICAL);
        // The banner is drawn over the status bar at the top of the decor view, so the status bar
        // height is added to the top padding to push the content below it.
        mView.setPadding(padding, padding + BarUtils.getStatusBarHeight(), padding, padding);
        // 0 means no colour was set, and the layout then gets no background of its own.
        if (mBackgroundColorRes != 0) {
            mView.setBackgroundColor(mActivity.getResources().getColor(mBackgroundColorRes));
        }
        if (mIconRes != 0) {
            ImageView icon = new ImageView(mActivity);
            icon.setImageResource(mIconRes);
            mView.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
        }
        SupportTextView title = new SupportTextView(mActivity);
        title.setText(mTitle);
        title.setTextColor(Color.WHITE);
        title.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 gives the title all the space left between the two icons.
        mView.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        if (mRightIconRes != 0) {
            ImageView right = new ImageView(mActivity);
            right.setImageResource(mRightIconRes);
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                }
            });
            mView.addView(right, new LinearLayout.LayoutParams(iconSize, iconSize));
        }
        if (mSwipeToDismiss) {
            mView.setOnTouchListener(new SwipeListener());
        }
        // The decor view is a FrameLayout, so FrameLayout params with TOP gravity pin the banner
        // to the top edge.
        decor.addView(mView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The timer is posted on the banner's own view. If the banner was already closed or
        // replaced, hide() finds it has no parent and does nothing.
        if (!mInfinite) {
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hide();
                }
            }, mDuration);
        }
        return this;
    }

    /**
     * Does nothing before show() or after the view has been removed, so the timer, the right icon
     * and a swipe can each call it safely.
     */
    private void hide() {
        if (mView != null && mView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
    }

    private class SwipeListener implements View.OnTouchListener {
        private float mDownX;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Raw screen coordinates are used because the view moves under the finger.
                    // Coordinates relative to the view would shift with each translation.
                    mDownX = event.getRawX();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    v.setTranslationX(event.getRawX() - mDownX);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // For a banner 1080 px wide the threshold is 360 px: a 400 px drag closes it
                    // and a 200 px drag snaps it back. A cancelled gesture is judged the same way.
                    if (Math.abs(event.getRawX() - mDownX) > v.getWidth() / 3f) {
                        hide();
                    } else {
                        v.setTranslationX(0);
                    }
                    return true;
                default:
                    // Other actions are left unconsumed.
                    return false;
            }
        }
    }
}
