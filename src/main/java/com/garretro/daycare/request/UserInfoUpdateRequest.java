/*
 * Update request that holds only a nickname, with handType fixed to "update".
 */
package com.garretro.daycare.request;

public class UserInfoUpdateRequest {
    String nickname;
    String handType = "update";

    public UserInfoUpdateRequest(String nickname) {
        this.nickname = nickname;
    }
}
