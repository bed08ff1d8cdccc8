/*
 * Callback that tells a listener whether to show the red dot view.
 */
package com.garretro.daycare.ui.rooms.listener;

public interface OnRedDotUpdateListener {

    void onShowRedDotView(boolean isShow);
}
