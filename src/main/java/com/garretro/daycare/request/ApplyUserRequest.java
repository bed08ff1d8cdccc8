/*
 * Mutable holder pairing an applyUser value with a handType and babyId, each read and written
 * through its own getter and setter, with no validation.
 */
package com.garretro.daycare.request;

public class ApplyUserRequest {

    /**
     * All three strings stay null until their setters run.
     */
    String applyUser;
    String handType;
    String babyId;

    public String getApplyUser() {
        return applyUser;
    }

    public void setApplyUser(String applyUser) {
        this.applyUser = applyUser;
    }

    public String getHandType() {
        return handType;
    }

    public void setHandType(String handType) {
        this.handType = handType;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }
}
