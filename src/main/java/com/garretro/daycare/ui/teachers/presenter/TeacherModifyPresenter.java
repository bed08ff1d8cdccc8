/*
 * Updates or deletes a teacher on the server and drives the modify screen's waiting indicator and
 * result callbacks. modifyTeacher sends the name, id and Base64 image; deleteTeacher sends only
 * the id and name. Both follow the same pattern: showWaiting, request on Schedulers.io(),
 * callbacks on the main thread, then dismissWaiting followed by onUpdateSuccess, onDeleteSuccess
 * or showErrorTip. Neither method touches the local database, so any cached teacher list is left
 * as it was.
 */
package com.garretro.daycare.ui.teachers.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.TeacherApi;
import com.garretro.daycare.request.TeacherDeleteRequest;
import com.garretro.daycare.request.TeacherModifyRequest;
import com.garretro.daycare.ui.teachers.contract.TeacherModifyContract;
import com.garretro.daycare.utils.Base64Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class TeacherModifyPresenter extends BasePresenter<TeacherModifyContract> {
    /**
     * 修改老师
     * @param nickName
     * @param teacherId
     * @param imagePath
     */
    public void modifyTeacher(String nickName, String teacherId,String imagePath) {
        if (mView != null) {
            mView.showWaiting();
        }
        // Encoding happens synchronously on the calling thread, before the request is subscribed.
        String imageBase64 = Base64Utils.imageToBase64(imagePath);
        TeacherModifyRequest request = new TeacherModifyRequest();
        request.setTeacher(nickName);
        request.setTeacherImg(imageBase64);
        request.setTeacherId(teacherId);
        IO.getInstance().execute(TeacherApi.class)
                .updateTeacher(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        // Despite its name, createSuccess ends the update flow and reports
                        // onUpdateSuccess.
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

    /**
     * Used only by the update path; dismissing before the success callback keeps the indicator
     * from outliving the operation.
     */
    private void createSuccess() {
        if (mView != null) {
            mView.dismissWaiting();
            mView.onUpdateSuccess();
        }
    }

    /**
     * Unlike the list presenter's deleteTeacher, this one reports onDeleteSuccess directly on
     * server success and does not remove any cached TeacherEntity row.
     */
    public void deleteTeacher(String teacherId, String teacherName){
        if (mView != null) {
            mView.showWaiting();
        }
        TeacherDeleteRequest request = new TeacherDeleteRequest();
        request.setTeacher(teacherName);
        request.setTeacherId(teacherId);
        IO.getInstance().execute(TeacherApi.class)
                .delTeacher(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onDeleteSuccess();
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // On failure the waiting indicator is still dismissed, so the screen never
                        // stays blocked after an error.
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }
                });

    }
}
