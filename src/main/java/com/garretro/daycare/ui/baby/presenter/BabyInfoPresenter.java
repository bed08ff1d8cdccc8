/*
 * Loads a baby's profile and activity history from the server and mirrors both into the LitePal
 * database, which then feeds the view. getBabyEntity replaces the stored baby row and its
 * caregivers off the main thread before handing them to the view. getActivityData pages through
 * activity items: each server page clears the matching time window of local rows, saves the new
 * ones, and then reads the page back from the database. When the server fails or returns nothing,
 * it falls back to plain local paging. The fields offset, totalCountPerPage and lastEndTime carry
 * that paging state between calls, so pages are expected in order starting from 1. Deleting an
 * item marks it locally before asking the server to delete it.
 */
package com.garretro.daycare.ui.baby.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.JsonUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.garretro.daycare.api.ActivityApi;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.request.ActivityItemDeleteRequest;
import com.garretro.daycare.request.BabyInfoRequest;
import com.garretro.daycare.request.GetUserActivityDataListRequest;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.result.ActivityItemList;
import com.garretro.daycare.result.BabyInfoResult;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.ui.baby.contract.BabyInfoContract;
import com.garretro.daycare.ui.entry.entity.NursingTimerActionEntity;
import com.garretro.daycare.ui.entry.entity.SleepingTimerActionEntity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;
import org.litepal.crud.callback.SaveCallback;

/**
 * T only needs to extend BabyInfoContract, because every view call here goes through that
 * interface.
 */
public class BabyInfoPresenter<T extends BabyInfoContract> extends BasePresenter<T> {

    public BabyInfoPresenter() {
    }

