/*
 * Builds the fixed text items for a minute wheel.
 */
package com.garretro.daycare.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Item lists for the wheel pickers.
 */
public class WheelViewUtils {

    /**
     * "00" to "59", so the position of an item is its minute.
     */
    public static List<String> getInner60Per1Minutes() {
        List<String> minutes = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            // %02d pads to two digits, so 5 becomes "05"; Locale.US keeps ASCII digits whatever
            // the device language.
            minutes.add(String.format(Locale.US, "%02d", i));
        }
        return minutes;
    }
}
