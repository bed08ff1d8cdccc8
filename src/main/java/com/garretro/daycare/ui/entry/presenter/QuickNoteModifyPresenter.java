/*
 * Sends a quick note's content, event type, event id and baby id through
 * AppApi.deleteUserEventData and, on success, hands the view a BabyLeaveMessage built from the
 * submitted text.
 */
package com.garretro.daycare.ui.entry.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.request.AddUserEventRequest;
import com.garretro.daycare.result.BabyLeaveMessage;
import com.garretro.daycare.ui.entry.contract.QuickNoteModifyContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class QuickNoteModifyPresenter extends BasePresenter<QuickNoteModifyContract> {

    /**
     * All four arguments go into one AddUserEventRequest; the waiting indicator stays up until
     * either callback dismisses it.
     */
    public void updateUserEventData(final String content, final int eventType, final String eventId, final String babyId) {
        AddUserEventRequest request = new AddUserEventRequest(eventId, babyId, content, eventType);
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(AppApi.class)
                .deleteUserEventData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // The message is built locally from the submitted content and babyId, not
                        // from the server response, which is not read.
                        BabyLeaveMessage leaveMessage = new BabyLeaveMessage();
                        leaveMessage.setLeavemessage(content);
                        leaveMessage.setBabyId(babyId);
                        if (mView != null) {
                            mView.onAddSuccess(leaveMessage);
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                        // On failure the view gets the error code and message, and the indicator
                        // is dismissed.
                        if (mView != null) {
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
