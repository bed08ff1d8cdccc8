/*
 * Presenter that loads and saves app settings for a view. Each public method follows the same
 * order: show waiting, make one AppApi request on an I/O thread, then on the main thread cache or
 * apply the result, dismiss waiting and call the view. The version check uses plain Observer
 * callbacks and reports a failure only by ending the waiting state. The two config calls use
 * SupportSubscriber and show an error tip. Fetched config is cached in Hawk under USER_CONFIG. A
 * successful update writes either the unit or the notification flag through HawkUtils.
 */
package com.garretro.daycare.ui.settings.presenter;

import android.text.TextUtils;

import com.cybetor.common.app.Constants;
import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.blankj.utilcode.util.ToastUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.request.GetRequest;
import com.garretro.daycare.request.UserConfigUpdateRequest;
import com.garretro.daycare.result.AppVersionResult;
import com.garretro.daycare.result.UserConfigResult;
import com.garretro.daycare.ui.settings.contract.SettingsContract;
import com.garretro.daycare.utils.HawkUtils;
import com.orhanobut.hawk.Hawk;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class SettingsPresenter extends BasePresenter<SettingsContract> {

    /**
     * 获取到最新的版本
     */
    public void getNewestAppVersion() {
        if (mView != null) {
            mView.showWaiting();
        }
        // mergeArray over a single source re-emits that source unchanged. So onNext sees the
        // upgrade response, and onComplete ends the waiting state.
        Observable.mergeArray(IO.getInstance().execute(AppApi.class).getAppUpgradeInfo())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Object o) {
                        // A null reply, missing version info or a blank newversion string all
                        // count as no upgrade. A toast then says the app is current and the view
                        // is not called. Waiting is still dismissed later by onComplete.
                        AppVersionResult result = (AppVersionResult) o;
                        if (result == null || result.getAppVersionInfo() == null || TextUtils.isEmpty(result.getAppVersionInfo().getNewversion())) {
                            ToastUtils.showLong(R.string.tip_upgraded_newest_app_version);
                            return;
                        }
                        // Like the other callbacks, this one and onComplete use mView only after a
                        // null check.
                        if (mView != null) {
                            mView.onAppUpdate(result.getAppVersionInfo());
                        }
                    }

                    // A failed check only clears the waiting state; no tip is shown to the user.
                    @Override
                    public void onError(Throwable e) {
                        if (mView != null) {
                            mView.dismissWaiting();
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (mView != null) {
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 获取用户账户信息
     */
    public void getUserConfig() {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(AppApi.class)
                .getUserConfigData(new GetRequest())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<UserConfigResult>() {
                    @Override
                    public void _onSuccess(UserConfigResult result) {
                        // The whole result is cached before the view check, so the cache is
                        // written even when no view is attached.
                        Hawk.put("USER_CONFIG",result);
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onUserConfig(result);
                        }
                    }
                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (mView != null) {
                            mView.showErrorTip(code, errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }

    /**
     * 更新用户信息的配置
     * @param request
     * @param isChangeUnit 是否是修改单位
     */
    public void updateUserConfig(UserConfigUpdateRequest request,boolean isChangeUnit) {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(AppApi.class)
                .updateUserConfigData(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {

                        // Only one setting is written to the local cache, chosen by isChangeUnit.
                        // When true, it stores whether the requested unit habit equals
                        // Constants.UNIT_METRIC. When false, it stores the requested system-remind
                        // flag. The other field of the request is not applied locally.
                        if(isChangeUnit){
                            HawkUtils.updateUserConfigUnit(request.getUnithabit() == Constants.UNIT_METRIC);
                        }else {
                            HawkUtils.updateUserConfigNotification(request.getIsSystemRemind());
                        }

                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onUpdateUserConfig(result);
                        }
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        // A failed update leaves both cached settings as they were.
                        if (mView != null) {
                            mView.showErrorTip(code, errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
