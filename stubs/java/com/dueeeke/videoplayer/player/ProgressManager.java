// Stand-in for DKPlayer's ProgressManager: where a player saves and looks up the position reached in a url.
package com.dueeeke.videoplayer.player;

public abstract class ProgressManager {

    public abstract void saveProgress(String url, long progress);

    public abstract long getSavedProgress(String url);
}
