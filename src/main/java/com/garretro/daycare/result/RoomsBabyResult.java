/*
 * Parsed response with a room's babies as BabyStatusEntity items under babylist. There is one
 * getter and no setter in this class.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.entity.BabyStatusEntity;

import java.util.List;

/**
 * The babies of one room with their current state.
 */
public class RoomsBabyResult extends CommonResult {

    private List<BabyStatusEntity> babylist;

    public List<BabyStatusEntity> getBabylist() {
        return babylist;
    }
}
