package com.garretro.blesync.request;

/**
 * Body of the device list download; handType is "get".
 */
public class GetDeviceList {
    String handType;

    public GetDeviceList(String handType) {
        this.handType = handType;
    }
}
