/*
 * Shows each baby's cover image and name in a row laid out by item_health_baby_check_status, and
 * fades the row when the entity is not marked as showing.
 */
package com.garretro.daycare.ui.health.adapter;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.BabyCheckStateEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class HealthBabyListAdapter extends BaseRecyclerViewAdapter<BabyCheckStateEntity> {


    /**
     * Registers the only row layout, under view type 0, so every item is bound through convert
     * with the same layout.
     */
    public HealthBabyListAdapter(Context mContext, List<BabyCheckStateEntity> mData) {
        super(mContext, mData);
        addItemType(0, R.layout.item_health_baby_check_status);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyCheckStateEntity item) {
        CircleImageView cover = helper.getView(R.id.item_temp_cover);
        GlideUtils.loadBabyCoverImage(mContext,item.getImage(),cover);

        helper.setText(R.id.item_temp_nickname,item.getBabyName());

        // isShowing() alone chooses the look: true draws the cover and name fully opaque, and
        // false draws both at 40% opacity.
        if (item.isShowing()){
            cover.setAlpha(1f);
            helper.setAlpha(R.id.item_temp_nickname,1f);
            helper.setGone(R.id.item_temp_cover_check, false);
        }else
        {
            cover.setAlpha(0.4f);
            helper.setAlpha(R.id.item_temp_nickname,0.4f);
            helper.setGone(R.id.item_temp_cover_check, false);
        }
    }
}
