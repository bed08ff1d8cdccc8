// Stand-in for DKPlayer's VideoViewManager: holds the global VideoViewConfig.
package com.dueeeke.videoplayer.player;

public class VideoViewManager {
    private static VideoViewConfig sConfig;

    public static void setConfig(VideoViewConfig config) {
        sConfig = config;
    }

    public static VideoViewConfig getConfig() {
        if (sConfig == null) sConfig = VideoViewConfig.newBuilder().build();
        return sConfig;
    }
}
