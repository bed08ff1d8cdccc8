package com.cybetor.common.http.service;

import com.cybetor.common.http.io.RefreshTokenRequest;
import com.cybetor.common.http.io.TokenEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Synchronous token refresh used by the token interceptor (same path as UserApi.refreshToken).
 */
public interface RefreshTokenService {
    @POST("miaapi/sw/v4/OAuthLogin.ashx")
    Call<TokenEntity> refreshToken(@Body RefreshTokenRequest request);
}
