/*
 * Callbacks for the live view: the rooms' check-state result together with the baby id it belongs
 * to, and a successful check-out with that baby's face result.
 */
package com.garretro.daycare.ui.health.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.FaceDetectedResult;
import com.garretro.daycare.result.RoomsBabyCheckStateResult;

public interface LiveContract extends BaseView {

    void onBabyCheckStateData(RoomsBabyCheckStateResult result, String babyId);

    void onCheckOutSuccess(String babyId, FaceDetectedResult.FaceResult data);

}
