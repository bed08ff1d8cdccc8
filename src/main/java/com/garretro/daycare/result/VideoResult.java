/*
 * Adds a videourl string read through getVideoUrl; toString prints only that field and not the
 * inherited result fields.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class VideoResult extends CommonResult {

    String videourl;

    public String getVideoUrl() {
        return videourl;
    }

    @Override
    public String toString() {
        return "VideoResult{" +
                "videourl='" + videourl + '\'' +
                '}';
    }
}
