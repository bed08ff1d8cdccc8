/*
 * Keeps a list of graphics under a lock and draws them in onDraw. Each draw turns the image size
 * from setCameraInfo into scale factors, which Graphic's scale and translate helpers read.
 * Graphics can be cleared and added from any thread. clear and setCameraInfo post a redraw but add
 * does not, so newly added graphics appear on the next redraw.
 */
package com.garretro.daycare.module.facedetector;

import android.content.Context;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A view drawn over the camera preview. Graphics work in the coordinates of the analysed image;
 * setCameraInfo gives the image size so they can be scaled to the view, and mirrored for the
 * front camera.
 */
public class GraphicOverlay extends View {

    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    private int previewWidth;
    private int previewHeight;
    /**
     * These stay at 1 until onDraw sees a non-zero image size, so graphics drawn before
     * setCameraInfo treat image pixels as view pixels.
     */
    private float widthScaleFactor = 1.0f;
    private float heightScaleFactor = 1.0f;
    private int facing = Camera.CameraInfo.CAMERA_FACING_BACK;

    /**
     * One item drawn on the overlay.
     */
    public abstract static class Graphic {
        private final GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        public abstract void draw(Canvas canvas);

        /**
         * An image length in view pixels.
         */
        public float scaleX(float horizontal) {
            // Example: a 480-wide image in a 1080-wide view gives a factor of 2.25, so 100 image
            // pixels become 225 view pixels.
            return horizontal * overlay.widthScaleFactor;
        }

        public float scaleY(float vertical) {
            return vertical * overlay.heightScaleFactor;
        }

        /**
         * An image x coordinate in view coordinates, mirrored for the front camera.
         */
        public float translateX(float x) {
            if (overlay.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // Mirrors around the view width: with a 1080-wide view and a factor of 2.25, x =
                // 100 maps to 1080 - 225 = 855.
                return overlay.getWidth() - scaleX(x);
            }
            return scaleX(x);
        }

        public float translateY(float y) {
            return scaleY(y);
        }
    }

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        // postInvalidate works from any thread, so frame processors can call clear off the main
        // thread.
        postInvalidate();
    }

    public void add(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /**
     * Size of the analysed images and which camera they come from.
     */
    public void setCameraInfo(int previewWidth, int previewHeight, int facing) {
        synchronized (lock) {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
            this.facing = facing;
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        synchronized (lock) {
            // A zero size keeps the previous factors instead of producing infinite ones.
            if (previewWidth != 0 && previewHeight != 0) {
                // The factors are recomputed on every draw, so they follow later size changes of
                // the view without another setCameraInfo call.
                widthScaleFactor = (float) getWidth() / previewWidth;
                heightScaleFactor = (float) getHeight() / previewHeight;
            }
            // Drawn in insertion order, later graphics over earlier ones, with the lock held so
            // the list cannot change during a draw.
            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }
}
