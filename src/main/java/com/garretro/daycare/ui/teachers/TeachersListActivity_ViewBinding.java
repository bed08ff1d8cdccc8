/*
 * Binds the recycler view, refresh layout and wave view of a TeachersListActivity to its fields by
 * view id, and sets them back to null on unbind.
 */
package com.garretro.daycare.ui.teachers;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class TeachersListActivity_ViewBinding implements Unbinder {
  private TeachersListActivity target;

  public TeachersListActivity_ViewBinding(TeachersListActivity target) {
    // With no explicit root, the lookups search the window's whole decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TeachersListActivity_ViewBinding(TeachersListActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a wrong view type fails at bind time rather than
    // leaving a null field.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.m_wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    TeachersListActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mWaveView = null;
  }
}
