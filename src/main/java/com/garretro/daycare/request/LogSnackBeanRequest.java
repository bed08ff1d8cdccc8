/*
 * One snack item inside a LogSnackChildRequest: a snackName with its eatinfo, both settable and
 * with no getters.
 */
package com.garretro.daycare.request;

public class LogSnackBeanRequest {

    private String snackName;
    private String eatinfo;

    public void setSnackName(String snackName) {
        this.snackName = snackName;
    }

    public void setEatinfo(String eatinfo) {
        this.eatinfo = eatinfo;
    }
}
