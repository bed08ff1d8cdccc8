/*
 * Opens a device camera and picks the supported preview size nearest 640x480. It works out the
 * frame rotation from the camera mount and the display rotation, then feeds each preview frame to
 * the current VisionImageProcessor together with a FrameMetadata. processorLock guards the
 * processor, so swapping or releasing it waits for a frame being processed; start and stop are
 * synchronized on the instance. Order of use: set a processor, call start with a ready surface
 * holder, call stop to free the camera, and call release at the end, which also stops the
 * processor. previewSize and rotation are written by start and read or rewritten on the frame
 * path.
 */
package com.garretro.daycare.module.facedetector;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.firebase.ml.common.FirebaseMLException;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hands camera preview frames to the machine learning frame processor. With a device camera
 * (android.hardware.Camera) start() runs the preview and every NV21 frame goes through
 * processFrame; where there is no camera, frames handed in through processFrame or
 * processBitmap take the same way to the processor.
 */
public class CameraSource {

    private static final String TAG = "CameraSource";

    public static final int CAMERA_FACING_BACK = Camera.CameraInfo.CAMERA_FACING_BACK;
    public static final int CAMERA_FACING_FRONT = Camera.CameraInfo.CAMERA_FACING_FRONT;

    /**
     * This is a preference, not a guarantee: start keeps the supported size with the smallest
     * summed width and height difference from it.
     */
    private static final int REQUESTED_WIDTH = 640;
    private static final int REQUESTED_HEIGHT = 480;

    private final Activity activity;
    private final GraphicOverlay graphicOverlay;
    /**
     * The lock is held across each process call, so setMachineLearningFrameProcessor and release
     * wait for a running frame to finish.
     */
    private final Object processorLock = new Object();

    private VisionImageProcessor frameProcessor;
    private Camera camera;
    /**
     * start reads this to choose the camera, and every FrameMetadata carries it. Changing it does
     * not affect an open camera until stop and start.
     */
    private int facing = CAMERA_FACING_BACK;
    /**
     * Quarter turns that bring a camera frame upright.
     */
    private int rotation;
    private Size previewSize;

    public CameraSource(Activity activity, GraphicOverlay overlay) {
        this.activity = activity;
        this.graphicOverlay = overlay;
        // Drops any graphics left from an earlier source before new frames arrive.
        graphicOverlay.clear();
    }

    public void setMachineLearningFrameProcessor(VisionImageProcessor processor) {
        synchronized (processorLock) {
            // The old processor is stopped only when a different instance replaces it, so setting
            // the same one again stops nothing. Passing null stops the current processor and
            // leaves frames unprocessed.
            if (frameProcessor != null && frameProcessor != processor) {
                frameProcessor.stop();
            }
            frameProcessor = processor;
        }
    }

    public void setFacing(int facing) {
        this.facing = facing;
    }

    public int getCameraFacing() {
        return facing;
    }

    /**
     * Size of the frames in camera orientation (landscape on most devices); null before the
     * camera started or a frame was handed in.
     */
    public Size getPreviewSize() {
        return previewSize;
    }

