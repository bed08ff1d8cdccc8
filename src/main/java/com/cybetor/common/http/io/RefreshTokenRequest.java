package com.cybetor.common.http.io;

/**
 * Body of the token refresh, posted to the login path; handType tells it apart from a login.
 */
public class RefreshTokenRequest {
    private String handType = "refreshtoken";
    private String refresh_token;

    public RefreshTokenRequest(String refreshToken) {
        this.refresh_token = refreshToken;
    }
}
