package com.cybetor.common.utils;

import android.content.res.Resources;

public class DisplayUtil {
    /**
     * dp to px with the system display density, rounded to the nearest pixel.
     */
    public static int dip2px(float dpValue) {
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
