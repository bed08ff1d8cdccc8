/*
 * Fills each teacher row with the name and a cover image loaded through GlideUtils. It also marks
 * the delete button and the row root as clickable children, so taps on them reach the activity's
 * onItemChildClick.
 */
package com.garretro.daycare.ui.teachers.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.cybetor.common.base.adapter.BaseRecyclerViewAdapter;
import com.cybetor.common.utils.GlideUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.entity.TeacherEntity;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class TeachersListAdapter extends BaseRecyclerViewAdapter<TeacherEntity> {

    Context context;
    public TeachersListAdapter(Context context, List<TeacherEntity> data) {
        super(context, data);
        this.context = context;
        // Only item type 0 is registered, so every row uses the same layout.
        addItemType(0, R.layout.item_teachers_list);
    }

    @Override
    protected void convert(BaseViewHolder holder, TeacherEntity item) {
        holder.setText(R.id.item_teacher_name, item.getTeacher());
        ImageView cover = holder.getView(R.id.item_teacher_cover);
        GlideUtils.loadUserCoverImage(context, item.getTeacherImg(), cover);
        holder.addOnClickListener(R.id.delete);
        holder.addOnClickListener(R.id.m_root);
    }
}
