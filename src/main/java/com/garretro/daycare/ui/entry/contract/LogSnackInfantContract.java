/*
 * View callback that receives the snack-log result and a list of baby food names as plain strings.
 */
package com.garretro.daycare.ui.entry.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;

import java.util.List;

public interface LogSnackInfantContract extends BaseView {
    void onLogSnackSuccess(CommonResult result);
    void onGetBabyFood(List<String> mCommonSnackFoods);
}
