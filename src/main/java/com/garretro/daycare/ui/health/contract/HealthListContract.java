/*
 * Callbacks for the health list view: one delivers the per-baby health results, and the other
 * signals that a health record was deleted.
 */
package com.garretro.daycare.ui.health.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.RoomBabyHealthChildResult;

import java.util.List;

public interface HealthListContract extends BaseView {

    void onGetRoomBabyHealthList(List<RoomBabyHealthChildResult> list);

    void onDeletedBabyHealthData();

}
