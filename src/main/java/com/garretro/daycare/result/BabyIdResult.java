/*
 * Response that carries one baby ID string, babyid, alongside CommonResult's fields.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class BabyIdResult extends CommonResult {
    String babyid;

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }
}
