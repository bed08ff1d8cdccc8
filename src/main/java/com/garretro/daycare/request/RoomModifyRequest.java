/*
 * Body for renaming a room or changing its type. All three values go through the constructor, so
 * the name and the type are both sent even if one of them is unchanged.
 */
package com.garretro.daycare.request;

/**
 * The handType is fixed at "updateroom"; the room is selected by roomid.
 */
public class RoomModifyRequest {

    String handType = "updateroom";
    String roomname;
    String roomid;
    int roomType;

    public RoomModifyRequest(String roomname, String roomid, int roomType) {
        this.roomname = roomname;
        this.roomid = roomid;
        this.roomType = roomType;
    }
}
