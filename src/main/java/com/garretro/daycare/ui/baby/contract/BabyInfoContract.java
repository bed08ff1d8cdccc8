/*
 * Callbacks a baby-info view receives: the baby record, its caregivers, a page of activity items,
 * and the outcome of deleting one activity item.
 */
package com.garretro.daycare.ui.baby.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.result.ActivityItemData;

import java.util.List;

public interface BabyInfoContract extends BaseView {
    void onBabyEntity(BabyEntity babyEntity);

    void onActivityDataResult(List<ActivityItemData> activityItemData);

    void onCareGiverList(List<CaregiverEntity> caregiverEntities);

    /**
     * Both delete callbacks carry the same item object the delete request was made for.
     */
    void onActivityDeletedSuccess(ActivityItemData data, CommonResult result);

    void onActivityDeletedFailed(ActivityItemData data);
}
