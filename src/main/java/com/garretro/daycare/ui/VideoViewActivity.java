/*
 * Plays a single fixed video address in a VideoView and starts playback once the player reports it
 * is prepared.
 */
package com.garretro.daycare.ui;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import butterknife.BindView;

import com.cybetor.common.base.callback.IToolbar;
import com.cybetor.common.base.ui.BaseActivity;
import com.garretro.daycare.R;

public class VideoViewActivity extends BaseActivity {
    @BindView(R.id.video_view)
    VideoView videoView;
    String url = "http://media-host.example:8080/File/Video/20191206/b62c75a0a911421381760c3fa0c0c994.mp4";

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_view;
    }

    /**
     * The listener is registered before setVideoURI so it is in place when preparation finishes;
     * start is called only from onPrepared, after the player is ready.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        //设置VideoView视频解析监听器
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                //让VideoView开始播放视频
                videoView.start();
            }
        });
        //设置VideoView视频文件
        videoView.setVideoURI(Uri.parse(url));
    }

    @Override
    public void initPresenter() {

    }

    @Override
    protected IToolbar getIToolbar() {
        // Returns null, so no toolbar object is supplied to the base activity.
        return null;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
