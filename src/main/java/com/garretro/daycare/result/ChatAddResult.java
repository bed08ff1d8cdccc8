/*
 * Carries a chat id and an addtime value on top of the common result fields; both are read-only
 * from outside.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class ChatAddResult extends CommonResult {

    private String chatId;
    private long addtime;

    public String getChatId() {
        return chatId;
    }

    public long getAddtime() {
        return addtime;
    }
}
