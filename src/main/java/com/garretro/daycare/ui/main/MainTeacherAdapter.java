/*
 * Binds each TeacherEntity to the one teacher row layout: the name goes into a text view, and the
 * picture url is loaded into a circular image through GlideUtils.
 */
package com.garretro.daycare.ui.main;

import android.content.Context;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.cybetor.common.view.CircleImageView;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TeacherEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * Teacher cards of the main screen: picture and name.
 */
public class MainTeacherAdapter extends BaseRecyclerViewAdapter<TeacherEntity> {

    MainTeacherAdapter(Context context, List<TeacherEntity> data) {
        super(context, data);
        addItemType(0, R.layout.item_teachers);
    }

    @Override
    protected void convert(BaseViewHolder helper, TeacherEntity item) {
        helper.setText(R.id.m_teacher_name, item.getTeacher());
        CircleImageView cover = helper.getView(R.id.m_teacher_cover);
        // The load is requested on every bind, so a recycled row asks for the current teacher's
        // picture.
        GlideUtils.loadUserCoverImage(mContext, item.getTeacherImg(), cover);
    }
}
