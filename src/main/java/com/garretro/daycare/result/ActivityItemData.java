/*
 * Models one baby activity record for a day, such as nursing, bottle, pumping, sleep, diaper,
 * growth or a note, stored in a local LitePal table and shown as one row of a multi-type list.
 * Which fields matter depends on noteType, and getItemType hands that type back to the list
 * adapter so it can pick the row layout. Times are kept in seconds; the format and Mills getters
 * multiply them by 1000 before formatting or returning them. Snacks are stored as the JSON string
 * snackBeans and parsed into a list on demand. Neither photos nor snacks is a table column.
 */
package com.garretro.daycare.result;

import android.content.Context;
import android.text.TextUtils;

import com.cybetor.common.utils.JsonUtils;
import com.cybetor.common.utils.TimeUtils2;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.LitePalSupport;
import org.litepal.crud.async.SaveExecutor;
import org.litepal.crud.callback.SaveCallback;

/**
 * 当日宝宝某一类别的数据及备注列表
 */
public class ActivityItemData extends LitePalSupport implements MultiItemEntity, Serializable {
    /**
     * Values for handType; handType itself starts as null until setHandType is called.
     */
    public static final String ACTIVITY_DATA_ADD = "add";
    public static final String ACTIVITY_DATA_UPDATE = "update";
    public static final String ACTIVITY_DATA_DELETE = "delete";
    public static final String ACTIVITY_DATA_ADD_TIMING = "addTiming";
    /**
     * Values for dataState. The field starts at INVALID (-1), which is none of these four, so a
     * record whose state was never set can be told apart.
     */
    public static final int DATA_STATE_NET = 0;//表示是网络数据
    public static final int DATA_STATE_LOCAL_ADD = 1;//表示是本地新增数据
    public static final int DATA_STATE_MODIFIED = 2;//表示是修改后的数据
    public static final int DATA_STATE_DELETED = 3;//表示是删除后的数据
    /**
     * Timer states 0 and 1; they share their values with the unfinished and finished meanings
     * noted on dataStatus.
     */
    public static final int TIMER_STATUS_TIMING = 0;//进行中
    public static final int TIMER_STATUS_TIMED = 1;//已完成
    public static final int INVALID = -1;//不存该类型的条数
    /**
     * noteType codes; getItemType returns each of these codes unchanged, so each code also serves
     * as the list view type.
     */
    public static final int NOTE_TYPE_NURSING = 13;
    public static final int NOTE_TYPE_BOTTLE = 14;
    public static final int NOTE_TYPE_PUMP = 12;
    public static final int NOTE_TYPE_FOOD_SNACKS = 5;
    public static final int NOTE_TYPE_GROWTH = 3;//成长类型
    public static final int NOTE_TYPE_SLEEP = 4;//睡眠类型
    public static final int NOTE_TYPE_DIAPER = 10;//换尿布
    public static final int NOTE_TYPE_WATER = 17;//温水
    public static final int NOTE_TYPE_CHECK = 19;
    public static final int NOTE_TYPE_LEAVE_MESSAGE = 15;//留言
    public static final int NOTE_TYPE_POTTY = 18;//换便盆

    private String handType;//操作类型

    private String babyid;
    private int dataState = INVALID;
    private String decorationTime = "";//宝宝每天饮食format格式时间
    private long addDataTime;//当前条目添加的时间  时间戳   单位秒
    /**
     * Also the match key for doSaveOrUpdateAsyncByDataTime; it is in seconds like the other times,
     * since getFormatDataTime multiplies it by 1000.
     */
    private long dataTime;
    private long hwTime;//身高体重 时间戳   单位秒
    private float height;
    private float weight;

    /**
     * Not stored as a column: the pictures (Base64) sent with the record; MainSyncUtils builds it
     * from the picture file whose path photosString holds.
     */
    @Column(ignore = true)
    private List<String> photos; //备注图片列表

    private String photosString;
    private float babytemp;//体温
    private String healthremark;//健康备注
    private int water;//水量
    private String info;//泵奶类型数据属性数据
    private String noteInfo;//一些笔记信息 例如便便笔记
    private String imgs;//便便备注图片数据增加

