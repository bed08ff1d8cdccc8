/*
 * Request body that uploads a list of feed records tagged with the sending device's ID. The
 * constructor fills both fields and toString prints both.
 */
package com.garretro.daycare.request;

import com.garretro.daycare.entity.FeedEntity;

import java.io.Serializable;
import java.util.List;

public class UploadFeedDataRequest implements Serializable {
    String DeviceID;
    /**
     * Java serialization of this request also writes each FeedEntity in the list, so FeedEntity
     * must be serializable as well.
     */
    private List<FeedEntity> Data;

    @Override
    public String toString() {
        return "UploadFeedDataRequest{" +
                "DeviceID='" + DeviceID + '\'' +
                ", Data=" + Data +
                '}';
    }

    public UploadFeedDataRequest(String deviceID, List<FeedEntity> feedlist) {
        this.DeviceID = deviceID;
        this.Data = feedlist;
    }

    public String getDeviceID() {
        return DeviceID;
    }

    public void setDeviceID(String deviceID) {
        DeviceID = deviceID;
    }



}
