/*
 * Loads one caregiver's profile from the local LitePal cache and deletes a caregiver on the
 * server, reporting each outcome to the view. The profile comes from rows written when the baby
 * list is cached, matched on baby id and caregiver name. Deletion calls only the server and leaves
 * that cache alone.
 */
package com.garretro.daycare.ui.baby.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.request.CaregiverDeleteRequest;
import com.garretro.daycare.ui.baby.contract.CaregiverProfileContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.litepal.LitePal;

public class CaregiverProfilePresenter extends BasePresenter<CaregiverProfileContract> {
    public void getCaregiverProfile(String babyId, String userName) {
        if (mView != null)
            mView.showWaiting();
        // The query runs through LitePal's async API, and listen hands over the first match. When
        // no row matches baby id and name, the null result is passed to the view as it is.
        LitePal.where("babyid = ? and caregiverName = ?", babyId, userName)
                .findFirstAsync(CaregiverEntity.class)
                .listen(abstractData -> {
                    if (mView != null) {
                        mView.dismissWaiting();
                        mView.onGetProfile(abstractData);
                    }
                });
    }

    public void deleteCaregiver(String babyId, String userName) {
        if (mView != null)
            mView.showWaiting();
        // The delete is keyed on the same baby id and caregiver name pair as the lookup. The
        // cached row stays in place, so getCaregiverProfile can still find it until the cache is
        // rebuilt.
        CaregiverDeleteRequest request = new CaregiverDeleteRequest();
        request.setBabyId(babyId);
        request.setCaregiverName(userName);
        IO.getInstance().execute(BabyApi.class)
                .deleteCaregiver(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onDeleteCaregiverSuccess(data);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }
                });
    }
}
