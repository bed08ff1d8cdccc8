/*
 * Talks to the server through BabyApi to fetch one room's health records for a date and to delete
 * a single baby's record. Both calls show the view's waiting state first, run on the RxJava io
 * scheduler and deliver on the Android main thread, where every success and error path dismisses
 * the waiting state when a view is attached. Fetched results pass through parseResult before
 * reaching the view. Deletion reports only completion and hands the view no updated list.
 */
package com.garretro.daycare.ui.health.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.request.BabyRoomHealthDeleteRequest;
import com.garretro.daycare.request.BabyRoomHealthGetRequest;
import com.garretro.daycare.result.BabyRoomHealthResult;
import com.garretro.daycare.ui.health.contract.HealthListContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HealthListPresenter extends BasePresenter<HealthListContract> {

    /**
     * A record is addressed by babyid together with addtime, both copied unchanged into the
     * request.
     */
    public void deleteBabyHealthData(long addtime, String babyid) {
        if (mView != null) {
            mView.showWaiting();
        }
        BabyRoomHealthDeleteRequest request = new BabyRoomHealthDeleteRequest();
        request.setBabyid(babyid);
        request.setAddtime(addtime);
        IO.getInstance().execute(BabyApi.class).deleteRoomBabyTempData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // Success carries no data back; the view is only told that the deletion
                        // finished.
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onDeletedBabyHealthData();
                        }
                    }

                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(errorCode, errorMessage);
                        }
                    }
                });
    }

    /**
     * todayString is sent as the healthdate field, so any date string the server accepts can be
     * requested.
     */
    public void getRoomBabyHealthData(String roomId, String todayString) {
        if (mView != null) {
            mView.showWaiting();
        }
        BabyRoomHealthGetRequest request = new BabyRoomHealthGetRequest();
        request.setRoomId(roomId);
        request.setHealthdate(todayString);
        IO.getInstance().execute(BabyApi.class).getRoomBabyTempData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<BabyRoomHealthResult>() {
                    @Override
                    public void _onSuccess(BabyRoomHealthResult data) {
                        parseResult(roomId, data);
                    }

                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(errorCode, errorMessage);
                        }
                    }
                });
    }

    private void parseResult(String roomId, BabyRoomHealthResult data) {
        // A null response dismisses the waiting state but calls no list callback, so the view
        // keeps what it showed before; a non-null response forwards getData() as is, even if that
        // is null.
        if (data != null) {
            if (mView != null) {
                mView.dismissWaiting();
                mView.onGetRoomBabyHealthList(data.getData());
            }
        } else {
            if (mView != null) {
                mView.dismissWaiting();
            }
        }
    }
}
