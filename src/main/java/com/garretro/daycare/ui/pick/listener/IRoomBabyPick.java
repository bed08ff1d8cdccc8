/*
 * Callback contract delivering a list of BabyEntity together with a separate int count.
 */
package com.garretro.daycare.ui.pick.listener;

import com.cybetor.common.entity.BabyEntity;

import java.util.List;

public interface IRoomBabyPick {

    void onRoomPickBaby(List<BabyEntity> entities, int count);
}
