/*
 * Pairs a handType with a roomid. Because it extends CommonResult, each instance also carries
 * whatever members that class declares.
 */
package com.garretro.daycare.request;

import com.cybetor.common.entity.CommonResult;

public class RoomHandTypeRequest extends CommonResult{

    String handType;
    String roomid;

    public RoomHandTypeRequest(String handType, String roomid) {
        this.handType = handType;
        this.roomid = roomid;
    }
}
