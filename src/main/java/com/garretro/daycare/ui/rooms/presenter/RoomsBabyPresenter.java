/*
 * Loads the baby status list for one room, showing locally stored rows first and then replacing
 * them with the server's list. It also rebuilds the local room, baby and caregiver tables from the
 * main data call. Network calls run on the io scheduler and deliver on the Android main thread,
 * while local reads and writes go through LitePal, partly async. The unread flag lives on
 * BabyEntity rows and is copied onto BabyStatusEntity rows by babyid each time a list is shown or
 * stored. After each server load, sleeping babies are turned into timer entries for the view.
 */
package com.garretro.daycare.ui.rooms.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.JsonUtils;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.request.CheckInOutRequest;
import com.garretro.daycare.result.MainResult;
import com.garretro.daycare.result.RoomsBabyResult;
import com.garretro.daycare.ui.entry.entity.SleepingTimerLongEntity;
import com.garretro.daycare.ui.rooms.contract.RoomsBabyContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class RoomsBabyPresenter extends BasePresenter<RoomsBabyContract> {

    /**
     * 获取宝宝状态
     * @param roomId
     */
    public void getRoomsBabyListData(String roomId) {
        // mView may be null, so every view call here and in the callbacks is guarded.
        if (mView != null)
            mView.showWaiting();

        // Cached rows are shown at once, but the waiting indicator stays open (false) until the
        // server answers.
        getLocalData(roomId, false);

        IO.getInstance().execute(BabyApi.class)
                .getRoomsBabyList(roomId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<RoomsBabyResult>(){

                    @Override
                    public void _onError(int code, String error) {
                        // On failure the cached list is shown a second time, and this time the
                        // indicator is closed.
                        getLocalData(roomId, true);
                    }

                    @Override
                    public void _onSuccess(RoomsBabyResult data) {
                        // Success replaces the stored statuses, and the view is updated only after
                        // that store finishes.
                        initLocalData(data, roomId);
                    }
                });
    }

    /**
     * Reads BabyEntity rows asynchronously, then in the callback reads BabyStatusEntity rows for
     * the same room and copies each baby's unread flag onto its status rows, matching babyid
     * case-insensitively. Only status rows reach the view, and if several BabyEntity rows share a
     * babyid the last one wins. isFinishRefresh decides whether the waiting indicator is closed.
     */
    public void getLocalData(final String roomId, final boolean isFinishRefresh) {
        LitePal.where("roomid = ?", roomId).findAsync(BabyEntity.class).listen(new FindMultiCallback() {
            @Override
            public void onFinish(List list) {
                List<BabyStatusEntity> msgsList = LitePal.where("roomid = ?", roomId).find(BabyStatusEntity.class);
                for (int i = 0; i < list.size(); i++) {
                    BabyEntity entity = (BabyEntity) list.get(i);
                    for (int j = 0; j < msgsList.size(); j++) {
                        if (msgsList.get(j).getBabyid().equalsIgnoreCase(entity.getBabyid())) {
                            msgsList.get(j).setUnread(entity.isUnread());
                        }
                    }
                }

                if (mView != null) {
                    if (isFinishRefresh)
                        mView.dismissWaiting();
                    mView.onRoomsBabyList(msgsList);
                }
            }
        });
    }

    /**
     * Copies stored unread flags onto the fresh server list, fills local-only fields, then clears
     * the status table and saves the list. A null babylist skips the preparation and, once the
     * table is cleared, leads to the empty branch.
     */
    private void initLocalData(final RoomsBabyResult result, final String roomId) {
        if (result.getBabylist() != null) {
            List<BabyEntity> tempList = LitePal.where("roomid = ?", roomId).find(BabyEntity.class);
            for (int i = 0; i < tempList.size(); i++) {
                BabyEntity tempEntity = tempList.get(i);
                for (int j = 0; j < result.getBabylist().size(); j++) {
                    // The locally stored unread flag overrides the server's value for a matching
                    // babyid.
                    if (result.getBabylist().get(j).getBabyid().equalsIgnoreCase(tempEntity.getBabyid())) {
                        result.getBabylist().get(j).setUnread(tempEntity.isUnread());
                    }
                }
            }

            for (int i = 0; i < result.getBabylist().size(); i++) {
                BabyStatusEntity tempEntity = result.getBabylist().get(i);
                tempEntity.setRoomid(roomId);
                // uuid joins babyid and current millis, e.g. babyid "b7" at 123456 ms gives
                // "b7123456".
                result.getBabylist().get(i).setUuid(tempEntity.getBabyid() + System.currentTimeMillis());
                // localPosition records the index in the server's order.
                result.getBabylist().get(i).setLocalPosition(i);
                // The three nested lists are also kept as JSON strings on the same entity, and a
                // null list leaves its string field untouched.
                if (tempEntity.getDiaperDatas() != null) {
                    String json = JsonUtils.toJson(tempEntity.getDiaperDatas());
                    result.getBabylist().get(i).setDiaperDatasString(json);
                }
                if (tempEntity.getFooddatas() != null) {
                    String json = JsonUtils.toJson(tempEntity.getFooddatas());
                    result.getBabylist().get(i).setFooddatasString(json);
                }
                if (tempEntity.getNotedatas() != null) {
                    String json = JsonUtils.toJson(tempEntity.getNotedatas());
                    result.getBabylist().get(i).setNotedatasString(json);
                }
            }
        }

        // deleteAllAsync has no condition, so status rows of every room are removed, not just
        // roomId's, and only this room's list is saved back.
        LitePal.deleteAllAsync(BabyStatusEntity.class).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                final List<BabyStatusEntity> lists = result.getBabylist();
                if (lists != null && lists.size() > 0) {
                    LitePal.saveAllAsync(lists).listen(new SaveCallback() {
                        @Override
                        public void onFinish(boolean success) {
                            // Runs whether or not the save succeeded. checkSleepData must come
                            // before onDataSuccess because it sets sleepDuration on the same
                            // objects the view then receives. Those durations are set after
                            // saving, so the stored rows do not carry them.
                            checkSleepData(lists);
                            onDataSuccess(lists);
                        }
                    });
                } else {
                    // For an empty or missing list, both view lists are reported as null rather
                    // than empty.
                    if (mView != null) {
                        mView.dismissWaiting();
                        mView.onRoomsBabyList(null);
                        mView.onSleepingEntityList(null);
                    }
                }
            }
        });
    }

    /**
     * Builds timer entries for babies marked sleeping and reports them to the view; with none
     * sleeping, the view gets an empty list.
     */
    private void checkSleepData(List<BabyStatusEntity> lists) {
        List<SleepingTimerLongEntity> sleepingList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            if (lists.get(i).isSleeping()) {
                // The server timestamp is in seconds: 1000 becomes 1,000,000 ms, and at a current
                // time of 1,060,000 ms the duration is 60 s. The long duration goes to the timer
                // entry and the int cast to the status entity.
                long sleepingTimerStamp = lists.get(i).getSleepingTimeStamp() * 1000L;
                long sleepingDuration = (System.currentTimeMillis() - sleepingTimerStamp) / 1000;
                lists.get(i).setSleepDuration((int) sleepingDuration);

                sleepingList.add(new SleepingTimerLongEntity(sleepingDuration, sleepingTimerStamp, lists.get(i).getBabyid()));
            }
        }
        if (mView != null)
            mView.onSleepingEntityList(sleepingList);
    }

    /**
     * 获取全局主要数据
     */
    public void getMainData(final String roomId) {
        if (mView != null)
            mView.showWaiting();

        // On success the local room, baby and caregiver tables are rebuilt before the room's list
        // is shown; on failure only an error tip is shown.
        IO.getInstance().execute(AppApi.class)
                .getMainData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<MainResult>() {

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(MainResult data) {
                        saveBabyToLocal(data, roomId);
                    }
                });
    }

    /**
     * Replaces stored rooms, caregivers and babies with the server's copy using synchronous
     * LitePal calls, then shows the room's list through getLocalData. That method reads status
     * rows this one does not write, so only the unread flags come from the new data.
     */
    private void saveBabyToLocal(MainResult result, String roomId) {
        // Rooms are cleared before the null check, so a null result or room list leaves the room
        // table empty.
        LitePal.deleteAll(RoomEntity.class);
        if (result == null || result.getRooms() == null) {
            getLocalData(roomId, true);
            return;
        }
        LitePal.saveAll(result.getRooms());
        LitePal.deleteAll(CaregiverEntity.class);
        // Caregivers and babies are cleared only when room data exists.
        LitePal.deleteAll(BabyEntity.class);
        for (int i = 0; i < result.getRooms().size(); i++) {
            RoomEntity roomEntity = result.getRooms().get(i);
            if (roomEntity.getBabys() == null) continue;
            for (int j = 0; j < roomEntity.getBabys().size(); j++) {
                // Each baby gets its room's id before saving, so getLocalData's roomid filter
                // finds it.
                roomEntity.getBabys().get(j).setRoomId(roomEntity.getRoomid());
                BabyEntity babyEntity = roomEntity.getBabys().get(j);
                // A null caregiver list only skips caregiver saving; the baby is still saved with
                // its room below.
                if (babyEntity.getCaregiverlist() == null) continue;
                List<CaregiverEntity> caregiverlist = new ArrayList<>();
                List<CaregiverEntity> caregiverTempList = babyEntity.getCaregiverlist();
                for (int k = 0; k < caregiverTempList.size(); k++) {
                    CaregiverEntity entity = caregiverTempList.get(k);
                    // Caregivers are linked to their baby by babyId.
                    entity.setBabyId(babyEntity.getBabyid());
                    caregiverlist.add(entity);
                }
                if (caregiverlist.size() > 0)
                    LitePal.saveAll(caregiverlist);
            }
            LitePal.saveAll(roomEntity.getBabys());
        }
        getLocalData(roomId, true);
    }

    private void onDataSuccess(List<BabyStatusEntity> lists) {
        if (mView != null) {
            mView.dismissWaiting();
            mView.onRoomsBabyList(lists);
        }
    }

    /**
     * 过滤排序
     */
    private List<BabyStatusEntity> analysisList(List<BabyStatusEntity> lists) {
        // Performs a stable partition in place: entries with isShowing == 1 move to the front in
        // their original order, and all others follow. For example, [A(0), B(1), C(1)] becomes [B,
        // C, A]. The input list itself is cleared, refilled and returned.
        List<BabyStatusEntity> noShowList = new ArrayList<>();
        List<BabyStatusEntity> showList = new ArrayList<>();
        for (int i = 0; i < lists.size(); i++) {
            BabyStatusEntity entity = lists.get(i);
            if (entity.getIsShowing() == 1) {
                showList.add(lists.get(i));
            } else {
                noShowList.add(lists.get(i));
            }
        }
        lists.clear();
        lists.addAll(showList);
        lists.addAll(noShowList);
        return lists;
    }

    /**
     * 标记宝宝签到签出
     * @param position
     * @param babyid
     * @param checkIn 0 签出 1 签到
     */
    public void checkInOut(final int position, String babyid, final int checkIn) {
        if (mView != null)
            mView.showWaiting();

        // Only the position and direction are passed back, and stored status rows are not changed
        // here.
        IO.getInstance().execute(BabyApi.class)
                .checkInOut(new CheckInOutRequest(babyid, checkIn))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult commonResult) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            // checkIn 1 reports true (checked in), and any other value reports
                            // false.
                            mView.onCheckInOutSuccess(position, checkIn == 1);
                        }
                    }
                });
    }
}
