// Stand-in for Firebase ML Vision's FirebaseVisionFaceDetector: answers with the faces FaceRegistry holds for
// the picture (none when unregistered), through a completed gms Task; a closed detector fails the task.
package com.google.firebase.ml.vision.face;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.common.FirebaseMLException;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class FirebaseVisionFaceDetector implements Closeable {
    private final FirebaseVisionFaceDetectorOptions options;
    private boolean closed;

    public FirebaseVisionFaceDetector(FirebaseVisionFaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<FirebaseVisionFace>> detectInImage(FirebaseVisionImage image) {
        if (closed) {
            return Tasks.forException(new FirebaseMLException("The detector is closed", FirebaseMLException.UNAVAILABLE));
        }
        // Nothing is analysed here: the faces come from FaceRegistry, whereas Firebase ML Vision
        // runs a detection model on the image.
        return Tasks.forResult(FaceRegistry.facesIn(image));
    }

    @Override
    public void close() throws IOException {
        closed = true;
    }
}
