/*
 * Describes moving a baby from oldRoomId to roomId, both set through setters, while the action
 * name stays preset.
 */
package com.garretro.daycare.request;

public class BabyChangeRoomRequest {

    private String babyId;
    private String roomId;
    private String oldRoomId;
    /**
     * Private, with no getter or setter, so nothing in the class changes "changeroom" after
     * construction.
     */
    private String handType = "changeroom";


    public String getBabyId() {
        return babyId;
    }

    public void setBabyId(String babyId) {
        this.babyId = babyId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getOldRoomId() {
        return oldRoomId;
    }

    public void setOldRoomId(String oldRoomId) {
        this.oldRoomId = oldRoomId;
    }
}
