/*
 * Links HealthBabyCheckStateFragment's mRecyclerView field to the view with id m_recycler_view
 * when bound, and clears it again in unbind.
 */
package com.garretro.daycare.ui.health.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class HealthBabyCheckStateFragment_ViewBinding implements Unbinder {
  private HealthBabyCheckStateFragment target;

  public HealthBabyCheckStateFragment_ViewBinding(HealthBabyCheckStateFragment target, View source) {
    this.target = target;

    // Throws if the view is missing or is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    HealthBabyCheckStateFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first, so a second unbind throws.
    this.target = null;

    target.mRecyclerView = null;
  }
}
