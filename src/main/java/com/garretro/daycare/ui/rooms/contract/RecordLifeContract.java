/*
 * Adds to the baby info callbacks one that delivers a room's baby health list.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.ui.baby.contract.BabyInfoContract;

import java.util.List;

public interface RecordLifeContract extends BabyInfoContract {

    void onGetRoomBabyHealthList(List<BabyEntity> list);

}
