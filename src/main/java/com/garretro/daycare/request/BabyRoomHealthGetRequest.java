/*
 * Requests health data for a room on a given date, under the preset handtype "gethealthdata".
 */
package com.garretro.daycare.request;

public class BabyRoomHealthGetRequest {

    String handtype = "gethealthdata";
    private String roomId;
    /**
     * Held as a free-form String with no date format checked here; it is null until set.
     */
    private String healthdate;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHealthdate() {
        return healthdate;
    }

    public void setHealthdate(String healthdate) {
        this.healthdate = healthdate;
    }
}
