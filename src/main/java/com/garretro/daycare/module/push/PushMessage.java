package com.garretro.daycare.module.push;

import java.io.Serializable;

/**
 * 推送消息类型
 */

public class PushMessage implements Serializable {

    public String msg_id;
    public String random_min;
    public String display_type;
    public Body body;
    /**
     * The extra is read into a Notify; PushIntentService drops messages where it is null.
     */
    public Notify extra;

    public class Body implements Serializable {
        public String ticker;//tiker 必填 通知栏提示文字
        public String title;//title 必填 通知标题
        public String text;//text 必填 通知内容
        public String play_vibrate;//play_vibrate 可选 收到通知是否震动,默认为"true"
        public String play_lights;//play_lights 	可选 收到通知是否闪灯,默认为"true"
        public String play_sound;//play_sound 可选 收到通知是否发出声音,默认为"true"
        public String after_open;//after_open 可选 "go_app": 打开应用; "go_url": 跳转到URL; go_activity": 打开特定的activity; "go_custom": 用户自定义内容。 ""
    }

    /**
     * TYPE_SCHEDULE and TYPE_HANDLE_RESULT are both 1, so they cannot be told apart by this value.
     */
    public static final int TYPE_SCHEDULE = 1;//节点提醒
    public static final int TYPE_HANDLE_RESULT = 1;//活动上报结果通知
    public static final int TYPE_CAREGIVER_MSG = 16;//老师消息
    public static final int TYPE_MIA_MSG = 9;//咪呀消息
    public static final int TYPE_FEED_DETAIL = 13;//喂养详情消息
}
