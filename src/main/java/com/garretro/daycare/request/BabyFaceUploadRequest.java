/*
 * Batches face entries under one "addface" handType; the BabyFaceRequest entries carry no handType
 * of their own.
 */
package com.garretro.daycare.request;

import java.util.List;

public class BabyFaceUploadRequest {
    String handType = "addface";
    List<BabyFaceRequest> faces;
    /**
     * Keeps the caller's list itself, so later changes to that list show up in this request.
     */
    public BabyFaceUploadRequest(List<BabyFaceRequest> faces) {
        this.faces = faces;
    }

}
