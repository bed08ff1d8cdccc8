/*
 * Mutable holder naming one activity item to delete by babyid, handType, noteType and addDataTime,
 * with a getter and setter per field and a readable toString.
 */
package com.garretro.daycare.request;

public class ActivityItemDeleteRequest {

    String babyid;
    String handType;
    int noteType;
    long addDataTime;

    @Override
    public String toString() {
        return "ActivityItemDeleteRequest{" +
                "babyid='" + babyid + '\'' +
                ", handType='" + handType + '\'' +
                ", noteType=" + noteType +
                ", addDataTime=" + addDataTime +
                '}';
    }

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public String getHandType() {
        return handType;
    }

    public void setHandType(String handType) {
        this.handType = handType;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public long getAddDataTime() {
        return addDataTime;
    }

    public void setAddDataTime(long addDataTime) {
        this.addDataTime = addDataTime;
    }
}
