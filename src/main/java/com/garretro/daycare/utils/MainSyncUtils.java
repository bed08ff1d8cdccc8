/*
 * Uploads locally changed activity records to the server, then updates the local LitePal table to
 * match. syncActivityData loads every ActivityItemData whose datastate is not 0 and turns each
 * into a post or delete request. sync runs those requests merged, at most 10 at a time. Only after
 * every request completes does updateLocalActivityData mark added and modified rows as
 * DATA_STATE_NET and remove deleted rows, matching rows by adddatatime. The static mItemDataList
 * carries the loaded records from the query to the local update. The optional listener gets true
 * on success or when there is nothing to sync, and false on any error.
 */
package com.garretro.daycare.utils;

import android.content.ContentValues;

import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.api.ActivityApi;
import com.garretro.daycare.module.listener.ActivityDataSyncListener;
import com.garretro.daycare.request.ActivityItemDeleteRequest;
import com.garretro.daycare.result.ActivityItemData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.FindMultiCallback;

public class MainSyncUtils {
    // 要同步的本地日志数据
    private static List<ActivityItemData> mItemDataList;

    /**
     * No listener here, so the outcome is only logged.
     */
    public static void syncLocalData() {
        syncActivityData(null);
    }

    public static void syncLocalData(ActivityDataSyncListener listener) {
        syncActivityData(listener);
    }

    /**
     * 同步日志数据
     */
    private static void syncActivityData(ActivityDataSyncListener activityDataSyncListener) {
        // findAsync runs the query asynchronously and passes the matching rows to onFinish.
        LogUtils.e("开始同步");
//        同步数据
        LitePal.where("datastate != ?", "0").findAsync(ActivityItemData.class).listen(new FindMultiCallback<ActivityItemData>() {
            @Override
            public void onFinish(List<ActivityItemData> t) {
                // The list is kept in a static field because updateLocalActivityData reads it
                // later. Each sync keeps its own copy of the reference, so overlapping syncs do
                // not use each other's list.
                mItemDataList = t;
                // A null or empty result counts as nothing to sync, and the listener is told true
                // without any network call.
                if (null != mItemDataList && !mItemDataList.isEmpty()) {
                    List<Observable<CommonResult>> observables = new ArrayList<>();
                    int i = 0;
                    LogUtils.e("共" + mItemDataList.size() + "条需要同步的数据:" + mItemDataList.toString());
                    for (; i < mItemDataList.size(); i++) {
                        Observable<CommonResult> commonResultObservable = null;
                        ActivityItemData activityItemData = mItemDataList.get(i);
                        // Whatever Base64Utils.imageToBase64 returns becomes the only element of
                        // photos, and photosString is cleared. These setters change only the
                        // in-memory object, and the row is not saved here.
                        String imgBase64 = Base64Utils.imageToBase64(activityItemData.getPhotosString());
                        List<String> photos = new ArrayList<>();
                        photos.add(imgBase64);
                        activityItemData.setPhotos(photos);
                        activityItemData.setPhotosString("");

                        activityItemData.setSnacks(activityItemData.getSnacks());
                        activityItemData.setSnackBeans("");

                        // Added and modified records both go through postBabyActivityData. Deleted
                        // records become a delete request built from baby id, add time and note
                        // type. Any other state adds no request, but that record is still visited
                        // later in updateLocalActivityData, where it changes nothing.
                        if (activityItemData.getDataState() == ActivityItemData.DATA_STATE_LOCAL_ADD) {
                            commonResultObservable = IO.getInstance().execute(ActivityApi.class).postBabyActivityData(mItemDataList.get(i));
                        } else if (activityItemData.getDataState() == ActivityItemData.DATA_STATE_MODIFIED) {
                            commonResultObservable = IO.getInstance().execute(ActivityApi.class).postBabyActivityData(mItemDataList.get(i));
                        } else if (activityItemData.getDataState() == ActivityItemData.DATA_STATE_DELETED) {
                            ActivityItemDeleteRequest deleteRequest = new ActivityItemDeleteRequest();
                            deleteRequest.setBabyid(activityItemData.getBabyid());
                            deleteRequest.setAddDataTime(activityItemData.getAddDataTime());
                            deleteRequest.setNoteType(activityItemData.getNoteType());
                            deleteRequest.setHandType("delete");
                            commonResultObservable = IO.getInstance().execute(ActivityApi.class).deleteBabyActivityData(deleteRequest);
                        }
                        if (null != commonResultObservable) {
                            observables.add(commonResultObservable);
                        }
                    }
                    // If no record produced a request, the list is empty and merge completes at
                    // once. The local update then runs and the listener still gets true.
                    sync(observables, activityDataSyncListener);
                } else {
                    LogUtils.e("同步停止：无数据需要进行同步");
                    if (null != activityDataSyncListener) {
                        activityDataSyncListener.onActivityDataSyncState(true);
                    }
                }
            }
        });
    }

