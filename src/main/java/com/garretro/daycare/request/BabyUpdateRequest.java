/*
 * Body for changing a baby's nickname, birthday and allergy info. Each value is set on its own,
 * and a field that is never set stays null in the object sent.
 */
package com.garretro.daycare.request;

/**
 * The handType is fixed at "updatebaby" (BabyApi.HANDTYPE_UPDATE_BABY_INFO); the baby is selected
 * by babyid.
 */
public class BabyUpdateRequest {

    String handType = "updatebaby";
    String babyid;
    String nickname;
    String bday;
    String allergyInfo;

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public void setAllergyInfo(String allergyInfo) {
        this.allergyInfo = allergyInfo;
    }
}
