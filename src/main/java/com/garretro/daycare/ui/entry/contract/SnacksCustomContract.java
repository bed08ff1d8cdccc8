/*
 * View callback that receives the created baby food once a custom snack is added.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.BabyFood;

public interface SnacksCustomContract extends BaseView {
    void onAddSuccess(BabyFood result);
}
