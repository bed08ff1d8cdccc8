/*
 * Loads one page of a room's teaching records from RecordApi, stamps each record and its files
 * with locally made MD5 ids, caches them with LitePal and hands the list to the
 * RecordTeachingContract view. The request runs on the io scheduler and is handled on the main
 * thread. File rows are saved as they are stamped, while the records are saved asynchronously, and
 * the view is updated only once that save finishes. Fetching page 1 first clears all cached
 * records, so the cache holds only what has been paged in since.
 */
package com.garretro.daycare.ui.rooms.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.api.RecordApi;
import com.garretro.daycare.entity.RecordTeachingEntity;
import com.garretro.daycare.request.RecordTeachGetRequest;
import com.garretro.daycare.result.RecordTeachGetResult;
import com.garretro.daycare.ui.rooms.contract.RecordTeachingContract;
import com.inuker.bluetooth.library.utils.RandomUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

public class RecordTeachingPresenter extends BasePresenter<RecordTeachingContract> {

    /**
     * 获取教学记录
     *
     * @param roomId    教室id
     * @param pageindex 起始页
     */
    public void getTeachRecordData(String roomId, int pageindex) {
        // The indicator is shown only with a view attached; it is dismissed on error or after the
        // cache save completes.
        if (mView != null) {
            mView.showWaiting();
        }

        // The request object is filled through setters; pageindex is also checked below to decide
        // whether the cache is cleared.
        RecordTeachGetRequest request = new RecordTeachGetRequest();
        request.setRoomId(roomId);
        request.setPageindex(pageindex);

        IO.getInstance().execute(RecordApi.class)
                .getTeachRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<RecordTeachGetResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(RecordTeachGetResult result) {
                        LogUtils.e(result.toString());
                        // All of the success handling, including the cache writes, is skipped when
                        // no view is attached.
                        if (mView != null) {
                            final List<RecordTeachingEntity> data = new ArrayList<>();
                            for (int i = 0; i < result.getData().size(); i++) {
                                RecordTeachingEntity mRecordTeachingEntity = result.getData().get(i);
                                // The local id is generated from room id, the current time and the
                                // record's position in the page.
                                String id = EncryptUtils.encryptMD5ToString(mRecordTeachingEntity.getRoomid() + System.currentTimeMillis() + "_" + i);
                                // Because the current time is part of the input, the same server
                                // record gets a different id on each fetch.
                                mRecordTeachingEntity.setRecordTeachingId(id);
                                if (mRecordTeachingEntity.getFiles() != null) {
                                    for (int j = 0; j < mRecordTeachingEntity.getFiles().size(); j++) {
                                        // Each file gets its own MD5 id from room id, the current
                                        // time and a random float.
                                        String id2 = EncryptUtils.encryptMD5ToString(mRecordTeachingEntity.getRoomid() + System.currentTimeMillis() + RandomUtils.randFloat());
                                        mRecordTeachingEntity.getFiles().get(j).setRecordTeachId(id2);
                                        LitePal.saveAll(mRecordTeachingEntity.getFiles());
                                    }
                                }
                                data.add(mRecordTeachingEntity);
                            }
                            // Loading page 1 deletes every cached RecordTeachingEntity row before
                            // the new page is saved; later pages are added to the cache.
                            if (pageindex == 1) {
                                LitePal.deleteAll(RecordTeachingEntity.class);
                            }
                            // The view gets the list and the indicator is dismissed only after
                            // this async save completes, whatever its success flag.
                            LitePal.saveAllAsync(data).listen(new SaveCallback() {
                                @Override
                                public void onFinish(boolean success) {
                                    // The view may have been detached while the save was running.
                                    if (mView == null) {
                                        return;
                                    }
                                    mView.onRecordTeachingData(data);
                                    mView.dismissWaiting();
                                }
                            });

                        }
                    }
                });
    }
}
