package com.cybetor.common.http.io;

import com.cybetor.common.entity.CommonResult;

/**
 * Tokens returned by login, register and token refresh; kept whole in Hawk by TokenManager.
 */
public class TokenEntity extends CommonResult {
    String accessToken;
    String refresh_token;
    long expirationTime;

    public String getAccessToken() {
        return accessToken;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public long getExpirationTime() {
        return expirationTime;
    }

    @Override
    public String toString() {
        return "TokenEntity{" +
                "accessToken='" + accessToken + '\'' +
                ", refresh_token='" + refresh_token + '\'' +
                ", expirationTime=" + expirationTime +
                '}';
    }
}
