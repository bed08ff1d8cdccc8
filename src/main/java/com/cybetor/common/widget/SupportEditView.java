package com.cybetor.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text input.
 */
public class SupportEditView extends AppCompatEditText {
    public SupportEditView(Context context) {
        super(context);
    }

    public SupportEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
