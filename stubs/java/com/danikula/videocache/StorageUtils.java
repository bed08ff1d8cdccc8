// Stand-in for AndroidVideoCache (com.danikula.videocache.StorageUtils), written from the project's callers.
package com.danikula.videocache;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The app's video cache folder: "video-cache" in the external cache dir, or the internal one when there is none. */
    public static File getIndividualCacheDirectory(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) cacheDir = context.getCacheDir();
        return new File(cacheDir, "video-cache");
    }
}
