/*
 * A single callback delivering the server result of a caregiver invite.
 */
package com.garretro.daycare.ui.baby.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;

public interface CareInviteContract extends BaseView {
    void onInviteResult(CommonResult commonResult);
}
