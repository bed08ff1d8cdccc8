/*
 * Holds a chat message: sender type, sender, avatar, content, baby, chat id, receipt and message
 * type. It extends CommonResult, so it also carries that class's result fields. As a multi-item
 * entity its layout type comes from usertype: 0 for daycare senders or a missing type, and 1 for
 * any other sender. sendState is marked for LitePal to skip, so it only tracks sending on the
 * client.
 */
package com.garretro.daycare.entity;

import android.text.TextUtils;

import com.cybetor.common.entity.CommonResult;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.litepal.annotation.Column;

/**
 * ChatEntity
 */

public class ChatEntity extends CommonResult implements MultiItemEntity {

    /**
     * The values of usertype that getItemType tests; only CHAT_TYPE_CARE is compared directly.
     */
    public static final String CHAT_TYPE_PARENT = "parent";
    public static final String CHAT_TYPE_CARE = "daycare";


    private String usertype;
    /**
     * Read and written as a long, with no unit conversion here.
     */
    private long addtime;
    private String adduser;
    private String userimg;
    private String content;
    private String babyId;
    private String chatId;
    private String teacher;
    private int chatType;
    private int receipt;
    private int messageType;
    private String userno;

    public String getUserno() {
        return userno;
    }

    public void setUserno(String userno) {
        this.userno = userno;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getReceipt() {
        return receipt;
    }

    public void setReceipt(int receipt) {
        this.receipt = receipt;
    }

    public int getChatType() {
        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getSendState() {
        return sendState;
    }

    public void setSendState(int sendState) {
        this.sendState = sendState;
    }

    /**
     * Skipped by LitePal, so a reloaded message comes back with sendState 0.
     */
    @Column(ignore = true)
    private int sendState;

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }



    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }

    public String getAdduser() {
        return adduser;
    }

    public void setAdduser(String adduser) {
        this.adduser = adduser;
    }

    public String getUserimg() {
        return userimg;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    /**
     * Trace: usertype null or "" gives 0; "DAYCARE" gives 0 because the match ignores case;
     * "parent" or any other non-empty value gives 1.
     */
    @Override
    public int getItemType() {
        // This empty check runs before equalsIgnoreCase, so a null usertype never has that method
        // called on it.
        if(TextUtils.isEmpty(usertype))return 0;
        if(usertype.equalsIgnoreCase(CHAT_TYPE_CARE))return 0;
        return 1;
    }
}
