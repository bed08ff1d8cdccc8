/*
 * Callbacks LoginActivity implements so its presenter can report either a finished login or an
 * account that still needs upgrading.
 */
package com.garretro.daycare.ui.login.contract;

import com.cybetor.common.base.BaseView;

public interface LoginContract extends BaseView {

    /**
     * 登录成功, the token and the user are stored
     */
    void onLoginComplete();

    /**
     * The account has signed in but has no school yet, so it has to be upgraded first.
     */
    void onUpgradeAccount();
}
