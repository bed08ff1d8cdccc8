/*
 * Callback that asks to delete a baby's temperature record, identified by its time.
 */
package com.garretro.daycare.ui.health.listener;

public interface OnHealthTempDeleteListener {
    void onDeleteTemp(String babyId, float temp, long dateTime);
}
