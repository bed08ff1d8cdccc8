/*
 * Creates and deletes teaching records through RecordApi and uploads media for them. An image is
 * measured, compressed to JPEG with Compressor, Base64-encoded and sent for analysis. A video is
 * compressed with VideoCompress and sent as a multipart form. Both media paths report state
 * (compressing, uploading, failed, and for video success) and progress percentages through the
 * shared uploadCallback field. That field must be set before uploadImage or uploadVideo, because
 * neither upload starts while it is null. Network results are observed on the main thread and go
 * to the RecordTeachingAddContract view; create and delete dismiss the waiting indicator on both
 * outcomes.
 */
package com.garretro.daycare.ui.rooms.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.ProgressRequestBody;
import com.cybetor.common.http.UploadCallbacks;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.FilePathUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.api.RecordApi;
import com.garretro.daycare.entity.PhotoEntity;
import com.garretro.daycare.entity.RecordTeachingAddEntity;
import com.garretro.daycare.request.RecordAnalysisImageRequest;
import com.garretro.daycare.request.RecordTeachAddRequest;
import com.garretro.daycare.request.RecordTeachDeleteRequest;
import com.garretro.daycare.result.RecordAnalysisImageResult;
import com.garretro.daycare.result.VideoResult;
import com.garretro.daycare.ui.rooms.contract.RecordTeachingAddContract;
import com.garretro.daycare.utils.Base64Utils;
import com.vincent.videocompressor.VideoCompress;

