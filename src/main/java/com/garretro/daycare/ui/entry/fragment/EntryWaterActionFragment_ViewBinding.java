/*
 * Connects the fragment's view fields to views found by id under the given root view and clears
 * them again on unbind. The constructor looks up each of the nine ids as a required view of the
 * stated type. A missing id or a wrong view type therefore fails at binding time, with the field
 * named in the message.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportNestedScrollView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryWaterActionFragment_ViewBinding implements Unbinder {
    private EntryWaterActionFragment target;

    public EntryWaterActionFragment_ViewBinding(EntryWaterActionFragment target, View source) {
        this.target = target;

        target.mCurrentTimeTextView = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mCurrentTimeTextView'", SupportTextView.class);
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", SupportNestedScrollView.class);
        target.mWaterAmountTextView = Utils.findRequiredViewAsType(source, R.id.m_water_amount, "field 'mWaterAmountTextView'", SupportTextView.class);
        target.mWaterAmountSubTitleTextView = Utils.findRequiredViewAsType(source, R.id.m_water_amount_sub_title, "field 'mWaterAmountSubTitleTextView'", SupportTextView.class);
        target.mWaterContainer = Utils.findRequiredViewAsType(source, R.id.m_water_container, "field 'mWaterContainer'", LinearLayout.class);
        target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
        target.fragmentTeacherTip = Utils.findRequiredViewAsType(source, R.id.fragment_teacher_tip, "field 'fragmentTeacherTip'", SupportTextView.class);
        target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
        target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
    }

    @Override
    public void unbind() {
        EntryWaterActionFragment target = this.target;
        // A second unbind finds the target already cleared and throws instead of silently doing
        // nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the target first is what makes any later unbind reach the guard above.
        this.target = null;

        // Nulled so the fragment keeps no references to the views of a torn-down layout.
        target.mCurrentTimeTextView = null;
        target.mScrollView = null;
        target.mWaterAmountTextView = null;
        target.mWaterAmountSubTitleTextView = null;
        target.mWaterContainer = null;
        target.fragmentTeacher = null;
        target.fragmentTeacherTip = null;
        target.mTeachersContainer = null;
        target.mFragmentImg = null;
    }
}
