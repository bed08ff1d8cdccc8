/*
 * View callback that receives the common result after a potty log is submitted.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;

public interface LogPottyContract extends BaseView {
    void onLogPottySuccess(CommonResult result);
}
