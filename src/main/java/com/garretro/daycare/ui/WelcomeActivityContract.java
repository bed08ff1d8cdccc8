/*
 * Callbacks WelcomePresenter makes into the welcome screen: data load finished and upgrade info
 * received.
 */
package com.garretro.daycare.ui;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.AppConfigResult;

public interface WelcomeActivityContract extends BaseView {

    void onGetDataComplete();

    void onAppUpgradeInfo(AppConfigResult.AppVersionInfoBean appVersionInfoBean, boolean fromRequest);
}
