/*
 * Callback contract with two separate events: an int type pick and a String state pick.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IPottyPickListener {

    void onPottyTypePicked(int type);

    void onPottyStatePicked(String state);
}
