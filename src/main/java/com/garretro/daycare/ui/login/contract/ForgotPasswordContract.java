/*
 * Callback a forgot-password screen receives: one success notice on top of BaseView.
 */
package com.garretro.daycare.ui.login.contract;

import com.cybetor.common.base.BaseView;

public interface ForgotPasswordContract extends BaseView {

    /**
     * The reset request was accepted by the server.
     */
    void onSendSuccess();
}