    //    使用RxJava进行异步操作
    private static void sync(List<Observable<CommonResult>> observables, ActivityDataSyncListener activityDataSyncListener) {
        // Captures the list loaded for this run; onComplete writes it back to mItemDataList just
        // before updateLocalActivityData reads the field.
        final List<ActivityItemData> itemDataList = mItemDataList;
        // merge subscribes to at most 10 request observables at once. If any one request errors,
        // the whole stream ends in onError and no local row is updated. Those records keep their
        // state and are loaded again by the next sync.
        Observable.merge(observables, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonResult>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CommonResult commonResult) {
                        // The response is only logged and does not decide whether local rows are
                        // updated.
                        LogUtils.e(commonResult.toString());
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (null != activityDataSyncListener) {
                            activityDataSyncListener.onActivityDataSyncState(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e("数据同步完成，开始更新本地数据");
                        mItemDataList = itemDataList;
                        updateLocalActivityData(activityDataSyncListener);
                    }
                });
    }

    //    更新本地数据的同步状态
    private static void updateLocalActivityData(ActivityDataSyncListener activityDataSyncListener) {
        // The switch below uses each record's data state as loaded by the query. The database is
        // changed per row, matched on adddatatime, so every row sharing that add time is updated
        // or deleted together.
        final List<ActivityItemData> itemDataList = mItemDataList;
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                int i = 0;
                Integer updateItem = 0;
                for (; i < itemDataList.size(); i++) {
                    ActivityItemData activityItemData = itemDataList.get(i);
                    if (activityItemData.getDataState() == ActivityItemData.DATA_STATE_LOCAL_ADD) {
                        ContentValues values = new ContentValues();
                        values.put("datastate", ActivityItemData.DATA_STATE_NET);
                        updateItem = LitePal.updateAll(ActivityItemData.class, values, "adddatatime = ?", itemDataList.get(i).getAddDataTime() + "");
                    } else if (activityItemData.getDataState() == ActivityItemData.DATA_STATE_MODIFIED) {
                        ContentValues values = new ContentValues();
                        values.put("datastate", ActivityItemData.DATA_STATE_NET);
                        updateItem = LitePal.updateAll(ActivityItemData.class, values, "adddatatime = ?", itemDataList.get(i).getAddDataTime() + "");
                    } else if (activityItemData.getDataState() == ActivityItemData.DATA_STATE_DELETED) {
                        updateItem = LitePal.deleteAll(ActivityItemData.class, "adddatatime = ?", itemDataList.get(i).getAddDataTime() + "");
                    } else {
                        updateItem = 0;
                    }
                    // One emission per record, carrying the count from LitePal; onNext ignores it.
                    emitter.onNext(updateItem);
                }
                emitter.onComplete();
            }
        })
                .subscribeOn(Schedulers.io())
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
                        // A database error during the update reports false. Rows handled before
                        // the error keep their new state.
                        if (null != activityDataSyncListener) {
                            activityDataSyncListener.onActivityDataSyncState(false);
                        }
                    }

                    @Override
                    public void onComplete() {
                        LogUtils.e("本地数据同步更新完成");
                        if (null != activityDataSyncListener) {
                            activityDataSyncListener.onActivityDataSyncState(true);
                        }
                    }
                });
    }
}
