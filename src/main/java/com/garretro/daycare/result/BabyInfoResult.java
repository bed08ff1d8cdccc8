/*
 * Response that carries a list of BabyEntity records; data is exposed through a getter only and is
 * null until filled.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CommonResult;

import java.util.List;

public class BabyInfoResult  extends CommonResult {

    List<BabyEntity> data;

    public List<BabyEntity> getData() {
        return data;
    }
}
