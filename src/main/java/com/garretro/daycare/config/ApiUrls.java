/*
 * Holds server paths as compile-time string constants, which is what lets them be used inside
 * Retrofit annotations such as @POST.
 */
package com.garretro.daycare.config;

/**
 * ApiUrls
 */

public class ApiUrls {

    /**
     * Differs from the read path below only by the v4 segment.
     */
    public static final String APP_CONFIG_ADD = "miaapi/sw/Appconfig.ashx";


    public static final String GET_APP_CONFIG = "miaapi/sw/v4/Appconfig.ashx";



    /**
     * Also the path that the token refresh call in UserApi writes out as a literal.
     */
    public static final String USER_LOGIN = "miaapi/sw/v4/OAuthLogin.ashx";
    public static final String USER_INFO_DAY_CARE = "miaapi/sw/daycare/GetUserInfo.ashx";

    public static final String BABY_ACTIVITY_LIST = "miaapi/sw/v4/HistoryActivities.ashx";
    public static final String BABY_ACTIVITY_SUMMARY_LIST = "miaapi/sw/v4/ActivityPageSummary.ashx";
    /**
     * Create and delete share one path, so the request body has to carry the action.
     */
    public static final String BABY_ACTIVITY_CREATE = "miaapi/sw/v4/ActivitieHandler.ashx";
    public static final String BABY_ACTIVITY_DELETE = "miaapi/sw/v4/ActivitieHandler.ashx";

}
