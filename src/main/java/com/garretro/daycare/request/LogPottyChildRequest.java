/*
 * One potty entry for one baby, set only through the constructor as datatime, info, babyid.
 */
package com.garretro.daycare.request;

public class LogPottyChildRequest {

    long datatime;
    String info;
    String babyid;

    public LogPottyChildRequest(long datatime, String info, String babyid) {
        this.datatime = datatime;
        this.info = info;
        this.babyid = babyid;
    }
}
