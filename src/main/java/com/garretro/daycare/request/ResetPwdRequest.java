/*
 * Holds handType, mia_un, newpassword and yzm in private fields with no getters.
 */
package com.garretro.daycare.request;

public class ResetPwdRequest {
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    private String handType;
    private String mia_un;
    private String newpassword;
    private String yzm;

    /**
     * This two-argument form leaves newpassword and yzm null; the four-argument form below sets
     * all four fields.
     */
    public ResetPwdRequest(String handType, String mia_un) {
        this.handType = handType;
        this.mia_un = mia_un;
    }

    public ResetPwdRequest(String handType, String mia_un, String newpassword, String yzm) {
        this.handType = handType;
        this.mia_un = mia_un;
        this.newpassword = newpassword;
        this.yzm = yzm;
    }
}
