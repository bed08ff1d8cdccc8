/*
 * Pairs one babyId with its face string; it is the element type of the faces list in
 * BabyFaceUploadRequest.
 */
package com.garretro.daycare.request;

public class BabyFaceRequest {
    String babyId;
    String face;
    public BabyFaceRequest(String babyId, String face) {
        this.babyId = babyId;
        this.face = face;
    }
}
