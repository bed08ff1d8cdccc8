/*
 * Loads a room's babies from the local LitePal store, with no network request, and passes them to
 * the RecordLifeContract view. The query runs asynchronously through findAsync, and its result
 * arrives in a FindMultiCallback.
 */
package com.garretro.daycare.ui.rooms.presenter;

import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.ui.baby.presenter.BabyInfoPresenter;
import com.garretro.daycare.ui.rooms.contract.RecordLifeContract;

import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class RecordLifePresenter extends BabyInfoPresenter<RecordLifeContract> {

    /**
     * 获取教室内的小孩健康详情列表
     *
     * @param roomId 教室id
     */
    public void getRoomBabyListData(String roomId) {
        // Selects every BabyEntity row whose roomId column equals the argument; an empty result is
        // still passed to the view.
        LitePal.where("roomId = ?", roomId).findAsync(BabyEntity.class).listen(new FindMultiCallback<BabyEntity>() {
            @Override
            public void onFinish(List<BabyEntity> allBabys) {
                // The view may have been detached while the query was running.
                if (mView != null) {
                    mView.onGetRoomBabyHealthList(allBabys);
                }
            }
        });
    }

}
