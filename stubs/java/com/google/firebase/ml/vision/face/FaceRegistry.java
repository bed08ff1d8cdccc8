// Part of the Firebase ML Vision stand-in (not in the library): no model runs, so the faces "in" a picture are
// the ones a test registered for it. A picture is matched by its pixels (for bitmaps) or by the bytes of the
// file it was read from (for fromFilePath); an unregistered picture has no faces.
package com.google.firebase.ml.vision.face;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FaceRegistry {
    private static final Map<String, List<Rect>> FACES = new HashMap<>();

    private FaceRegistry() {
    }

    /** The faces found in any bitmap with these exact pixels. */
    public static void register(Bitmap image, Rect... boxes) {
        FACES.put(key(image), Arrays.asList(boxes));
    }

    /** The faces found in an image read (FirebaseVisionImage.fromFilePath) from a file with these bytes. */
    public static void register(byte[] imageFile, Rect... boxes) {
        FACES.put(key(imageFile), Arrays.asList(boxes));
    }

    public static void clear() {
        FACES.clear();
    }

    static List<FirebaseVisionFace> facesIn(FirebaseVisionImage image) {
        List<Rect> boxes = null;
        if (image.getEncodedBytes() != null) boxes = FACES.get(key(image.getEncodedBytes()));
        if (boxes == null && image.getBitmap() != null) boxes = FACES.get(key(image.getBitmap()));
        List<FirebaseVisionFace> faces = new ArrayList<>();
        if (boxes != null) {
            for (Rect box : boxes) faces.add(new FirebaseVisionFace(box));
        }
        return faces;
    }

    private static String key(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        return "bitmap:" + w + "x" + h + ":" + Arrays.hashCode(pixels);
    }

    private static String key(byte[] file) {
        return "file:" + file.length + ":" + Arrays.hashCode(file);
    }
}
