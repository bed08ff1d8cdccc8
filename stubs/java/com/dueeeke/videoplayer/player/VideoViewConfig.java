// Stand-in for DKPlayer's VideoViewConfig: the global player settings, kept as given.
package com.dueeeke.videoplayer.player;

public class VideoViewConfig {
    public final boolean mIsEnableLog;
    public final PlayerFactory mPlayerFactory;
    public final boolean mEnableOrientation;
    public final boolean mEnableAudioFocus;
    public final int mScreenScaleType;
    public final boolean mAdaptCutout;
    public final boolean mPlayOnMobileNetwork;
    public final ProgressManager mProgressManager;

    private VideoViewConfig(Builder b) {
        mIsEnableLog = b.logEnabled;
        mPlayerFactory = b.playerFactory;
        mEnableOrientation = b.enableOrientation;
        mEnableAudioFocus = b.enableAudioFocus;
        mScreenScaleType = b.screenScaleType;
        mAdaptCutout = b.adaptCutout;
        mPlayOnMobileNetwork = b.playOnMobileNetwork;
        mProgressManager = b.progressManager;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean logEnabled;
        private PlayerFactory playerFactory;
        private boolean enableOrientation;
        private boolean enableAudioFocus = true;
        private int screenScaleType;
        private boolean adaptCutout = true;
        private boolean playOnMobileNetwork;
        private ProgressManager progressManager;

        public Builder setLogEnabled(boolean enabled) {
            logEnabled = enabled;
            return this;
        }

        public Builder setPlayerFactory(PlayerFactory factory) {
            playerFactory = factory;
            return this;
        }

        public Builder setEnableOrientation(boolean enable) {
            enableOrientation = enable;
            return this;
        }

        public Builder setEnableAudioFocus(boolean enable) {
            enableAudioFocus = enable;
            return this;
        }

        public Builder setScreenScaleType(int type) {
            screenScaleType = type;
            return this;
        }

        public Builder setAdaptCutout(boolean adapt) {
            adaptCutout = adapt;
            return this;
        }

        public Builder setPlayOnMobileNetwork(boolean play) {
            playOnMobileNetwork = play;
            return this;
        }

        public Builder setProgressManager(ProgressManager manager) {
            progressManager = manager;
            return this;
        }

        public VideoViewConfig build() {
            return new VideoViewConfig(this);
        }
    }
}
