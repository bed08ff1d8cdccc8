/*
 * Creates a baby on the server, then uploads its cover image and keeps a local copy of the new
 * baby. createBaby sends the details and reports the new id. doUploadIcon then chains three steps:
 * the image upload, a face-data upload of the same file, and an async LitePal save, each starting
 * only when the previous one succeeds. The babyEntity field is shared by both calls: createBaby
 * fills in its name, birthday and room, and the final save adds the id and image URL, so
 * createBaby is expected to run first on the same instance. The waiting indicator stays up through
 * each chain until its last step or its first error.
 */
package com.garretro.daycare.ui.baby.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.request.BabyAddRequest;
import com.garretro.daycare.request.BabyFaceRequest;
import com.garretro.daycare.request.BabyFaceUploadRequest;
import com.garretro.daycare.result.BabyIconResult;
import com.garretro.daycare.result.BabyIdResult;
import com.garretro.daycare.ui.baby.contract.BabyCreateContract;
import com.garretro.daycare.utils.Base64Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.crud.callback.SaveCallback;

public class BabyCreatePresenter extends BasePresenter<BabyCreateContract> {
    /**
     * Built once per presenter and saved only at the end of the icon chain, so it holds
     * createBaby's values until then.
     */
    BabyEntity babyEntity;
    public BabyCreatePresenter(){
        babyEntity = new BabyEntity();
    }

    /**
     * Returns before the server answers; the result arrives on the main thread through
     * onBabyCreateSuccess or showErrorTip.
     */
    public void createBaby(String nickName, String birthDay, String roomId,String allergyInfo){
        if (mView!=null){
            mView.showWaiting();
        }

        // The nickname fills both name fields of the local record; the allergy info goes only into
        // the request.
        babyEntity.setBabyname(nickName);
        babyEntity.setNickname(nickName);
        babyEntity.setBday(birthDay);
        babyEntity.setRoomId(roomId);

        final BabyAddRequest request = new BabyAddRequest();
        request.setBday(birthDay);
        request.setNickname(nickName);
        request.setRoomid(roomId);
        request.setAllergyInfo(allergyInfo);

        IO.getInstance()
                .execute(BabyApi.class)
                .addBaby(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<BabyIdResult>() {
                    @Override
                    public void _onSuccess(BabyIdResult t) {
                        // Only the id from the reply is used; the local record is not saved at
                        // this point.
                        createSuccess(t.getBabyid());
                    }

                    @Override
                    public void _onError(int errorCode, String errorMsg){
                        if (mView!=null){
                            mView.dismissWaiting();
                            mView.showErrorTip(errorCode,errorMsg);
                        }
                    }
                });
    }

    private void createSuccess(String babyId) {
        if (mView!=null){
            mView.dismissWaiting();
            mView.onBabyCreateSuccess(babyId);
        }
    }

    /**
     * Needs the id delivered by onBabyCreateSuccess. The same file is sent twice, first as the raw
     * image and then as base64 face data.
     */
    public void doUploadIcon(File tempFile, String babyId) {
        if (mView!=null){
            mView.showWaiting();
        }
        final RequestBody body = RequestBody.create(MediaType.parse("image/*"), tempFile);
        IO.getInstance()
                .execute(BabyApi.class)
                .uploadBabyIcon(body,babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<BabyIconResult>() {
                    @Override
                    public void _onSuccess(BabyIconResult t) {
                        // The server's image URL is carried forward to be stored locally at the
                        // end of the chain.
                        uploadBabyFaceData(tempFile,babyId,t.getImgsrc());
                    }

                    @Override
                    public void _onError(int errorCode, String errorMsg) {
                        if (mView!=null){
                            mView.showErrorTip(errorCode,errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    private void uploadBabyFaceData(File tempFile, String babyId, String imageUrl) {
        // Base64 text of the whole image, read from the file's absolute path.
        String base64Image = Base64Utils.imageToBase64(tempFile.getAbsolutePath());
        List<BabyFaceRequest> images = new ArrayList<>();
        // The request holds exactly one entry, pairing this baby's id with its image.
        images.add(new BabyFaceRequest(babyId,base64Image));
        BabyFaceUploadRequest request = new BabyFaceUploadRequest(images);
        IO.getInstance()
                .execute(BabyApi.class)
                .uploadBabyFace(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult t) {
                        // The local save runs only after both uploads have succeeded.
                        uploadLocalBabyInfo(babyId,imageUrl);
                    }

                    @Override
                    public void _onError(int code, String message) {
                        if (mView!=null){
                            mView.showErrorTip(code,message);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * Completes the baby record with its server id and image URL and saves it asynchronously.
     */
    private void uploadLocalBabyInfo(String babyId, String newImageUrl) {
        babyEntity.setBabyid(babyId);
        babyEntity.setImage(newImageUrl);
        babyEntity.saveAsync().listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {
                // The success flag is not read, so the view gets the image URL whether or not the
                // local save worked.
                if (mView!=null){
                    mView.dismissWaiting();
                    mView.onUploadCoverSuccess(newImageUrl);
                }
            }
        });
    }
}
