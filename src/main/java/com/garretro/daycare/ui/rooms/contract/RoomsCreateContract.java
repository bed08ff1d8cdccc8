/*
 * One callback, receiving the room id result once a room is created.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;
import com.garretro.daycare.result.RoomIdResult;

/**
 * 创建Rooms
 */
public interface RoomsCreateContract extends BaseView {

    void onRoomCreated(RoomIdResult result);

}
