// Stand-in for WheelView (com.zyyoona7.wheel.WheelView), written from the project's callers.
// A plain picker: it draws the items around the selected one (which is centred and bold). Dragging up or down by whole
// rows, or tapping a row, selects it. setSelectedItemPosition with a position inside the data selects that item and
// always reports it to the OnItemSelectedListener (the project relies on this to get initial values); other positions
// are ignored. Items are shown with toString().
package com.zyyoona7.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class WheelView<T> extends View {
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;
    private final int touchSlop;
    private List<T> data = new ArrayList<>();
    private int selectedPosition;
    private OnItemSelectedListener<T> listener;
    private float downY;

    public interface OnItemSelectedListener<T> {
        void onItemSelected(WheelView<T> wheelView, T data, int position);
    }

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) (paint.getTextSize() * 2.2f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setClickable(true);
    }

    /** Shows this list (kept as given); the selection is kept when still inside it, else moved to the nearest item. */
    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        if (selectedPosition >= this.data.size()) selectedPosition = Math.max(0, this.data.size() - 1);
        requestLayout();
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener<T> listener) {
        this.listener = listener;
    }

    public int getSelectedItemPosition() {
        return selectedPosition;
    }

    public void setSelectedItemPosition(int position) {
        setSelectedItemPosition(position, false);
    }

    public void setSelectedItemPosition(int position, boolean isSmoothScroll) {
        // isSmoothScroll is ignored: the selection jumps without any scroll animation, where
        // WheelView scrolls smoothly when it is true.
        if (position < 0 || position >= data.size()) return;
        selectedPosition = position;
        invalidate();
        if (listener != null) listener.onItemSelected(this, data.get(position), position);
    }

    private void selectByUser(int position) {
        position = Math.max(0, Math.min(position, data.size() - 1));
        if (data.isEmpty() || position == selectedPosition) return;
        setSelectedItemPosition(position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float widest = 0;
        for (T item : data) widest = Math.max(widest, paint.measureText(String.valueOf(item)));
        int width = (int) widest + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        int half = VISIBLE_ITEMS / 2;
        for (int offset = -half; offset <= half; offset++) {
            int index = selectedPosition + offset;
            if (index < 0 || index >= data.size()) continue;
            boolean selected = offset == 0;
            paint.setColor(selected ? Color.BLACK : Color.GRAY);
            paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float baseline = centerY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(String.valueOf(data.get(index)), centerX, baseline, paint);
        }
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || data.isEmpty()) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                if (Math.abs(dy) > touchSlop) {
                    selectByUser(selectedPosition - Math.round(dy / itemHeight));
                } else {
                    int rows = (int) Math.floor((event.getY() - (getHeight() / 2f - itemHeight / 2f)) / itemHeight);
                    selectByUser(selectedPosition + rows);
                    performClick();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Nothing moves while the finger drags, and the row change is applied only on
                // release, whereas WheelView scrolls with the finger and flings.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
