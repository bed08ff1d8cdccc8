/*
 * View callback that receives the common result once a new record is created.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;

public interface ActivityCreateContract extends BaseView {
    void onDataCreated(CommonResult result);

}
