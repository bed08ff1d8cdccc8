/*
 * Handles check-in and check-out for a recognised face and keeps today's per-room check status
 * cached in LitePal. Both directions share one private request path that differs only in the type
 * code, 1 for in and 0 for out, and reports back with the baby id and face result.
 * getBabyCheckState and its room-aware variant fetch every room's status from the server, then
 * uploadToLocal stamps each baby record with today's date and its room, replaces today's stored
 * records, optionally updates room counts and finally notifies the view. Network results arrive on
 * the main thread, so the synchronous database calls in those callbacks run there.
 */
package com.garretro.daycare.ui.health.presenter;

import android.content.ContentValues;
import android.text.TextUtils;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.TimeUtils2;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.entity.BabyCheckStateEntity;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.RoomsBabysCheckStatusEntity;
import com.garretro.daycare.request.CheckInOutRequest;
import com.garretro.daycare.request.GetRequest;
import com.garretro.daycare.result.FaceDetectedResult;
import com.garretro.daycare.result.RoomsBabyCheckStateResult;
import com.garretro.daycare.ui.health.contract.LiveContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class LivePresenter extends BasePresenter<LiveContract> {
    public void checkIn(String baby_id, FaceDetectedResult.FaceResult result) {
        // Check-in sends type 1 through the shared private request method.
        checkOut(baby_id, result, 1);
    }

    public void checkOut(String baby_id, FaceDetectedResult.FaceResult result) {
        checkOut(baby_id, result, 0);
    }

    /**
     * type goes straight into CheckInOutRequest. Both directions end in onCheckOutSuccess with the
     * same baby_id and face result, so the callback alone does not say which direction ran.
     */
    private void checkOut(final String baby_id, FaceDetectedResult.FaceResult result, int type) {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(BabyApi.class).checkInOut(new CheckInOutRequest(baby_id, type))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(errorCode, errorMessage);
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult data) {
                        // Any contents of CommonResult are ignored; only the subscriber's error
                        // path signals failure.
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onCheckOutSuccess(baby_id, result);
                        }
                    }
                });
    }


    /**
     * Passing null means no room is resolved, so room counts are not updated and the view receives
     * a null roomId.
     */
    public void getBabyCheckState() {
        getBabyCheckStateThenRefreshSpecialRoomData(null);
    }

    /**
     * The server request always asks for all rooms with hand type getroomcheckdata; baby_id is
     * used only to look up that baby's room locally.
     */
    public void getBabyCheckStateThenRefreshSpecialRoomData(String baby_id) {
        if (mView != null) {
            mView.showWaiting();
        }
        GetRequest request = new GetRequest();
        request.setHandType("getroomcheckdata");
        IO.getInstance().execute(BabyApi.class).getRoomBabyCheckStatusData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<RoomsBabyCheckStateResult>() {
                    @Override
                    public void _onSuccess(RoomsBabyCheckStateResult data) {
                        if (!TextUtils.isEmpty(baby_id)) {
                            // This lookup is synchronous; an unknown baby or one with no room
                            // falls back to a null room id, which skips the room count update.
                            BabyEntity entity = LitePal.where("babyid = ?", baby_id).findFirst(BabyEntity.class);
                            if (entity != null && !TextUtils.isEmpty(entity.getRoomId())) {
                                uploadToLocal(data, entity.getRoomId());
                            } else {
                                uploadToLocal(data, null);
                            }
                        } else {
                            uploadToLocal(data, null);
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

    private void uploadToLocal(RoomsBabyCheckStateResult data, String roomId) {
        // A null result or null room list leaves storage untouched and only dismisses the waiting
        // state.
        if (data != null && data.getRooms() != null) {
            // The date is read once, so every record from this response gets the same string,
            // which is also the key for deleting older copies below and for
            // HealthBabyListPresenter's query.
            String todayString = TimeUtils2.getTodayString();
            List<BabyCheckStateEntity> babyCheckDatas = new ArrayList<>();
            for (int i = 0; i < data.getRooms().size(); i++) {
                // The server's baby records are modified in place and reused as the entities to
                // save; each room is expected to carry a non-null baby list.
                List<BabyCheckStateEntity> dataRoomData = data.getRooms().get(i).getBabys();
                for (int j = 0; j < dataRoomData.size(); j++) {
                    dataRoomData.get(j).setCheckDate(todayString);
                    dataRoomData.get(j).setRoomId(data.getRooms().get(i).getRoomid());
                    dataRoomData.get(j).setRoomName(data.getRooms().get(i).getRoomName());
                    babyCheckDatas.add(dataRoomData.get(j));
                }
            }
            // Although a non-empty roomId gates it, the loop writes babycount and checkin for
            // every room in the response, matched by roomid, and these asynchronous updates are
            // not awaited.
            if (!TextUtils.isEmpty(roomId)) {
                for (int i = 0; i < data.getRooms().size(); i++) {
                    ContentValues values = new ContentValues();
                    values.put("babycount", data.getRooms().get(i).getBabycount());
                    values.put("checkin", data.getRooms().get(i).getCheckin());
                    LitePal.updateAllAsync(RoomEntity.class, values, "roomid = ?", data.getRooms().get(i).getRoomid());
                }

            }
            // replace today's stored records with the fresh ones
            if (LitePal.where("checkDate = ?", todayString).count(BabyCheckStateEntity.class) > 0) {
                // Deleting before saving keeps one set of records per date; for example, a
                // response with two rooms and no babies clears today's records and saves nothing
                // in their place.
                LogUtils.e("已删除：" + LitePal.deleteAll(BabyCheckStateEntity.class, "checkDate = ?", todayString) + "条" + todayString + "日已打卡的数据");
            }

            if (!babyCheckDatas.isEmpty()) {
                LogUtils.e("已保存：" + babyCheckDatas.size());
                LitePal.saveAll(babyCheckDatas);
            }
            // The view receives the full server result rather than the stored entities, together
            // with the resolved room id or null.
            if (mView != null) {
                mView.dismissWaiting();
                mView.onBabyCheckStateData(data, roomId);
            }
        } else if (mView != null) {
            mView.dismissWaiting();
        }
    }
}
