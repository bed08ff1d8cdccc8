/*
 * Callback pair that is fired on an increment or a decrement action.
 */
package com.garretro.daycare.ui.entry.listener;

public interface IPlusMinus {
    void onPlus();

    void onMinus();
}
