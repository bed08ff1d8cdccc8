/*
 * Logs a user in with two chained server calls. login returns a token, which is stored; the user
 * info is then fetched, saved through HawkUtils and used to pick the next screen. The waiting view
 * shown at the start of login stays up across both calls. It is dismissed only in getUserInfo's
 * callbacks or on a login error.
 */
package com.garretro.daycare.ui.login.presenter;

import android.text.TextUtils;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.http.io.TokenEntity;
import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.request.LoginRequest;
import com.garretro.daycare.ui.login.contract.LoginContract;
import com.garretro.daycare.utils.HawkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class LoginPresenter extends BasePresenter<LoginContract> {

    /**
     * 登录
     *
     * @param request user name and MD5 password
     */
    public void login(LoginRequest request) {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(UserApi.class)
                .login(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<TokenEntity>() {
                    @Override
                    public void _onSuccess(TokenEntity token) {
                        // The token is stored first, so the user info call below is authorised.
                        TokenManager.updateLocalToken(token);
                        // The name saved is the one from the request, and only after a successful
                        // login. There is no dismissWaiting here, because getUserInfo's callbacks
                        // close the waiting view.
                        HawkUtils.setLastUserName(request.getUserName());
                        getUserInfo();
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
     * 获取用户信息, which the home screen reads; an account without a school has to be upgraded.
     */
    private void getUserInfo() {
        IO.getInstance().execute(UserApi.class)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<UserEntity>() {
                    @Override
                    public void _onSuccess(UserEntity userEntity) {
                        // User info is stored before the view check, so it is saved even when no
                        // view is attached.
                        HawkUtils.setUserInfo(userEntity);
                        if (mView != null) {
                            mView.dismissWaiting();
                            // TextUtils.isEmpty treats null as empty, so a missing or empty school
                            // name sends the view to onUpgradeAccount. Any other value, e.g.
                            // "Sun", goes to onLoginComplete.
                            if (TextUtils.isEmpty(userEntity.getSchoolname())) {
                                mView.onUpgradeAccount();
                            } else {
                                mView.onLoginComplete();
                            }
                        }
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        // A failure here comes after the token was already stored, so the error is
                        // reported while the new token stays in TokenManager.
                        if (mView != null) {
                            mView.showErrorTip(code, errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
