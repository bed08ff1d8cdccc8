/*
 * Body for adding a baby. The fields are package-private and set through setters, handType is
 * preset, and any field that is never set stays null.
 */
package com.garretro.daycare.request;

/**
 * The handType is fixed at "add" (BabyApi.HANDTYPE_ADD); the new baby goes into roomid.
 */
public class BabyAddRequest {

    String handType = "add";
    String nickname;
    String bday;
    String roomid;
    String allergyInfo;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setAllergyInfo(String allergyInfo) {
        this.allergyInfo = allergyInfo;
    }
}
