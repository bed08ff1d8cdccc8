/*
 * One group message from a teacher to a room, tagged "addgroupmessage"; allowbabys is a single
 * String, stored as given without parsing.
 */
package com.garretro.daycare.request;

public class GroupChatAddRequest {

    String handType = "addgroupmessage";
    String roomid;
    String teacher;
    String content;
    String allowbabys;

    public GroupChatAddRequest(String roomid, String teacher, String content, String allowbabys) {
        this.roomid = roomid;
        this.teacher = teacher;
        this.content = content;
        this.allowbabys = allowbabys;
    }

}
