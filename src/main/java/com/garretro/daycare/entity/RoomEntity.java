/*
 * Describes one room as a LitePal-persisted model that also serves as a single-type item in a
 * BaseRecyclerViewAdapterHelper list. It combines the room's id, name and type, regional weather
 * and AQI text with a float regional temperature, roomTemp and roomWet readings with a flag for a
 * temperature device, the babycount and checkin ints, a lock flag, an update time and a selected
 * position. Every field has a getter and a setter, and the babys list is kept in memory only.
 */
package com.garretro.daycare.entity;

import com.cybetor.common.entity.BabyEntity;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 * 房间实体
 */
public class RoomEntity extends LitePalSupport implements MultiItemEntity {

    private String roomid;
    private String roomname;
    private String region;
    private String regionsport;
    private String regionweather;
    private String regionAQI;
    private String regionAQIInfo;
    private float regiontemp;
    /**
     * ignore = true leaves babys out of the LitePal table, so a room loaded from the database has
     * no baby list until setBabys is called again.
     */
    @Column(ignore = true)
    private List<BabyEntity> babys;
    /**
     * babycount is stored on its own and is not updated by setBabys, so it can differ from the
     * size of babys.
     */
    private int babycount;
    private int checkin;
    /**
     * isLocking and isTempDevice use isX()/setX() accessors. Bean-style property names for them
     * are therefore locking and tempDevice, while the field and column names keep the is prefix.
     */
    private boolean isLocking = false;
    private long updateTime;
    private float roomWet;
    private float roomTemp;
    private boolean isTempDevice;
    private int roomType;
    private int selectedPosition;

    public String getRegionAQIInfo() {
        return regionAQIInfo;
    }

    public void setRegionAQIInfo(String regionAQIInfo) {
        this.regionAQIInfo = regionAQIInfo;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public boolean isLocking() {
        return isLocking;
    }

    public void setLocking(boolean locking) {
        isLocking = locking;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRegionsport() {
        return regionsport;
    }

    public void setRegionsport(String regionsport) {
        this.regionsport = regionsport;
    }

    public String getRegionweather() {
        return regionweather;
    }

    public void setRegionweather(String regionweather) {
        this.regionweather = regionweather;
    }

    public String getRegionAQI() {
        return regionAQI;
    }

    public void setRegionAQI(String regionAQI) {
        this.regionAQI = regionAQI;
    }

    public float getRegiontemp() {
        return regiontemp;
    }

    public void setRegiontemp(float regiontemp) {
        this.regiontemp = regiontemp;
    }

    public float getRoomWet() {
        return roomWet;
    }

    public void setRoomWet(float roomWet) {
        this.roomWet = roomWet;
    }

    public float getRoomTemp() {
        return roomTemp;
    }

    public void setRoomTemp(float roomTemp) {
        this.roomTemp = roomTemp;
    }

    public boolean isTempDevice() {
        return isTempDevice;
    }

    public void setTempDevice(boolean tempDevice) {
        isTempDevice = tempDevice;
    }

    public int getRoomType() {
        return roomType;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public List<BabyEntity> getBabys() {
        return babys;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public void setBabys(List<BabyEntity> babys) {
        this.babys = babys;
    }

    public int getBabycount() {
        return babycount;
    }

    public void setBabycount(int babycount) {
        this.babycount = babycount;
    }

    public int getCheckin() {
        return checkin;
    }

    public void setCheckin(int checkin) {
        this.checkin = checkin;
    }

    @Override
    public String toString() {
        // toString prints only roomid, roomname and babys, the last through each BabyEntity's own
        // toString, so the weather, readings and flags are left out of logs.
        return "RoomEntity{" +
                "roomid='" + roomid + '\'' +
                ", roomname='" + roomname + '\'' +
                ", babys=" + babys +
                '}';
    }

    @Override
    public int getItemType() {
        // Every room returns 0, so all rooms share a single view type in a multi-type adapter.
        return 0;
    }

}
