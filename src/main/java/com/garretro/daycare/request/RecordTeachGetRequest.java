/*
 * Requests a page of subject data for a room, tagged "getsubjectdata"; pageindex stays 0 if
 * setPageindex is skipped.
 */
package com.garretro.daycare.request;

public class RecordTeachGetRequest {

    String handType = "getsubjectdata";
    private String roomId;
    private int pageindex;

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setPageindex(int pageindex) {
        this.pageindex = pageindex;
    }
}
