/*
 * Holds a single yzm string read through getYzm; unlike the other results, it does not extend
 * CommonResult.
 */
package com.garretro.daycare.result;

public class SmsSendResult {
    String yzm;

    public String getYzm() {
        return yzm;
    }
}
