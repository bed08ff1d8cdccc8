/*
 * Holds a temperature reading with its remark and time for a list adapter. Because getItemType
 * always returns 0, an adapter sees every reading as the same kind of item.
 */
package com.garretro.daycare.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One temperature reading of a baby, as listed in RoomBabyHealthChildResult.healths.
 */
public class BabyHealthEntity implements MultiItemEntity {

    private float babytemp;
    private String healthremark;
    /**
     * Seconds, not milliseconds.
     */
    private long addtime;

    public float getBabytemp() {
        return babytemp;
    }

    public void setBabytemp(float babytemp) {
        this.babytemp = babytemp;
    }

    public String getHealthremark() {
        return healthremark;
    }

    public void setHealthremark(String healthremark) {
        this.healthremark = healthremark;
    }

    /**
     * Multiply by 1000 before passing this value to millisecond APIs such as java.util.Date; for
     * example, 1000 seconds becomes 1000000 ms.
     */
    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
