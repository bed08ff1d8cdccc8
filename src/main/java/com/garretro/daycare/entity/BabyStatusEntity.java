/*
 * Stores each baby's daily status as a LitePal row and shows it as list item type 0. It holds
 * sleep, feeding and diaper times and counts, plus three detail lists. LitePal cannot store the
 * lists, so they are marked ignore and mirrored by JSON string columns. Each list getter parses
 * its string again whenever that string is non-empty, and otherwise returns the list field as it
 * stands. Fields marked ignore (isFeeding, unread, sleepDuration) are for display only and read
 * back as defaults after a load.
 */
package com.garretro.daycare.entity;

import android.text.TextUtils;

import com.cybetor.common.utils.JsonUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;

/**
 *
 * BabyStatusEntity
 */

public class BabyStatusEntity extends LitePalSupport implements MultiItemEntity {


    /**
     * An int, not a boolean, so callers compare it with numbers.
     */
    private int isShowing;
    private String babyno;

    /**
     * Not stored; after a LitePal load this is false until set again.
     */
    @Column(ignore = true)
    private boolean isFeeding;//用于列表显示

    private boolean isSleeping;
    /**
     * Held in seconds, as the milliseconds getter below shows.
     */
    private long sleepingTimeStamp;
    private boolean isMia2Feeding;


    private long lastFeedTime;
    private long lastDiaperTime;
    private long lastFoodTime;
    private long lastSleepTime;
    /**
     * Stored as a column, unlike sleepDuration, which is ignore-marked.
     */
    private int sleepCount;
    private String roomid;

    /**
     * Display-only read flag, not stored by LitePal.
     */
    @Column(ignore = true)
    private boolean unread;

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public int getSleepCount() {
        return sleepCount;
    }

    public void setSleepCount(int sleepCount) {
        this.sleepCount = sleepCount;
    }

    public void setFeeding(boolean feeding) {
        isFeeding = feeding;
    }

