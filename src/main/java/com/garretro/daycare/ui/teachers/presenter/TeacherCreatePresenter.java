/*
 * Sends a new teacher's name and image to the server, with the image as a Base64 string, and
 * reports the outcome to the attached view. The waiting indicator goes up first, and both the
 * success path and the error path take it down before calling onCreateSuccess or showErrorTip.
 * Each view call is guarded by a null check on mView, so if there is no view the result is dropped
 * without error.
 */
package com.garretro.daycare.ui.teachers.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.TeacherApi;
import com.garretro.daycare.request.TeacherAddRequest;
import com.garretro.daycare.ui.teachers.contract.TeacherAddContract;
import com.garretro.daycare.utils.Base64Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TeacherCreatePresenter extends BasePresenter<TeacherAddContract> {

    /**
     * 新增老师
     * @param nickName
     * @param imagePath
     */
    public void createTeacher(String nickName, String imagePath) {
        if (mView != null) {
            mView.showWaiting();
        }
        // The image is encoded on the caller's thread before the request is built; only the
        // network call below moves to Schedulers.io().
        String imageBase64 = Base64Utils.imageToBase64(imagePath);
        TeacherAddRequest request = new TeacherAddRequest();
        request.setTeacher(nickName);
        request.setTeacherImg(imageBase64);
        // subscribeOn(io) runs the request off the main thread, and observeOn(mainThread) brings
        // the callbacks back to it so they can touch the view.
        IO.getInstance().execute(TeacherApi.class)
                .addTeacher(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        createSuccess();
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }
                });
    }

    private void createSuccess() {
        if (mView != null) {
            mView.dismissWaiting();
            mView.onCreateSuccess();
        }
    }
}
