package com.garretro.daycare.module.facedetector;

import android.graphics.Bitmap;

import com.google.firebase.ml.common.FirebaseMLException;

import java.nio.ByteBuffer;

public interface VisionImageProcessor {

    /**
     * Processes the images with the underlying machine learning models.
     */
    void process(ByteBuffer data, final FrameMetadata frameMetadata,
                 final GraphicOverlay graphicOverlay)
            throws FirebaseMLException;

    /**
     * Processes the Bitmap images.
     */
    void process(Bitmap bitmap, final GraphicOverlay graphicOverlay);

    /**
     * Stops the underlying machine learning model and release resources.
     */
    void stop();
}
