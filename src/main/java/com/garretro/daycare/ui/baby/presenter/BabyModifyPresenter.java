/*
 * Edits and removes a baby record for a view, sending each server call on an IO thread and
 * handling its result on the Android main thread. An edit sends the new info first. Only when a
 * photo file is given does it then upload that file as an icon and again as Base64 face data
 * before reporting success. A room change runs first and then continues into that same edit chain.
 * Removal deletes on the server, refetches the main data and rebuilds the local LitePal cache of
 * rooms, babies and caregivers before reporting. Every step checks mView for null before touching
 * the view, and a server error at any step ends the chain with an error tip.
 */
package com.garretro.daycare.ui.baby.presenter;

import android.content.ContentValues;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.request.BabyChangeRoomRequest;
import com.garretro.daycare.request.BabyDeleteRequest;
import com.garretro.daycare.request.BabyFaceRequest;
import com.garretro.daycare.request.BabyFaceUploadRequest;
import com.garretro.daycare.request.BabyUpdateRequest;
import com.garretro.daycare.result.BabyIconResult;
import com.garretro.daycare.result.MainResult;
import com.garretro.daycare.ui.baby.contract.BabyModifyContract;
import com.garretro.daycare.utils.Base64Utils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.litepal.LitePal;

public class BabyModifyPresenter extends BasePresenter<BabyModifyContract> {

