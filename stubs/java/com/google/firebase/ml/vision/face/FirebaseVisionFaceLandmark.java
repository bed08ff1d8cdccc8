// Stand-in for Firebase ML Vision's FirebaseVisionFaceLandmark.
package com.google.firebase.ml.vision.face;

import com.google.firebase.ml.vision.common.FirebaseVisionPoint;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class FirebaseVisionFaceLandmark {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LandmarkType {
    }

    private final int type;
    private final FirebaseVisionPoint position;

    public FirebaseVisionFaceLandmark(@LandmarkType int type, FirebaseVisionPoint position) {
        this.type = type;
        this.position = position;
    }

    @LandmarkType
    public int getLandmarkType() {
        return type;
    }

    public FirebaseVisionPoint getPosition() {
        return position;
    }
}
