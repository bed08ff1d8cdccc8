/*
 * Callback carrying the single success notice of the account-upgrade screen.
 */
package com.garretro.daycare.ui.login.contract;

import com.cybetor.common.base.BaseView;

public interface UpgradeAccountContract extends BaseView {

    /**
     * The account now belongs to a school.
     */
    void onUpgradeSuccess();
}
