/*
 * Groups timezone, miasn, babyid and mia2name, set only in the constructor.
 */
package com.garretro.daycare.request;

public class SetBabyMiaBleRequest {

    String timezone;
    String miasn;
    String babyid;
    String mia2name;

    public SetBabyMiaBleRequest(String timezone, String miasn, String babyid, String mia2name) {
        this.timezone = timezone;
        this.miasn = miasn;
        this.babyid = babyid;
        this.mia2name = mia2name;
    }

    @Override
    public String toString() {
        return " {" +
                "timezone='" + timezone + '\'' +
                ", miasn='" + miasn + '\'' +
                ", babyid='" + babyid + '\'' +
                ", mia2name='" + mia2name + '\'' +
                '}';
    }
}
