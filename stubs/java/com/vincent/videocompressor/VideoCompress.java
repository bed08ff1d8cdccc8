// Stand-in for VideoCompressor's VideoCompress: no transcoder is built, so "compressing" copies the input file to
// the output path on a background thread, reporting start, progress (0-100) and success on the main looper;
// a missing or unreadable input reports fail.
package com.vincent.videocompressor;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class VideoCompress {

    public interface CompressListener {
        void onStart();

        void onSuccess();

        void onFail();

        void onProgress(float percent);
    }

    public static Thread compressVideoLow(final String srcPath, final String destPath, final CompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Posted, so onStart runs after this returns; the library's AsyncTask calls it in
        // onPreExecute.
        main.post(listener::onStart);
        Thread worker = new Thread(() -> {
            File src = new File(srcPath);
            boolean ok = src.isFile();
            if (ok) {
                long total = Math.max(1, src.length());
                long done = 0;
                int lastPercent = -1;
                File dest = new File(destPath);
                if (dest.getParentFile() != null) dest.getParentFile().mkdirs();
                try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[64 * 1024];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // Whole percents, each posted once: a 200 KB file read 64 KB at a time
                        // gives 32, 64, 96, 100.
                        final int percent = (int) (done * 100 / total);
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            main.post(() -> listener.onProgress(percent));
                        }
                    }
                } catch (IOException e) {
                    ok = false;
                }
            }
            final boolean success = ok;
            main.post(() -> {
                if (success) listener.onSuccess();
                else listener.onFail();
            });
        }, "VideoCompress");
        worker.start();
        return worker;
    }
}
