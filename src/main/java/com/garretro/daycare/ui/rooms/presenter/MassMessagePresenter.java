/*
 * Sends, pages through, resends and deletes a room's group messages through ChatApi, and reports
 * each outcome to the MassMessageContract view. Every call follows one path: it shows the waiting
 * indicator, runs the request on the io scheduler and handles the response on the main thread.
 * There it dismisses the indicator and then shows an error tip or calls the matching success
 * method. Fetched pages go through parseData, which adds receipt tallies before the view gets
 * them. Resend and delete pick a message by room id plus its add time.
 */
package com.garretro.daycare.ui.rooms.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.ChatApi;
import com.garretro.daycare.request.GroupChatAddRequest;
import com.garretro.daycare.request.GroupChatDeleteRequest;
import com.garretro.daycare.request.GroupChatGetRequest;
import com.garretro.daycare.request.GroupChatReaddRequest;
import com.garretro.daycare.result.MassMessageResult;
import com.garretro.daycare.ui.rooms.contract.MassMessageContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MassMessagePresenter extends BasePresenter<MassMessageContract> {

    /**
     * 新增群发消息数据
     *
     * @param roomId    教室id
     * @param content   消息内容
     * @param teacherid 老师id
     * @param babyid    小孩id
     */
    public void sendMassMessageData(String roomId, String content, String teacherid, String babyid) {
        // mView can be null when no view is attached, including when a response arrives after the
        // view is gone, so every view call in this class is guarded this way.
        if (mView != null) {
            mView.showWaiting();
        }
        GroupChatAddRequest request = new GroupChatAddRequest(roomId, content, teacherid, babyid);

        // The request is executed on the io scheduler and observed on the main thread, so the
        // callbacks below may touch the view directly.
        IO.getInstance().execute(ChatApi.class)
                .addGroupChatData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        // On failure the indicator is dismissed before the error tip is shown; all
                        // four requests in this class handle errors the same way.
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            // Nothing from the CommonResult is passed on; the view is only told
                            // that the send succeeded.
                            mView.onSendMassMessageSuccess();
                        }
                    }
                });
    }


    /**
     * 获取群发消息数据
     *
     * @param roomId    教室id
     * @param pageIndex 起始页
     */
    public void getMassMessageData(String roomId, int pageIndex) {
        if (mView != null) {
            mView.showWaiting();
        }
        // pageIndex is passed to the server unchanged inside GroupChatGetRequest; this presenter
        // keeps no paging state of its own.
        IO.getInstance().execute(ChatApi.class)
                .getGroupChatData(new GroupChatGetRequest(roomId, pageIndex))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<MassMessageResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }

                    @Override
                    public void _onSuccess(MassMessageResult result) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            // parseData is reached only while a view is attached, because it ends
                            // by calling the view without a further check.
                            parseData(result.getData());
                        }
                    }
                });
    }

    /**
     * 解析数据
     *
     * @param data 原始数据
     */
    private void parseData(List<MassMessageResult.MassMessageChildResult> data) {
        // A null or empty list skips the tallying and is handed to the view unchanged.
        if (data != null && !data.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                // The count restarts for each message; for receipt values 1, 0, 1 the message gets
                // confirmedCount 2 and totalCount 3.
                int confirmedCount = 0;
                for (int j = 0; j < data.get(i).getReceiptInfo().size(); j++) {
                    // Only a receipt value of exactly 1 counts as confirmed; any other value
                    // leaves the entry unconfirmed but still counted in the total.
                    if (data.get(i).getReceiptInfo().get(j).getReceipt() == 1) {
                        confirmedCount++;
                    }
                }
                // The counts are written into the same objects the server returned, so the view
                // receives the original list changed in place.
                data.get(i).setConfirmedCount(confirmedCount);
                data.get(i).setTotalCount(data.get(i).getReceiptInfo().size());
            }
        }
        mView.onGetGroupMessage(data);
    }

    /**
     * 重发群发消息数据
     *
     * @param roomId  教室id
     * @param addTime 消息时间
     */
    public void resendMassMessageData(String roomId, long addTime) {
        if (mView != null) {
            mView.showWaiting();
        }
        // The message to resend is identified by room id and its addTime, not by a separate
        // message id.
        IO.getInstance().execute(ChatApi.class)
                .readdGroupChatData(new GroupChatReaddRequest(roomId, addTime))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            // Only a success signal reaches the view; reloading the list is left
                            // to the caller.
                            mView.onReSendMassMessageSuccess();
                        }
                    }
                });
    }

    /**
     * 删除群发消息
     *
     * @param roomId  教室id
     * @param addTime 消息时间
     */
    public void deleteMassMessageData(String roomId, long addTime) {
        if (mView != null) {
            mView.showWaiting();
        }
        // Delete uses the same room id and addTime pair as resend to pick the message.
        IO.getInstance().execute(ChatApi.class)
                .deleteGroupChatData(new GroupChatDeleteRequest(roomId, addTime))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, msg);
                        }
                    }

                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            // addTime is passed back so the view knows which message was deleted.
                            mView.onDeleteMassMessageSuccess(addTime);
                        }
                    }
                });
    }
}
