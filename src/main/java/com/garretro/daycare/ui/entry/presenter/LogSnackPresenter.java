/*
 * Sends one snack log covering several babies, optionally with a photo. addLogSnackRecord
 * compresses any photo with Luban and passes the Base64 result to requestData, which builds a
 * child entry per BabyEntity and posts the request through RecordApi. The view's waiting indicator
 * is shown at the start and dismissed by the success or error callback.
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
import com.garretro.daycare.request.LogSnackAddRequest;
import com.garretro.daycare.request.LogSnackBeanRequest;
import com.garretro.daycare.request.LogSnackChildRequest;
import com.garretro.daycare.result.SnacksBean;
import com.garretro.daycare.ui.entry.contract.LogSnackContract;
import com.garretro.daycare.utils.Base64Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class LogSnackPresenter extends BasePresenter<LogSnackContract> {

    /**
     * The same datatime and snack list are applied to each BabyEntity in babyIdArray.
     */
    public void addLogSnackRecord(Context context, final String teacher, final List<BabyEntity> babyIdArray, final long datatime,
                                  final List<SnacksBean> snacksBeanList, final String imgPath) {
        if (mView != null) {
            mView.showWaiting();
        }
        // A null or empty path sends the record without compressing and without a photo.
        if (!TextUtils.isEmpty(imgPath)) {
            File file = new File(imgPath);
            // Sending happens after asynchronous compression. In onError the failure is logged
            // and the original image is sent instead, or no photo if it cannot be read.
            Luban.with(context)
                    .load(file)
                    .ignoreBy(500)
                    .setTargetDir(FilePathUtils.getImageCropPath())
                    .setCompressListener(new OnCompressListener() {
                        @Override
                        public void onStart() {
                            LogUtils.e("开始压缩：" + imgPath);
                        }

                        @Override
                        public void onSuccess(File file) {
                            // The compressed copy written to the crop directory is what gets
                            // encoded and sent.
                            String base64Image = Base64Utils.imageToBase64(file.getAbsolutePath());
                            requestData(teacher, babyIdArray, datatime, snacksBeanList, base64Image);
                        }

                        @Override
                        public void onError(Throwable e) {
                            LogUtils.e(e.getMessage());
                            String base64Image = Base64Utils.imageToBase64(imgPath);
                            requestData(teacher, babyIdArray, datatime, snacksBeanList, base64Image);
                        }
                    }).launch();    //启动压缩
        } else {
            // With a null image, requestData leaves the request's photos unset.
            requestData(teacher, babyIdArray, datatime, snacksBeanList, null);
        }
    }


    /**
     * Each baby gets its own list of newly built snack entries holding only eatinfo and snackName;
     * for example, 3 babies and 2 snacks give 3 child entries with 2 snacks each. An empty baby
     * list posts an empty data list.
     */
    private void requestData(String teacher, List<BabyEntity> babyIdArray,
                             long datatime, List<SnacksBean> snacksBeanList,
                             String imgBase64) {
        LogSnackAddRequest request = new LogSnackAddRequest();
        List<LogSnackChildRequest> data = new ArrayList<>();
        // Only babyid is read from each entity; the entities themselves are not sent.
        for (BabyEntity babyEntity : babyIdArray) {
            LogSnackChildRequest d = new LogSnackChildRequest();
            d.setBabyid(babyEntity.getBabyid());
            d.setDatatime(datatime);
            List<LogSnackBeanRequest> snacks = new ArrayList<>();
            for (int j = 0; j < snacksBeanList.size(); j++) {
                LogSnackBeanRequest snack = new LogSnackBeanRequest();
                snack.setEatinfo(snacksBeanList.get(j).getEatinfo());
                snack.setSnackName(snacksBeanList.get(j).getSnackName());
                snacks.add(snack);
            }
            d.setSnacks(snacks);
            data.add(d);
        }
        request.setTeacher(teacher);
        request.setData(data);
        // Only a non-empty encoding is attached, as a one-element photos array.
        if (!TextUtils.isEmpty(imgBase64)) {
            String[] photos = new String[1];
            photos[0] = imgBase64;
            request.setPhotos(photos);
        }
        // Runs on the io scheduler and reports on the main thread, where the callbacks update the
        // view.
        IO.getInstance().execute(RecordApi.class)
                .addMultipleSnackRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // The view may have detached while the request was running, so it is
                        // checked before use.
                        if (mView != null) {
                            mView.onLogSnackSuccess(data);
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
