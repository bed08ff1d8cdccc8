/*
 * Registers an account and then fetches the user info, as login does. The returned token is stored
 * through TokenManager first; the user info is then saved through HawkUtils and onRegisterComplete
 * is reported. The waiting view spans both requests. A duplicate account is reported through
 * onAccountExits rather than the generic error tip.
 */
package com.garretro.daycare.ui.login.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.http.io.TokenEntity;
import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.request.RegisterRequest;
import com.garretro.daycare.ui.login.contract.RegisterContract;
import com.garretro.daycare.utils.HawkUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterPresenter extends BasePresenter<RegisterContract> {

    /**
     * 注册
     *
     * @param userName   email or phone
     * @param pwd        the password as typed
     * @param nickname   the user's name
     * @param schoolName the daycare's name
     */
    public void register(String userName, String pwd, String nickname, String schoolName) {
        if (mView != null) {
            mView.showWaiting();
        }
        // Arguments go into RegisterRequest in the same order RegisterWithEmailFragment uses,
        // userName first and schoolName last.
        RegisterRequest request = new RegisterRequest(userName, pwd, nickname, schoolName);
        IO.getInstance().execute(UserApi.class)
                .register(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<TokenEntity>() {
                    @Override
                    public void _onSuccess(TokenEntity token) {
                        // The token has to be in place before getUserInfo is sent; the waiting
                        // view stays up until that call returns.
                        TokenManager.updateLocalToken(token);
                        getUserInfo();
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            // 账号已存在
                            if (code == 2000 && "repeat".equalsIgnoreCase(errorMsg)) {
                                mView.onAccountExits();
                            } else {
                                mView.showErrorTip(code, errorMsg);
                            }
                        }
                    }
                });
    }

    /**
     * 获取用户信息, which the home screen reads.
     */
    private void getUserInfo() {
        IO.getInstance().execute(UserApi.class)
                .getUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<UserEntity>() {
                    @Override
                    public void _onSuccess(UserEntity userEntity) {
                        // Saved before the view check, so the info is kept even if the view has
                        // gone.
                        HawkUtils.setUserInfo(userEntity);
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onRegisterComplete();
                        }
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (mView != null) {
                            // There is no onRegisterComplete on this path, although the token from
                            // registration is already stored.
                            mView.showErrorTip(code, errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
