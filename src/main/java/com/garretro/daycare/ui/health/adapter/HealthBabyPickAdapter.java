/*
 * Lists babies that can be picked, using the same row layout as the health check list. Each row
 * shows the cover image and name, and a check mark marks the babies whose state allows a change.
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

public class HealthBabyPickAdapter extends BaseRecyclerViewAdapter<BabyEntity> {


    public HealthBabyPickAdapter(Context mContext, List<BabyEntity> mData) {
        super(mContext, mData);
        addItemType(0, R.layout.item_health_baby_check_status);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyEntity item) {
        CircleImageView cover = helper.getView(R.id.item_temp_cover);
        GlideUtils.loadBabyCoverImage(mContext,item.getImage(),cover);

        helper.setText(R.id.item_temp_nickname,item.getBabyname());

        // Only a changeable state of exactly 1 counts as selectable. That row gets full opacity
        // and a visible check view, since setGone with true shows it. Any other value, such as 0
        // or 2, fades the cover and name to 0.4 and hides the check.
        if (item.getChangeableState() == 1){
            cover.setAlpha(1f);
            helper.setAlpha(R.id.item_temp_nickname,1f);
            helper.setGone(R.id.item_temp_cover_check, true);
        }else
        {
            cover.setAlpha(0.4f);
            helper.setAlpha(R.id.item_temp_nickname,0.4f);
            helper.setGone(R.id.item_temp_cover_check, false);
        }
    }
}
