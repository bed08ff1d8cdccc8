/*
 * Declares Retrofit endpoints for app-level data: the main dashboard, version info, app and user
 * configuration, SMS sending, user events and event subjects. Several methods share a path and
 * differ only in the request type posted, so the server must tell them apart by the body.
 * getUserConfigData and updateUserConfigData share one path; postUserEventData and
 * getAppConfigData share the v4 Appconfig path, while deleteUserEventData and addAppConfigData use
 * the one without v4. Adding and deleting event subjects share the subjecthandler path.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.CommonResult;
import com.garretro.daycare.request.AddUserEventRequest;
import com.garretro.daycare.request.AppConfigAddRequest;
import com.garretro.daycare.request.BabyHandTypeRequest;
import com.garretro.daycare.request.GetRequest;
import com.garretro.daycare.request.SmsSendRequest;
import com.garretro.daycare.request.SubjectAddRequest;
import com.garretro.daycare.request.SubjectDeleteRequest;
import com.garretro.daycare.request.UserConfigUpdateRequest;
import com.garretro.daycare.result.AppConfigResult;
import com.garretro.daycare.result.AppVersionResult;
import com.garretro.daycare.result.MainResult;
import com.garretro.daycare.result.SubjectAddResult;
import com.garretro.daycare.result.UserConfigResult;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface AppApi {

    /**
     * Posts with no body or parameters, as getAppUpgradeInfo does too.
     */
    @POST("miaapi/sw/daycare/DaycareDashboard.ashx")
    Observable<MainResult> getMainData();

    @POST("miaapi/sw/v4/APPVersionInfo.ashx")
    Observable<AppVersionResult> getAppUpgradeInfo();

    /**
     * 添加应用配置
     */
    @POST("miaapi/sw/Appconfig.ashx")
    Observable<CommonResult> addAppConfigData(@Body AppConfigAddRequest req);

    /**
     * 发送短信
     */
    @POST("miaapi/sw/SMSHandler.ashx")
    Observable<CommonResult> sendSms(@Body SmsSendRequest req);

    /**
     * 获取用户配置
     */
    @POST("miaapi/sw/v4/GetMiaConfig.ashx")
    Observable<UserConfigResult> getUserConfigData(@Body GetRequest req);

    /**
     * 更新用户配置
     */
    @POST("miaapi/sw/v4/GetMiaConfig.ashx")
    Observable<CommonResult> updateUserConfigData(@Body UserConfigUpdateRequest req);

    /**
     * 提交当前用户添加的事件
     */
    @POST("miaapi/sw/v4/Appconfig.ashx")
    Observable<CommonResult> postUserEventData(@Body AddUserEventRequest req);

    /**
     * 删除当前用户添加的事件
     */
    @POST("miaapi/sw/Appconfig.ashx")
    Observable<CommonResult> deleteUserEventData(@Body AddUserEventRequest req);

    /**
     * 获取应用配置
     */
    @POST("miaapi/sw/v4/Appconfig.ashx")
    Observable<AppConfigResult> getAppConfigData(@Body BabyHandTypeRequest req);

    /**
     * 添加事件主题
     */
    @POST("miaapi/sw/daycare/subjecthandler.ashx")
    Observable<SubjectAddResult> addUserEventSubjectData(@Body SubjectAddRequest req);

    /**
     * 删除事件主题
     */
    @POST("miaapi/sw/daycare/subjecthandler.ashx")
    Observable<CommonResult> deleteUserEventSubjectData(@Body SubjectDeleteRequest req);
}
