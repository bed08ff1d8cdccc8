// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout), written from the project's callers.
// A FrameLayout around one content view: pulling the content down (when it cannot scroll further up) past the header
// height, or calling autoRefresh(), starts a refresh that calls the refresh listeners; finishRefresh() closes it.
// There is no header or footer drawing: the content view is just moved down while the "header" is open.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.SimpleMultiPurposeListener;
import com.scwang.smartrefresh.layout.util.DensityUtil;

public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {
    private final int headerHeight = DensityUtil.dp2px(100);
    private final int maxDragHeight = (int) (headerHeight * 2.5f);
    private final int touchSlop;

    private OnRefreshListener refreshListener;
    private SimpleMultiPurposeListener multiPurposeListener;
    private boolean refreshing;
    private boolean dragging;
    private float downY;
    private int offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnMultiPurposeListener(SimpleMultiPurposeListener listener) {
        multiPurposeListener = listener;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return refreshing;
    }

    /** Opens the header and calls the refresh listeners (posted); false when a refresh is already running. */
    @Override
    public boolean autoRefresh() {
        if (refreshing) return false;
        refreshing = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (!refreshing) return;
                // The content jumps straight to the header height here, where SmartRefreshLayout
                // animates the header open.
                moveTo(headerHeight, false);
                notifyRefresh();
            }
        });
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        refreshing = false;
        dragging = false;
        // The content snaps back to 0 at once, with no closing animation, unlike
        // SmartRefreshLayout, which animates the header closed.
        moveTo(0, false);
        return this;
    }

    /** Plays the load-more animation without calling a listener; this stand-in has no footer, so nothing happens. */
    public boolean autoLoadMoreAnimationOnly() {
        return false;
    }

    /** Closes the load-more animation; this stand-in has no footer, so nothing happens. */
    public SmartRefreshLayout finishLoadMore() {
        return this;
    }

    private void notifyRefresh() {
        if (refreshListener != null) refreshListener.onRefresh(this);
        if (multiPurposeListener != null) multiPurposeListener.onRefresh(this);
    }

    private void moveTo(int newOffset, boolean isDragging) {
        if (newOffset == offset && !isDragging) return;
        offset = newOffset;
        View content = getContent();
        if (content != null) content.setTranslationY(newOffset);
        if (multiPurposeListener != null) {
            // The header argument is always null in this stub, unlike SmartRefreshLayout, which
            // passes its own header.
            multiPurposeListener.onHeaderMoving(null, isDragging, newOffset / (float) headerHeight,
                    newOffset, headerHeight, maxDragHeight);
        }
    }

    private View getContent() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canContentScrollUp() {
        View content = getContent();
        return content != null && content.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && ev.getY() - downY > touchSlop && !canContentScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled() || refreshing) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                float pulled = (ev.getY() - downY) / 2f;
                dragging = true;
                moveTo((int) Math.max(0, Math.min(pulled, maxDragHeight)), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                dragging = false;
                if (wasDragging && offset >= headerHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    moveTo(headerHeight, false);
                    notifyRefresh();
                } else {
                    moveTo(0, false);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
