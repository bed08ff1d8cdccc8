/*
 * Sends a create-room request with the given name and type on the io scheduler and handles the
 * answer on the main thread. On success the view receives the returned RoomIdResult, and on
 * failure it gets an error tip with the code and message. The waiting indicator is closed in both
 * cases, and nothing is written to local storage.
 */
package com.garretro.daycare.ui.rooms.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.BabyApi;
import com.garretro.daycare.request.RoomCreateRequest;
import com.garretro.daycare.result.RoomIdResult;
import com.garretro.daycare.ui.rooms.contract.RoomsCreateContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RoomsCreatePresenter extends BasePresenter<RoomsCreateContract> {

    public void createRoom(final String roomName, final int roomType) {
        // mView is checked before every view call, since it may be null when the call starts or
        // when the answer arrives.
        if (mView != null)
            mView.showWaiting();

        IO.getInstance().execute(BabyApi.class)
                .addRoom(new RoomCreateRequest(roomName, roomType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<RoomIdResult>() {

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onSuccess(RoomIdResult data) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onRoomCreated(data);
                        }
                    }
                });
    }
}
