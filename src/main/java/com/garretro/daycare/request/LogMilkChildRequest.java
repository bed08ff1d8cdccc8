/*
 * One milk entry for one baby, set only through the constructor in the order datatime, feedVol,
 * babyid.
 */
package com.garretro.daycare.request;

public class LogMilkChildRequest {

    long datatime;
    int feedVol;
    String babyid;

    public LogMilkChildRequest(long datatime, int feedVol, String babyid) {
        this.datatime = datatime;
        this.feedVol = feedVol;
        this.babyid = babyid;
    }
}