    /**
     * 获取孩子信息
     */
    public void getBabyEntity(String babyId, String mRoomId) {

        // The indicator shown here is dismissed only after the local save completes or the request
        // fails.
        if (mView != null) {
            mView.showWaiting();
        }
        BabyInfoRequest request = new BabyInfoRequest();
        request.setBabyid(babyId);
        IO.getInstance()
                .execute(BabyApi.class)
                .getBabyInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<BabyInfoResult>() {
                    @Override
                    public void _onSuccess(BabyInfoResult babyInfoResult) {
                        // The room id comes from the caller rather than from the reply, and it is
                        // written into the saved baby row.
                        saveBabyInfoToLocal(babyInfoResult,mRoomId);
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, message);
                        }
                    }
                });
    }

    private void saveBabyInfoToLocal(BabyInfoResult babyInfoResult, String mRoomId) {
        // Only the first record in the reply is used. When data is null or empty, nothing is saved
        // and the view receives no callback.
        if (babyInfoResult.getData()!=null&&babyInfoResult.getData().size()>0){
            BabyEntity babyEntity = babyInfoResult.getData().get(0);

            // Filled on the io thread and read in onComplete on the main thread, which runs only
            // after the fill loop has ended.
            List<CaregiverEntity> caregiverEntities = new ArrayList<>();
            // The observable emits no items and only completes, so all the database work sits in
            // subscribe and all view updates sit in onComplete.
            Observable<Integer> observable = Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> e) throws Exception {
                    // Deleting by babyid before saving keeps one local row per baby instead of
                    // adding another on each fetch.
                    LitePal.deleteAll(BabyEntity.class,"babyid = ?",babyEntity.getBabyid());

                    babyEntity.setRoomId(mRoomId);
                    babyEntity.save();

                    // Each caregiver is tagged with the baby's id so its row can be matched back
                    // to this baby. A null list saves no caregivers, and the view then gets an
                    // empty list.
                    if (babyEntity.getCaregiverlist()!=null){
                        for (int index=0;index<babyEntity.getCaregiverlist().size();index++){
                            CaregiverEntity entity = babyEntity.getCaregiverlist().get(index);
                            entity.setBabyId(babyEntity.getBabyid());
                            caregiverEntities.add(entity);
                        }

                        if (caregiverEntities.size()>0){
                            // Saved in one batch call, which is skipped when the list is empty.
                            LitePal.saveAll(caregiverEntities);
                        }
                    }
                    e.onComplete();
                }
            });

            // Nothing runs until this subscribe; the database work stays on the io thread and the
            // view callbacks run on the main thread.
            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<Integer>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(Integer integer) {

                        }

                        @Override
                        public void onError(Throwable e) {
                            onComplete();
                        }

                        // A failed save still dismisses the indicator and shows the fetched data.
                        @Override
                        public void onComplete() {
                            if (mView!=null){
                                mView.dismissWaiting();
                                mView.onBabyEntity(babyEntity);
                                mView.onCareGiverList(caregiverEntities);
                            }
                        }
                    });


        }


    }

    /**
     * 删除活动数据
     */
    public void deleteActivityItemData(final ActivityItemData activityItemData) {

        // Runs in three steps: reset a running timer if needed, mark the item deleted locally,
        // then send the delete request from the save callback.
        ActivityItemDeleteRequest request = new ActivityItemDeleteRequest();
        // Timer events are posted only when dataStatus is 0, and only for note types 13 and 4;
        // every other item goes straight to the request.
        if (activityItemData.getDataStatus() == 0) {
            if (activityItemData.getNoteType() == 13) {
                // 哺乳 计时器
                EventBus.getDefault().post(new NursingTimerActionEntity(-1L, 2));
            } else if (activityItemData.getNoteType() == 4) {
                // 睡眠 计时器
                EventBus.getDefault().post(new SleepingTimerActionEntity(-1L, SleepingTimerActionEntity.ACTION_RESET, activityItemData.getBabyid()));
            }
        }

        // The server is told which item to delete by baby id, add time and note type, not by any
        // local key.
        request.setBabyid(activityItemData.getBabyid());
        request.setAddDataTime(activityItemData.getAddDataTime());
        request.setNoteType(activityItemData.getNoteType());
        request.setHandType("delete");


        // State 3 hides the row from every local page query, since each one filters on datastate
        // != 3, so the item drops out of reloads before the server answers.
        activityItemData.setDataState(3);
        // The row is matched on datatime alone. The server request is sent from the callback
        // whether or not the local save succeeded.
        activityItemData.saveOrUpdateAsync("datatime = ?", activityItemData.getDataTime() + "").listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                deleteActivityData(activityItemData, request);
            }
        });
    }

    /**
     * Shows the indicator, sends the delete, and reports success or failure by passing back the
     * same item object.
     */
    private void deleteActivityData(ActivityItemData activityItemData, ActivityItemDeleteRequest request) {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance()
                .execute(ActivityApi.class)
                .deleteBabyActivityData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int code, String message) {
                        if (mView != null) {
                            mView.onActivityDeletedFailed(activityItemData);
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult commonResult) {
                        if (mView != null) {
                            mView.onActivityDeletedSuccess(activityItemData, commonResult);
                        }
                    }

                    // The indicator is dismissed here rather than in either result callback.
                    @Override
                    public void onComplete() {
                        super.onComplete();
                        if (mView != null) {
                            mView.dismissWaiting();
                        }
                    }
                });
    }


    /**
     * Row offset for the next local query. It advances by the number of rows read each time a page
     * is shown and is reset on page 1.
     */
    int offset = 0;
    /**
     * Row limit for the next local query: 15 in the offline fallback, otherwise the number of
     * items the last server page actually added.
     */
    int totalCountPerPage = 0;
    /**
     * Data time of the last item on the previous server page, in seconds, since it is multiplied
     * by 1000 for display. It serves as the upper bound when clearing the next page's window.
     */
    long lastEndTime = 0;

    /**
     * 获取活动数据
     */
    public void getActivityData(String babyId, int type, int page) {

        // Page 1 resets the cursor.
        if (page == 1) {
            // lastEndTime is left as it is, because page 1 never reads it.
            offset = 0;
            totalCountPerPage = 0;

            if (mView != null) {
                mView.showWaiting();
            }
        }

        // Only type 0 is fetched; for any other type the call does nothing beyond the page-1
        // reset.
        if (type == 0) {

            GetUserActivityDataListRequest request = new GetUserActivityDataListRequest();
            request.setBabyid(babyId);
            request.setNoteType(type);
            request.setPageindex(page);

            IO.getInstance()
                    .execute(ActivityApi.class)
                    .getBabyActivityDataList(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SupportSubscriber<ActivityItemList>() {
                        @Override
                        public void _onError(int code, String message) {
                            LogUtils.e(code, message);
                            if (mView != null) {
                                mView.showErrorTip(code, message);
                            }
                            // After the error is shown, the page is still served from the local
                            // database by passing a null list into the offline branch.
                            updateLocalItemData(babyId, null, type, page);
                        }

                        @Override
                        public void _onSuccess(ActivityItemList activityItemList) {
                            updateLocalItemData(babyId, activityItemList, type, page);
                        }
                    });
        }
    }

    /**
     * Serves one page. With no server data it reads the next 15 local rows; otherwise it
     * reconciles the server page into the database and reads back as many rows as that page added.
     */
    private void updateLocalItemData(final String babyId, ActivityItemList activityItemList, int type, final int page) {
        // Offline branch, for example after two failed fetches: page 1 reads limit 15 offset 0 and
        // leaves offset at 15, then page 2 reads limit 15 offset 15 and leaves offset at 30.
        if (activityItemList == null || activityItemList.getData() == null || activityItemList.getData().isEmpty()) {
            totalCountPerPage = 15;
            String sql = "datastate != 3 and babyid = ? order by datatime desc limit " + totalCountPerPage + " offset " + offset;
            offset += totalCountPerPage;
            LogUtils.e(sql);
            findActivityItemData(sql, babyId);
        } else {

            String format = "yyyy-MM-dd";
            final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            // Today's date in the same yyyy-MM-dd pattern, compared as text against each item's
            // date.
            final String nowTime = TimeUtils.getNowString(sdf);

            final List<ActivityItemData> list = new ArrayList<>();
            for (int i = 0; i < activityItemList.getData().size(); i++) {
                // 服务器数据装饰
                final ActivityItemData item = activityItemList.getData().get(i);

                Calendar calendar = Calendar.getInstance();
                calendar.clear();
                calendar.setTimeInMillis(item.getDataTime() * 1000L);

                // dataTime is multiplied by 1000, so it is held in seconds while the formatter
                // expects milliseconds.
                String dated = TimeUtils.millis2String(item.getDataTime() * 1000L, new SimpleDateFormat(format, Locale.getDefault()));

                // Items dated today keep no decoration time; an item from an earlier day gets that
                // day formatted as yyyy-MM-dd.
                if (!dated.equals(nowTime)) {
                    item.setDecorationTime(dated);
                }

                item.setDataState(0);
                item.setBabyid(babyId);

                // For note type 5, each snack is given the item's snack time, and the whole list
                // is then stored as one JSON string in snackBeans.
                if (item.getNoteType() == 5) {
                    if (item.getSnacks() != null && !item.getSnacks().isEmpty()) {
                        List<SnacksBean> snacksBeans = new ArrayList<>();
                        for (SnacksBean snacksBean : item.getSnacks()) {
                            snacksBean.setSnackTime(item.getSnackTime());
                            snacksBeans.add(snacksBean);
                        }

                        item.setSnackBeans(JsonUtils.toJson(snacksBeans));
                    }
                }

                list.add(item);
            }

            // Runs the delete-and-save on the io thread. It emits no items and only completes,
            // after which onComplete queries the database.
            Observable<ActivityItemData> observable = Observable.create(new ObservableOnSubscribe<ActivityItemData>() {
                @Override
                public void subscribe(ObservableEmitter<ActivityItemData> e) throws Exception {

                    // This branch runs only when the server list is non-empty, so the last index
                    // exists. endTime, the last item's time, bounds the window this page covers.
                    long endTime = list.get(list.size() - 1).getDataTime();

                    // A page shorter than 15 is taken as the last one. Page 1 with 8 items clears
                    // all rows for the baby, and page 3 with 8 items clears rows older than
                    // lastEndTime. Page 1 with 15 items clears rows at or after endTime, and page
                    // 2 with 15 items clears from endTime up to but not including lastEndTime.
                    if (activityItemList.getData().size() < 15) {
                        if (page == 1) {
                            // A short first page means the server has everything, so all of
                            // this baby's local rows are cleared.
                            int count = LitePal.deleteAll(ActivityItemData.class, "babyid = ?", babyId);
                            LogUtils.e("第一页正常数据不满15条：全部删除了" + count + "条数据");
                        } else {
                            int count = LitePal.deleteAll(ActivityItemData.class, "datatime < ? and babyid = ?", lastEndTime + "", babyId);
                            LogUtils.e("第" + page + "页正常数据满15条：删除 " + lastEndTime + " 时间之后的数据，共" + count + "条数据");
                        }
                    } else {
                        if (page == 1) {
                            int count = LitePal.deleteAll(ActivityItemData.class, "datatime >= ? and babyid = ?", endTime + "", babyId);
                            LogUtils.e("第一页正常数据>=15条：删除 " + endTime + " 时间之前的数据，共" + count + "条数据");
                        } else {
                            int count = LitePal.deleteAll(ActivityItemData.class, "datatime >= ? and datatime < ? and babyid = ?", endTime + "", lastEndTime + "", babyId);
                            LogUtils.e("第" + page + "页正常数据满15条：删除 [" + endTime + " , " + lastEndTime + "] 时间之前的数据，共" + count + "条数据");
                        }
                    }

                    // Kept so this screen's next page can bound its delete window.
                    lastEndTime = endTime;


                    // Counts only the items that have no matching row yet. For example, 15 items
                    // of which 3 already exist leave 12, so the read-back takes 12 rows.
                    totalCountPerPage = list.size();
                    for (ActivityItemData itemData : list) {
                        if (LitePal.isExist(ActivityItemData.class, "datatime = ? and notetype = ? and babyid = ?", itemData.getDataTime() + "", itemData.getNoteType() + "", babyId)) {
                            totalCountPerPage -= 1;
                        }
                        // A row is identified by time, note type and baby, so re-fetching updates
                        // it rather than duplicating it.
                        itemData.saveOrUpdate("datatime = ? and notetype = ? and babyid = ?", itemData.getDataTime() + "", itemData.getNoteType() + "", babyId);
                    }

                    LogUtils.e("实际保存:" + totalCountPerPage + "条数据");

                    e.onComplete();
                }

            });

            observable.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ActivityItemData>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(ActivityItemData itemData) {


                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the message is logged, and onComplete, which holds
                            // the read-back, is not called after onError.
                            LogUtils.e(e.getMessage());
                        }

                        @Override
                        public void onComplete() {
                            // Reads from the current offset with the count saved above, then
                            // advances offset by that count. For example, offset 0 with 12 new
                            // rows reads rows 0 to 11 and sets offset to 12.
                            String sql = "datastate != 3 and babyid = ? order by datatime desc limit " + totalCountPerPage + " offset " + offset;
                            offset += totalCountPerPage;
                            LogUtils.e(sql);
                            findActivityItemData(sql, babyId);
                        }
                    });


        }
    }

    /**
     * The sql string holds the whole where clause, with order, limit and offset appended; its
     * single placeholder is bound to babyId.
     */
    private void findActivityItemData(String sql, String babyId) {
        LitePal.where(sql, babyId)
                .findAsync(ActivityItemData.class)
                .listen(new FindMultiCallback<ActivityItemData>() {
                    @Override
                    public void onFinish(List<ActivityItemData> list) {
                        LogUtils.e("查询成功：" + list.size() + "条数据");
                        if (mView != null) {
                            // The view gets the rows, even when the list is empty, before the
                            // indicator is dismissed.
                            mView.onActivityDataResult(list);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

}
