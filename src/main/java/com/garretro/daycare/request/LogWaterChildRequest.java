/*
 * One water entry for one baby.
 */
package com.garretro.daycare.request;

public class LogWaterChildRequest {

    String babyid;
    long datatime;
    int water;

    /**
     * The parameter order datatime, water, babyid differs from the field order, so callers must
     * follow this signature.
     */
    public LogWaterChildRequest(long datatime, int water, String babyid) {
        this.datatime = datatime;
        this.water = water;
        this.babyid = babyid;
    }
}
