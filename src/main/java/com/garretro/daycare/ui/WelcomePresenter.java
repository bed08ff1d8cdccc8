/*
 * Loads the data the welcome screen needs once a token exists: upgrade info, user info and user
 * configuration are requested together on an IO thread and delivered on the main thread. Each
 * result is cached through HawkUtils or Hawk. Upgrade info is also passed to the view, and
 * completion signals the view so it can try to navigate. When the fetched configuration's
 * system-remind value is not 1, an update request sets it to 1 and signals completion again on
 * success, or reports an error tip on failure.
 */
package com.garretro.daycare.ui;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.http.manager.TokenManager;
import com.blankj.utilcode.util.AppUtils;
import com.garretro.daycare.CareApplication;
import com.garretro.daycare.api.AppApi;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.request.GetRequest;
import com.garretro.daycare.request.UserConfigUpdateRequest;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.AppVersionResult;
import com.garretro.daycare.result.UserConfigResult;
import com.garretro.daycare.utils.HawkUtils;
import com.orhanobut.hawk.Hawk;
import com.tencent.bugly.crashreport.CrashReport;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class WelcomePresenter extends BasePresenter<WelcomeActivityContract> {
    public void getAllRequest() {
        // mergeArray sends each result to onNext in arrival order. The types are told apart with
        // instanceof, so order does not matter. onComplete fires only after all three succeed. Any
        // error skips it, and _onError is empty here. A refused token refresh answers 501 and ends
        // the session (BaseIO opens a new splash), so this one then stores and opens nothing.
        Observable.mergeArray(
                IO.getInstance().execute(AppApi.class).getAppUpgradeInfo(),
                IO.getInstance().execute(UserApi.class).getUserInfo(),
                IO.getInstance().execute(AppApi.class).getUserConfigData(new GetRequest())
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber() {
                    @Override
                    public void _onSuccess(CommonResult info) {

                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Completion is forwarded only while a view is attached and a token is
                        // still stored.
                        if (mView != null && TokenManager.getTokenInfo() != null) {
                            mView.dismissWaiting();
                            mView.onGetDataComplete();
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                    }

                    @Override
                    public void onNext(Object result) {
                        // Results that arrive after the stored token is gone are dropped, so
                        // nothing is cached for a cleared session.
                        if (TokenManager.getTokenInfo() == null) {
                            return;
                        }
                        // Upgrade info is stored as the newest app version and handed to the view
                        // with fromRequest true; the view then decides whether to show the upgrade
                        // dialog.
                        if (result instanceof AppVersionResult) {
                            AppVersionResult appVersionResult = (AppVersionResult) result;
                            HawkUtils.setNewestAppVersion(appVersionResult.getAppVersionInfo());
                            if (mView != null) {
                                mView.onAppUpgradeInfo(appVersionResult.getAppVersionInfo(), true);
                            }
                        } else if (result instanceof UserEntity) {
                            UserEntity userEntity = (UserEntity) result;
                            HawkUtils.setUserInfo(userEntity);
                            // Bugly上报
                            CrashReport.putUserData(CareApplication.getAppContext(), "appBuildNumber", "" + AppUtils.getAppVersionCode());
                        } else if (result instanceof UserConfigResult) {
                            UserConfigResult userConfigResult = (UserConfigResult) result;
                            Hawk.put("USER_CONFIG", userConfigResult);
                            HawkUtils.updateUserConfigUnit(userConfigResult.isMetric());
                            // For example, an isSystemRemind of 0 triggers updateUserConfig, which
                            // sends the same settings with the value 1, while a stored 1 skips the
                            // request.
                            if (userConfigResult.getIsSystemRemind() != 1) {
                                updateUserConfig(userConfigResult);
                            }
                        }
                    }
                });
    }

    private void parseConfigResult(AppConfigResult.AppVersionInfoBean appVersion, String accessToken) {

    }

    /**
     * Copies interval, language, location, unit habit and voice language unchanged from the
     * fetched config and changes only isSystemRemind, to 1. The waiting UI is shown before sending
     * and dismissed on both outcomes.
     */
    private void updateUserConfig(UserConfigResult resultConfig) {
        if (mView != null) {
            mView.showWaiting();
        }

        UserConfigUpdateRequest userConfigUpdateRequest = new UserConfigUpdateRequest();

        userConfigUpdateRequest.setInterval(resultConfig.getInterval());
        userConfigUpdateRequest.setIsSystemRemind(1);
        userConfigUpdateRequest.setLanguage(resultConfig.getLanguage());
        userConfigUpdateRequest.setLocation(resultConfig.getLocation());
        userConfigUpdateRequest.setUnithabit(resultConfig.getUnithabit());
        userConfigUpdateRequest.setVoiceLanguage(resultConfig.getVoiceLanguage());

        IO.getInstance().execute(AppApi.class).updateUserConfigData(userConfigUpdateRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult data) {
                        // The local notification flag changes only after the server accepts the
                        // update, and takes the value that was sent, which is 1.
                        HawkUtils.updateUserConfigNotification(userConfigUpdateRequest.getIsSystemRemind());
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onGetDataComplete();
                        }
                    }

                    @Override
                    public void _onError(int code, String error) {
                        if (mView != null) {
                            // The view treats this error as data loaded, so a failed update does
                            // not leave its data flag false.
                            mView.showErrorTip(code, error);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
