/*
 * Generic callback that receives any number of arguments of one type.
 */
package com.garretro.daycare.ui.entry.listener;

public interface IActionListener<T> {
    void onAction(T... args);
}
