/*
 * Callback that receives the full list of currently selected baby entities.
 */
package com.garretro.daycare.ui.entry.listener;

import com.cybetor.common.entity.BabyEntity;

import java.util.List;

public interface OnEntryBabyPickChangeListener {
    /**
     * 监听
     */
    void onEntryBabyPickChangeListener(List<BabyEntity> selectedEntities);
}
