/*
 * Stores one feeding record as a LitePal-persisted model, keyed by a babyid string and carrying
 * start and end times, Brewtemp, FeedVol, start and end weights and two further ints, with plain
 * getters and setters and a toString for logging. LitePal maps each instance field to a table
 * column by name, so renaming a field such as Starttime or FeedVol changes the stored column.
 */
package com.garretro.daycare.entity;

import org.litepal.crud.LitePalSupport;

public class FeedEntity extends LitePalSupport{
    private String babyid;
    /**
     * Starttime and Endtime are set independently, and nothing here checks that Endtime is not
     * before Starttime, so a duration computed from them can come out negative.
     */
    private long Starttime;
    private long Endtime;
    private int Brewtemp;
    private int FeedVol;
    private int AngleIsRight;
    private int DataNumber;

    /**
     * No relation between StartWeight and EndWeight is enforced, so callers that subtract one from
     * the other get whatever sign the stored values give.
     */
    private int StartWeight;
    private int EndWeight;

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public int getStartWeight() {
        return StartWeight;
    }

    public void setStartWeight(int startWeight) {
        StartWeight = startWeight;
    }

    public int getEndWeight() {
        return EndWeight;
    }

    public void setEndWeight(int endWeight) {
        EndWeight = endWeight;
    }

    public long getStarttime() {
        return Starttime;
    }

    public void setStarttime(long starttime) {
        Starttime = starttime;
    }

    public long getEndtime() {
        return Endtime;
    }

    public void setEndtime(long endtime) {
        Endtime = endtime;
    }

    public int getBrewtemp() {
        return Brewtemp;
    }

    public void setBrewtemp(int brewtemp) {
        Brewtemp = brewtemp;
    }

    public int getFeedVol() {
        return FeedVol;
    }

    public void setFeedVol(int feedVol) {
        FeedVol = feedVol;
    }

    public int getAngleIsRight() {
        return AngleIsRight;
    }

    public void setAngleIsRight(int angleIsRight) {
        AngleIsRight = angleIsRight;
    }

    public int getDataNumber() {
        return DataNumber;
    }

    public void setDataNumber(int dataNumber) {
        DataNumber = dataNumber;
    }

    @Override
    public String toString() {
        // toString covers all nine fields by hand, so a new field shows up in logs only if it is
        // also added here.
        return "FeedEntity{" +
                "babyid='" + babyid + '\'' +
                ", Starttime=" + Starttime +
                ", Endtime=" + Endtime +
                ", Brewtemp=" + Brewtemp +
                ", FeedVol=" + FeedVol +
                ", AngleIsRight=" + AngleIsRight +
                ", DataNumber=" + DataNumber +
                ", StartWeight=" + StartWeight +
                ", EndWeight=" + EndWeight +
                '}';
    }

}
