/*
 * Carries the user name and password for the login body. handType has no setter, so every instance
 * asks for a login. setPwd stores the value as given, so the caller does the hashing.
 */
package com.garretro.daycare.request;

/**
 * Body of the login call. The handType is fixed at "login", which tells it apart from the token
 * refresh that is posted to the same path. The password is expected as an MD5 hex string.
 */
public class LoginRequest {
    private String handType = "login";
    private String userName;
    private String pwd;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
