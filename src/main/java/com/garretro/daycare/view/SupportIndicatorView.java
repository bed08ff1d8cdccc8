/*
 * Draws a tab indicator line that is sized from the view's own bounds on every draw.
 */
package com.garretro.daycare.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.garretro.daycare.R;

/**
 * The bar under the selected tab; its owner sizes and moves it. It draws a line along its bottom
 * edge in the accent colour.
 */
public class SupportIndicatorView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line thickness in pixels, 3dp at the display density; at density 2 that is 6 px.
     */
    private final float lineHeight;

    public SupportIndicatorView(Context context) {
        this(context, null);
    }

    public SupportIndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SupportIndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
        lineHeight = 3 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A quarter of the width is skipped at each side, so the line covers the middle half: a
        // 200 px wide view gets a line from 50 to 150.
        float inset = getWidth() / 4f;
        // The rectangle runs from lineHeight above the bottom edge down to it, so a view shorter
        // than lineHeight is filled over its whole height.
        canvas.drawRect(inset, getHeight() - lineHeight, getWidth() - inset, getHeight(), paint);
    }
}
