/*
 * Binds three views of RoomBabyListActivity using ButterKnife's Unbinder contract. The constructor
 * looks each one up by id in the source view and writes it into the activity's field. unbind later
 * sets those fields to null and drops the activity reference. Each instance supports one bind and
 * one unbind; a second unbind throws.
 */
package com.garretro.daycare.ui.rooms;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

/**
 * Binds the views of RoomBabyListActivity by id and clears them again in unbind.
 */
public class RoomBabyListActivity_ViewBinding implements Unbinder {
  private RoomBabyListActivity target;

  public RoomBabyListActivity_ViewBinding(RoomBabyListActivity target) {
    // With no source given, the window's decor view is searched, which covers the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  public RoomBabyListActivity_ViewBinding(RoomBabyListActivity target, View source) {
    this.target = target;

    // A required lookup fails with an exception that names the field when the id is missing or the
    // view has another type.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.m_wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    RoomBabyListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any repeated unbind hits the check above.
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mWaveView = null;
  }
}
