/*
 * A plain holder that is filled through setters after the no-argument constructor. Nothing here
 * ties photodata to the file at localPath, so whoever sets one sets the other.
 */
package com.garretro.daycare.entity;

/**
 * One photo sent to the teaching-record image upload: the Base64 data, the time in seconds and
 * the file it was read from.
 */
public class PhotoEntity {

    private String photodata;
    private long phototime;
    private String localPath;

    public PhotoEntity() {

    }

    public String getPhotodata() {
        return photodata;
    }

    public void setPhotodata(String photodata) {
        this.photodata = photodata;
    }

    /**
     * This is in seconds, as the class comment says, so multiply it by 1000 for millisecond APIs.
     */
    public long getPhototime() {
        return phototime;
    }

    public void setPhototime(long phototime) {
        this.phototime = phototime;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
