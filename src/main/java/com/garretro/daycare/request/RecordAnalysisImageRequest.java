/*
 * Uploads a room's list of PhotoEntity objects under the preset handType "uploadImg"; the
 * constructor keeps the caller's list by reference.
 */
package com.garretro.daycare.request;

import com.garretro.daycare.entity.PhotoEntity;

import java.util.List;

public class RecordAnalysisImageRequest {
    String handType = "uploadImg";
    String roomId;
    List<PhotoEntity> photos;
    public RecordAnalysisImageRequest(String roomId, List<PhotoEntity> photos) {
        this.roomId = roomId;
        this.photos = photos;

    }
}