import id.zelory.compressor.Compressor;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class RecordTeachingAddPresenter extends BasePresenter<RecordTeachingAddContract> {

    /**
     * Shared state and progress sink for image and video uploads, read at each async step, so
     * replacing it during an upload redirects the later updates.
     */
    UploadCallbacks uploadCallback;

    private long maxSize = 5 * 1024 * 1024;

    /**
     * 删除教学记录
     *
     * @param recordTeachId 教学记录id
     */
    public void deleteTeachRecord(String recordTeachId) {
        // The indicator is shown only when a view is attached; every later view call has the same
        // guard because the response may arrive after the view is gone.
        if (mView != null) {
            mView.showWaiting();
        }

        RecordTeachDeleteRequest request = new RecordTeachDeleteRequest(recordTeachId);
        // The delete request runs on the io scheduler and its result is handled on the main
        // thread, where the view may be called.
        IO.getInstance().execute(RecordApi.class)
                .deleteTeachRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // Errors are always logged, even with no view attached; here the tip is
                        // shown before the indicator is dismissed.
                        LogUtils.e(code, msg);
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult result) {
                        LogUtils.e(result.toString());
                        if (mView != null) {
                            // On success the view is told before the indicator is dismissed.
                            mView.onDeleteRecordSuccess();
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 新增教学记录
     *
     * @param request 请求内容
     */
    public void createTeachRecord(RecordTeachAddRequest request) {
        if (mView != null) {
            mView.showWaiting();
        }

        // The caller builds the whole request; it is sent unchanged.
        IO.getInstance().execute(RecordApi.class)
                .createTeachRecord(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult result) {
                        LogUtils.e(result.toString());
                        if (mView != null) {
                            mView.onCreateRecordSuccess();
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 上传照片
     *
     * @param context       context
     * @param recordTeachId 教学记录id
     * @param roomId        教室id
     * @param picture       照片地址
     */
    public void uploadImage(Context context, String recordTeachId, String roomId, String picture) {
        // No waiting indicator is shown for image uploads; progress goes only through
        // uploadCallback.
        startAnalyze(context, recordTeachId, roomId, picture);
    }

    /**
     * Both media paths skip the actual upload while this is null, so set it before calling
     * uploadImage or uploadVideo.
     */
    public void setUploadCallback(UploadCallbacks uploadCallback) {
        this.uploadCallback = uploadCallback;
    }

    /**
     * 解析图片上传内容
     *
     * @param context       context
     * @param recordTeachId 教学记录id
     * @param roomId        教室id
     * @param picture       照片地址
     */
    private void startAnalyze(Context context, String recordTeachId, String roomId, String picture) {
        File file = new File(picture);

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and returns no
        // bitmap, so the size is read without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture, options);

        int width = options.outWidth;
        int height = options.outHeight;

        // Portrait and square images get a width limit of 1080 and a far larger height limit, so
        // in effect only the width is bounded.
        int basicWidth = 1080;
        int basicHeight = 192000;

        // Landscape images swap the limits: for a 4000x3000 photo width > height, so max width
        // becomes 192000 and max height 1080, which bounds the 3000-pixel short side.
        if (width > height) {
            basicWidth = 192000;
            basicHeight = 1080;
        }

        // JPEG at quality 60; compression runs on the io scheduler, and the compressed file
        // arrives on the main thread.
        new Compressor(context)
                .setMaxWidth(basicWidth)
                .setMaxHeight(basicHeight)
                .setQuality(60)
                .setCompressFormat(Bitmap.CompressFormat.JPEG)
                .compressToFileAsFlowable(file)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<File>() {
                    @Override
                    public void accept(File file) {
                        // Once the compressed file arrives, the callback gets the compressing
                        // state at 0% and then at once the uploading state at 50%. No later step
                        // changes progress, so 50% is what the upload phase shows.
                        if (uploadCallback != null) {
                            uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_COMPRESSING);
                            uploadCallback.onProgressUpdate(0);
                        }
                        if (uploadCallback != null) {
                            uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_UPLOADING);
                            uploadCallback.onProgressUpdate(50);
                            // The upload starts only inside this check, so with no callback set
                            // the compressed image is never sent.
                            uploadImageData(recordTeachId, roomId, file, uploadCallback);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A compression failure marks the item failed and resets progress; the
                        // view itself is not notified.
                        throwable.printStackTrace();
                        if (uploadCallback != null) {
                            uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_FAILED);
                            uploadCallback.onProgressUpdate(0);
                        }
                    }
                });
    }

    /**
     * 图片上传
     *
     * @param recordTeachId 教学记录id
     * @param roomId        教室id
     * @param imageFile     图片地址
     * @param uploadCallback 上传进度回调
     */
    private void uploadImageData(String recordTeachId, String roomId, File imageFile, UploadCallbacks uploadCallback) {
        // The compressed file goes inline as Base64 in a one-element photo list. Its time is in
        // whole seconds, for example 12345 ms becomes 12.
        PhotoEntity photo = new PhotoEntity();
        photo.setPhotodata(Base64Utils.imageToBase64(imageFile.getAbsolutePath()));
        photo.setPhototime(System.currentTimeMillis() / 1000);
        photo.setLocalPath(imageFile.getAbsolutePath());
        List<PhotoEntity> helpList = new ArrayList<>();
        helpList.add(photo);

        RecordAnalysisImageRequest request = new RecordAnalysisImageRequest(roomId, helpList);
        // This callback uses the uploadCallback parameter, which holds the field's value from when
        // compression finished.
        IO.getInstance().execute(RecordApi.class)
                .uploadImage(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<RecordAnalysisImageResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                        // The failed state is set whether or not a view is attached.
                        if (uploadCallback != null) {
                            uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_FAILED);
                        }
                    }

                    @Override
                    public void _onSuccess(RecordAnalysisImageResult result) {
                        LogUtils.e(result.toString());
                        if (mView != null) {
                            mView.dismissWaiting();
                            // The record id goes back with the analysis result; uploadCallback
                            // gets no success state on this path.
                            mView.onImageParsedSuccess(recordTeachId, result);
                        }
                    }
                });
    }

    /**
     * 视频上传
     *
     * @param recordTeachId 教学记录id
     * @param videoPath     视频地址
     */
    public void uploadVideo(String recordTeachId, String videoPath, String babyId) {
        // No waiting indicator is shown; the video is compressed on the device first and uploaded
        // afterwards.
        compress(recordTeachId, videoPath, babyId);

    }

    /**
     * 客户端主动压缩视频
     *
     * @param recordTeachId 教学记录id
     * @param videoPath     视频地址
     */
    private void compress(String recordTeachId, String videoPath, String babyId) {
        // The output file is named after the current millisecond inside the directory from
        // FilePathUtils.getVideoPath(), as in <dir>/<millis>.mp4.
        String outputPath = FilePathUtils.getVideoPath() + "/" + System.currentTimeMillis() + ".mp4";
        // compressVideoLow reports through this listener; onStart only writes a log line.
        VideoCompress.compressVideoLow(videoPath, outputPath, new VideoCompress.CompressListener() {
            @Override
            public void onStart() {
                LogUtils.e("onStart");
            }

            @Override
            public void onSuccess() {
                LogUtils.e("onSuccess");
                // After compression, progress is pushed to 100, then the state switches to
                // uploading and progress resets to 0, so the upload phase counts up from zero.
                if (uploadCallback != null) {
                    uploadCallback.onProgressUpdate(100);
                    uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_UPLOADING);
                    uploadCallback.onProgressUpdate(0);
                    // As with images, the upload starts only when a callback is set.
                    uploadVideoFile(recordTeachId, outputPath, babyId);
                }
            }

            @Override
            public void onFail() {
                LogUtils.e("onFail");
                if (uploadCallback != null) {
                    // A compression failure sets only the failed state; progress and the view are
                    // left as they were.
                    uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_FAILED);
                }
            }

            @Override
            public void onProgress(float percent) {
                if (uploadCallback != null) {
                    // The float is cut down to an int, so 42.7 is reported as 42.
                    uploadCallback.onProgressUpdate((int) percent);
                }
            }
        });
    }

    /**
     * 视频上传
     *
     * @param recordTeachId  教学记录id
     * @param videoPath      视频地址
     */
    private void uploadVideoFile(String recordTeachId, String videoPath, String babyId) {
        File videoFile = new File(videoPath);

        // The form carries a handType field set to addsubjectvideo and the file as video/mp4; the
        // file body is wrapped in ProgressRequestBody together with the current uploadCallback.
        MultipartBody videoBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("handType", "addsubjectvideo")
                .addFormDataPart("file", videoFile.getName(), new ProgressRequestBody(videoFile, "video/mp4", uploadCallback)).build();
        IO.getInstance().execute(RecordApi.class)
                .uploadVideo(videoBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<VideoResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        LogUtils.e(code, msg);
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                        // The failed state is set whether or not a view is attached.
                        if (uploadCallback != null) {
                            uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_FAILED);
                        }
                    }

                    @Override
                    public void _onSuccess(VideoResult result) {
                        LogUtils.e(result.toString());
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onVideoUploadSuccess(recordTeachId, result);
                            // The success state reaches uploadCallback only when a view is still
                            // attached, and only after the view has received the VideoResult.
                            if (uploadCallback != null) {
                                uploadCallback.onDataStateChanged(RecordTeachingAddEntity.UPLOAD_STATE_SUCCESS);
                            }
                        }
                    }


                });
    }
}
