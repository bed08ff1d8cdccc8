/*
 * Connects the fragment's view fields to the inflated layout and releases them again. The
 * constructor looks up each of the eleven views by id in source and casts it to the field's type;
 * Utils.findRequiredViewAsType throws an exception naming the field when a view is missing or has
 * another type. unbind clears the same fields, after which the null checks in the fragment's
 * setters stop all view updates.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryDiaperActionFragment_ViewBinding implements Unbinder {
    /**
     * Non-null between construction and unbind; unbind uses it to detect a repeated call.
     */
    private EntryDiaperActionFragment target;

    @UiThread
    public EntryDiaperActionFragment_ViewBinding(EntryDiaperActionFragment target, View source) {
        this.target = target;

        target.mStartTimestamp = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mStartTimestamp'", SupportTextView.class);
        target.fragmentTimeH = Utils.findRequiredViewAsType(source, R.id.fragment_time_h, "field 'fragmentTimeH'", SupportTextView.class);
        target.fragmentTip = Utils.findRequiredViewAsType(source, R.id.fragment_time_tip_2, "field 'fragmentTip'", SupportTextView.class);
        target.mMinus = Utils.findRequiredViewAsType(source, R.id.m_minus, "field 'mMinus'", FrameLayout.class);
        target.mPlus = Utils.findRequiredViewAsType(source, R.id.m_plus, "field 'mPlus'", FrameLayout.class);
        target.mTimerBackground = Utils.findRequiredViewAsType(source, R.id.fragment_timer_background, "field 'mTimerBackground'", LinearLayout.class);
        target.fragmentIcon = Utils.findRequiredViewAsType(source, R.id.fragment_icon, "field 'fragmentIcon'", ImageView.class);
        target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
        target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
        target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
        target.mFragmentImgRemove = Utils.findRequiredViewAsType(source, R.id.m_fragment_img_remove, "field 'mFragmentImgRemove'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        EntryDiaperActionFragment target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Cleared before the fields so the binder no longer holds the fragment.
        this.target = null;

        // setFragmentImg and changeBackground use these fields without null checks, so they need a
        // bound view.
        target.mStartTimestamp = null;
        target.fragmentTimeH = null;
        target.fragmentTip = null;
        target.mMinus = null;
        target.mPlus = null;
        target.mTimerBackground = null;
        target.fragmentIcon = null;
        target.fragmentTeacher = null;
        target.mTeachersContainer = null;
        target.mFragmentImg = null;
        target.mFragmentImgRemove = null;
    }
}
