/*
 * Shows one image full size from a url passed in the fragment arguments under the key "url". The
 * url is read in initPresenter and stored in a field. initView then either shows the empty
 * placeholder or loads the image into the zoomable PhotoView through GlideUtils. The refresh, list
 * and adapter hooks return null or false because the screen has no list.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.base.ui.BaseFragment;
import com.cybetor.common.utils.GlideUtils;
import com.garretro.daycare.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * 查看大图
 */
public class RecordTeachDetailsPhotoViewFragment extends BaseFragment {

    @BindView(R.id.m_photo_view)
    PhotoView mPhotoView;
    @BindView(R.id.m_photo_empty_view)
    FrameLayout mPhotoEmptyView;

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
        return R.layout.fragment_record_detail_photo_view;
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
    protected void initView() {
        // TextUtils.isEmpty is true for both null and "", so a missing argument also shows the
        // placeholder rather than calling Glide.
        if (TextUtils.isEmpty(url)){
            mPhotoEmptyView.setVisibility(View.VISIBLE);
        } else {
            mPhotoEmptyView.setVisibility(View.GONE);
            GlideUtils.loadImage(mContext, url, mPhotoView);
        }
    }

    @Override
    protected boolean enableAdapterLoadMore() {
        return false;
    }
}
