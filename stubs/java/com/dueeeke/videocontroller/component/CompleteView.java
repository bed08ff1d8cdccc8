// Stand-in for DKPlayer's CompleteView control component: an empty overlay (no player events reach it).
package com.dueeeke.videocontroller.component;

import android.content.Context;
import android.widget.FrameLayout;

public class CompleteView extends FrameLayout {

    public CompleteView(Context context) {
        super(context);
    }
}
