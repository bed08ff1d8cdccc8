/*
 * Holds a handType that starts as "get" and can be replaced through its setter.
 */
package com.garretro.daycare.request;

public class GetRequest {
    String handType = "get";

    public void setHandType(String handType) {
        this.handType = handType;
    }
}
