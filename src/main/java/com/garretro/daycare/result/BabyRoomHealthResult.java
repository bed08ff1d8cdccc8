package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

import java.util.List;

/**
 * Response that carries a list of RoomBabyHealthChildResult entries, read through getData and null
 * until filled.
 */
public class BabyRoomHealthResult extends CommonResult {
    private List<RoomBabyHealthChildResult> data;

    public List<RoomBabyHealthChildResult> getData() {
        return data;
    }
}
