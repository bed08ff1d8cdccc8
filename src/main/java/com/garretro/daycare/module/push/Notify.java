/*
 * LitePal database model that also serves as the extra payload of a push message, filled by Gson
 * through its public fields; notifyType is compared with TYPE_CHAT to route chat pushes.
 */
package com.garretro.daycare.module.push;

import java.io.Serializable;

import org.litepal.LitePal;

public class Notify extends LitePal implements Serializable {
    public String notifyId;
    public String babyid;//宝宝id
    public int notifyType;//消息对应的业务类型
    public String notifyTime;
    public String notifyDate;
    public String filepath;
    public String userimg;
    public String adduser;
    public String receiver;
    public long dataTime;
    public int systemType;
    public int messageType;
    //======================推送父端消息类型=========================
    public static final int TYPE_CHAT = 60;//聊天消息
}
