/*
 * Values that CameraSource builds for each frame so the processor can read the buffer: width and
 * height in camera orientation, quarter turns to upright (0 to 3), and the facing constant. All
 * are fixed at construction.
 */
package com.garretro.daycare.module.facedetector;

/**
 * Size, rotation (in quarter turns) and camera facing of one preview frame.
 */
public class FrameMetadata {

    private final int width;
    private final int height;
    private final int rotation;
    private final int cameraFacing;

    public FrameMetadata(int width, int height, int rotation, int cameraFacing) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
        this.cameraFacing = cameraFacing;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotation() {
        return rotation;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }
}
