package com.cybetor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView used by in-app web pages.
 */
public class SupportWebView extends WebView {
    public SupportWebView(Context context) {
        super(context);
    }

    public SupportWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SupportWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
