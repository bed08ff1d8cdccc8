/*
 * Response that exposes two public string fields, pair and exisituser, which are read directly
 * rather than through getters; toString prints both.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class BindMiaResult extends CommonResult {
    public String pair;
    public String exisituser;

    @Override
    public String toString() {
        return "BindMiaResult{" +
                "pair='" + pair + '\'' +
                ", exisituser='" + exisituser + '\'' +
                '}';
    }
}
