/*
 * Loads today's health check records for one room from the local LitePal database rather than the
 * network. The query runs asynchronously, and the list, which may be empty, reaches the view only
 * in the finish callback, right after the waiting state is dismissed.
 */
package com.garretro.daycare.ui.health.presenter;

import com.cybetor.common.base.BasePresenter;
import com.garretro.daycare.entity.BabyCheckStateEntity;
import com.garretro.daycare.ui.health.contract.HealthBabyListContract;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class HealthBabyListPresenter extends BasePresenter<HealthBabyListContract> {

    public void getRoomBabyHealthData(String roomId, String todayString) {
        if (mView != null) {
            mView.showWaiting();
        }
        // checkDate is compared as plain text, so todayString must use the same format as the
        // stored value; LivePresenter writes it from TimeUtils2.getTodayString().
        LitePal.where("roomId = ? and checkDate = ?", roomId, todayString).findAsync(BabyCheckStateEntity.class).listen(new FindMultiCallback<BabyCheckStateEntity>() {
            @Override
            public void onFinish(List<BabyCheckStateEntity> t) {
                // If the view has detached before the query finishes, the result is dropped.
                if (mView != null) {
                    mView.dismissWaiting();
                    mView.onBabyHealthList(t);
                }
            }
        });

    }
}
