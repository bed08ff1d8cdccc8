/*
 * View callback that receives the common result after a water entry is logged.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;

public interface LogWaterContract extends BaseView {
    void onLogWaterSuccess(CommonResult result);
}
