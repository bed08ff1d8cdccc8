/*
 * Holds one saved leave-message text for a baby, with a delete flag, and serves as an item in a
 * multi-type list adapter.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BabyLeaveMessage extends CommonResult implements MultiItemEntity {
    /**
     * Values for deleteFlag; the int field starts at 0, so a new message counts as not deleted
     * until the flag becomes 1.
     */
    public static final int DATA_STATE_UNDELETE = 0;
    public static final int DATA_STATE_DELETED = 1;
    private String babyId;
    private String leavemessage;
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

    public String getLeavemessage() {
        return leavemessage;
    }

    public void setLeavemessage(String leavemessage) {
        this.leavemessage = leavemessage;
    }

    @Override
    public String toString() {
        return "BabyFood{" +
                "babyId='" + babyId + '\'' +
                ", leavemessage='" + leavemessage + '\'' +
                ", deleteFlag=" + deleteFlag +
                '}';
    }

    /**
     * Always returns 0, so every leave message shares one view type in a multi-type list.
     */
    @Override
    public int getItemType() {
        return 0;
    }
}
