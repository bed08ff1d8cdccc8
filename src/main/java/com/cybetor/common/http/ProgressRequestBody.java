/*
 * Streams a file into the request in 8 KB chunks. After each chunk it works out the share written
 * so far and posts each new whole percentage to the listener through a main-thread handler.
 */
package com.cybetor.common.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * File body that reports the percentage written through UploadCallbacks, on the main thread.
 */
public class ProgressRequestBody extends RequestBody {
    private static final int BUFFER_SIZE = 8192;
    private final File mFile;
    private final String mMediaType;
    private final UploadCallbacks mListener;
    /**
     * Bound to the main looper, so the listener runs on the UI thread while writeTo runs on the
     * request's own thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public ProgressRequestBody(File file, String mediaType, UploadCallbacks listener) {
        this.mFile = file;
        this.mMediaType = mediaType;
        this.mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(mMediaType);
    }

    @Override
    public long contentLength() {
        // The file's current length is sent as the body length, so the file must not change while
        // it uploads.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = mFile.length();
        long uploaded = 0;
        // Starting at -1 makes the first chunk always report, even when it reaches 0%.
        int lastPercent = -1;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (InputStream in = new FileInputStream(mFile)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // The product is computed as a long, so large files do not overflow. For a
                // 20,000-byte file, the first chunk gives 100 × 8192 / 20000 = 40. An empty file
                // never enters the loop and reports nothing.
                int percent = total > 0 ? (int) (100 * uploaded / total) : 100;
                // Only whole-percent changes are reported.
                if (percent != lastPercent && mListener != null) {
                    lastPercent = percent;
                    // Copied into a final local for the anonymous Runnable.
                    final int p = percent;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mListener.onProgressUpdate(p);
                        }
                    });
                }
            }
        }
    }
}
