/*
 * Binds the diaper fragment's single wheel field to the required view with that id and nulls it on
 * unbind; a second unbind throws because the target is already cleared.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class SelectDiaperFragment_ViewBinding implements Unbinder {
    private SelectDiaperFragment target;

    public SelectDiaperFragment_ViewBinding(SelectDiaperFragment target, View source) {
        this.target = target;

        target.mWheelView = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_contact_2, "field 'mWheelView'", WheelView.class);
    }

    @Override
    public void unbind() {
        SelectDiaperFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWheelView = null;
    }
}
