/*
 * View callback that receives a sleep-log result with the affected baby's id, and the room's
 * sleep-timer data.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.result.RoomBabySleepTimerResult;

public interface LogSleepContract extends BaseView {
    void onLogSleepSuccess(CommonResult result, int babyId);
    void onGetRoomBabySleepTimerData(RoomBabySleepTimerResult result);
}
