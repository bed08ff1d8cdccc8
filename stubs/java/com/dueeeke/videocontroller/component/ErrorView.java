// Stand-in for DKPlayer's ErrorView control component: an empty overlay (no player events reach it).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class ErrorView extends FrameLayout {

    public ErrorView(Context context) {
        super(context);
    }
}
