/*
 * A graphic that paints the given bitmap over the whole canvas, without using the overlay's scale
 * factors or the front-camera mirroring.
 */
package com.garretro.daycare.module.facedetector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws the analysed frame itself, stretched over the whole overlay.
 */
public class CameraImageGraphic extends GraphicOverlay.Graphic {

    private final Bitmap bitmap;

    public CameraImageGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        // A null source rect takes the whole bitmap and the destination is the full canvas, so a
        // frame with another aspect ratio is stretched, not cropped.
        canvas.drawBitmap(bitmap, null, new Rect(0, 0, canvas.getWidth(), canvas.getHeight()), null);
    }
}
