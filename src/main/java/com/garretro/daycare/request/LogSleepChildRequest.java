/*
 * One sleep entry filled only through setters; compared with LogSleepManualChildRequest it adds a
 * dataStatus int.
 */
package com.garretro.daycare.request;

public class LogSleepChildRequest {

    long datatime;
    String babyid;
    /**
     * With no initializer, dataStatus and endSleepTime stay 0 when their setters are skipped.
     */
    int dataStatus;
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

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }
}
