/*
 * Callback through which a list adapter reports a row's switch change together with the row's
 * index.
 */
package com.garretro.daycare.ui.main.listener;

import android.widget.CompoundButton;

/**
 * Checked-change callback of a list row's switch, carrying the row's index in the adapter data.
 */
public interface OnSupportCheckedChangeListener {

    /**
     * MainRoomAdapter passes the position with header rows already subtracted.
     */
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
}
