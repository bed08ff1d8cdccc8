/*
 * Sends one face image string under the preset handType "findsimilarface".
 */
package com.garretro.daycare.request;

public class FaceDetectorRequest {

    String handType = "findsimilarface";
    String faceImg;

    public FaceDetectorRequest(String faceImg) {
        this.faceImg = faceImg;
    }
}
