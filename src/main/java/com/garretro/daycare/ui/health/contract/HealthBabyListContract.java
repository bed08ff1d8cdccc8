/*
 * Callback a view implements to receive the list of baby check-state entries, on top of the shared
 * BaseView methods.
 */
package com.garretro.daycare.ui.health.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.entity.BabyCheckStateEntity;

import java.util.List;

public interface HealthBabyListContract extends BaseView {

    void onBabyHealthList(List<BabyCheckStateEntity> list);

}
