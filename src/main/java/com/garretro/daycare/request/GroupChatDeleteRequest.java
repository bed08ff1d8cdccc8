/*
 * Identifies a group message by roomid and addtime; GroupChatReaddRequest carries the same pair
 * under a different handType.
 */
package com.garretro.daycare.request;

public class GroupChatDeleteRequest {

    String handType = "deletegroupmessage";

    String roomid;
    long addtime;

    public GroupChatDeleteRequest(String roomid, long addtime) {
        this.roomid = roomid;
        this.addtime = addtime;
    }
}
