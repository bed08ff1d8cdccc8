/*
 * Changes or deletes a room on the server, wrapping each request in a waiting indicator and an
 * error tip. A rename waits for the server, then asynchronously updates the matching local
 * RoomEntity rows and only then tells the view, so the stored room table matches what was sent.
 * Deletion only calls the server, and local room rows are left as they are.
 */
package com.garretro.daycare.ui.rooms.presenter;

import android.content.ContentValues;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.request.RoomDeleteRequest;
import com.garretro.daycare.request.RoomModifyRequest;
import com.garretro.daycare.ui.rooms.contract.RoomsModifyContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.litepal.LitePal;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class RoomsModifyPresenter extends BasePresenter<RoomsModifyContract> {

    /**
     * 修改房间名称
     * @param roomName
     * @param roomId
     * @param roomType
     */
    public void modifyRoom(final String roomName, final String roomId, final int roomType) {
        if (mView != null)
            mView.showWaiting();

        IO.getInstance().execute(BabyApi.class)
                .updateRoom(new RoomModifyRequest(roomName, roomId, roomType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            // On failure nothing local is changed, and the view only gets the
                            // error and a closed indicator.
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult commonResult) {
                        // The keys are LitePal column names, and both name and type are
                        // overwritten with the values sent to the server.
                        ContentValues values = new ContentValues();
                        values.put("roomname", roomName);
                        values.put("roomType", roomType);
                        LitePal.updateAllAsync(RoomEntity.class, values, "roomid = ?",
                                roomId).listen(new UpdateOrDeleteCallback() {

                            @Override
                            public void onFinish(int rowsAffected) {
                                if (mView != null) {
                                    mView.dismissWaiting();
                                    mView.onRoomModifySuccess();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 删除房间
     * @param roomId
     */
    public void deleteRoom(final String roomId) {
        if (mView != null)
            mView.showWaiting();

        IO.getInstance().execute(BabyApi.class)
                .deleteRoom(new RoomDeleteRequest(roomId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult commonResult) {
                        // Success is reported without touching the local room table.
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onRoomDeleteSuccess();
                        }
                    }
                });
    }
}
