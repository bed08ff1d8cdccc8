// Stand-in for DKPlayer's VideoView: a plain FrameLayout holding the controller. It decodes nothing; it records
// the url, settings and play state so the screen runs, and saves/restores the position through the ProgressManager.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videocontroller.StandardVideoController;

public class VideoView extends FrameLayout {
    public static final int SCREEN_SCALE_DEFAULT = 0;

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;

    private String mUrl;
    private StandardVideoController mController;
    private int mScreenScaleType;
    private boolean mLooping;
    private boolean mFullScreen;
    private int mPlayState = STATE_IDLE;
    private long mPosition;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScreenScaleType = VideoViewManager.getConfig().mScreenScaleType;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setVideoController(StandardVideoController controller) {
        if (mController != null) removeView(mController);
        mController = controller;
        if (controller != null) addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScreenScaleType(int type) {
        mScreenScaleType = type;
    }

    public int getScreenScaleType() {
        return mScreenScaleType;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public boolean isLooping() {
        return mLooping;
    }

    /** Without a url there is nothing to play: the state becomes STATE_ERROR. */
    public void start() {
        if (mUrl == null || mUrl.isEmpty()) {
            mPlayState = STATE_ERROR;
            return;
        }
        ProgressManager pm = VideoViewManager.getConfig().mProgressManager;
        if (mPlayState == STATE_IDLE && pm != null) mPosition = pm.getSavedProgress(mUrl);
        mPlayState = STATE_PLAYING;
    }

    public void pause() {
        if (mPlayState == STATE_PLAYING) {
            mPlayState = STATE_PAUSED;
            saveProgress();
        }
    }

    public void resume() {
        if (mPlayState == STATE_PAUSED) mPlayState = STATE_PLAYING;
    }

    public void release() {
        if (mPlayState != STATE_IDLE) saveProgress();
        mPlayState = STATE_IDLE;
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public int getCurrentPlayState() {
        return mPlayState;
    }

    public long getCurrentPosition() {
        return mPosition;
    }

    public void startFullScreen() {
        mFullScreen = true;
    }

    public void stopFullScreen() {
        mFullScreen = false;
    }

    public boolean isFullScreen() {
        return mFullScreen;
    }

    private void saveProgress() {
        ProgressManager pm = VideoViewManager.getConfig().mProgressManager;
        if (pm != null && mUrl != null) pm.saveProgress(mUrl, mPosition);
    }
}
