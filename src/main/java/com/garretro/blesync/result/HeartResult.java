package com.garretro.blesync.result;

import com.cybetor.common.entity.CommonResult;

/**
 * Heartbeat answer: the newest firmware version the server offers and where to download it.
 */
public class HeartResult extends CommonResult {
    private String hardServerVer;
    private String downloadAddress;

    public String getHardServerVer() {
        return hardServerVer;
    }

    public String getDownloadAddress() {
        return downloadAddress;
    }

    @Override
    public String toString() {
        return "HeartResult{" +
                "hardServerVer='" + hardServerVer + '\'' +
                ", downloadAddress='" + downloadAddress + '\'' +
                '}';
    }
}
