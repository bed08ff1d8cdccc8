/*
 * Carries only a toUser; unlike RegisterGetVerifyCodeRequest, it has no handType field.
 */
package com.garretro.daycare.request;

public class SmsSendRequest {
    String toUser;

    public SmsSendRequest(String toUser) {
        this.toUser = toUser;
    }

}
