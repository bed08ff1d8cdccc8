/*
 * Carries the same roomid and addtime pair as GroupChatDeleteRequest, but tagged
 * "resendgroupmessage".
 */
package com.garretro.daycare.request;

public class GroupChatReaddRequest {

    String     handType="resendgroupmessage";


    String roomid;
    long addtime;

    public GroupChatReaddRequest(String roomid, long addtime) {
        this.roomid = roomid;
        this.addtime = addtime;
    }
}
