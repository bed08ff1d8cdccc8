/*
 * Gson fills the fields by their names, which match the JSON keys, including lower-case names such
 * as babyid and bday. LitePal stores every field not marked ignore as a column. caregiverlist and
 * changeableState are therefore parsed or used in memory but never saved with the baby. The single
 * item type lets both the server objects and the saved rows go straight into a quick adapter.
 */
package com.cybetor.common.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * A baby as sent by the server (inside rooms, or alone) and cached locally; roomId is filled in by
 * the app before saving.
 */
public class BabyEntity extends LitePalSupport implements MultiItemEntity {
    /**
     * Identifies the baby; caregiver rows store this same value to refer to it.
     */
    private String babyid;
    private String babyname;
    private String nickname;
    /**
     * Birthday as "yyyy-MM-dd".
     */
    private String bday;
    private String image;
    /**
     * Not set by parsing in the shown code; it has to be assigned before saving for a per-room
     * query to find the baby.
     */
    private String roomId;
    private String allergyInfo;
    /**
     * Stored with the baby row, so the flag persists locally.
     */
    private boolean unread;

    /**
     * Caregivers are stored as their own rows, keyed by baby id.
     */
    @Column(ignore = true)
    private List<CaregiverEntity> caregiverlist;

    /**
     * List selection state: 1 picked, 0 not picked. Not stored.
     */
    @Column(ignore = true)
    private int changeableState;

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public String getBabyname() {
        return babyname;
    }

    public void setBabyname(String babyname) {
        this.babyname = babyname;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getBday() {
        return bday;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAllergyInfo() {
        return allergyInfo;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public List<CaregiverEntity> getCaregiverlist() {
        return caregiverlist;
    }

    public int getChangeableState() {
        return changeableState;
    }

    public void setChangeableState(int changeableState) {
        this.changeableState = changeableState;
    }

    @Override
    public int getItemType() {
        // Every baby has the same view type.
        return 0;
    }
}
