/*
 * Looks up the fragment's three view fields by id when its view is bound, and nulls them in
 * unbind. A missing id or wrong view type fails at bind time, and a second unbind throws
 * IllegalStateException.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryBottleAutomaticActionFragment_ViewBinding implements Unbinder {
    private EntryBottleAutomaticActionFragment target;

    public EntryBottleAutomaticActionFragment_ViewBinding(EntryBottleAutomaticActionFragment target, View source) {
        this.target = target;

        target.mStartTimestamp = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mStartTimestamp'", SupportTextView.class);
        target.mFragmentTimerTitle = Utils.findRequiredViewAsType(source, R.id.fragment_timer_title, "field 'mFragmentTimerTitle'", SupportTextView.class);
        target.mFragmentSubTitle = Utils.findRequiredViewAsType(source, R.id.fragment_timer_sub_title, "field 'mFragmentSubTitle'", SupportTextView.class);
    }

    @Override
    public void unbind() {
        EntryBottleAutomaticActionFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After this the fragment's setBottleContent must not be called, since it writes to the
        // title view without a null check.
        target.mStartTimestamp = null;
        target.mFragmentTimerTitle = null;
        target.mFragmentSubTitle = null;
    }
}
