/*
 * Sends a base64 image to the BabyApi findSimilarFace endpoint and reports the outcome to one
 * optional listener. The listener is set through setOnAnalyzeFaceDetectingListener, and each
 * callback checks it for null, so an upload with no listener still runs but reports nothing. The
 * request runs on the RxJava io scheduler and its result is delivered on the Android main thread.
 */
package com.garretro.daycare.ui.health.presenter;

import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.request.FaceDetectorRequest;
import com.garretro.daycare.result.FaceDetectedResult;
import com.garretro.daycare.ui.health.listener.OnFaceDetectingListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FaceDetectorPresenter {
    /**
     * Only one listener is held, and setting another replaces it. Callbacks read this field when
     * the response arrives, so a listener swapped mid-request receives that request's result.
     */
    private OnFaceDetectingListener onFaceDetectingListener;

    public void setOnAnalyzeFaceDetectingListener(OnFaceDetectingListener listener) {
        onFaceDetectingListener = listener;
    }

    public void doUploadImage(String base64) {
        if (onFaceDetectingListener != null) {
            onFaceDetectingListener.showWaiting();
        }
        FaceDetectorRequest request = new FaceDetectorRequest(base64);
        // The base64 string is wrapped unchanged in the request body.
        IO.getInstance().execute(BabyApi.class).findSimilarFace(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<FaceDetectedResult>() {
                    @Override
                    public void _onSuccess(FaceDetectedResult data) {
                        LogUtils.e(data.toString());
                        if (onFaceDetectingListener != null) {
                            onFaceDetectingListener.onFaceAnalyzedResult(data);
                        }
                    }

                    @Override
                    public void _onError(int errorCode, String errorMessage) {
                        LogUtils.e(errorCode, errorMessage);
                        if (onFaceDetectingListener != null) {
                            onFaceDetectingListener.showErrorTip(errorCode, errorMessage);
                        }
                    }
                });
    }
}
