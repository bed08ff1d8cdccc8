/*
 * Holds one room's check-in status: the room id and name, a baby count, the temperature device
 * flag with roomTemp and roomWet readings, a checkin int and a list of BabyCheckStateEntity
 * entries. It extends LitePalSupport and acts as a single-type list item. Nothing in this class
 * assigns its fields, which have getters only.
 */
package com.garretro.daycare.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.litepal.crud.LitePalSupport;

public class RoomsBabysCheckStatusEntity extends LitePalSupport implements MultiItemEntity {

    /**
     * roomid : 4028818a580e95c601580f6117000000
     * roomname : string
     * babys : [{"babyid":"4028b818a580e90c6015800f63c0002f","studentcode":"string","realname":"string","checkin":true,"ischeckin":"string","indextime":"string","age":"string","image":"string","checktime":1581749562426,"present":true,"checkout":true,"age2":"string","state":"string","checkouttime":1581749562426}]
     * babycount : 0
     * isTempDevice : true
     * roomTemp : 0
     * roomWet : 0
     * checkin : 0
     */

    private String roomid;
    private String roomname;
    private int babycount;
    private boolean isTempDevice;
    private float roomTemp;
    private float roomWet;
    private int checkin;
    private List<BabyCheckStateEntity> babys;

    public List<BabyCheckStateEntity> getBabys() {
        return babys;
    }

    public String getRoomid() {
        return roomid;
    }

    /**
     * The getter is named getRoomName while the field is roomname, so property names derived from
     * accessors differ from the field name.
     */
    public String getRoomName() {
        return roomname;
    }

    public int getBabycount() {
        return babycount;
    }

    public boolean isTempDevice() {
        return isTempDevice;
    }

    public float getRoomTemp() {
        return roomTemp;
    }

    public float getRoomWet() {
        return roomWet;
    }

    public int getCheckin() {
        return checkin;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
