/*
 * Mutable holder for one diaper activity entry: a caller fills babyid, handType, noteType and the
 * two timestamps through setters and reads them back through getters. Nothing checks or derives a
 * value in between.
 */
package com.garretro.daycare.request;

public class ActivityAddUpdateDiaperRequest {
    /**
     * No field has an initializer, so until its setter runs each String stays null and noteType,
     * dataTime and diaperTime stay 0.
     */
    String babyid;
    long dataTime;
    String diaperInfo;
    String handType;
    int noteType;
    long diaperTime;

    public long getDiaperTime() {
        return diaperTime;
    }

    public void setDiaperTime(long diaperTime) {
        this.diaperTime = diaperTime;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public String getHandType() {
        return handType;
    }

    public void setHandType(String handType) {
        this.handType = handType;
    }

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public String getDiaperInfo() {
        return diaperInfo;
    }

    public void setDiaperInfo(String diaperInfo) {
        this.diaperInfo = diaperInfo;
    }
}
