/*
 * Binds caregiver records to rows of a single item layout. Each row shows the caregiver's picture
 * loaded through GlideUtils, their nickname, and a role label produced by captureName.
 */
package com.garretro.daycare.ui.baby.adapter;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.entity.CaregiverEntity;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.daycare.R;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class BabyCaregiverAdapter extends BaseRecyclerViewAdapter<CaregiverEntity> {
    public BabyCaregiverAdapter(Context context, List<CaregiverEntity> data) {
        super(context, data);
        addItemType(0, R.layout.item_caregiver_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, CaregiverEntity item) {
        CircleImageView view = (CircleImageView) helper.getView(R.id.m_caregivers_icon);
        GlideUtils.loadUserCoverImage(mContext, item.getCaregiverUserImg(), view);
        helper.setText(R.id.m_caregivers_name, item.getCaregiverNickName());
        helper.setText(R.id.m_caregivers_type, captureName(item.getCaregiverRole()));
    }

    /**
     * Maps the three known role keys, matched without regard to case, to localized labels. Any
     * other role is returned unchanged. A null role throws here, because equalsIgnoreCase is
     * called on it.
     */
    private String captureName(String name) {
        if (name.equalsIgnoreCase("manager")) {
            name = mContext.getResources().getString(R.string.admin);
        } else if (name.equalsIgnoreCase("invitation")) {
            name = mContext.getResources().getString(R.string.caregivers_invitation_sent);
        } else if (name.equalsIgnoreCase("caregiver")) {
            name = mContext.getResources().getString(R.string.caregivers);
        }
        return name;
    }
}
