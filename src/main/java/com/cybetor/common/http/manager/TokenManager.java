/*
 * Keeps the login token in Hawk storage and reads it back. updateLocalToken stores the whole
 * TokenEntity under one key and also writes its access token, refresh token and expiration time
 * under three keys of their own. The getters read only the stored entity, so values written
 * through the single save methods are not seen by them.
 */
package com.cybetor.common.http.manager;

import com.cybetor.common.http.io.TokenEntity;
import com.orhanobut.hawk.Hawk;

/**
 * Auth Token 管理工具类
 */

public class TokenManager {

    /** 读取本地 Token 对象 */
    public static TokenEntity getTokenInfo() {
        return Hawk.get("BaseKey_LoginResultEntity");
    }

    /** 读取本地 RefreshToken 得到字符串对象 */
    public static String getRefreshToken() {
        TokenEntity tokenInfo = getTokenInfo();
        // An empty string means no entity is stored; an entity whose refresh token is null still
        // returns null.
        if (tokenInfo != null) return tokenInfo.getRefresh_token();
        else return "";
    }

    /** 读取本地 AccessToken 得到字符串对象 */
    public static String getAccessToken() {
        TokenEntity tokenInfo = getTokenInfo();
        if (tokenInfo != null) return tokenInfo.getAccessToken();
        else return "";
    }

    public static void updateLocalToken(TokenEntity mBean) {
        // Null is rejected before any key is written, so a failed call leaves every stored value
        // unchanged.
        if (mBean == null) {
            throw new IllegalArgumentException("不能存储一个为null的token对象");
        } else {
            if (Hawk.contains("BaseKey_LoginResultEntity")) Hawk.delete("BaseKey_LoginResultEntity");
            Hawk.put("BaseKey_LoginResultEntity", mBean);
            saveToken(mBean.getAccessToken());
            saveRefreshToken(mBean.getRefresh_token());
            saveExpirationTimeToken(mBean.getExpirationTime());
        }
    }


    public static void saveToken(String token) {
        if (Hawk.contains("API_TOKEN")) Hawk.delete("API_TOKEN");
        Hawk.put("API_TOKEN", token);
    }

    public static void saveRefreshToken(String refreshToken) {
        if (Hawk.contains("API_REFRESH_TOKEN"))
            Hawk.delete("API_REFRESH_TOKEN");
        Hawk.put("API_REFRESH_TOKEN", refreshToken);
    }

    public static void saveExpirationTimeToken(long expirationTime) {
        if (Hawk.contains("API_TOKEN_EXPIRATION_TIME"))
            Hawk.delete("API_TOKEN_EXPIRATION_TIME");
        Hawk.put("API_TOKEN_EXPIRATION_TIME", expirationTime);
    }

}
