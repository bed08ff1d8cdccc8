/*
 * Defines integer result codes that pass back from a screen to say which data changed, plus shared
 * string keys and links.
 */
package com.garretro.daycare.config;

/**
 * Config
 */

public class Config {
    /**较列表页面返回页面数据已更改*/
    public static final int RESULT_BABY_ADD = 1008;
    /**
     * Derived from RESULT_BABY_ADD: 1008 + 1 = 1009.
     */
    public static final int RESULT_BABY_REMOVE = RESULT_BABY_ADD + 1;
    public static final int RESULT_BABY_UPDATE = 10010;
    /**
     * RESULT_DEVICE_UPDATE is 1008 + 3 = 1011, and the offsets continue up to
     * RESULT_CAREGIVER_REMOVE at 1008 + 9 = 1017.
     */
    public static final int RESULT_DEVICE_UPDATE = RESULT_BABY_ADD + 3;
    public static final int RESULT_DEVICE_REMOVE = RESULT_BABY_ADD + 4;
    public static final int RESULT_ACTIVITY_REMOVE = RESULT_BABY_ADD + 5;
    /**
     * 1008 + 6 = 1014.
     */
    public static final int RESULT_ACTIVITY_ADD = RESULT_BABY_ADD + 6;
    public static final int RESULT_ACTIVITY_UPDATE = RESULT_BABY_ADD + 7;
    public static final int RESULT_CAREGIVER_ADD = RESULT_BABY_ADD + 8;
    /**
     * 1008 + 9 = 1017.
     */
    public static final int RESULT_CAREGIVER_REMOVE = RESULT_BABY_ADD + 9;

    /**
     * A fixed literal, not an offset from RESULT_BABY_ADD.
     */
    public static final int RESULT_LEAVE_MESSAGE_UPDATE = 1016;

    public static final int RESULT_ROOM_REMOVE = 1002;//房间的删除和添加
    public static final int RESULT_ROOM_CREATE = 1003;//房间的删除和添加
    public static final int RESULT_ROOM_UPDATE = 1004;//房间的更新
    public static final int RESULT_TEACHER_REMOVE = 1005;//老师信息的上传更新
    public static final int RESULT_TEACHER_ADD = 1006;//老师信息的上传更新
    public static final int RESULT_TEACHER_UPDATE = 1007;//老师信息的上传更新


    /**
     * Teach record codes sit in the 3000 range, and chat codes sit in the 2000 range below.
     */
    public static final int RESULT_RECORD_TEACH_DELETE = 3001;

    public static final int RESULT_RECORD_TEACH_ADD = 3002;
    /**
     * Snack modify uses 4001, apart from the other ranges.
     */
    public static final int RESULT_SNACK_MODIFY = 4001;//snack modify
    public static final int RESULT_CHAT_READ_IT = 2016;//used it jugd result chat list page
    public static final int RESULT_CHAT_READ_SEND = 2017;
    public static final int RESULT_CHAT_GROUP_SEND = 2018;
    public static final int RESULT_CHAT_GROUP_DELETE = 2019;
    /**
     * These keys are public static but not final, so any code can reassign them at run time.
     */
    public static String KEYBOARD_HEIGHT = "KEYBOARD_HEIGHT";
    public static String BUY_MIA2_URL = "https://bluesmartmia.com/products/mia2";
    /**
     * The plain HTTP and HTTPS forms of the same announcement address.
     */
    public static String ANNOUNCEMENT_URL_HTTP = "http://cn.api.garretro.aimiaobi.com/File/bulletin";
    public static String ANNOUNCEMENT_URL_HTTPS = "https://cn.api.garretro.aimiaobi.com/File/bulletin";
    /**
     * Each of these key strings is just its own constant name.
     */
    public static String BLE_TEMP_DEVICE_MAC = "BLE_TEMP_DEVICE_MAC";
    public static String FACE_DETECTING = "FACE_DETECTING";
    public static String BLE_SCAN_STOP_WHEN_FACE_DETECTING = "BLE_SCAN_STOP_WHEN_FACE_DETECTING";


}
