/*
 * Body naming one room to delete; it is built with the room's id and has no setters.
 */
package com.garretro.daycare.request;

/**
 * The handType is fixed at "deleteroom"; the room is selected by roomid.
 */
public class RoomDeleteRequest {

    String handType = "deleteroom";
    String roomid;

    public RoomDeleteRequest(String roomid) {
        this.roomid = roomid;
    }
}
