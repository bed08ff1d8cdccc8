/*
 * Connects the activity's three sheet action fields to their ImageViews by id, and clears them
 * again on unbind, following Butter Knife's Unbinder contract.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogBottleAutomaticActivity_ViewBinding implements Unbinder {
    private LogBottleAutomaticActivity target;

    public LogBottleAutomaticActivity_ViewBinding(LogBottleAutomaticActivity target) {
        // With no explicit view given, lookups start from the window's decor view, so the
        // activity's content must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public LogBottleAutomaticActivity_ViewBinding(LogBottleAutomaticActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if an id is missing or the view is not an ImageView, and
        // the error names the field.
        target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
        target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
        target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    }

    @Override
    public void unbind() {
        LogBottleAutomaticActivity target = this.target;
        // target is set to null before the fields are cleared, so a second unbind call throws this
        // exception.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sheetActionLeft = null;
        target.sheetActionMiddle = null;
        target.sheetActionRight = null;
    }
}
