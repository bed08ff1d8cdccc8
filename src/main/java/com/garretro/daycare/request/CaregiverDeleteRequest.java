/*
 * Names a caregiver to remove from a baby by babyId and caregiverName. handType is preset to
 * "delete" and has no setter.
 */
package com.garretro.daycare.request;

public class CaregiverDeleteRequest {

    String handType = "delete";
    String babyId;
    String caregiverName;

    public String getCaregiverName() {
        return caregiverName;
    }

    public void setCaregiverName(String caregiverName) {
        this.caregiverName = caregiverName;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }
}
