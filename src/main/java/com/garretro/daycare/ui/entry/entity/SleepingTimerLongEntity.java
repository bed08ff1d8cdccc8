/*
 * A mutable timer record. The constructors set some or all of duration, start time and baby id,
 * and setIncreaseDuration adds one per tick, so duration counts ticks instead of being derived
 * from startTime.
 */
package com.garretro.daycare.ui.entry.entity;

/**
 * A running sleep timer of one baby: when it started (ms) and how long it has run (seconds). The
 * rooms screen ticks it once a second and posts the list as SleepingTimerList.
 */
public class SleepingTimerLongEntity {

    /**
     * Example: a timer created with duration 100 and ticked 5 times reads 105.
     */
    private long duration;
    private long startTime;
    private String babyId;

    public SleepingTimerLongEntity() {

    }

    /**
     * Leaves startTime at 0 and babyId null.
     */
    public SleepingTimerLongEntity(long duration) {
        this.duration = duration;
    }

    public SleepingTimerLongEntity(long duration, long startTime, String babyId) {
        this.duration = duration;
        this.startTime = startTime;
        this.babyId = babyId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * One more second of sleep.
     */
    public void setIncreaseDuration() {
        duration++;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }
}
