/*
 * Binds the fragment's RecyclerView field to R.id.m_recycler_view at construction and clears that
 * field on unbind.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class EntrySnacksInfantActionFragment_ViewBinding implements Unbinder {
    private EntrySnacksInfantActionFragment target;

    public EntrySnacksInfantActionFragment_ViewBinding(EntrySnacksInfantActionFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        EntrySnacksInfantActionFragment target = this.target;
        // A second unbind call throws, because the target was already set to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
