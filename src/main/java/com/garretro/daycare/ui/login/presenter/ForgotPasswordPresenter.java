/*
 * Sends a password-reset request to the server through UserApi.resetPwd and reports the outcome to
 * the attached ForgotPasswordContract view. The one-argument sendEmail wraps an address in an
 * EMAIL-type ResetPwdRequest and passes it to the request overload. That overload also accepts the
 * PHONE-type request built by ResetPasswordWithPhoneFragment.
 */
package com.garretro.daycare.ui.login.presenter;

import com.cybetor.common.base.BasePresenter;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.request.ResetPwdRequest;
import com.garretro.daycare.ui.login.contract.ForgotPasswordContract;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ForgotPasswordPresenter extends BasePresenter<ForgotPasswordContract> {

    /**
     * 发送重置密码邮件
     */
    public void sendEmail(String email) {
        sendEmail(new ResetPwdRequest(ResetPwdRequest.EMAIL, email));
    }

    /**
     * 重置密码, by email or by phone with a verify code and the new password
     */
    public void sendEmail(ResetPwdRequest request) {
        // mView may be null when no view is attached; every use checks it, so the network request
        // still runs without one.
        if (mView != null) {
            mView.showWaiting();
        }
        IO.getInstance().execute(UserApi.class)
                .resetPwd(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SupportSubscriber<CommonResult>() {
                    @Override
                    public void _onSuccess(CommonResult result) {
                        if (mView != null) {
                            mView.dismissWaiting();
                            mView.onSendSuccess();
                        }
                    }

                    @Override
                    public void _onError(int code, String errorMsg) {
                        // The error tip is shown before the waiting view is dismissed; on success
                        // only onSendSuccess is reported after dismissing.
                        if (mView != null) {
                            mView.showErrorTip(code, errorMsg);
                            mView.dismissWaiting();
                        }
                    }
                });
    }
}
