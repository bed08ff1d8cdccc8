/*
 * View callback run after a baby's check-in and temperature have been saved.
 */
package com.garretro.daycare.ui.health.listener;

import com.cybetor.common.base.BaseView;

public interface OnRequestedTempData extends BaseView {
    void onSavedBabyCheckAndTemperatureData(String babyId, boolean isNewCheckin);
}
