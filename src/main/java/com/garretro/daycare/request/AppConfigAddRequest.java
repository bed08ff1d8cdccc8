/*
 * Carries the same four fields as AddUserEventRequest (handtype, babyid, content, notetype), but
 * fills them through setters instead of a constructor and has a getter for each.
 */
package com.garretro.daycare.request;

public class AppConfigAddRequest {

    /**
     * Nothing gives handtype a default, so it stays null until setHandtype is called, and notetype
     * stays 0.
     */
    String handtype;
    String babyid;
    String content;
    int notetype;

    public String getHandtype() {
        return handtype;
    }

    public void setHandtype(String handtype) {
        this.handtype = handtype;
    }

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getNotetype() {
        return notetype;
    }

    public void setNotetype(int notetype) {
        this.notetype = notetype;
    }
}
