package com.garretro.daycare.ui.rooms.listener;

/**
 * Callback fired when the switch at a list position is toggled.
 */
public interface OnSwitchCheckListener {

    /**
     * 开关状态改变
     *
     * @param position 位置
     * @param isOpen   开关状态 open或close
     */
    void onSwitchCheckChange(int position, boolean isOpen);
}
