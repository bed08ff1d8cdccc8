/*
 * Mutable query for a baby's activity data, filtered by noteType and paged by pageindex, with
 * getters and setters and no handType field.
 */
package com.garretro.daycare.request;

public class GetUserActivityDataListRequest {
    String babyid;
    /**
     * Both ints stay 0 until set, so an untouched request carries noteType 0 and page 0.
     */
    int noteType;
    int pageindex;

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public int getPageindex() {
        return pageindex;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }
}
