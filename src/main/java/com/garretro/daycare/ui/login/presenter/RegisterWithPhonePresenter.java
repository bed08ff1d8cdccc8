/*
 * Asks the server for a phone verification code and passes the result to the attached
 * OnGetVerifyCodeContract view. Both public overloads build a RegisterGetVerifyCodeRequest and go
 * through one private method. That method shows a waiting indicator, runs the UserApi call on the
 * io scheduler and handles the reply on the main thread. There the indicator is dismissed and the
 * view gets either the code or an error.
 */
package com.garretro.daycare.ui.login.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.request.RegisterGetVerifyCodeRequest;
import com.garretro.daycare.result.VerifyCodeResult;
import com.garretro.daycare.ui.login.contract.OnGetVerifyCodeContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RegisterWithPhonePresenter extends BasePresenter<OnGetVerifyCodeContract> {

    /**
     * 获取注册验证码
     */
    public void getVerifyCode(String phone) {
        getVerifyCode(new RegisterGetVerifyCodeRequest(phone));
    }

    /**
     * 获取验证码 for another purpose than registering, named by handType
     */
    public void getVerifyCode(String phone, String handType) {
        getVerifyCode(new RegisterGetVerifyCodeRequest(phone, handType));
    }

    /**
     * Every view call checks mView for null, because the reply may arrive when no view is
     * attached. In that case the result is dropped and nothing is dismissed.
     */
    private void getVerifyCode(RegisterGetVerifyCodeRequest request) {
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(UserApi.class)
                .getVerifyCode(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<VerifyCodeResult>() {
                    @Override
                    public void _onSuccess(VerifyCodeResult result) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onGetVerifyCode(result.getYzm());
                        }
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.showErrorTip(code, errorMsg);
                        }
                    }
                });
    }
}
