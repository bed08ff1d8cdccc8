/*
 * Response that carries only the app version details, reusing AppConfigResult's nested
 * AppVersionInfoBean and exposing them through a getter only.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class AppVersionResult extends CommonResult {

    private AppConfigResult.AppVersionInfoBean AppVersionInfo;

    public AppConfigResult.AppVersionInfoBean getAppVersionInfo() {
        return AppVersionInfo;
    }

}
