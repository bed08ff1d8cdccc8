/*
 * Requests one page of a room's group messages, tagged "getgroupmessage"; roomid and pageindex are
 * private and have no getters.
 */
package com.garretro.daycare.request;

public class GroupChatGetRequest {
    String handType = "getgroupmessage";

    private String roomid;
    private int pageindex;

    public GroupChatGetRequest(String roomid, int pageindex) {
        this.roomid = roomid;
        this.pageindex = pageindex;
    }
}
