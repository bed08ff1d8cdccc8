/*
 * Loads the babies of one room from the local LitePal store for a pick list, and can mark every
 * one as selected before handing the list to the view. The query runs asynchronously, and the
 * waiting state is dismissed only in its finish callback.
 */
package com.garretro.daycare.ui.health.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.ui.health.contract.HealthBabyPickContract;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class HealthBabyPickPresenter extends BasePresenter<HealthBabyPickContract> {
    public void getRoomBabyData(String roomId, boolean defaultChecked) {
        if (mView != null) {
            mView.showWaiting();
        }
        LitePal.where("roomId = ?", roomId).findAsync(BabyEntity.class).listen(new FindMultiCallback<BabyEntity>() {
            @Override
            public void onFinish(List<BabyEntity> t) {
                // With defaultChecked, each returned baby gets changeable state 1 in memory only;
                // no save call follows here.
                if (defaultChecked) {
                    for (int i = 0; i < t.size(); i++) {
                        t.get(i).setChangeableState(1);
                    }
                }
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.onBabyPickList(t);
                }
            }
        });
    }
}
