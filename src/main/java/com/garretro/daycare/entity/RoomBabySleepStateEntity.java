/*
 * Carries one baby's sleep status within a room for a single-type list adapter: the name, image,
 * room and baby ids, a sleep state flag, a sleep length and start and end times. Every field has a
 * getter and a setter, and none of them checks a value or derives one value from another.
 */
package com.garretro.daycare.entity;

import com.cybetor.common.entity.CommonResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 房间baby睡眠状态
 */
public class RoomBabySleepStateEntity extends CommonResult implements MultiItemEntity {

    /**
     * STATE_UNSLEEP and STATE_SLEEPING are the two values defined for sleepState. A new instance's
     * sleepState is 0, which equals STATE_UNSLEEP.
     */
    public static final int STATE_UNSLEEP = 0;
    public static final int STATE_SLEEPING = 1;

    private String babyName;
    private int sleepLong;//秒
    private String image;
    private String roomId;
    private String babyId;
    private int sleepState;//1睡眠 0未睡眠
    /**
     * The start and end times and sleepLong are each set on their own, and nothing recomputes
     * sleepLong from the times, so the three can disagree unless callers set them together.
     */
    private long sleepStartTimeMills;
    private long sleepEndTimeMills;

    public long getSleepEndTimeMills() {
        return sleepEndTimeMills;
    }

    public void setSleepEndTimeMills(long sleepEndTimeMills) {
        this.sleepEndTimeMills = sleepEndTimeMills;
    }

    public long getSleepStartTimeMills() {
        return sleepStartTimeMills;
    }

    public void setSleepStartTimeMills(long sleepStartTimeMills) {
        this.sleepStartTimeMills = sleepStartTimeMills;
    }

    public int getSleepLong() {
        return sleepLong;
    }

    public void setSleepLong(int sleepLong) {
        this.sleepLong = sleepLong;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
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

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public int getSleepState() {
        return sleepState;
    }

    public void setSleepState(int sleepState) {
        this.sleepState = sleepState;
    }

    @Override
    public int getItemType() {
        return 0;
    }

}
