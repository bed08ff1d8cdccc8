/*
 * Callback contract reporting a chosen item's int index together with a long time value.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IActionSelectWhichLong {

    void onSelectedWhichLong(int which, long timeMillis);

}
