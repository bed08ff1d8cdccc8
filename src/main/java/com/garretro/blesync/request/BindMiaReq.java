package com.garretro.blesync.request;

/**
 * Body of the Mia1 pairing check; field names are the JSON keys, like SetBabyMiaBleRequest's.
 */
public class BindMiaReq {
    String timezone;
    String miasn;
    String babyid;

    public BindMiaReq(String timeZone, String miasn, String babyId) {
        this.timezone = timeZone;
        this.miasn = miasn;
        this.babyid = babyId;
    }
}
