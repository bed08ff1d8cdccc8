/*
 * Fills the five view fields of RecordTeachingAddActivity by resource id: the list, its
 * swipe-refresh container and the left, middle and right sheet action images. Without an explicit
 * root the activity's window decor view is searched, and every lookup is required, so a missing id
 * or a view of another type fails with the field's name. unbind clears the target reference before
 * nulling the fields, so it works only once and a repeat call throws IllegalStateException.
 */
package com.garretro.daycare.ui.rooms;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class RecordTeachingAddActivity_ViewBinding implements Unbinder {
  private RecordTeachingAddActivity target;

  public RecordTeachingAddActivity_ViewBinding(RecordTeachingAddActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RecordTeachingAddActivity_ViewBinding(RecordTeachingAddActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    RecordTeachingAddActivity target = this.target;
    // Guards against a second unbind, since the target was cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
  }
}
