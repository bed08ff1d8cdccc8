/*
 * View callback that receives the common result after a sleep entry is logged manually.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;

public interface LogSleepManualContract extends BaseView {
    void onLogSleepSuccess(CommonResult result);
}
