/*
 * Interface of callbacks a settings view gets from its presenter: a newer app version, the fetched
 * user config, and the result of saving that config. The waiting and error-tip hooks the presenter
 * also calls come from BaseView.
 */
package com.garretro.daycare.ui.settings.contract;

import com.cybetor.common.base.BaseView;
import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.UserConfigResult;

public interface SettingsContract extends BaseView {

    /**
     * 更新应用程序
     * @param result
     */
    void onAppUpdate(AppConfigResult.AppVersionInfoBean result);

    /**
     * 获取用户账户信息
     * @param result
     */
    void onUserConfig(UserConfigResult result);

    /**
     * 更新用户账户信息成功
     * @param result
     */
    void onUpdateUserConfig(CommonResult result);
}
