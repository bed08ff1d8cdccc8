/*
 * Callback contract that hands back one picked BabyEntity.
 */
package com.garretro.daycare.ui.pick.listener;

import com.cybetor.common.entity.BabyEntity;

public interface IBabyPick {

    void onPickBaby(BabyEntity entity);
}
