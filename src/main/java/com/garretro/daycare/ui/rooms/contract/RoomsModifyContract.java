/*
 * Callbacks reporting that deleting or modifying a room has succeeded.
 */
package com.garretro.daycare.ui.rooms.contract;

import com.cybetor.common.base.BaseView;

public interface RoomsModifyContract extends BaseView {

    void onRoomDeleteSuccess();

    void onRoomModifySuccess();

}
