/*
 * One sleep entry holding a datatime and an endSleepTime for a babyid, set through setters; either
 * long stays 0 if its setter is skipped.
 */
package com.garretro.daycare.request;

public class LogSleepManualChildRequest {

    long datatime;
    String babyid;
    long endSleepTime;


    public void setDatatime(long datatime) {
        this.datatime = datatime;
    }

    public void setEndSleepTime(long endSleepTime) {
        this.endSleepTime = endSleepTime;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }
}
