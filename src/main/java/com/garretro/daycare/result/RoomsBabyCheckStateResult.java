/*
 * Carries a list of RoomsBabysCheckStatusEntity items under rooms beside the common result fields,
 * readable through getRooms.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.entity.RoomsBabysCheckStatusEntity;

import java.util.List;

public class RoomsBabyCheckStateResult extends CommonResult {
    private List<RoomsBabysCheckStatusEntity>  rooms;

    public List<RoomsBabysCheckStatusEntity> getRooms() {
        return rooms;
    }
}
