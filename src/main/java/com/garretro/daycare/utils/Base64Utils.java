/*
 * Turns an image file or a Bitmap into a single-line Base64 string, returning null for every
 * failure instead of throwing.
 */
package com.garretro.daycare.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base64 text of images, for the requests that carry pictures in their JSON body.
 */
public class Base64Utils {

    /**
     * The file's bytes as Base64, or null when the path is empty or the file cannot be read.
     */
    public static String imageToBase64(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        // isFile is false for directories and missing paths, so both return null before any stream
        // is opened.
        if (!file.isFile()) {
            return null;
        }
        // try-with-resources closes the stream on every path. The file is copied in 8 KB chunks
        // until read returns -1.
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // NO_WRAP leaves out line breaks, so the text can go into a JSON string as it is.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * The bitmap as a JPEG in Base64, or null for a null bitmap.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality is 90 of 100; JPEG has no alpha channel, so transparency is not kept.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
