/*
 * Presenter that loads chat pages, app config with quick messages, and sends chat messages through
 * the RxJava HTTP layer. Each request runs on the io scheduler and reports on the main thread. It
 * reaches the attached ChatContract view only after a null check, so a detached view receives
 * nothing. LitePal keeps a per-baby cache of chat rows and quick-message rows, and Hawk keeps the
 * app config. Chat pages fall back to that cache when the device is offline.
 */
package com.garretro.daycare.ui.chat.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.utils.NetWorkUtils;
import com.blankj.utilcode.util.LogUtils;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.api.ChatApi;
import com.garretro.daycare.entity.ChatEntity;
import com.garretro.daycare.request.BabyHandTypeRequest;
import com.garretro.daycare.request.ChatAddRequest;
import com.garretro.daycare.request.ChatGetRequest;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.BabyLeaveMessage;
import com.garretro.daycare.result.ChatAddResult;
import com.garretro.daycare.result.ChatGetResult;
import com.garretro.daycare.ui.chat.contract.ChatContract;
import com.orhanobut.hawk.Hawk;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;
import org.litepal.crud.callback.SaveCallback;

public class ChatPresenter extends BasePresenter<ChatContract> {

    /**
     * 获取聊天信息
     */
    public void getChatData(String babyId, final int pageIndex) {
        if (mView != null) {
            mView.showWaiting();
        }
        // pageIndex is 1-based; page 1 has special meaning for both the cache and the offline
        // fallback.
        ChatGetRequest request = new ChatGetRequest(babyId, pageIndex);
        IO.getInstance().execute(ChatApi.class)
                .getChatData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<ChatGetResult>() {
                    @Override
                    public void _onSuccess(ChatGetResult result) {
                        // Page 1 replaces the local cache, so this baby's stored chat rows are
                        // cleared before saving the new page.
                        if (pageIndex == 1){
                            LitePal.deleteAll(ChatEntity.class, "babyid = ?", babyId);
                        }

                        // If the view has detached, the page is neither saved nor delivered, even
                        // though a page-1 delete above has already run.
                        if (mView != null) {
                            mView.dismissWaiting();
                            // The rows are delivered only after the async save finishes, and they
                            // are delivered whether or not the save succeeded.
                            LitePal.saveAllAsync(result.getData()).listen(new SaveCallback() {
                                @Override
                                public void onFinish(boolean success) {
                                    if (mView != null) {
                                        mView.onChatGot(result.getData());
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                        }
                        // The cache is used only when the device is offline and the first page was
                        // asked for; a later page, or any error while online, shows the error tip
                        // instead.
                        if (!NetWorkUtils.isNetConnected(mContext)) {
                            if (pageIndex == 1) {
                                // Reads this baby's cached rows, which hold whatever earlier
                                // successful loads saved.
                                List<ChatEntity> list = LitePal.where("babyid = ?", babyId).find(ChatEntity.class);
                                if (mView != null) {
                                    mView.onChatGot(list);
                                }
                            } else {
                                if (mView != null) {
                                    mView.showErrorTip(code, msg);
                                    mView.dismissWaiting();
                                }
                            }
                        } else {
                            if (mView != null) {
                                mView.showErrorTip(code, msg);
                                mView.dismissWaiting();
                            }
                        }

                    }
                });
    }

    /**
    * 功能描述：获取APP配置信息，快捷信息等
    */
    public void getAppConfigData(final String babyId) {
        // Asks for the app config for this baby with the "getAppConfig" action.
        BabyHandTypeRequest request = new BabyHandTypeRequest("getAppConfig", babyId);
        IO.getInstance().execute(AppApi.class)
                .getAppConfigData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<AppConfigResult>() {
                    @Override
                    public void _onSuccess(AppConfigResult result) {
                        LogUtils.e(result.toString());
                        // Stores the whole result under "APP_CONFIG", so other code can read it
                        // from Hawk.
                        Hawk.put("APP_CONFIG", result);
                        List<String> leavemessage = result.getLeavemessage();
                        List<BabyLeaveMessage> list = new ArrayList<>();
                        // A null or empty list leaves the stored quick messages untouched instead
                        // of clearing them.
                        if (leavemessage != null && !leavemessage.isEmpty()) {
                            for (String string : leavemessage) {
                                BabyLeaveMessage message = new BabyLeaveMessage();
                                message.setBabyId(babyId);
                                message.setLeavemessage(string);
                                list.add(message);
                            }
                            // Deletes this baby's old quick-message rows before the new list is
                            // saved, so a reload does not duplicate them.
                            LitePal.deleteAll(BabyLeaveMessage.class, "babyid = ?", babyId);
                            LitePal.saveAll(list);
                        }
                        if (mView != null) {
                            mView.onQuickMessageGot();
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void _onError(int code, String msg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 功能描述：发送消息  添加
     */
    public void addChatData(final ChatEntity chatEntity) {
        if (mView != null) {
            mView.showWaiting();
        }
        // The request carries the baby id, teacher, content and chat id from the entity.
        ChatAddRequest request = new ChatAddRequest(chatEntity.getBabyId(), chatEntity.getTeacher(), chatEntity.getContent(), chatEntity.getChatId());
        IO.getInstance().execute(ChatApi.class)
                .addChatData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<ChatAddResult>() {
                    @Override
                    public void _onSuccess(ChatAddResult result) {

                        if (mView != null) {
                            // The entity is saved locally only after the server accepts it and
                            // only while a view is attached, so a failed send leaves no local row.
                            chatEntity.save();
                            mView.onChatSent(result);
                            mView.dismissWaiting();
                        }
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
}
