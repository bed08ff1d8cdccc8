/*
 * Drives a room sleep screen. getRoomBabySleepData loads the current sleep timer data for a room,
 * and the other two methods post lists of per-child sleep entries through RecordApi's
 * multiple-sleep endpoint. The caller builds the child entries, and this class wraps them with the
 * teacher name and, for adds, a handType. Each call shows a waiting indicator and dismisses it in
 * both callbacks. The two posting methods pass the caller's position back unchanged with the
 * result.
 */
package com.garretro.daycare.ui.entry.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.RecordApi;
import com.garretro.daycare.request.LogSleepAddRequest;
import com.garretro.daycare.request.LogSleepChildRequest;
import com.garretro.daycare.request.RoomHandTypeRequest;
import com.garretro.daycare.result.RoomBabySleepTimerResult;
import com.garretro.daycare.ui.entry.contract.LogSleepContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * @名称: 创建日记数据展示逻辑处理层
 */
public class LogSleepPresenter extends BasePresenter<LogSleepContract> {

    public LogSleepPresenter() {
    }

    /**
     * 获取教室睡眠数据
     *
     * @param roomId
     */
    public void getRoomBabySleepData(String roomId) {
        if (null != mView) {
            mView.showWaiting();
        }
        // The request pairs the handtype string getsleepingdatabyroom with the room id.
        IO.getInstance().execute(RecordApi.class)
                .getRoomBabySleepTimerDataRecord(new RoomHandTypeRequest("getsleepingdatabyroom", roomId))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<RoomBabySleepTimerResult>() {
                    @Override
                    public void _onSuccess(RoomBabySleepTimerResult result) {
                        if (null != mView) {
                            mView.onGetRoomBabySleepTimerData(result);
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
     * 记录孩子睡眠日记
     *
     * @param teacher 老师名字
     * @param data    孩子数据
     */
    public void addLogSleepRecord(String teacher, List<LogSleepChildRequest> data, boolean isAdd, int position) {
        if (null != mView) {
            mView.showWaiting();
        }
        // The caller's data list goes onto the request as is; this method adds only the teacher
        // name and the handType.
        LogSleepAddRequest request = new LogSleepAddRequest();
        request.setTeacher(teacher);
        request.setData(data);
        // handType is set to add only when isAdd is true; otherwise it keeps whatever default the
        // request class gives it.
        if (isAdd) {
            request.setHandType("add");
        }
        IO.getInstance().execute(RecordApi.class)
                .addMultipleSleepRecord(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            // position plays no part in the request; it is handed back unchanged
                            // so that the view can match the result to the entry it came from.
                            mView.onLogSleepSuccess(result, position);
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
     * 删除需要记录的
     *
     * @param teacher 老师名字
     * @param data    孩子数据
     */
    public void deleteLogSleepRecord(String teacher, List<LogSleepChildRequest> data, int position) {
        // Posts to the same addMultipleSleepRecord endpoint as addLogSleepRecord and never sets
        // handType, so the request matches addLogSleepRecord with isAdd set to false.
        if (null != mView) {
            mView.showWaiting();
        }
        LogSleepAddRequest request = new LogSleepAddRequest();
        request.setTeacher(teacher);
        request.setData(data);
        IO.getInstance().execute(RecordApi.class)
                .addMultipleSleepRecord(request)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            // Reports through the same onLogSleepSuccess callback as adds, with
                            // the position passed back unchanged.
                            mView.onLogSleepSuccess(result, position);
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
