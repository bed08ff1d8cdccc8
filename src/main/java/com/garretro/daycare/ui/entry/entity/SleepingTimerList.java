/*
 * Holds a list of sleep-timer duration entries; the constructor keeps the given list reference
 * without copying it.
 */
package com.garretro.daycare.ui.entry.entity;

import java.util.List;

public class SleepingTimerList {
    List<SleepingTimerLongEntity> longEntityList;


    public SleepingTimerList(List<SleepingTimerLongEntity> longEntityList) {
        this.longEntityList = longEntityList;
    }

    public List<SleepingTimerLongEntity> getLongEntityList() {
        return longEntityList;
    }
}