    public boolean isFeeding() {
        return isFeeding;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public int getSleepDuration() {
        return sleepDuration;
    }

    public void setSleepDuration(int sleepDuration) {
        this.sleepDuration = sleepDuration;
    }

    /**
     * Declared after its accessors, but still display-only and not stored.
     */
    @Column(ignore = true)
    private int sleepDuration;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    private String uuid;

    public String getBabyid() {
        return babyid;
    }

    /**
     * These three totals are stored as columns.
     */
    private int finshFeedCount;//数量百
    private double finshFeedVol;//容量百
    private int foodCount;//辅食

    public int getFoodCount() {
        return foodCount;
    }

    public int getIsShowing() {
        return isShowing;
    }

    public void setIsShowing(int isShowing) {
        this.isShowing = isShowing;
    }

    public int getLocalPosition() {
        return localPosition;
    }

    public void setLocalPosition(int localPosition) {
        this.localPosition = localPosition;
    }

    /**
     * Stored by LitePal, since it is not marked ignore.
     */
    private int localPosition;

    public void setFoodCount(int foodCount) {
        this.foodCount = foodCount;
    }

    public long getSleepingTimeStamp() {
        return sleepingTimeStamp;
    }

    /**
     * Changes stored seconds to milliseconds, for example 1,600,000,000 s becomes
     * 1,600,000,000,000 ms.
     */
    public long getSleepingTimeStampMills(){
        return sleepingTimeStamp*1000L;
    }

    public void setSleepingTimeStamp(long sleepingTimeStamp) {
        this.sleepingTimeStamp = sleepingTimeStamp;
    }

    public long getLastFeedTime() {
        return lastFeedTime;
    }


    public void setLastFeedTime(long lastFeedTime) {
        this.lastFeedTime = lastFeedTime;
    }

    public long getLastDiaperTime() {
        return lastDiaperTime;
    }

    public long getLastFoodTime() {
        return lastFoodTime;
    }

    public void setLastFoodTime(long lastFoodTime) {
        this.lastFoodTime = lastFoodTime;
    }

    public void setLastDiaperTime(long lastDiaperTime) {
        this.lastDiaperTime = lastDiaperTime;
    }

    public long getLastSleepTime() {
        return lastSleepTime;
    }

    public void setLastSleepTime(long lastSleepTime) {
        this.lastSleepTime = lastSleepTime;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    private String babyid;
    private String babyName;//宝宝姓名
    private String babyImg;

    private String age;
    /**
     * Each list is paired with a string column: the list is skipped by LitePal and the string
     * holds it as JSON.
     */
    @Column(ignore = true)
    private List<DiaperDatasBean> diaperDatas;
    private String diaperDatasString;
    @Column(ignore = true)
    private List<FooddatasBean> fooddatas;
    private String fooddatasString;
    @Column(ignore = true)
    private List<NotedatasBean> notedatas;
    private String notedatasString;

    /**
     * The three list fields have no setters, so setting these strings is how detail lists enter
     * the object; the list getters then parse them.
     */
    public void setDiaperDatasString(String diaperDatasString) {
        this.diaperDatasString = diaperDatasString;
    }

    public void setFooddatasString(String fooddatasString) {
        this.fooddatasString = fooddatasString;
    }

    public void setNotedatasString(String notedatasString) {
        this.notedatasString = notedatasString;
    }

    public String getBabyno() {
        return babyno;
    }

    public void setBabyno(String babyno) {
        this.babyno = babyno;
    }

    public String getBabyName() {
        return babyName;
    }

    public void setBabyName(String babyName) {
        this.babyName = babyName;
    }

    public String getBabyImg() {
        return babyImg;
    }

    public void setBabyImg(String babyImg) {
        this.babyImg = babyImg;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }


    public boolean isIsMia2Feeding() {
        return isMia2Feeding;
    }

    public void setIsMia2Feeding(boolean isMia2Feeding) {
        this.isMia2Feeding = isMia2Feeding;
    }

    public int getFinshFeedCount() {
        return finshFeedCount;
    }

    public void setFinshFeedCount(int finshFeedCount) {
        this.finshFeedCount = finshFeedCount;
    }

    public double getFinshFeedVol() {
        return finshFeedVol;
    }

    public void setFinshFeedVol(double finshFeedVol) {
        this.finshFeedVol = finshFeedVol;
    }



    public int getSleepTotalMinute() {
        return sleepTotalMinute;
    }

    public void setSleepTotalMinute(int sleepTotalMinute) {
        this.sleepTotalMinute = sleepTotalMinute;
    }

    private int sleepTotalMinute;

    public boolean isSleeping() {
        return isSleeping;
    }

    public void setIsSleeping(boolean isSleeping) {
        this.isSleeping = isSleeping;
    }

    /**
     * Parses the JSON again on every call while the string is non-empty, so the string wins over
     * the field. When the string is null or empty it returns the field unchanged, which may be
     * null.
     */
    public List<DiaperDatasBean> getDiaperDatas() {
        if (!TextUtils.isEmpty(diaperDatasString))
            diaperDatas = JsonUtils.fromJson(diaperDatasString, new TypeToken<List<DiaperDatasBean>>() {
            }.getType());
        return diaperDatas;
    }

    /**
     * Works as getDiaperDatas does; each food entry it returns holds its own nested JSON string.
     */
    public List<FooddatasBean> getFooddatas() {
        if (!TextUtils.isEmpty(fooddatasString))
            fooddatas = JsonUtils.fromJson(fooddatasString, new TypeToken<List<FooddatasBean>>() {
            }.getType());
        return fooddatas;
    }

    /**
     * Same rule: a non-empty notedatasString is parsed and replaces the field.
     */
    public List<NotedatasBean> getNotedatas() {
        if (!TextUtils.isEmpty(notedatasString))
            notedatas = JsonUtils.fromJson(notedatasString, new TypeToken<List<NotedatasBean>>() {
            }.getType());
        return notedatas;
    }

    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * A single diaper entry whose details sit in one text value.
     */
    public static class DiaperDatasBean {
        /**
         * diaperInfo : wet;yellow
         */

        private String diaperInfo;

        public String getDiaperInfo() {
            return diaperInfo;
        }

        public void setDiaperInfo(String diaperInfo) {
            this.diaperInfo = diaperInfo;
        }
    }

    /**
     * One feeding with its time and foods, which repeats the outer pattern of a list plus a JSON
     * string copy.
     */
    public static class FooddatasBean {
        private List<FoodsBean> foodsBeans;

        public void setFoodtime(long foodtime) {
            this.foodtime = foodtime;
        }

        public long getFoodtime() {
            return foodtime;
        }

        private long foodtime;
        private String foodsBeansString;


        /**
         * Returns the field without parsing, while getFoodsBeans prefers foodsBeansString when it
         * is non-empty.
         */
        public List<FoodsBean> getFoodsListBeans() {
            return foodsBeans;
        }

        public void setFoodsBeans(List<FoodsBean> foodsBeans) {
            this.foodsBeans = foodsBeans;
        }

        public void setFoodsBeansString(String foodsBeansString) {
            this.foodsBeansString = foodsBeansString;
        }

        /**
         * Parses foodsBeansString into the field when that string is non-empty, then returns the
         * field.
         */
        public List<FoodsBean> getFoodsBeans() {

            if (!TextUtils.isEmpty(foodsBeansString))
                foodsBeans = JsonUtils.fromJson(foodsBeansString, new TypeToken<List<FoodsBean>>() {
                }.getType());

            return foodsBeans;
        }
    }

    public static class FoodsBean {
        private String foodname;
        private String eatinfo;

        public String getFoodname() {
            return foodname;
        }

        public void setFoodname(String foodname) {
            this.foodname = foodname;
        }

        public String getEatinfo() {
            return eatinfo;
        }

        public void setEatinfo(String eatinfo) {
            this.eatinfo = eatinfo;
        }
    }

    /**
     * One note, with free text and an int type code.
     */
    public static class NotedatasBean  {

        private String noteMessage;
        private int noteType;

        public String getNoteMessage() {
            return noteMessage;
        }

        public void setNoteMessage(String noteMessage) {
            this.noteMessage = noteMessage;
        }

        public int getNoteType() {
            return noteType;
        }

        public void setNoteType(int noteType) {
            this.noteType = noteType;
        }

    }
}
