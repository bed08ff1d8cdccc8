/*
 * Holds three strings that only the constructor sets; it has no getters or setters.
 */
package com.garretro.blesync.request;

public class DelBabyMiaRequest {
    String handType;
    String babyid;
    String miasn;

    public DelBabyMiaRequest(String handType, String babyid, String miasn) {
        this.handType = handType;
        this.babyid = babyid;
        this.miasn = miasn;
    }
}
