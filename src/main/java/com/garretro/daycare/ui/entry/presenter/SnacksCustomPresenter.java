/*
 * Sends a custom snack name for a baby as a user event through AppApi.deleteUserEventData and, on
 * success, hands the view a BabyFood built from the submitted text.
 */
package com.garretro.daycare.ui.entry.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.request.AddUserEventRequest;
import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.ui.entry.contract.SnacksCustomContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class SnacksCustomPresenter extends BasePresenter<SnacksCustomContract> {

    /**
     * eventId, babyId, content and eventType all go into one AddUserEventRequest; the waiting
     * indicator stays up until a callback dismisses it.
     */
    public void updateUserEventData(final String content, final int eventType, final String eventId, final String babyId) {
        AddUserEventRequest request = new AddUserEventRequest(eventId, babyId, content, eventType);
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(AppApi.class)
                .deleteUserEventData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // The BabyFood is built from the submitted content and babyId; the
                        // returned CommonResult is not read, and nothing is saved to the local
                        // database here.
                        BabyFood babyFood = new BabyFood();
                        babyFood.setFood(content);
                        babyFood.setBabyId(babyId);
                        if (mView != null) {
                            mView.onAddSuccess(babyFood);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
