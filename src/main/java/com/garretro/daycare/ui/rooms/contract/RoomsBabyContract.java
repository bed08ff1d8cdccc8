/*
 * Callbacks for a room's baby list: baby statuses, a check-in or check-out result with room id and
 * direction, and sleeping timer entries.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;

import java.util.List;

/**
 * Baby列表
 */
public interface RoomsBabyContract extends BaseView {

    void onRoomsBabyList(List<BabyStatusEntity> babyList);

    void onCheckInOutSuccess(int roomId, boolean isCheckIn);

    void onSleepingEntityList(List<SleepingTimerLongEntity> list);

}
