/*
 * Adds a public imgsrc field to the common result fields.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class UserIconResult extends CommonResult {

    public String imgsrc;

    /**
     * Also prints message and resCode, which come from CommonResult.
     */
    @Override
    public String toString() {
        return "AccountResult{" +
                "imgsrc='" + imgsrc + '\'' +
                ", message='" + message + '\'' +
                ", resCode=" + resCode +
                '}';
    }
}
