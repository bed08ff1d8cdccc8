/*
 * Stores a baby's check-in state (room, baby, image, check time and a showing flag) as a LitePal
 * row, and shows it as list item type 0.
 */
package com.garretro.daycare.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.crud.LitePalSupport;

/**
 * BabyCheckStateEntity
 */

public class BabyCheckStateEntity extends LitePalSupport implements MultiItemEntity {
    private String roomid;
    private String roomName;
    private String babyid;
    private String babyname;
    private String image;
    /**
     * Kept as text in the format shown, not as a timestamp, so any sorting or date math must parse
     * it first.
     */
    private String checkDate;//2018-01-01 12:00:00

    /**
     * Unlike the ignored flags in other entities, this is not marked ignore, so LitePal stores it.
     */
    private boolean isShowing;

    /**
     * setRoomid and setRoomId both write the same roomid field.
     */
    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    /**
     * The setter name is camel-cased, but it writes the lowercase babyname field, which LitePal
     * names its column after.
     */
    public void setBabyName(String babyname) {
        this.babyname = babyname;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setShowing(boolean showing) {
        isShowing = showing;
    }


    public String getCheckDate() {
        return checkDate;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setRoomId(String roomid) {
        this.roomid = roomid;
    }


    public void setCheckDate(String checkDate) {
        this.checkDate = checkDate;
    }

    public String getRoomName() {
        return roomName;
    }


    public String getRoomid() {
        return roomid;
    }

    public String getBabyid() {
        return babyid;
    }

    public String getBabyName() {
        return babyname;
    }

    public String getImage() {
        return image;
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
