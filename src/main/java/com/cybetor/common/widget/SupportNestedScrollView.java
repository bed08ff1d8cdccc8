package com.cybetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.core.widget.NestedScrollView;

/**
 * The app's scroll container.
 */
public class SupportNestedScrollView extends NestedScrollView {
    public SupportNestedScrollView(Context context) {
        super(context);
    }

    public SupportNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
