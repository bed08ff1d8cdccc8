/*
 * Shows each BabyEntity as a row from item_live_recycler_view, with a round cover image and the
 * baby's name. Every item uses the single view type 0.
 */
package com.garretro.daycare.ui.health.adapter;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.daycare.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class LiveRecyclerViewAdapter extends BaseRecyclerViewAdapter<BabyEntity> {

    public LiveRecyclerViewAdapter(Context mContext, List<BabyEntity> mData) {
        super(mContext, mData);
        addItemType(0,R.layout.item_live_recycler_view);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyEntity entity) {

        CircleImageView cover = helper.getView(R.id.baby_cover);
        // The cover is loaded through the user-cover loader, unlike the health adapters, which use
        // the baby-cover loader.
        GlideUtils.loadUserCoverImage(mContext,entity.getImage(),cover);

        helper.setText(R.id.baby_name,entity.getBabyname());
    }


}
