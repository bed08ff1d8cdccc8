/*
 * Callback that passes a bitmap with a face detected in it by ML Kit Vision.
 */
package com.garretro.daycare.ui.health.listener;

import android.graphics.Bitmap;

import com.google.firebase.ml.vision.face.FirebaseVisionFace;

public interface OnFaceDetectedListener {
    void onFireBaseVisionDetectedFaces(Bitmap bmp, FirebaseVisionFace firebaseFace);
}
