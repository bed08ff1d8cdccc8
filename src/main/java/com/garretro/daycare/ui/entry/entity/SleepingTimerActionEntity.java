/*
 * Serializable sleep-timer action for one baby, made of a start time, an action code and the
 * baby's id as a string. As with the nursing timer entity, the action field can hold either a tap
 * code or an outcome code, and the public fields and their setters change the same state.
 */
package com.garretro.daycare.ui.entry.entity;

import java.io.Serializable;

/**
 * 睡觉相关
 */

public class SleepingTimerActionEntity implements Serializable {


    public static final int ACTION_START = 0;//点击开始
    public static final int ACTION_STOP = 1;//点击停止
    public static final int ACTION_RESET = 2;//点击复位
    /**
     * Upload has no matching success or failure code among these constants.
     */
    public static final int ACTION_UPLOAD = 3;


    public static final int ACTION_START_SUCCESS = 10;//开始成功
    public static final int ACTION_START_FAILED = 110;//开始失败
    public static final int ACTION_STOP_SUCCESS = 11;//停止成功
    public static final int ACTION_STOP_FAILED = 111;//停止失败

    public static final int ACTION_RESET_SUCCESS = 21; //复位成功
    public static final int ACTION_RESET_FAILED = 211; //复位失败


    public long startTime;
    public int action;
    public String babyId;

    public SleepingTimerActionEntity(long startTime, int action, String babyId) {
        this.startTime = startTime;
        this.action = action;
        this.babyId = babyId;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * Static accessor that simply returns ACTION_START, which is 0.
     */
    public static int getActionStart() {
        return ACTION_START;
    }
}
