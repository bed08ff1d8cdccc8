/*
 * Callbacks for a caregiver profile view: the loaded caregiver record, and the server result after
 * deleting that caregiver.
 */
package com.garretro.daycare.ui.baby.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;

public interface CaregiverProfileContract extends BaseView {

    void onGetProfile(CaregiverEntity caregiverEntity);
    void onDeleteCaregiverSuccess(CommonResult commonResult);
}
