// Stand-in for DKPlayer's StandardVideoController: a FrameLayout stacking the control components; no lock button
// is offered, so it never becomes locked.
package com.dueeeke.videocontroller;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class StandardVideoController extends FrameLayout {
    private boolean mLocked;
    private boolean mShowing;

    public StandardVideoController(Context context) {
        super(context);
    }

    public void addControlComponent(View... components) {
        for (View c : components) addView(c, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isLocked() {
        return mLocked;
    }

    public boolean isShowing() {
        return mShowing;
    }

    public void show() {
        mShowing = true;
        setVisibility(VISIBLE);
    }

    public void hide() {
        mShowing = false;
    }
}
