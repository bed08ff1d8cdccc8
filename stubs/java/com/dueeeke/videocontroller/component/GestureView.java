// Stand-in for DKPlayer's GestureView control component: an empty overlay (no player events reach it).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class GestureView extends FrameLayout {

    public GestureView(Context context) {
        super(context);
    }
}
