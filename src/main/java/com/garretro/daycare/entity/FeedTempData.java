/*
 * Holds one feed data record for LitePal storage and Java serialization: a handling time, a feed
 * id, start and end times, a JSON text payload and a URL string. It can be built empty and filled
 * through the setters, or filled in one step by the six-argument constructor.
 */
package com.garretro.daycare.entity;

import java.io.Serializable;

import org.litepal.crud.LitePalSupport;

public class FeedTempData extends LitePalSupport implements Serializable {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly and bypass the setters.
     */
    long handTime;
    String feedid;
    long startTimeLong;
    long endTimeLong;
    String jsonStr;
    String obserUrl;

    /**
     * Declaring the six-argument constructor removes Java's implicit no-argument one, so this
     * explicit constructor has to stay for any code that calls new FeedTempData().
     */
    public FeedTempData() {
    }

    /**
     * Arguments are assigned in order with no checks, so null strings or an end time earlier than
     * the start time are stored exactly as given.
     */
    public FeedTempData(long handTime, String feedid, long startTimeLong, long endTimeLong, String jsonStr, String obserUrl) {
        this.handTime = handTime;
        this.feedid = feedid;
        this.startTimeLong = startTimeLong;
        this.endTimeLong = endTimeLong;
        this.jsonStr = jsonStr;
        this.obserUrl = obserUrl;
    }

    public String getFeedid() {
        return feedid;
    }

    public void setFeedid(String feedid) {
        this.feedid = feedid;
    }

    public long getHandTime() {
        return handTime;
    }

    public void setHandTime(long handTime) {
        this.handTime = handTime;
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public void setEndTimeLong(long endTimeLong) {
        this.endTimeLong = endTimeLong;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getObserUrl() {
        return obserUrl;
    }

    public void setObserUrl(String obserUrl) {
        this.obserUrl = obserUrl;
    }

    @Override
    public String toString() {
        return "MiaDataPath{" +
                "handTime=" + handTime +
                ", feedid='" + feedid + '\'' +
                ", startTimeLong=" + startTimeLong +
                ", endTimeLong=" + endTimeLong +
                ", jsonStr='" + jsonStr + '\'' +
                ", obserUrl='" + obserUrl + '\'' +
                '}';
    }
}
