/*
 * Submits one potty note for several babies at once, optionally with a single photo.
 * addLogPottyRecord shows a waiting indicator and then takes one of two paths. With a photo, it
 * compresses the image with Luban and Base64-encodes the result; without one, it goes straight on.
 * Every path ends in requestData. That method builds one child entry per baby, all sharing the
 * same time and description, attaches the photo as a single-element array, and posts it to
 * RecordApi, dismissing the indicator in both callbacks.
 */
package com.garretro.daycare.ui.entry.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.FilePathUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.api.RecordApi;
import com.garretro.daycare.request.LogPottyAddRequest;
import com.garretro.daycare.request.LogPottyChildRequest;
import com.garretro.daycare.ui.entry.contract.LogPottyContract;
import com.garretro.daycare.utils.Base64Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * @名称: 创建日记数据展示逻辑处理层
 */
public class LogPottyPresenter extends BasePresenter<LogPottyContract> {

    public LogPottyPresenter() {
    }

    /**
     * 日记便便
     *
     * @param context
     * @param babyIdArray 宝贝id列表
     * @param datatime    时间
     */
    public void addLogPottyRecord(final Context context, final String teacher,
                                  final List<BabyEntity> babyIdArray, final long datatime,
                                  final String info/*描述*/, final int noteType, final String imgPath) {
        if (null != mView) {
            mView.showWaiting();
        }
        // An empty or null path skips compression entirely and sends the note without photos.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            // Luban compresses asynchronously and writes its output to the image crop directory;
            // files no larger than the 500 KB ignore threshold are passed through uncompressed.
            Luban.with(context).load(file).ignoreBy(500)
                    .setTargetDir(FilePathUtils.getImageCropPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            LogUtils.e("开始压缩：" + imgPath);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // Encodes the compressed copy rather than the original, so the smaller
                            // file is the one uploaded.
                            String base64Image = Base64Utils.imageToBase64(file.getAbsolutePath());
                            requestData(teacher, babyIdArray, datatime, info, noteType, base64Image);
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A compression failure is logged and the original image is sent
                            // instead, or no photo if it cannot be read.
                            LogUtils.e(e.getMessage());
                            requestData(teacher, babyIdArray, datatime, info, noteType, Base64Utils.imageToBase64(imgPath));
                        }
                    }).launch();// start asynchronous compression
        } else {
            // A null encoding means requestData never calls setPhotos.
            requestData(teacher, babyIdArray, datatime, info, noteType, null);
        }

    }

    /**
     * Called either from the Luban callbacks or directly. babyIdArray must be non-null, and an
     * empty list posts a request with no child entries.
     */
    private void requestData(String teacher, List<BabyEntity> babyIdArray, long datatime,
                             String info, int noteType, String base64Image) {
        List<LogPottyChildRequest> logPottyChildRequestList = new ArrayList<>();
        for (BabyEntity entity : babyIdArray) {
            // Each baby gets its own entry with the same datatime and info; for example, three
            // selected babies give three entries that differ only in babyid.
            logPottyChildRequestList.add(new LogPottyChildRequest(datatime, info, entity.getBabyid()));
        }
        LogPottyAddRequest logPottyAddRequest = new LogPottyAddRequest();
        logPottyAddRequest.setTeacher(teacher);
        logPottyAddRequest.setData(logPottyChildRequestList);
        logPottyAddRequest.setNoteType(noteType);
        // The photos field is left unset, rather than sent as an empty array, when there is no
        // encoding.
        if (!TextUtils.isEmpty(base64Image)) {
            logPottyAddRequest.setPhotos(new String[]{base64Image});
        }
        // Both callbacks dismiss the indicator shown in addLogPottyRecord, so it stays up through
        // both the compression and the upload.
        IO.getInstance().execute(RecordApi.class)
                .addMultiplePottyRecord(logPottyAddRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (null != mView) {
                            mView.onLogPottySuccess(result);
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
