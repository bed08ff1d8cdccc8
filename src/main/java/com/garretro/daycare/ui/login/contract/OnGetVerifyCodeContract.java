/*
 * Callback for screens that request a verification code; the code arrives as a string.
 */
package com.garretro.daycare.ui.login.contract;

import com.cybetor.common.base.BaseView;

public interface OnGetVerifyCodeContract extends BaseView {

    /**
     * 获取到验证码
     *
     * @param verifyCode the code the server sent to the phone
     */
    void onGetVerifyCode(String verifyCode);
}
