/*
 * Asks for one baby's data: handType is preset to "get" and only babyid has a setter.
 */
package com.garretro.daycare.request;

public class BabyInfoRequest {

    String handType = "get";
    String babyid;

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }
}
