/*
 * Requests one page of a baby's messages, tagged "getmessage"; the page number is stored without a
 * range check.
 */
package com.garretro.daycare.request;

public class ChatGetRequest {

    String handType = "getmessage";
    String babyid;
    int pageindex;

    public ChatGetRequest(String babyid, int pageindex) {
        this.babyid = babyid;
        this.pageindex = pageindex;
    }

}
