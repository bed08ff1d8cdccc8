package com.cybetor.common.utils;

import android.content.Context;

import com.cybetor.common.SupportApplication;

import java.io.File;

/**
 * App-private folders for cropped images, compressed videos and firmware files; each is created
 * when asked for.
 */
public class FilePathUtils {

    public static String getImageCropPath() {
        return getDir("crop");
    }

    public static String getVideoPath() {
        return getDir("video");
    }

    public static String getOTAFileStoragePath() {
        return getDir("ota");
    }

    private static String getDir(String name) {
        Context context = SupportApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
