/*
 * Draws one detected face on a GraphicOverlay as a white outlined rectangle. The face's bounding
 * box is mapped from image coordinates to overlay coordinates through the base class's translate
 * and scale helpers.
 */
package com.garretro.daycare.ui.health.facedetection;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.garretro.daycare.module.facedetector.GraphicOverlay;
import com.google.firebase.ml.vision.common.FirebaseVisionPoint;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceLandmark;

public class FaceGraphic extends GraphicOverlay.Graphic {

    private static final float FACE_POSITION_RADIUS = 4.0f;
    private static final float ID_TEXT_SIZE = 30.0f;

    private static final float ID_Y_OFFSET = 50.0f;

    private static final float ID_X_OFFSET = -50.0f;
    private static final float BOX_STROKE_WIDTH = 5.0f;


    private int facing;
    /**
     * Volatile so a value written on another thread is seen by draw. draw reads it once into a
     * local, so the null check and the drawing use the same face.
     */
    private volatile FirebaseVisionFace firebaseVisionFace;

    private final Paint facePositionPaint;

    private final Paint boxPaint;

    private final Paint idPaint;

    private final Bitmap overlayBitmap;

    public FaceGraphic(
            GraphicOverlay overlay,
            FirebaseVisionFace face,
            int facing,
            Bitmap bitmap) {
        super(overlay);
        firebaseVisionFace = face;
        this.facing = facing;
        overlayBitmap = bitmap;

        facePositionPaint = new Paint();
        facePositionPaint.setColor(Color.WHITE);

        idPaint = new Paint();
        idPaint.setColor(Color.WHITE);
        idPaint.setTextSize(ID_TEXT_SIZE);

        // Stroke style draws only the outline of the box, 5 pixels wide, so the face itself stays
        // visible.
        boxPaint = new Paint();
        boxPaint.setColor(Color.WHITE);
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(BOX_STROKE_WIDTH);

    }

    @Override
    public void draw(Canvas canvas) {
        FirebaseVisionFace face = firebaseVisionFace;
        // A graphic with no face draws nothing.
        if (face == null) {
            return;
        }

        // Draws a bounding box around the face.
        float left;
        float top;
        float right;
        float bottom;

        // The box centre goes through translateX/translateY, and the half-width and half-height go
        // through scaleX/scaleY. For example, if scaleX doubles values, a box 200 image pixels
        // wide gives an xOffset of 200.
        float x = translateX(face.getBoundingBox().centerX());
        float y = translateY(face.getBoundingBox().centerY());

        float xOffset = scaleX(face.getBoundingBox().width() / 2.0f);
        float yOffset = scaleY(face.getBoundingBox().height() / 2.0f);

        // The rectangle is built as the mapped centre plus or minus the scaled half extents. In
        // the example above it spans 400 overlay pixels horizontally around the translated centre.
        left = x - xOffset;
        top = y - yOffset;
        right = x + xOffset;
        bottom = y + yOffset;

        canvas.drawRect(left, top, right, bottom, boxPaint);
    }

    private void drawLandmarkPosition(Canvas canvas, FirebaseVisionFace face,
                                      @FirebaseVisionFaceLandmark.LandmarkType int landmarkId) {
        FirebaseVisionFaceLandmark landmark = face.getLandmark(landmarkId);
        if (landmark != null) {
            FirebaseVisionPoint point = landmark.getPosition();
            canvas.drawCircle(translateX(point.getX()), translateY(point.getY()), 10f, idPaint);
        }
    }

    private void drawBitmapOverLandmarkPosition(Canvas canvas, FirebaseVisionFace face,
                                                @FirebaseVisionFaceLandmark.LandmarkType int landmarkId) {
        FirebaseVisionFaceLandmark landmark = face.getLandmark(landmarkId);
        if (landmark == null) {
            return;
        }

        FirebaseVisionPoint point = landmark.getPosition();

        if (overlayBitmap != null){
            float centerX = face.getBoundingBox().width() / 4.0f;
            int left = (int) (translateX(point.getX()) - centerX);
            int top = (int) (translateY(point.getY()) - centerX);
            int right = (int) (translateX(point.getX()) + centerX);
            int bottom = (int) (translateY(point.getY()) + centerX);

            Rect dstRect = new Rect(left, top, right, bottom);

            canvas.drawBitmap(overlayBitmap, null, dstRect, null);
        }

    }
}
