/*
 * Serializable value pairing a nursing-timer start time with an action code. The codes cover both
 * the user's taps (start, stop, reset) and the outcome reported for each. Fields are public and
 * also exposed through getters and setters, so either path changes the same state.
 */
package com.garretro.daycare.ui.entry.entity;

import java.io.Serializable;

/**
 *  孩子护理计时器相关
 */

public class NursingTimerActionEntity implements Serializable {

    public static final int mActionStart = 0;//点击开始
    public static final int mActionStop = 1;//点击停止
    public static final int mActionReset = 2;//点击复位

    /**
     * Outcome codes never overlap the tap codes 0 to 2, so one action field can hold either kind.
     */
    public static final int mActionStartSuccess = 10;//开始成功
    public static final int mActionStartFailed = 110;//开始失败
    public static final int mActionStopSuccess = 11;//停止成功
    public static final int mActionStopFailed = 111;//停止失败
    public static final int mActionResetSuccess = 21; //复位成功
    public static final int mActionResetFailed = 211; //复位失败


    public long startTime;
    public int action;


    public NursingTimerActionEntity(long startTime, int action) {
        this.startTime = startTime;
        this.action = action;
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
}
