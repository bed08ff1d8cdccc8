/*
 * Callback contract reporting a chosen item's int index together with its String text.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IActionSelectWhich {

    void onSelectedWhich(int which, String text);

}
