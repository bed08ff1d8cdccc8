/*
 * Shows a row of children as round avatars with names loaded through GlideUtils' baby-cover
 * loader. Every child whose changeable state is anything other than 1 is dimmed to 0.4 opacity.
 */
package com.garretro.daycare.ui.rooms.adapter;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.daycare.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class RoomRecordBabyProfileAdapter extends BaseRecyclerViewAdapter<BabyEntity> {

    public RoomRecordBabyProfileAdapter(Context context, List<BabyEntity> data) {
        super(context, data);
        addItemType(0, R.layout.item_health_baby_check_status);
    }

    @Override
    protected void convert(BaseViewHolder helper, BabyEntity item) {

        CircleImageView iconView = helper.getView(R.id.item_temp_cover);
        GlideUtils.loadBabyCoverImage(mContext, item.getImage(), iconView);
        helper.setText(R.id.item_temp_nickname, item.getBabyname());

        // Only the exact value 1 keeps full opacity; 0, negative numbers and any other code all
        // dim both the avatar and the name.
        if (item.getChangeableState() == 1) {
            iconView.setAlpha(1.0f);
            helper.setAlpha(R.id.item_temp_nickname, 1.0f);
        } else {
            iconView.setAlpha(0.4f);
            helper.setAlpha(R.id.item_temp_nickname, 0.4f);
        }

        if (item.getChangeableState() == 1) {
            helper.setGone(R.id.item_temp_cover_check, false);
        } else {
            helper.setGone(R.id.item_temp_cover_check, false);
        }
    }
}
