/*
 * Pairs a handtype with a babyid. The constructor sets both, and the setters let a caller replace
 * either one afterwards, though no getter reads them back.
 */
package com.garretro.daycare.request;

public class BabyHandTypeRequest {
    String handtype;
    String babyid;

    public BabyHandTypeRequest(String handtype, String babyid) {
        this.handtype = handtype;
        this.babyid = babyid;
    }

    public void setHandtype(String handtype) {
        this.handtype = handtype;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }
}
