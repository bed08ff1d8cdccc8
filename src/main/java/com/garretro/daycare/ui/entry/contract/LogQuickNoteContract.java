/*
 * View callback that receives the common result after a quick note is logged.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;

public interface LogQuickNoteContract extends BaseView {
    void onLogQuickNoteSuccess(CommonResult result);
}
