/*
 * Plain mutable holder for a sync notice about activity data: the device MAC, the baby ID, a set
 * of data timestamps and an integer action code, with DELETE and ADD as the two named codes.
 */
package com.garretro.daycare.event;

/**
 * 功能描述：同步活动数据广播
 */
public class ActivityDataActionEvent {
    private String mac;
    private String babyId;
    /**
     * The array is stored by the setter and returned by the getter as the same reference, with no
     * copy.
     */
    private long []dataTime;
    private int action;

    public static int DELETE = -1;
    public static int ADD = -2;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public long[] getDataTime() {
        return dataTime;
    }

    public void setDataTime(long[] dataTime) {
        this.dataTime = dataTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
