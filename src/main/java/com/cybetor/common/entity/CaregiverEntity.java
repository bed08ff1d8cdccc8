/*
 * Its fields are filled from the JSON of a baby's caregiverlist. babyid is the only field the app
 * sets itself, and it is saved as a column so that caregiver rows can be selected per baby.
 */
package com.cybetor.common.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

/**
 * A caregiver of a baby, as listed in the baby's caregiverlist; stored locally with the baby id so
 * it can be found per baby.
 */
public class CaregiverEntity extends LitePalSupport implements MultiItemEntity {
    private String babyid;
    private String caregiverName;
    private String caregiverNickName;
    /**
     * "manager" or "caregiver" (see Constants.BABY_PERMISSION_*).
     */
    private String caregiverRole;
    private String caregiverUserImg;

    /**
     * Must be called before saving, because parsing a baby's list does not fill this field.
     */
    public void setBabyId(String babyId) {
        this.babyid = babyId;
    }

    public String getCaregiverName() {
        return caregiverName;
    }

    public String getCaregiverNickName() {
        return caregiverNickName;
    }

    public String getCaregiverRole() {
        return caregiverRole;
    }

    public String getCaregiverUserImg() {
        return caregiverUserImg;
    }

    @Override
    public int getItemType() {
        // A single view type, as for babies.
        return 0;
    }
}
