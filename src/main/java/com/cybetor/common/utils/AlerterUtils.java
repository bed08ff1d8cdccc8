/*
 * Shows top-of-screen alert banners through Alerter. All of them share the same alert icon,
 * background colour and swipe-to-dismiss, and differ only in how long they stay up. Each method
 * rejects a null Activity with IllegalStateException before building anything. Each falls back to
 * the title "Success" when the text is null.
 */
package com.cybetor.common.utils;

import android.app.Activity;

import com.cybetor.common.R;
import com.cybetor.common.alerter.Alerter;

/**
 * 顶部通知栏
 */
public class AlerterUtils {


    /**
     * Display times passed to setDuration by the two auto-dismissing variants: 1000 for the short
     * one and 2500 for the long one.
     */
    private static final int ALERTER_DURATION_SHORT = 1000;
    private static final int ALERTER_DURATION_LONG = 2500;
    /**
     * Stays up until swiped away, because infinite duration is on. It is the only variant that
     * adds a right-hand icon.
     */
    public static void showPinAlerter(Activity context, String resString) {
        if (context == null){
            throw new IllegalStateException("Activity is null! please check it.");
        }
        String text = (resString == null)? "Success" : resString;
        Alerter.create(context)
                .setTitle(text)
                .setIcon(R.drawable.icon_alert)
                .setRightIcon(R.drawable.icon_x)
                .enableInfiniteDuration(true)
                .setBackgroundColorRes(R.color.color_f26a3D)
                .enableSwipeToDismiss()
                .show();
    }

    public static void showDelayLongDismissAlerter(Activity context, String resString) {
        if (context == null){
            throw new IllegalStateException("Activity is null! please check it.");
        }
        String text = (resString == null)? "Success" : resString;
        Alerter.create(context)
                .setTitle(text)
                .setIcon(R.drawable.icon_alert)
                .enableInfiniteDuration(false)
                .setDuration(ALERTER_DURATION_LONG)
                .setBackgroundColorRes(R.color.color_f26a3D)
                .enableSwipeToDismiss()
                .show();
    }

    public static void showDelayShortDismissAlerter(Activity context, String resString) {
        if (context == null){
            throw new IllegalStateException("Activity is null! please check it.");
        }
        String text = (resString == null)? "Success" : resString;
        Alerter.create(context)
                .setTitle(text)
                .setIcon(R.drawable.icon_alert)
                .setDuration(ALERTER_DURATION_SHORT)
                .enableInfiniteDuration(false)
                .setBackgroundColorRes(R.color.color_f26a3D)
                .enableSwipeToDismiss()
                .show();
    }

}
