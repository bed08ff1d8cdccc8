/*
 * Carries a toUser and a private handType that defaults to "reguser".
 */
package com.garretro.daycare.request;

public class RegisterGetVerifyCodeRequest {
    private String handType = "reguser";
    private String toUser;


    public RegisterGetVerifyCodeRequest(String toUser) {
        this.toUser = toUser;
    }

    /**
     * Overwrites the default with the given handType, even when that value is null.
     */
    public RegisterGetVerifyCodeRequest(String toUser, String handType) {
        this.toUser = toUser;
        this.handType = handType;
    }
}
