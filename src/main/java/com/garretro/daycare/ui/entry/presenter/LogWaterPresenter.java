/*
 * Posts water and milk intake logs through RecordApi. Each public method shows the waiting
 * indicator, builds child entries with the shared time and amount, sends the request on the io
 * scheduler and, on the main thread, reports success or the error to the view before dismissing
 * the indicator. addLogWaterRecord2 takes one id string instead of a list of entities.
 */
package com.garretro.daycare.ui.entry.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.RecordApi;
import com.garretro.daycare.request.LogMilkAddRequest;
import com.garretro.daycare.request.LogMilkChildRequest;
import com.garretro.daycare.request.LogWaterAddRequest;
import com.garretro.daycare.request.LogWaterChildRequest;
import com.garretro.daycare.ui.entry.contract.LogWaterContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LogWaterPresenter extends BasePresenter<LogWaterContract> {

    /**
     * Logs the same amount at the same time for every baby in babyIdArray; for example, 3 babies
     * and amount 120 give 3 entries of 120, one per babyid. An empty list posts a request with no
     * entries.
     */
    public void addLogWaterRecord(String teacher, List<BabyEntity> babyIdArray, long datatime, int amount) {
        if (mView != null) {
            mView.showWaiting();
        }
        List<LogWaterChildRequest> data = new ArrayList<>();
        // Only babyid is read from each entity.
        for (BabyEntity babyEntity: babyIdArray){
            LogWaterChildRequest m = new LogWaterChildRequest(datatime, amount, babyEntity.getBabyid());
            data.add(m);
        }

        LogWaterAddRequest request = new LogWaterAddRequest();
        request.setTeacher(teacher);
        request.setData(data);

        // The io scheduler keeps the call off the main thread, and observing on the main thread
        // lets the callbacks touch the view.
        IO.getInstance().execute(RecordApi.class)
                .addMultipleWaterRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // The view may have detached while the request ran, so each callback
                        // checks it first.
                        if (mView != null) {
                            mView.onLogWaterSuccess(data);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                        // Errors reach the view as a code and message, and the indicator is
                        // dismissed on this path as well.
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * babyIdArray here is one id string, sent as the only entry, so the request has the same shape
     * as addLogWaterRecord with a one-element list.
     */
    public void addLogWaterRecord2(String teacher, String babyIdArray, long datatime, int amount) {
        if (mView != null) {
            mView.showWaiting();
        }
        List<LogWaterChildRequest> data = new ArrayList<>();
        LogWaterChildRequest m = new LogWaterChildRequest(datatime, amount, babyIdArray);
        data.add(m);
        LogWaterAddRequest request = new LogWaterAddRequest();
        request.setTeacher(teacher);
        request.setData(data);

        IO.getInstance().execute(RecordApi.class)
                .addMultipleWaterRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        if (mView != null) {
                            mView.onLogWaterSuccess(data);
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


    /**
     * Same flow as addLogWaterRecord, but builds milk child entries and posts them to the milk
     * endpoint.
     */
    public void addLogMilkRecord(String teacher, List<BabyEntity> babyIdArray, long datatime, int amount) {
        if (mView != null) {
            mView.showWaiting();
        }
        List<LogMilkChildRequest> data = new ArrayList<>();
        for (BabyEntity babyEntity: babyIdArray){
            LogMilkChildRequest m = new LogMilkChildRequest(datatime, amount, babyEntity.getBabyid());
            data.add(m);
        }

        LogMilkAddRequest request = new LogMilkAddRequest();
        request.setTeacher(teacher);
        request.setData(data);

        IO.getInstance().execute(RecordApi.class)
                .addMultipleMilkRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        if (mView != null) {
                            mView.onLogWaterSuccess(data);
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
