/*
 * Carries one health record for a baby, a temperature and a remark, under the preset handtype
 * "addhealthdata", which has no setter.
 */
package com.garretro.daycare.request;

public class BabyHealthAddRequest {

    String handtype="addhealthdata";
    String babyId;
    /**
     * Stays 0.0 if setBabytemp is never called; no range is checked.
     */
    float babytemp;
    String healthremark;

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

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
}
