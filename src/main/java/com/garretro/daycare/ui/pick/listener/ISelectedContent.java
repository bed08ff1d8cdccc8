/*
 * Callback contract that hands back one picked String; MassMessageActivity uses it to receive the
 * teacher name.
 */
package com.garretro.daycare.ui.pick.listener;

public interface ISelectedContent {

    void onSelectedContent(String content);
}
