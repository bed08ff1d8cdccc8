// Stand-in for Firebase ML Vision's FirebaseVisionFace: a detected face's bounding box (no landmarks are found
// by the stand-in, so getLandmark answers null).
package com.google.firebase.ml.vision.face;

import android.graphics.Rect;

/**
 * Always null here; Firebase ML Vision returns a landmark it detected.
 */
public class FirebaseVisionFace {
    private final Rect boundingBox;

    public FirebaseVisionFace(Rect boundingBox) {
        this.boundingBox = new Rect(boundingBox);
    }

    public Rect getBoundingBox() {
        return new Rect(boundingBox);
    }

    public FirebaseVisionFaceLandmark getLandmark(@FirebaseVisionFaceLandmark.LandmarkType int landmarkType) {
        return null;
    }
}
