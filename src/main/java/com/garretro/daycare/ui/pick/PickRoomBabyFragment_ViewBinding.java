/*
 * ButterKnife binding for PickRoomBabyFragment. The constructor looks up the OK image, the grid
 * RecyclerView and the title text view by id and assigns them to the fragment's fields, failing if
 * any is missing. unbind sets all three fields back to null.
 */
package com.garretro.daycare.ui.pick;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class PickRoomBabyFragment_ViewBinding implements Unbinder {
  private PickRoomBabyFragment target;

  public PickRoomBabyFragment_ViewBinding(PickRoomBabyFragment target, View source) {
    this.target = target;

    target.mOk = Utils.findRequiredViewAsType(source, R.id.m_ok, "field 'mOk'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mBabyPickName = Utils.findRequiredViewAsType(source, R.id.m_rooms_name, "field 'mBabyPickName'", SupportTextView.class);
  }

  @Override
  public void unbind() {
    PickRoomBabyFragment target = this.target;
    // A second unbind throws IllegalStateException, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOk = null;
    target.mRecyclerView = null;
    target.mBabyPickName = null;
  }
}
