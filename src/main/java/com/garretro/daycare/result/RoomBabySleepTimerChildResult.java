/*
 * Holds one baby's sleep record: babyid, start and end sleep times, a dataTime and a dataStatus
 * code, each with a getter and a setter.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class RoomBabySleepTimerChildResult extends CommonResult {
    private String  babyid;
    /**
     * The three time fields are longs that default to 0; this class sets no unit and checks no
     * order between start and end.
     */
    private long    endSleepTime;
    private long    startSleepTime;
    private long    dataTime;
    /**
     * A plain int that defaults to 0; no value of it is interpreted in this class.
     */
    private int     dataStatus;

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public long getStartSleepTime() {
        return startSleepTime;
    }

    public void setStartSleepTime(long startSleepTime) {
        this.startSleepTime = startSleepTime;
    }

    public long getEndSleepTime() {
        return endSleepTime;
    }

    public void setEndSleepTime(long endSleepTime) {
        this.endSleepTime = endSleepTime;
    }

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }
}
