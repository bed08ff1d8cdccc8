/*
 * Connects the fragment's wheel, label and container fields to the views of an inflated layout and
 * releases them again, following ButterKnife's Unbinder contract for @BindView fields.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class DateTimePickerFragment_ViewBinding implements Unbinder {
    private DateTimePickerFragment target;

    /**
     * Looks up each view by its id under source, checks its type and stores it in the matching
     * field; Utils.findRequiredViewAsType throws when a required view is missing, and the quoted
     * string names the field in that error.
     */
    public DateTimePickerFragment_ViewBinding(DateTimePickerFragment target, View source) {
        this.target = target;

        target.mWheelViewMoon = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_moon, "field 'mWheelViewMoon'", WheelView.class);
        target.mWheelViewDay = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_day, "field 'mWheelViewDay'", WheelView.class);
        target.mWheelViewYear = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_year, "field 'mWheelViewYear'", WheelView.class);
        target.mWheelViewHour = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_hour, "field 'mWheelViewHour'", WheelView.class);
        target.mWheelViewMinutes = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_minutes, "field 'mWheelViewMinutes'", WheelView.class);
        target.mWheelViewAmPm = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_am_pm, "field 'mWheelViewAmPm'", SupportTextView.class);
        target.mIncludeSheetTimeSelectContainer = Utils.findRequiredViewAsType(source, R.id.m_include_sheet_time_select_container, "field 'mIncludeSheetTimeSelectContainer'", LinearLayout.class);
    }

    /**
     * Drops the reference to the fragment before clearing its fields, so a second call finds no
     * target and throws IllegalStateException. The fields are then nulled so the fragment holds no
     * views.
     */
    @Override
    public void unbind() {
        DateTimePickerFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mWheelViewMoon = null;
        target.mWheelViewDay = null;
        target.mWheelViewYear = null;
        target.mWheelViewHour = null;
        target.mWheelViewMinutes = null;
        target.mWheelViewAmPm = null;
        target.mIncludeSheetTimeSelectContainer = null;
    }
}
