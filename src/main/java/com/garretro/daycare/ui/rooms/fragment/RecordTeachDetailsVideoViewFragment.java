/*
 * Shows a video from the "url" argument as a still preview with a play button, and hands playback
 * to FullScreenActivity. initPresenter reads the url. initView asks Glide for that url,
 * centre-cropped, into the PhotoView, then shows the play button and wires its click to start the
 * full-screen screen with the same url under the "url" extra. The lifecycle overrides only forward
 * to the superclass, and the list hooks return null or false.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.garretro.daycare.R;
import com.garretro.daycare.ui.player.FullScreenActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 查看视频
 */
public class RecordTeachDetailsVideoViewFragment extends BaseFragment {

    @BindView(R.id.m_photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.m_play)
    ImageView mPlay;
    @BindView(R.id.m_refresh)
    ImageView mRefresh;

    private ObjectAnimator rotateAnimation;
    /**
     * Null until initPresenter finds arguments; Glide and the play click both use this value as
     * given.
     */
    private String url;

    @Override
    protected void initPresenter() {
        if (getArguments() != null){
            url = getArguments().getString("url");
        }
    }

    @Override
    protected void lazyLoad() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_record_detail;
    }

    @Override
    protected SmartRefreshLayout getSmartRefreshLayout() {
        return null;
    }

    @Override
    protected RecyclerView getRecyclerView() {
        return null;
    }

    @Override
    protected BaseRecyclerViewAdapter getRecyclerViewAdapter() {
        return null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initView() {
        // first frame of the video as the preview image
        Glide.with(mContext).setDefaultRequestOptions(new RequestOptions().frame(0).centerCrop()).load(url).into(mPhotoView);
        mPlay.setVisibility(View.VISIBLE);
        // The listener reads the url field at click time, not at the moment the listener is set.
        mPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), FullScreenActivity.class);
                // FullScreenActivity receives the url under the key "url", the same key this
                // fragment reads from its arguments.
                intent.putExtra("url",url);
                startActivity(intent);
            }
        });
    }

    private void startAnim() {
        if (rotateAnimation == null) {
            rotateAnimation = ObjectAnimator.ofFloat(mRefresh, "rotation", 360);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(ObjectAnimator.INFINITE);
            rotateAnimation.setDuration(1000);
        }
        if (!rotateAnimation.isRunning()){
            rotateAnimation.start();
        }
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }

}
