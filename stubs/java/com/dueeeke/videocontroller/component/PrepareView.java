// Stand-in for DKPlayer's PrepareView control component: an empty overlay (no player events reach it).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class PrepareView extends FrameLayout {

    public PrepareView(Context context) {
        super(context);
    }
}
