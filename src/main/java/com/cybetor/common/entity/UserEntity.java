/*
 * A response carrying the profile fields next to the status fields inherited from CommonResult.
 * userId has no setter and keeps its parsed value; the other fields can be changed in memory.
 */
package com.cybetor.common.entity;

/**
 * The signed-in user's profile (the getUserInfo response), kept in Hawk.
 */
public class UserEntity extends CommonResult {
    private String userId;
    private String nickname;
    private String userimg;
    private String schoolname;

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public String getSchoolname() {
        return schoolname;
    }

    public void setSchoolname(String schoolname) {
        this.schoolname = schoolname;
    }
}
