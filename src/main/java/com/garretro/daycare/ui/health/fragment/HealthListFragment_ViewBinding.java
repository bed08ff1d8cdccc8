/*
 * Binds the fragment's three view fields to views found by id under the given root, and clears
 * them again on unbind.
 */
package com.garretro.daycare.ui.health.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class HealthListFragment_ViewBinding implements Unbinder {
  private HealthListFragment target;

  public HealthListFragment_ViewBinding(HealthListFragment target, View source) {
    this.target = target;

    // Each lookup throws IllegalStateException, naming the field, if the view is missing or has
    // the wrong type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.m_wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    HealthListFragment target = this.target;
    // The target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mWaveView = null;
  }
}
