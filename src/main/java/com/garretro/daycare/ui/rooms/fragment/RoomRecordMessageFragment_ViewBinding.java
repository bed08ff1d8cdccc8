/*
 * Binds and releases the two views that RoomRecordMessageFragment uses. The constructor stores the
 * m_recycler_view and m_swipe_refresh_layout views into its fields and throws if either view is
 * missing or of another type. unbind nulls both fields, and throws if it is called a second time.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class RoomRecordMessageFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null here means the bindings were already released.
   */
  private RoomRecordMessageFragment target;

  public RoomRecordMessageFragment_ViewBinding(RoomRecordMessageFragment target,
      View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    RoomRecordMessageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
  }
}
