/*
 * Names one baby for deletion under the preset handType "deletebaby".
 */
package com.garretro.daycare.request;

public class BabyDeleteRequest {
    String babyid;
    String handType = "deletebaby";

    public BabyDeleteRequest(String babyid) {
        this.babyid = babyid;
    }
}
