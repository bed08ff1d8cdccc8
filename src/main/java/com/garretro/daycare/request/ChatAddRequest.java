/*
 * One chat message from a teacher about a baby, tagged "addmessage" and built in a single
 * constructor call; the class has no getters.
 */
package com.garretro.daycare.request;

public class ChatAddRequest {

    String handType = "addmessage";
    String babyid;
    String teacher;
    String content;
    String chatId;

    public ChatAddRequest(String babyid, String teacher, String content,String chatId) {
        this.babyid = babyid;
        this.teacher = teacher;
        this.content = content;
        this.chatId = chatId;
    }
}
