/*
 * Callback contract that hands back one picked int value.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IPickInteger {

    void onPickedInteger(int number);
}
