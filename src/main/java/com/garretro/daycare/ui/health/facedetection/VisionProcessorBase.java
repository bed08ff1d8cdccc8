/*
 * Feeds camera frames or ready bitmaps, one at a time, to a detector that a subclass supplies.
 * Byte-buffer frames are decoded from NV21 through a JPEG round trip and rotated upright before
 * detection. Bitmaps go in unchanged. A synchronized busy flag is claimed before detection starts
 * and is released by whichever task listener fires, so frames that arrive in the meantime are
 * discarded rather than queued. Results reach the subclass through onSuccess, together with the
 * bitmap that was analysed and the frame metadata, or through onFailure.
 */
package com.garretro.daycare.ui.health.facedetection;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garretro.daycare.module.facedetector.FrameMetadata;
import com.garretro.daycare.module.facedetector.GraphicOverlay;
import com.garretro.daycare.module.facedetector.VisionImageProcessor;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Runs a detector on frames: each frame becomes an upright bitmap, the detector gets it as a
 * FirebaseVisionImage, and the bitmap comes back with the results in onSuccess. Frames that
 * arrive while a detection is running are dropped.
 */
public abstract class VisionProcessorBase<T> implements VisionImageProcessor {

    /**
     * True from the moment a frame is accepted until its detection task reports success or
     * failure. It is read and written only inside methods synchronized on this object.
     */
    private boolean processing;

    @Override
    public void process(ByteBuffer data, final FrameMetadata frameMetadata,
                        final GraphicOverlay graphicOverlay) {
        // isProcessing both tests and claims the flag, so returning here means another frame still
        // owns it and this one is dropped.
        if (isProcessing()) {
            return;
        }
        detectInVisionImage(toUprightBitmap(data, frameMetadata), frameMetadata, graphicOverlay);
    }

    @Override
    public void process(Bitmap bitmap, final GraphicOverlay graphicOverlay) {
        if (isProcessing()) {
            return;
        }
        // Metadata is null on this path, so onSuccess receives a null frameMetadata for bitmap
        // input.
        detectInVisionImage(bitmap, null, graphicOverlay);
    }

    /**
     * Test-and-set in one synchronized step. It returns true when busy; otherwise it marks the
     * object busy and returns false, so two threads can never both start a detection.
     */
    private synchronized boolean isProcessing() {
        if (processing) {
            return true;
        }
        processing = true;
        return false;
    }

    /**
     * Called from both task listeners before the subclass callback, so the next frame can be
     * accepted while that callback is still running.
     */
    private synchronized void processingDone() {
        processing = false;
    }

    private void detectInVisionImage(final Bitmap bitmap, final FrameMetadata metadata,
                                     final GraphicOverlay graphicOverlay) {
        detectInImage(FirebaseVisionImage.fromBitmap(bitmap))
                .addOnSuccessListener(new OnSuccessListener<T>() {
                    @Override
                    public void onSuccess(T results) {
                        processingDone();
                        VisionProcessorBase.this.onSuccess(bitmap, results, metadata, graphicOverlay);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        processingDone();
                        VisionProcessorBase.this.onFailure(e);
                    }
                });
    }

    /**
     * An NV21 frame decoded and turned by the frame's rotation.
     */
    private static Bitmap toUprightBitmap(ByteBuffer data, FrameMetadata metadata) {
        // Copies every byte from the buffer's current position to its limit and advances the
        // buffer. The metadata width and height must describe this NV21 layout.
        byte[] nv21 = new byte[data.remaining()];
        data.get(nv21);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The whole frame is compressed to JPEG at quality 90 and decoded again, because that is
        // how the NV21 bytes become a Bitmap here.
        yuvImage.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // A rotation of 0 returns the decoded bitmap without making a second copy.
        if (metadata.getRotation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        // The rotation counts quarter turns: 1 becomes 90 degrees and 3 becomes 270. For those
        // values the result swaps its sides, so a 640x480 frame comes back as 480x640.
        matrix.postRotate(metadata.getRotation() * 90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @Override
    public void stop() {
    }

    /**
     * The returned task's listeners release the busy flag, so a task that never completes keeps
     * every later frame dropped.
     */
    protected abstract Task<T> detectInImage(FirebaseVisionImage image);

    protected abstract void onSuccess(@Nullable Bitmap originalCameraImage,
                                      @NonNull T results,
                                      @NonNull FrameMetadata frameMetadata,
                                      @NonNull GraphicOverlay graphicOverlay);

    protected abstract void onFailure(@NonNull Exception e);
}
