/*
 * Adds a package-private roomid string to the common result fields, with no accessor.
 */
package com.garretro.daycare.result;

import com.cybetor.common.entity.CommonResult;

public class RoomIdResult extends CommonResult {
    String roomid;
}
