/*
 * Binds RoomRecordTeachingFragment's list, SmartRefreshLayout and WaveView from their ids under
 * source, and releases them again. Each lookup throws if its view is missing or of another type.
 * unbind throws when called after the bindings were already cleared.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RoomRecordTeachingFragment_ViewBinding implements Unbinder {
  private RoomRecordTeachingFragment target;

  public RoomRecordTeachingFragment_ViewBinding(RoomRecordTeachingFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.m_wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    RoomRecordTeachingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first marks this binding as released before the fragment's fields are
    // nulled. Those nulls are what the fragment's checks on mSwipeRefreshLayout and mWaveView
    // guard against.
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mWaveView = null;
  }
}
