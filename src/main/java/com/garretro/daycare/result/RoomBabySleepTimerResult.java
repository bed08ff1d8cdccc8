/*
 * Wraps a list of per-baby sleep records, RoomBabySleepTimerChildResult, in data next to the
 * common result fields.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

import java.util.List;

public class RoomBabySleepTimerResult extends CommonResult {
    List<RoomBabySleepTimerChildResult> data;

    public List<RoomBabySleepTimerChildResult> getData() {
        return data;
    }
}
