/*
 * Callback contract that hands back one picked String value.
 */
package com.garretro.daycare.ui.pick.listener;

public interface IPickedResult {

    void onSelectedContent(String content);
}
