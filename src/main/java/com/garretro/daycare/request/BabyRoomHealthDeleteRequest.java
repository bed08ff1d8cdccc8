/*
 * Identifies one health record to delete by babyid plus addtime, under the preset handtype
 * "deletehealthdata".
 */
package com.garretro.daycare.request;

public class BabyRoomHealthDeleteRequest {

    String handtype = "deletehealthdata";
    private String babyid;
    /**
     * Stays 0 unless setAddtime is called.
     */
    private long addtime;

    public String getBabyid() {
        return babyid;
    }

    public void setBabyid(String babyid) {
        this.babyid = babyid;
    }

    public long getAddtime() {
        return addtime;
    }

    public void setAddtime(long addtime) {
        this.addtime = addtime;
    }
}
