/*
 * Plays one video URL, taken from the launching intent, full screen in a VideoView that loops.
 * getContentView creates the VideoView and sets the window's cutout mode before returning it as
 * the content. initView requires the "url" extra and builds a StandardVideoController from
 * completion, error, prepare, title, playback-bar and gesture components. It then passes the URL
 * through ProxyVideoCacheManager and starts playback. The controller's lock state decides whether
 * the back key closes the screen.
 */
package com.garretro.daycare.ui.player;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garretro.daycare.R;
import com.garretro.daycare.ui.player.util.ProxyVideoCacheManager;
import com.dueeeke.videocontroller.StandardVideoController;
import com.dueeeke.videocontroller.component.CompleteView;
import com.dueeeke.videocontroller.component.ErrorView;
import com.dueeeke.videocontroller.component.GestureView;
import com.dueeeke.videocontroller.component.PrepareView;
import com.dueeeke.videocontroller.component.TitleView;
import com.dueeeke.videocontroller.component.VodControlView;
import com.dueeeke.videoplayer.player.VideoView;
import com.dueeeke.videoplayer.util.PlayerUtils;

public class FullScreenActivity extends BaseActivity<VideoView> {

    private StandardVideoController mController;

    @Override
    protected int getTitleResId() {
        return - 1;
    }

    @Override
    protected View getContentView() {
        mVideoView = new VideoView(this);
        adaptCutoutAboveAndroidP();
        return mVideoView;
    }

    @Override
    protected void initView() {
        super.initView();
        String url;
        // An intent that is null or lacks the "url" extra makes initView throw, so the screen
        // cannot open without a URL.
        if (getIntent() != null && getIntent().hasExtra("url"))
            url = getIntent().getStringExtra("url");
        else
            throw new IllegalArgumentException("传入url");
        mVideoView.startFullScreen();

        mController = new StandardVideoController(this);
        mController.addControlComponent(new CompleteView(this));
        mController.addControlComponent(new ErrorView(this));
        mController.addControlComponent(new PrepareView(this));
        TitleView titleView = new TitleView(this);
        // The title bar's back button closes the activity directly, without going through the lock
        // check in onBackPressed.
        titleView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleView.setTitle("");
        mController.addControlComponent(titleView);
        VodControlView vodControlView = new VodControlView(this);
        // The fullscreen toggle is hidden because playback already starts full screen. The
        // total-time label gets a 16 dp right margin, converted to pixels for this device's
        // density. The cast needs that label's parent to be a LinearLayout, or it throws
        // ClassCastException.
        vodControlView.findViewById(R.id.fullscreen).setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) vodControlView.findViewById(R.id.total_time).getLayoutParams()).rightMargin = PlayerUtils.dp2px(this, 16);

        mController.addControlComponent(vodControlView);
        mController.addControlComponent(new GestureView(this));

        // The player is given whatever getProxyUrl returns for the intent's URL, not the raw
        // extra.
        url = ProxyVideoCacheManager.getProxy(this).getProxyUrl(url);
        mVideoView.setUrl(url);
        mVideoView.setVideoController(mController); //设置控制器
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_DEFAULT);
        // With looping on, playback restarts after it completes instead of ending, so the complete
        // state does not end the session.
        mVideoView.setLooping(true);
        mVideoView.start();
    }

    /**
     * 适配刘海屏（Android P 及以上）
     */
    private void adaptCutoutAboveAndroidP() {
        // API level 28 is Android P. The short-edges cutout mode exists only from that level, so
        // older devices skip this block and keep the default window layout.
        if (Build.VERSION.SDK_INT >= 28) {
            //不管是否横竖屏，都要进行适配
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // 允许应用程序延伸到凹槽区域
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * 用于控制器锁屏
     */
    @Override
    public void onBackPressed() {
        // While the controller is locked, back does not exit: it shows the controls and a toast
        // with the lock tip. The user has to unlock before back closes the screen.
        if (!mController.isLocked()) {
            finish();
        } else {
            mController.show();
            Toast.makeText(this, R.string.dkplayer_lock_tip, Toast.LENGTH_SHORT).show();
        }
    }
}