    /**
     * The nickname, birthday and allergy info go out in one request. tempFile decides whether the
     * chain ends after this call or goes on to the two photo uploads, and babyId is passed along
     * to every later step.
     */
    public void updateBaby(final String babyId, final String nickName, final String birthday, final File tempFile, String allergyInfo) {
        if (mView != null)
            mView.showWaiting();
        BabyUpdateRequest request = new BabyUpdateRequest();
        request.setBday(birthday);
        request.setBabyid(babyId);
        request.setNickname(nickName);
        request.setAllergyInfo(allergyInfo);
        IO.getInstance().execute(BabyApi.class)
                .updateBabyInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // With no file the edit ends here. Otherwise the waiting indicator stays
                        // up through the icon upload and the face upload.
                        if (tempFile == null) {
                            updateSuccess(babyId);
                        } else {
                            doUploadIcon(tempFile, babyId);
                        }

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
     * oldRoomId is the room the baby leaves and destRoomId the one it joins. The info fields are
     * carried through so the edit can be finished after the move.
     */
    public void changeRoom(final String babyId, final String oldRoomId, final String destRoomId, final String nickName, final String birthday, final File tempFile, final String allergyInfo) {
        if (mView != null)
            mView.showWaiting();
        // The request carries both the old and the destination room ids, while the info fields are
        // held in the callback for the follow-up edit.
        BabyChangeRoomRequest request = new BabyChangeRoomRequest();
        request.setBabyId(babyId);
        request.setRoomId(destRoomId);
        request.setOldRoomId(oldRoomId);
        IO.getInstance().execute(BabyApi.class)
                .changeBabyRoom(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // Move the cached baby to the new room, then update the remaining info
                        ContentValues values = new ContentValues();
                        // The cached baby's "roomid" column is changed only after the server
                        // confirms the move. If the later updateBaby fails, the cache keeps the
                        // destination room, because the move itself has already gone through.
                        values.put("roomid", destRoomId);
                        LitePal.updateAll(BabyEntity.class, values, "babyId = ?", babyId);
                        // updateBaby calls showWaiting again while the indicator is already up,
                        // and it reports its own success or error from here on.
                        updateBaby(babyId, nickName, birthday, tempFile, allergyInfo);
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
     * Ends an edit chain by closing the waiting indicator and notifying the view. It is reached
     * from updateBaby when there is no file, or after the face upload succeeds.
     */
    private void updateSuccess(String babyId) {
        if (mView != null) {
            mView.dismissWaiting();
            mView.onBabyModifySuccess();
        }
    }

    /**
     * Ends a removal. saveToLocal calls it both when the cache rewrite completes and when it
     * fails.
     */
    private void removeSuccess() {
        if (mView != null) {
            mView.dismissWaiting();
            mView.onRemoveSuccess();
        }

    }


    private void doUploadIcon(final File tempFile, final String babyId) {
        if (mView != null) {
            mView.showWaiting();
        }
        MediaType MEDIA_TYPE_IMAGE = MediaType.parse("image/*");
        RequestBody requestBody = RequestBody.create(MEDIA_TYPE_IMAGE, tempFile);
        IO.getInstance().execute(BabyApi.class)
                .uploadBabyIcon(requestBody, babyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<BabyIconResult>() {
                    @Override
                    public void _onSuccess(BabyIconResult data) {
                        uploadBabyFaceData(tempFile, babyId);
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        // This runs only after the info request has succeeded, so the text changes
                        // are already saved on the server when this error is shown.
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    private void uploadBabyFaceData(File tempFile, String babyId) {
        // The whole image is read and Base64-encoded right here, on the main thread that delivered
        // the icon result, before the request is scheduled onto the IO thread.
        String base64 = Base64Utils.imageToBase64(tempFile.getAbsolutePath());
        // The upload request takes a list, so the single face is wrapped in a one-element list.
        List<BabyFaceRequest> faces = new ArrayList<>();
        faces.add(new BabyFaceRequest(babyId, base64));
        BabyFaceUploadRequest request = new BabyFaceUploadRequest(faces);
        IO.getInstance().execute(BabyApi.class)
                .uploadBabyFace(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        updateSuccess(babyId);
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * After the server delete, the local cache is not edited entry by entry. It is rebuilt from a
     * fresh getMainData fetch, so any other server-side changes are picked up at the same time.
     */
    public void removeBaby(String babyId) {
        if (mView != null) {
            mView.showWaiting();
        }
        BabyDeleteRequest request = new BabyDeleteRequest(babyId);
        IO.getInstance().execute(BabyApi.class)
                .delBaby(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        getRoomData();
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
     * If this fetch fails, the view gets only an error tip and the local cache is left as it was,
     * even though the server has already deleted the baby.
     */
    private void getRoomData() {
        if (mView != null)
            mView.showWaiting();

        IO.getInstance().execute(AppApi.class)
                .getMainData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<MainResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.showErrorTip(code, msg);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(MainResult data) {
                        saveToLocal(data);
                    }
                });
    }

    private void saveToLocal(MainResult data) {
        // The database rewrite runs on an IO thread. This Observable never emits an item, so
        // onNext is never called, and the view hears back only through onComplete or onError.
        Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                saveBabyToLocal(data);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Integer integer) {

                    }

                    // A failure while saving still ends the removal on the view, as the server
                    // has already removed the baby.
                    @Override
                    public void onError(Throwable e) {
                        removeSuccess();
                    }

                    @Override
                    public void onComplete() {
                        removeSuccess();
                    }
                });
    }

    // Replaces the cached rooms, babies and caregivers with the server data
    private void saveBabyToLocal(MainResult data) {
        // Rooms are cleared before the null check. With null data or a null room list, the cache
        // ends up with no rooms while the old babies and caregivers stay.
        LitePal.deleteAll(RoomEntity.class);
        if (data == null || data.getRooms() == null)
            return;
        LitePal.saveAll(data.getRooms());
        // Babies and caregivers are wiped only once a room list is present, and they are then
        // rebuilt room by room.
        LitePal.deleteAll(CaregiverEntity.class);
        LitePal.deleteAll(BabyEntity.class);
        for (int i = 0; i < data.getRooms().size(); i++) {
            RoomEntity e = data.getRooms().get(i);
            if (e.getBabys() == null)
                continue;
            for (int j = 0; j < e.getBabys().size(); j++) {
                // Each baby is stamped with its room's id before saving, so the cached rows carry
                // the same "roomid" that changeRoom updates. For example, a room with roomid R1
                // and two babies saves both babies with roomid R1.
                e.getBabys().get(j).setRoomId(e.getRoomid());
                BabyEntity b = e.getBabys().get(j);
                // A baby without a caregiver list only skips the caregiver step; it is still saved
                // with its room's list below.
                if (b.getCaregiverlist() == null)
                    continue;
                List<CaregiverEntity> caregiverList = new ArrayList<>();
                List<CaregiverEntity> tmpC = b.getCaregiverlist();
                for (int k = 0; k < tmpC.size(); k++) {
                    CaregiverEntity c = tmpC.get(k);
                    // Each caregiver is tagged with its baby's id, which is the key
                    // CaregiverProfilePresenter uses together with the caregiver name to find the
                    // row.
                    c.setBabyId(b.getBabyid());
                    caregiverList.add(c);
                }
                if (caregiverList.size() > 0)
                    LitePal.saveAll(caregiverList);
            }
            // The whole baby list of the room is saved after its caregivers, including babies that
            // had no caregiver list.
            LitePal.saveAll(e.getBabys());
        }
    }
}
