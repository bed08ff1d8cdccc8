/*
 * Response that carries one image source string, imgsrc, for a baby icon.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class BabyIconResult  extends CommonResult {
    String imgsrc;

    public String getImgsrc() {
        return imgsrc;
    }

    public void setImgsrc(String imgsrc) {
        this.imgsrc = imgsrc;
    }
}