    /**
     * Opens the camera of the chosen facing and shows its preview on the holder. Without such a
     * camera nothing is opened, and handed-in frames are still processed.
     */
    public synchronized void start(SurfaceHolder surfaceHolder) throws IOException {
        // A second start while the camera is open returns at once, and the holder passed then is
        // not used.
        if (camera != null) {
            return;
        }
        int cameraId = -1;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        // Takes the first camera whose facing matches. cameraInfo keeps that camera's data, which
        // the rotation math below reads.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == facing) {
                cameraId = i;
                break;
            }
        }
        // With no matching camera, camera stays null and previewSize keeps its old value, so
        // frames handed to processFrame or processBitmap are the only input.
        if (cameraId < 0) {
            Log.w(TAG, "No camera with facing " + facing);
            return;
        }
        // Camera.open throws a RuntimeException when the camera is in use or cannot be opened, and
        // nothing here catches it.
        camera = Camera.open(cameraId);
        Camera.Parameters parameters = camera.getParameters();

        Camera.Size chosen = null;
        // The distance is the sum of absolute differences: 640x360 scores 120 and 720x480 scores
        // 80, so 720x480 wins. On a tie the size listed first stays.
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            if (chosen == null || distance(size) < distance(chosen)) {
                chosen = size;
            }
        }
        if (chosen != null) {
            parameters.setPreviewSize(chosen.width, chosen.height);
        }
        // Reads back the size actually in effect, which is the driver default when no size was
        // listed.
        Camera.Size used = parameters.getPreviewSize();
        previewSize = new Size(used.width, used.height);

        int degrees = 0;
        // Converts the display rotation to degrees; ROTATION_0 and any other value give 0.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int angle;
        int displayAngle;
        // Example: a back camera mounted at 90 on a display turned 90 gives (90 - 90 + 360) % 360
        // = 0. A front camera mounted at 270 on an unturned display gives angle 270 and display
        // angle 90.
        if (cameraInfo.facing == CAMERA_FACING_FRONT) {
            angle = (cameraInfo.orientation + degrees) % 360;
            // The front preview is mirrored by the camera, so the display turns the other way.
            displayAngle = (360 - angle) % 360;
        } else {
            angle = (cameraInfo.orientation - degrees + 360) % 360;
            displayAngle = angle;
        }
        // Stored as quarter turns for FrameMetadata, for example 270 becomes 3.
        rotation = angle / 90;
        // setDisplayOrientation only turns what is shown. Frames delivered to the callback stay in
        // camera orientation, which is why rotation travels with each frame.
        camera.setDisplayOrientation(displayAngle);
        // setRotation applies to captured pictures, not to preview frames.
        parameters.setRotation(angle);
        camera.setParameters(parameters);

        // Copied into final locals for the callback; the size does not change for this camera
        // session.
        final int width = used.width;
        final int height = used.height;
        // With buffered callbacks, a frame is delivered only while a queued buffer of
        // width*height*3/2 bytes is free, for example 460800 bytes at 640x480.
        camera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                // Frames are processed synchronously inside the callback, so a slow processor
                // lowers the frame rate.
                processFrame(data, width, height);
                // The buffer is handed back only after processing, and it is the only one queued,
                // so frames that arrive meanwhile are dropped.
                camera.addCallbackBuffer(data);
            }
        });
        // NV21 uses 12 bits per pixel.
        camera.addCallbackBuffer(new byte[width * height * 3 / 2]);
        // setPreviewDisplay can throw IOException. By then the camera is already open, and it
        // stays open until stop is called.
        camera.setPreviewDisplay(surfaceHolder);
        camera.startPreview();
    }

    /**
     * Stops the preview and frees the camera; the frame processor stays set.
     */
    public synchronized void stop() {
        // When no camera is open, this does nothing.
        if (camera != null) {
            camera.stopPreview();
            // The callback is cleared before release so it no longer hands buffers to this camera.
            camera.setPreviewCallbackWithBuffer(null);
            camera.release();
            // Cleared so that a later start opens a camera again.
            camera = null;
        }
    }

    /**
     * Stops the camera and the frame processor.
     */
    public void release() {
        // processorLock is taken before stop, so a frame being processed finishes first.
        // frameProcessor itself is left set.
        synchronized (processorLock) {
            stop();
            if (frameProcessor != null) {
                frameProcessor.stop();
            }
        }
    }

    /**
     * One NV21 frame as the camera delivers it (width x height in camera orientation).
     */
    public void processFrame(byte[] nv21, int width, int height) {
        // Set before the processor check, so the size is recorded even when no processor is set.
        previewSize = new Size(width, height);
        synchronized (processorLock) {
            if (frameProcessor == null) {
                return;
            }
            try {
                // ByteBuffer.wrap shares the array without copying. The callback re-queues the
                // array right after this call, so the processor has to finish with the bytes, or
                // copy them, before returning.
                frameProcessor.process(ByteBuffer.wrap(nv21),
                        new FrameMetadata(width, height, rotation, facing), graphicOverlay);
            } catch (FirebaseMLException e) {
                // A failure on one frame is only logged; the next frame is processed as usual.
                Log.e(TAG, "Failed to process frame", e);
            }
        }
    }

    /**
     * One frame already turned upright, as shown on the screen.
     */
    public void processBitmap(Bitmap frame) {
        // The preview size is kept in camera orientation, which is turned a quarter against an
        // upright portrait frame.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: an upright portrait frame of 480x640 is stored as 640x480.
            previewSize = new Size(frame.getHeight(), frame.getWidth());
        } else {
            previewSize = new Size(frame.getWidth(), frame.getHeight());
        }
        // The overlay receives the frame size as shown, upright, so graphics on it need no extra
        // rotation.
        graphicOverlay.setCameraInfo(frame.getWidth(), frame.getHeight(), facing);
        synchronized (processorLock) {
            if (frameProcessor != null) {
                frameProcessor.process(frame, graphicOverlay);
            }
        }
    }

    /**
     * Example: 1280x720 scores 640 + 240 = 880.
     */
    private static int distance(Camera.Size size) {
        return Math.abs(size.width - REQUESTED_WIDTH) + Math.abs(size.height - REQUESTED_HEIGHT);
    }
}
