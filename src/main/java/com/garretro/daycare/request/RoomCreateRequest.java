/*
 * Body for creating a room. Both values are passed to the constructor, and no setter changes them
 * afterwards.
 */
package com.garretro.daycare.request;

/**
 * The handType is fixed at "addroom"; roomType is the room kind picked on the create screen.
 */
public class RoomCreateRequest {

    String handType = "addroom";
    String roomname;
    int roomType;

    public RoomCreateRequest(String roomname, int roomType) {
        this.roomname = roomname;
        this.roomType = roomType;
    }
}
