/*
 * Holds a yzm string with the common result fields and reports item type 0, so it fits a
 * multi-item list adapter.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class VerifyCodeResult extends CommonResult implements MultiItemEntity {
    private String yzm;

    public String getYzm() {
        return yzm;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
