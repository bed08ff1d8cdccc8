/*
 * Sets a baby's isShowing int under the preset handType "setshowing"; every field is private and
 * has no getter.
 */
package com.garretro.daycare.request;

public class CheckInOutRequest {

    private String handType = "setshowing";
    private String babyid;
    private int isShowing;

    public CheckInOutRequest(String babyid, int isShowing) {
        this.babyid = babyid;
        this.isShowing = isShowing;
    }

}
