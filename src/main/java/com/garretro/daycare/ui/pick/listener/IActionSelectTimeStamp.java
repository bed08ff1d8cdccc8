/*
 * Callback contract that hands back one chosen timestamp as a long.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IActionSelectTimeStamp {

    void onSelectedTimeStamp(long timeStamp);
}
