/*
 * Callback a view implements to receive the babies offered for picking.
 */
package com.garretro.daycare.ui.health.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.BabyEntity;

import java.util.List;

public interface HealthBabyPickContract extends BaseView {

    void onBabyPickList(List<BabyEntity> list);
}
