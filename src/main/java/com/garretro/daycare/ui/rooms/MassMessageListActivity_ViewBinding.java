/*
 * Fills the four view fields of MassMessageListActivity by resource id and clears them again. The
 * one-argument constructor searches the activity's window decor view, the two-argument one any
 * given root, and each lookup fails, naming the field, when the id is missing or the view has
 * another type. unbind works once: it drops the target and nulls the fields, and a second call
 * throws IllegalStateException.
 */
package com.garretro.daycare.ui.rooms;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MassMessageListActivity_ViewBinding implements Unbinder {
  private MassMessageListActivity target;

  public MassMessageListActivity_ViewBinding(MassMessageListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MassMessageListActivity_ViewBinding(MassMessageListActivity target, View source) {
    this.target = target;

    target.mFab = Utils.findRequiredViewAsType(source, R.id.m_fab, "field 'mFab'", FloatingActionButton.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SmartRefreshLayout.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.m_wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    MassMessageListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFab = null;
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mWaveView = null;
  }
}
