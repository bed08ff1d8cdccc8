/*
 * Registration callbacks: one for a finished sign-up and one for an account name that is already
 * taken.
 */
package com.garretro.daycare.ui.login.contract;

import com.cybetor.common.base.BaseView;

public interface RegisterContract extends BaseView {

    /**
     * 注册成功, the token and the user are stored
     */
    void onRegisterComplete();

    /**
     * The account name is already registered.
     */
    void onAccountExits();
}
