/*
 * Lazily creates one HttpProxyCacheServer shared by the whole process, and deletes the contents of
 * its cache directory on request. getProxy is synchronized so that concurrent first calls build
 * only one server. It uses the application context, so no activity is held by the static field.
 */
package com.garretro.daycare.ui.player.util;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.danikula.videocache.StorageUtils;

import java.io.File;

/**
 * One caching proxy for video playback, and clearing of its cache directory.
 */
public class ProxyVideoCacheManager {

    private static HttpProxyCacheServer sharedProxy;

    public static synchronized HttpProxyCacheServer getProxy(Context context) {
        if (sharedProxy == null) {
            sharedProxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return sharedProxy;
    }

    /**
     * Deletes every cached video; true when all of them were deleted.
     */
    public static boolean clearAllCache(Context context) {
        // The cache directory itself remains; only what is inside it is removed.
        return deleteContents(StorageUtils.getIndividualCacheDirectory(context));
    }

    private static boolean deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            // listFiles returns null when the path is not a listable directory; this counts as
            // nothing to delete.
            return true;
        }
        boolean deleted = true;
        for (File file : files) {
            if (file.isDirectory()) {
                // Children are removed first, because a directory must be empty before delete can
                // succeed. A failed delete makes the result false, but the walk continues through
                // the remaining files.
                deleted &= deleteContents(file);
            }
            deleted &= file.delete();
        }
        return deleted;
    }
}