    private String addUser;// 操作行为用户
    private int noteType;//当前备注类型
    private String content;

    private int dataStatus;//0 表示未完成 1 表示已完成

    private String snackBeans;//当前的点心零食数据列表的数据JSON字符串  例如 餐里的点心，随笔里的零食
    // 亲喂
    private long nursingStartTime;
    private int sides;//种类
    // 挤奶
    private int pumpVol;
    private int duration;
    private long pumpingStartTime;
    // 睡眠
    private long startTime;
    private long endTime;
    // 配方奶
    private int feedVol;
    private int angle;
    private int feedTemp;
    // 奶粉零食
    private long snackTime;
    // 大小便
    private String diaperInfo;
    private long diaperTime;
    private boolean isAutomatic = false;

    public boolean isAllowEdit() {
        return allowedit;
    }

    /**
     * Defaults to true, so a record is editable unless a stored or received value says otherwise.
     */
    private boolean allowedit = true;//当前项是否可被修改

    public boolean isDeleteimg() {
        return deleteimg;
    }

    public void setDeleteimg(boolean deleteimg) {
        this.deleteimg = deleteimg;
    }

    private boolean deleteimg = false;

    // 睡眠计时器
    private long startSleepTime;
    private long endSleepTime;

    /**
     * Not a column: holds the parsed form of snackBeans, filled by getSnacks or setSnacks.
     */
    @Column(ignore = true)
    private List<SnacksBean> snacks;
    private String teacher;

    public List<String> getPhotos() {
        return photos;
    }

    public void setPhotos(List<String> photos) {
        this.photos = photos;
    }

    public String getPhotosString() {
        return photosString;
    }

    public void setPhotosString(String photosString) {
        this.photosString = photosString;
    }

    public float getBabytemp() {
        return babytemp;
    }

    public void setBabytemp(float babytemp) {
        this.babytemp = babytemp;
    }

    public String getHealthremark() {
        return healthremark;
    }

