/*
 * Runs Firebase ML Kit face detection on camera frames through VisionProcessorBase. detectInImage
 * passes each frame to a fast detector that tracks faces and has classification, landmarks and
 * contours turned off. onSuccess redraws the overlay with the camera image plus one box graphic
 * per face, and reports each face to the listener. stop closes the detector, so no frames should
 * be processed after it.
 */
package com.garretro.daycare.ui.health.facedetection;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garretro.daycare.R;
import com.garretro.daycare.module.facedetector.CameraImageGraphic;
import com.garretro.daycare.module.facedetector.FrameMetadata;
import com.garretro.daycare.module.facedetector.GraphicOverlay;
import com.garretro.daycare.ui.health.listener.OnFaceDetectedListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;

import java.io.IOException;
import java.util.List;

public class FaceDetectionProcessor extends VisionProcessorBase<List<FirebaseVisionFace>>{

    private static final String TAG = "FaceDetectionProcessor";

    private final FirebaseVisionFaceDetector detector;
    private final Bitmap overlayBitmap;

    /**
     * Tracking is enabled so the detector can follow the same face across frames. With landmarks
     * off, face.getLandmark returns null for every landmark type.
     */
    public FaceDetectionProcessor(Resources resources) {
        FirebaseVisionFaceDetectorOptions options =
                new FirebaseVisionFaceDetectorOptions.Builder()
                        .setClassificationMode(FirebaseVisionFaceDetectorOptions.NO_CLASSIFICATIONS)
                        .setLandmarkMode(FirebaseVisionFaceDetectorOptions.NO_LANDMARKS)
                        .setContourMode(FirebaseVisionFaceDetectorOptions.NO_CONTOURS)
                        .setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST)
                        .enableTracking()
                        .build();
        detector = FirebaseVision.getInstance().getVisionFaceDetector(options);

        // Decoded once and shared by every FaceGraphic this processor creates, rather than decoded
        // again per frame.
        overlayBitmap = BitmapFactory.decodeResource(resources, R.drawable.clown_nose);

    }

    /**
     * Optional. While it is null, faces are still drawn but not reported.
     */
    private OnFaceDetectedListener onFaceDetectedListener;

    public void setOnFaceDetectedListener(OnFaceDetectedListener onFaceDetectedListener) {
        this.onFaceDetectedListener = onFaceDetectedListener;
    }

    /**
     * Closing the detector ends detection. An IOException during close is only logged and is not
     * rethrown to the caller.
     */
    @Override
    public void stop() {
        try {
            detector.close();
        } catch (IOException e) {
            Log.e(TAG, "Exception thrown while trying to close Face Detector: " + e);
        }
    }

    @Override
    protected Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        return detector.detectInImage(image);
    }

    @Override
    protected void onSuccess(@Nullable Bitmap originalCameraImage,
                             @NonNull List<FirebaseVisionFace> faces,
                             @NonNull FrameMetadata frameMetadata,
                             @NonNull GraphicOverlay graphicOverlay) {
        // Clears the last frame's graphics first, so boxes from faces that have left the view are
        // not drawn again.
        graphicOverlay.clear();
        // When no camera bitmap is supplied, only the face boxes are drawn on the overlay.
        if (originalCameraImage != null) {
            CameraImageGraphic imageGraphic = new CameraImageGraphic(graphicOverlay, originalCameraImage);
            graphicOverlay.add(imageGraphic);
        }
        for (int i = 0; i < faces.size(); ++i) {
            FirebaseVisionFace face = faces.get(i);
            // Falls back to the front camera when no frame metadata is available.
            int facing = frameMetadata != null ? frameMetadata.getCameraFacing() : Camera.CameraInfo.CAMERA_FACING_FRONT;
            FaceGraphic faceGraphic = new FaceGraphic(graphicOverlay, face, facing, overlayBitmap);
            graphicOverlay.add(faceGraphic);

            // Called once per face with the same camera image. A frame with three faces gives
            // three calls, and a frame with no faces gives none.
            if (onFaceDetectedListener != null) {
                onFaceDetectedListener.onFireBaseVisionDetectedFaces(originalCameraImage, face);
            }
        }
        // postInvalidate asks for a redraw without needing to be on the UI thread, so the new
        // graphics appear after this callback returns.
        graphicOverlay.postInvalidate();
    }

    /**
     * A failed frame is only logged. The overlay keeps whatever it last drew until the next
     * success clears it.
     */
    @Override
    protected void onFailure(@NonNull Exception e) {
        Log.e(TAG, "Face detection failed " + e);
    }

}
