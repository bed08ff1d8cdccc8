/*
 * Base activity for player screens that ties a subclass's VideoView to the activity lifecycle.
 * onCreate sets the content view from getContentView when one is given, then calls initView, which
 * titles or hides the action bar. Subclasses assign mVideoView. Pause, resume and destroy then
 * pause, resume and release it, and do nothing while it is null.
 */
package com.garretro.daycare.ui.player;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * Base of the player screens: shows the subclass's content view and pauses, resumes and
 * releases its video view with the activity.
 */
public abstract class BaseActivity<T extends VideoView> extends AppCompatActivity {

    protected T mVideoView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = getContentView();
        if (contentView != null) {
            // When getContentView returns null, no content view is set here, and a subclass has to
            // set its own layout.
            setContentView(contentView);
        }
        initView();
    }

    /**
     * Title resource for the action bar, or -1 for none.
     */
    protected int getTitleResId() {
        return -1;
    }

    protected View getContentView() {
        return null;
    }

    protected void initView() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // A title resource of -1 hides the action bar entirely rather than leaving it
            // untitled.
            if (getTitleResId() != -1) {
                actionBar.setTitle(getTitleResId());
            } else {
                actionBar.hide();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoView != null) {
            // The player is released only when the activity is destroyed; pause keeps it for
            // resume.
            mVideoView.release();
        }
    }
}
