/*
 * Holds one saved food entry for a baby, with a delete flag, and serves as an item in a multi-type
 * list adapter.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BabyFood extends CommonResult implements MultiItemEntity {
    /**
     * Values for deleteFlag; since an int field starts at 0, a new entry counts as not deleted
     * until the flag is set to 1.
     */
    public static final int DATA_STATE_UNDELETE = 0;
    public static final int DATA_STATE_DELETED = 1;
    private String babyId;
    private String food;
    private int deleteFlag;

    public int getDeleteFlag() {
        return deleteFlag;
    }

    public void setDeleteFlag(int deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getFood() {
        return food;
    }

    public void setFood(String food) {
        this.food = food;
    }

    @Override
    public String toString() {
        return "BabyFood{" +
                "babyId='" + babyId + '\'' +
                ", food='" + food + '\'' +
                ", deleteFlag=" + deleteFlag +
                '}';
    }

    /**
     * Always returns 0, so every food entry uses the same view type in a multi-type list.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
