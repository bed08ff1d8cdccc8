/*
 * CollapsingToolbarLayout subclass whose two constructors call super and then init, which has an
 * empty body, so layout and scrolling come from the parent.
 */
package com.garretro.daycare.view;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

public class DraggableCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public DraggableCollapsingToolbarLayout(Context context) {
        super(context);
        init();
    }

    public DraggableCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

}
