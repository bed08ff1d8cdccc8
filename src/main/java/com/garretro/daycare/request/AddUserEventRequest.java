/*
 * Set once through its constructor; it has no getters or setters, so only code in this package or
 * reflection reads or changes its fields.
 */
package com.garretro.daycare.request;

public class AddUserEventRequest {

    public AddUserEventRequest(String handtype, String babyid, String content, int notetype) {
        this.handtype = handtype;
        this.babyid = babyid;
        this.content = content;
        this.notetype = notetype;


    }

    String handtype;
    String babyid;
    String content;
    int notetype;


}
