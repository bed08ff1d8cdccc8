/*
 * Sends a caregiver invitation for one baby to a mobile number, with the hand type fixed to
 * "invitation". On success the server's CommonResult goes to the view; on failure the view gets an
 * error tip. The waiting indicator is closed first in both cases, as long as a view is attached.
 */
package com.garretro.daycare.ui.baby.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.request.ApplyUserRequest;
import com.garretro.daycare.ui.baby.contract.CareInviteContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CareInvitePresenter extends BasePresenter<CareInviteContract>{

    public void invite(String babyId,String mobile){
        if (mView!=null)
            mView.showWaiting();
        ApplyUserRequest request = new ApplyUserRequest();
        request.setBabyId(babyId);
        request.setApplyUser(mobile);
        // Every call from this presenter uses the same literal hand type, so babyId and mobile are
        // the only inputs that change.
        request.setHandType("invitation");
        IO.getInstance().execute(BabyApi.class)
                .inviteCaregiver(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        if (mView!=null){
                            mView.dismissWaiting();
                            // The view receives the whole result to act on, and no local cache is
                            // touched here.
                            mView.onInviteResult(data);
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView!=null){
                            mView.dismissWaiting();
                            mView.showErrorTip(code,msg);
                        }
                    }
                });
    }
}
