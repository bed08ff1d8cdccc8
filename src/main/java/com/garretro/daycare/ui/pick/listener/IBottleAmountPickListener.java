/*
 * Callback contract with two separate events: a float amount pick and an int note type pick.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IBottleAmountPickListener {

    void onBottleAmountPicked(float amount);

    void onNoteTypePicked(int type);
}
