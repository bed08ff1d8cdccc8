// Stand-in for DKPlayer's PlayerUtils: only dp2px.
package com.dueeeke.videoplayer.util;

import android.content.Context;

public class PlayerUtils {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
