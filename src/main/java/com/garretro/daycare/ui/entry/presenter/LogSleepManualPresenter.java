/*
 * Posts manually entered sleep records, each with a record time and a sleep end time, through
 * RecordApi's multiple-sleep-manual endpoint. addLogSleepRecord fans one time pair out to a list
 * of babies. addLogSleepRecord2 sends the same request shape for a single baby id. Both show a
 * waiting indicator first and dismiss it in both callbacks, reporting success through
 * onLogSleepSuccess and failure through showErrorTip.
 */
package com.garretro.daycare.ui.entry.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.RecordApi;
import com.garretro.daycare.request.LogSleepManualAddRequest;
import com.garretro.daycare.request.LogSleepManualChildRequest;
import com.garretro.daycare.ui.entry.contract.LogSleepManualContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @名称: 创建日记数据展示逻辑处理层
 */
public class LogSleepManualPresenter extends BasePresenter<LogSleepManualContract> {

    public LogSleepManualPresenter() {
    }

    /**
     * @param datatime     记录数据的时间
     * @param endSleepTime 睡眠结束时间
     */
    public void addLogSleepRecord(String teacher, List<BabyEntity> babyEntities, long datatime, long endSleepTime) {
        if (null != mView) {
            mView.showWaiting();
        }
        // Builds one child entry per baby, all sharing datatime and endSleepTime, so two selected
        // babies give a two-entry data list. babyEntities must be non-null, and an empty list
        // posts a request with no entries.
        List<LogSleepManualChildRequest> childRequestArray = new ArrayList<>();
        for (BabyEntity entity : babyEntities) {
            LogSleepManualChildRequest childRequest = new LogSleepManualChildRequest();
            childRequest.setBabyid(entity.getBabyid());
            childRequest.setDatatime(datatime);
            childRequest.setEndSleepTime(endSleepTime);
            childRequestArray.add(childRequest);
        }
        // The teacher is set once on the wrapper, not on each child entry.
        LogSleepManualAddRequest logSleepManualAddRequest = new LogSleepManualAddRequest();
        logSleepManualAddRequest.setTeacher(teacher);
        logSleepManualAddRequest.setData(childRequestArray);
        // Callbacks arrive on the main thread and check mView, because the view may have detached
        // during the request.
        IO.getInstance().execute(RecordApi.class)
                .addMultipleSleepManualRecord(logSleepManualAddRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            mView.onLogSleepSuccess(result);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if (null != mView) {
                            mView.showErrorTip(code, message);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * Single-baby form: it builds a one-element list by hand so that it can use the same batch
     * endpoint and result callback as addLogSleepRecord.
     */
    public void addLogSleepRecord2(String teacher, String babyId, long datatime, long endSleepTime) {
        if (null != mView) {
            mView.showWaiting();
        }
        List<LogSleepManualChildRequest> childRequestArray = new ArrayList<>();
        LogSleepManualChildRequest childRequest = new LogSleepManualChildRequest();
        childRequest.setBabyid(babyId);
        childRequest.setDatatime(datatime);
        childRequest.setEndSleepTime(endSleepTime);
        childRequestArray.add(childRequest);
        LogSleepManualAddRequest logSleepManualAddRequest = new LogSleepManualAddRequest();
        logSleepManualAddRequest.setTeacher(teacher);
        logSleepManualAddRequest.setData(childRequestArray);
        // The response handling is identical to addLogSleepRecord, so the view cannot tell which
        // of the two forms produced the result.
        IO.getInstance().execute(RecordApi.class)
                .addMultipleSleepManualRecord(logSleepManualAddRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            mView.onLogSleepSuccess(result);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if (null != mView) {
                            mView.showErrorTip(code, message);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
