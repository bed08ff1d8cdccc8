/*
 * Declares Retrofit calls for accounts: login and token refresh, profile read and update,
 * registration and its verify code, password reset, account upgrade, avatar upload and the baby
 * list. Most calls take a request object as a JSON body, and login and user info take their paths
 * from ApiUrls constants. The avatar upload alone is multipart and sends its access token as a
 * query parameter. Each call returns an RxJava Observable that sends nothing until it is
 * subscribed.
 */
package com.garretro.daycare.api;

import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.RefreshTokenRequest;
import com.cybetor.common.http.io.TokenEntity;
import com.garretro.daycare.config.ApiUrls;
import com.garretro.daycare.request.GetBabyListRequest;
import com.garretro.daycare.request.LoginRequest;
import com.garretro.daycare.request.RegisterGetVerifyCodeRequest;
import com.garretro.daycare.request.RegisterRequest;
import com.garretro.daycare.request.ResetPwdRequest;
import com.garretro.daycare.request.UpgradeAccountRequest;
import com.garretro.daycare.request.UserInfoUpdateRequest;
import com.garretro.daycare.result.UserIconResult;
import com.garretro.daycare.result.VerifyCodeResult;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * UserApi
 */

public interface UserApi {
    /**
     * login
     */
    @POST(ApiUrls.USER_LOGIN)
    Observable<TokenEntity> login(@Body LoginRequest request);

    //过期/登出后的重登录
    @POST("miaapi/sw/v4/OAuthLogin.ashx")
    Observable<TokenEntity> refreshToken(@Body RefreshTokenRequest request);

    /**
     * @return userinfo daycare
     */
    @POST(ApiUrls.USER_INFO_DAY_CARE)
    Observable<UserEntity> getUserInfo();
    /**
     * Register and upgradeAccount post to the same path but parse the reply differently: a token
     * entity here, a generic result there.
     */
    @POST("miaapi/sw/daycare/RegisterUser.ashx")
    Observable<TokenEntity> register(@Body RegisterRequest request);

    /**
     * Asks the SMS handler for a verification code and parses the reply as a verify code result.
     */
    @POST("miaapi/sw/v4/SMSHandler.ashx")
    Observable<VerifyCodeResult> getVerifyCode(@Body RegisterGetVerifyCodeRequest request);

    @POST("miaapi/sw/Account.ashx")
    Observable<CommonResult> updateUserInfo(@Body UserInfoUpdateRequest request);

    @POST("miaapi/sw/ResetPassword.ashx")
    Observable<CommonResult> resetPwd(@Body ResetPwdRequest request);
    /**
     * Shares the registration path, so the upgrade request body must differ from a register
     * request for the server to tell them apart.
     */
    @POST("miaapi/sw/daycare/RegisterUser.ashx")
    Observable<CommonResult> upgradeAccount(@Body UpgradeAccountRequest request);

    /**
     * The joined part name becomes file"; filename="image.jpg inside Retrofit's
     * Content-Disposition header, so the body goes out as a file field named file with a file
     * name. The token rides in the query string, not the body.
     */
    @Multipart
    @POST("miaapi/sw/uploadimg.ashx")
    Observable<UserIconResult> uploadUserIcon(@Part("file" + "\"; filename=\"" + "image.jpg" + "\"") RequestBody file, @Query("accessToken") String token);

    /**
     * The reply must be a JSON array, since it is parsed straight into a list of baby entities.
     */
    @POST("miaapi/sw/babyInfoHandler.ashx")
    Observable<List<BabyEntity>> getBabyList(@Body GetBabyListRequest request);

}
