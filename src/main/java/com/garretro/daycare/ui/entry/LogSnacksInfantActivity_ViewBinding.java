/*
 * Finds the three toolbar image views of LogSnacksInfantActivity by id, stores them in its fields,
 * and nulls those fields again in unbind.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class LogSnacksInfantActivity_ViewBinding implements Unbinder {
    private LogSnacksInfantActivity target;

    public LogSnacksInfantActivity_ViewBinding(LogSnacksInfantActivity target) {
        // Without an explicit root, views are searched in the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public LogSnacksInfantActivity_ViewBinding(LogSnacksInfantActivity target, View source) {
        this.target = target;

        // Each lookup fails at once when the id is missing or the view is not an ImageView.
        target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
        target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
        target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    }

    @Override
    public void unbind() {
        LogSnacksInfantActivity target = this.target;
        // The target is dropped on the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.sheetActionLeft = null;
        target.sheetActionMiddle = null;
        target.sheetActionRight = null;
    }
}
