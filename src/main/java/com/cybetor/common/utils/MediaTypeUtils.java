package com.cybetor.common.utils;

import java.net.URLConnection;
import java.util.Locale;

public class MediaTypeUtils {
    private static final String[] VIDEO_EXTENSIONS = {".mp4", ".3gp", ".mov", ".avi", ".mkv", ".webm", ".m4v", ".ts", ".flv", ".wmv"};

    /**
     * Decides by the file name: a video extension or a video/* guessed type.
     */
    public static boolean isVideoFileType(String path) {
        if (path == null) return false;
        String lower = path.toLowerCase(Locale.ROOT);
        for (String ext : VIDEO_EXTENSIONS) {
            if (lower.endsWith(ext)) return true;
        }
        String type = URLConnection.guessContentTypeFromName(lower);
        return type != null && type.startsWith("video/");
    }
}
