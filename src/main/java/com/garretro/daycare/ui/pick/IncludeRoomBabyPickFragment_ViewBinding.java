/*
 * Binds IncludeRoomBabyPickFragment's tab strip and view pager to their views by id, and clears
 * both on unbind.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.flyco.tablayout.SlidingTabLayout;

public class IncludeRoomBabyPickFragment_ViewBinding implements Unbinder {
    private IncludeRoomBabyPickFragment target;

    public IncludeRoomBabyPickFragment_ViewBinding(IncludeRoomBabyPickFragment target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing from source or the view has another type.
        target.mTitleTab = Utils.findRequiredViewAsType(source, R.id.m_title_tab, "field 'mTitleTab'", SlidingTabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_view_pager, "field 'mViewPager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        IncludeRoomBabyPickFragment target = this.target;
        // Nulling target before the fields makes a second unbind throw instead of running twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTitleTab = null;
        target.mViewPager = null;
    }
}
