/*
 * Holds registration details (userName, pwd, nickname, schoolName), set once in the constructor
 * and read back through getters.
 */
package com.garretro.daycare.request;

public class RegisterRequest {

    /**
     * All four fields are private and the class has no setters, so their values stay as the
     * constructor set them.
     */
    private String userName;
    private String pwd;
    private String nickname;
    private String schoolName;

    public RegisterRequest(String userName, String pwd, String nickname, String schoolName) {
        this.userName = userName;
        this.pwd = pwd;
        this.nickname = nickname;
        this.schoolName = schoolName;
    }

    public String getUserName() {
        return userName;
    }

    public String getPwd() {
        return pwd;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSchoolName() {
        return schoolName;
    }
}
