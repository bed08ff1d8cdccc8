/*
 * Carries a schoolname with the preset handType "upgrade", set only in the constructor.
 */
package com.garretro.daycare.request;

public class UpgradeAccountRequest {

    String handType = "upgrade";
    String schoolname;

    public UpgradeAccountRequest(String schoolname) {
        this.schoolname = schoolname;
    }
}