    public void setHealthremark(String healthremark) {
        this.healthremark = healthremark;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public int getWater() {
        return water;
    }

    public void setWater(int water) {
        this.water = water;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(String noteInfo) {
        this.noteInfo = noteInfo;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getDecorationTime() {
        return decorationTime;
    }

    public void setDecorationTime(String decorationTime) {
        this.decorationTime = decorationTime;
    }

    public int getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(int dataStatus) {
        this.dataStatus = dataStatus;
    }

    public String getSnackBeans() {
        return snackBeans;
    }

    public void setSnackBeans(String snackBeans) {
        this.snackBeans = snackBeans;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataState(int dataState) {
        this.dataState = dataState;
    }

    public int getDataState() {
        return dataState;
    }

    public int getPumpVol() {
        return pumpVol;
    }

    public void setPumpVol(int pumpVol) {
        this.pumpVol = pumpVol;
    }

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public String getHandType() {
        return handType;
    }

    public void setHandType(String handType) {
        this.handType = handType;
    }

    public long getHwTime() {
        return hwTime;
    }

    /**
     * Converts hwTime from seconds to milliseconds (for example, 90 becomes 90000) and formats it
     * with the short pattern that TimeUtils2 picks for this context; the other Format getters work
     * the same way on their own fields.
     */
    public String getHwFormatTime(Context context) {
        return TimeUtils2.format(hwTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setHwTime(long hwTime) {
        this.hwTime = hwTime;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public float getWeight() {
        return weight;
    }

    public void setWeight(float weight) {
        this.weight = weight;
    }

    public String getAddUser() {
        return addUser;
    }

    public void setAddUser(String addUser) {
        this.addUser = addUser;
    }

    public int getNoteType() {
        return noteType;
    }

    public void setNoteType(int noteType) {
        this.noteType = noteType;
    }

    public long getAddDataTime() {
        return addDataTime;
    }

    public String getFormatAddDataTime(Context context) {
        return TimeUtils2.format(addDataTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setAddDataTime(long addDataTime) {
        this.addDataTime = addDataTime;
    }

    public long getDataTime() {
        return dataTime;
    }

    public String getFormatDataTime(Context context) {
        return TimeUtils2.format(dataTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public long getNursingStartTime() {
        return nursingStartTime;
    }

    public String getNursingStartFormatTime(Context context) {
        return TimeUtils2.format(nursingStartTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    /**
     * Returns the start time in milliseconds, while the field itself stays in seconds, so
     * setNursingStartTime must be given seconds.
     */
    public long getNursingStartTimeMills() {
        return nursingStartTime * 1000L;
    }

    public void setNursingStartTime(long nursingStartTime) {
        this.nursingStartTime = nursingStartTime;
    }

    public int getSides() {
        return sides;
    }

    public void setSides(int sides) {
        this.sides = sides;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getPumpingStartTime() {
        return pumpingStartTime;
    }

    /**
     * Seconds-to-milliseconds form of pumpingStartTime; the stored value is in seconds.
     */
    public long getPumpingStartTimeMills() {
        return pumpingStartTime * 1000L;
    }

    public String getPumpStartFormatTime(Context context) {
        return TimeUtils2.format(pumpingStartTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setPumpingStartTime(long pumpingStartTime) {
        this.pumpingStartTime = pumpingStartTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public String getStartFormatTime(Context context) {
        return TimeUtils2.format(startTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getEndFormatTime(Context context) {
        return TimeUtils2.format(endTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFeedVol() {
        return feedVol;
    }

    public void setFeedVol(int feedVol) {
        this.feedVol = feedVol;
    }

    public int getAngle() {
        return angle;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public int getFeedTemp() {
        return feedTemp;
    }

    public void setFeedTemp(int feedTemp) {
        this.feedTemp = feedTemp;
    }

    public long getSnackTime() {
        return snackTime;
    }

    public String getSnackFormatTime(Context context) {
        return TimeUtils2.format(snackTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setSnackTime(long snackTime) {
        this.snackTime = snackTime;
    }

    public String getDiaperInfo() {
        return diaperInfo;
    }

    public void setDiaperInfo(String diaperInfo) {
        this.diaperInfo = diaperInfo;
    }

    public long getDiaperTime() {
        return diaperTime;
    }

    public String getDiaperFormatTime(Context context) {
        return TimeUtils2.format(diaperTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setDiaperTime(long diaperTime) {
        this.diaperTime = diaperTime;
    }

    public boolean isAutomatic() {
        return isAutomatic;
    }

    public void setAutomatic(boolean automatic) {
        isAutomatic = automatic;
    }

    public long getStartSleepTime() {
        return startSleepTime;
    }

    /**
     * Seconds-to-milliseconds form of startSleepTime, for callers that work in milliseconds.
     */
    public long getStartSleepTimeMills() {
        return startSleepTime * 1000L;
    }

    public String getFormatStartSleepTime(Context context) {
        return TimeUtils2.format(startSleepTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setStartSleepTime(long startSleepTime) {
        this.startSleepTime = startSleepTime;
    }

    public long getEndSleepTime() {
        return endSleepTime;
    }

    /**
     * Seconds-to-milliseconds form of endSleepTime; a stored 0 gives 0.
     */
    public long getEndSleepTimeMills() {
        return endSleepTime * 1000L;
    }

    public String getFormatEndSleepTime(Context context) {
        return TimeUtils2.format(endSleepTime * 1000L, TimeUtils2.getFormatShortString(context));
    }

    public void setEndSleepTime(long endSleepTime) {
        this.endSleepTime = endSleepTime;
    }

    /**
     * When snackBeans holds text, parses it through JsonUtils as a List<SnacksBean> and overwrites
     * the cached snacks on every call, so any list given to setSnacks is replaced. When snackBeans
     * is null or empty, returns whatever setSnacks stored, which may be null. Changes made to the
     * returned list are not written back to snackBeans.
     */
    public List<SnacksBean> getSnacks() {
        if (!TextUtils.isEmpty(snackBeans)) {
            snacks = JsonUtils.fromJson(snackBeans, new TypeToken<List<SnacksBean>>() {
            }.getType());
        }
        return snacks;
    }

    /**
     * Sets only the cached list and leaves snackBeans as it is, so the next getSnacks call
     * discards this list whenever snackBeans is not empty.
     */
    public void setSnacks(List<SnacksBean> snacks) {
        this.snacks = snacks;
    }


    /**
     * Maps noteType to the adapter's view type. Each listed code, and 20, is returned unchanged;
     * for example, noteType 13 gives 13. Any other value, for example 7, falls through to -1, the
     * same value as INVALID.
     */
    @Override
    public int getItemType() {
        switch (noteType) {
            case NOTE_TYPE_NURSING:
                return NOTE_TYPE_NURSING;
            case NOTE_TYPE_BOTTLE:
                return NOTE_TYPE_BOTTLE;
            case NOTE_TYPE_PUMP:
                return NOTE_TYPE_PUMP;
            case NOTE_TYPE_FOOD_SNACKS:
                return NOTE_TYPE_FOOD_SNACKS;
            case NOTE_TYPE_GROWTH:
                return NOTE_TYPE_GROWTH;
            case NOTE_TYPE_SLEEP:
                return NOTE_TYPE_SLEEP;
            case NOTE_TYPE_DIAPER:
                return NOTE_TYPE_DIAPER;
            case NOTE_TYPE_WATER:
                return NOTE_TYPE_WATER;
            case NOTE_TYPE_CHECK:
                return NOTE_TYPE_CHECK;
            case NOTE_TYPE_LEAVE_MESSAGE:
                return NOTE_TYPE_LEAVE_MESSAGE;
            case NOTE_TYPE_POTTY:
                return NOTE_TYPE_POTTY;
            case 20:
                return 20;
        }
        return -1;
    }

    /**
     * Prints the cached snacks field rather than calling getSnacks, so it shows null until snacks
     * has been parsed or set. photos, photosString, babytemp, healthremark, water, info, imgs,
     * allowedit and deleteimg are left out.
     */
    @Override
    public String toString() {
        return "ActivityItemData{" +
                "handType='" + handType + '\'' +
                ", babyid='" + babyid + '\'' +
                ", dataState=" + dataState +
                ", decorationTime='" + decorationTime + '\'' +
                ", addDataTime=" + addDataTime +
                ", dataTime=" + dataTime +
                ", hwTime=" + hwTime +
                ", height=" + height +
                ", weight=" + weight +
                ", addUser='" + addUser + '\'' +
                ", content='" + content + '\'' +
                ", noteType=" + noteType +
                ", dataStatus=" + dataStatus +
                ", nursingStartTime=" + nursingStartTime +
                ", sides=" + sides +
                ", pumpVol=" + pumpVol +
                ", duration=" + duration +
                ", pumpingStartTime=" + pumpingStartTime +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", feedVol=" + feedVol +
                ", angle=" + angle +
                ", feedTemp=" + feedTemp +
                ", snackTime=" + snackTime +
                ", diaperInfo='" + diaperInfo + '\'' +
                ", noteInfo='" + noteInfo + '\'' +
                ", diaperTime=" + diaperTime +
                ", isAutomatic=" + isAutomatic +
                ", startSleepTime=" + startSleepTime +
                ", endSleepTime=" + endSleepTime +
                ", snacks=" + snacks +
                ", snackBeans='" + snackBeans + '\'' +
                ", teacher='" + teacher + '\'' +
                '}';
    }

    /**
     * Passes the conditions straight to LitePalSupport, which asynchronously updates the rows that
     * match them, or inserts this record when none match.
     */
    @Override
    public SaveExecutor saveOrUpdateAsync(String... conditions) {
        return super.saveOrUpdateAsync(conditions);
    }

    /**
     * Uses dataTime as the record's key: rows whose datatime equals this record's dataTime are
     * updated, otherwise a new row is saved, so two records with the same dataTime write to the
     * same row. The long is turned into a string for the placeholder, and the callback is attached
     * through listen so the caller learns when the save finishes.
     */
    public void doSaveOrUpdateAsyncByDataTime(SaveCallback callback) {
        saveOrUpdateAsync("datatime = ?", "" + getDataTime()).listen(callback);
    }
}
