/*
 * Holds only a caller-chosen handType with no default, so passing null leaves it null.
 */
package com.garretro.daycare.request;

public class GetBabyListRequest {
    String handType;
    public GetBabyListRequest(String handType) {
        this.handType = handType;
    }

}
