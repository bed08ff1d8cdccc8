/*
 * Keeps per-url playback positions in an in-memory LRU cache that the video player reads and
 * updates. Nothing is written to disk, so positions last only as long as this instance.
 */
package com.garretro.daycare.ui.player.util;

import android.util.LruCache;

import com.dueeeke.videoplayer.player.ProgressManager;

/**
 * Remembers where each video was left, in memory, for the last 100 urls.
 */
public class ProgressManagerImpl extends ProgressManager {

    /**
     * LruCache counts entries here, so storing a 101st url evicts the least recently used one.
     */
    private final LruCache<String, Long> mCache = new LruCache<>(100);

    @Override
    public void saveProgress(String url, long progress) {
        if (url == null) {
            return;
        }
        // A progress of 0 removes the entry instead of storing it, so getSavedProgress returns 0
        // either way.
        if (progress == 0) {
            mCache.remove(url);
        } else {
            mCache.put(url, progress);
        }
    }

    @Override
    public long getSavedProgress(String url) {
        if (url == null) {
            return 0;
        }
        Long progress = mCache.get(url);
        return progress == null ? 0 : progress;
    }
}
