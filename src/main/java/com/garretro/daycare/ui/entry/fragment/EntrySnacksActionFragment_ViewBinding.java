/*
 * Connects the fragment's RecyclerView field to its layout view when bound, and clears that field
 * again on unbind.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class EntrySnacksActionFragment_ViewBinding implements Unbinder {
  private EntrySnacksActionFragment target;

  public EntrySnacksActionFragment_ViewBinding(EntrySnacksActionFragment target, View source) {
    this.target = target;

    // Throws if the layout has no view with this id or the view is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EntrySnacksActionFragment target = this.target;
    // A second unbind fails, because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
