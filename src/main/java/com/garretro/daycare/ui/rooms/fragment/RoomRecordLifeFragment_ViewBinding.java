/*
 * Wires the views of a RoomRecordLifeFragment layout into that fragment's fields, and clears them
 * again. The constructor looks up each id under the given source view and stores it, cast to the
 * field's type, directly into the target. unbind drops the target reference and nulls the same
 * fields. Construction comes first, and unbind may run only once: a second call finds target
 * already null and throws IllegalStateException.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.cybetor.common.widget.WaveView;
import com.garretro.daycare.R;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class RoomRecordLifeFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. It becomes null once unbind has run, which is how a repeated
   * unbind is detected.
   */
  private com.garretro.daycare.ui.rooms.fragment.RoomRecordLifeFragment target;

  public RoomRecordLifeFragment_ViewBinding(com.garretro.daycare.ui.rooms.fragment.RoomRecordLifeFragment target,
      View source) {
    this.target = target;

    // Each lookup is required: ButterKnife's Utils throws if the id is missing under source or if
    // the found view is not of the requested class, and the quoted field name goes into that error
    // message. The assignments run in order, so a failure leaves the earlier fields set and the
    // later ones untouched.
    target.mAppbar = Utils.findRequiredViewAsType(source, R.id.m_appbar, "field 'mAppbar'", AppBarLayout.class);
    target.mBabyRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_baby_recycler_view, "field 'mBabyRecyclerView'", RecyclerView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mSmartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_smart_refresh_layout, "field 'mSmartRefreshLayout'", SmartRefreshLayout.class);
    target.roomStatusContainer = Utils.findRequiredViewAsType(source, R.id.room_status_container, "field 'roomStatusContainer'", LinearLayout.class);
    target.roomUpdateAtContainer = Utils.findRequiredViewAsType(source, R.id.room_update_at_container, "field 'roomUpdateAtContainer'", RelativeLayout.class);
    // The view with id m_temp_update_text goes into roomTempUpdatedAtTextView. The id and the
    // field name differ here, so renaming either side must keep this pairing.
    target.roomTempUpdatedAtTextView = Utils.findRequiredViewAsType(source, R.id.m_temp_update_text, "field 'roomTempUpdatedAtTextView'", SupportTextView.class);
    target.roomStatusAqi = Utils.findRequiredViewAsType(source, R.id.room_status_aqi, "field 'roomStatusAqi'", SupportTextView.class);
    target.roomStatusAqiTip = Utils.findRequiredViewAsType(source, R.id.room_status_aqi_tip, "field 'roomStatusAqiTip'", SupportTextView.class);
    target.roomStatusTemperatureOutdoor = Utils.findRequiredViewAsType(source, R.id.room_status_temperature_outdoor, "field 'roomStatusTemperatureOutdoor'", SupportTextView.class);
    target.roomStatusTemperatureOutdoorTip = Utils.findRequiredViewAsType(source, R.id.room_status_temperature_outdoor_tip, "field 'roomStatusTemperatureOutdoorTip'", SupportTextView.class);
    target.roomStatusTemperatureRoom = Utils.findRequiredViewAsType(source, R.id.room_status_temperature_room, "field 'roomStatusTemperatureRoom'", SupportTextView.class);
    target.roomStatusWet = Utils.findRequiredViewAsType(source, R.id.room_status_wet, "field 'roomStatusWet'", SupportTextView.class);
    target.mWaveView = Utils.findRequiredViewAsType(source, R.id.m_wave_view, "field 'mWaveView'", WaveView.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local before clearing the field, so the nulling below still reaches the
    // fragment while this binding already counts as released.
    com.garretro.daycare.ui.rooms.fragment.RoomRecordLifeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same fourteen fields that the constructor set, so the fragment no longer refers to
    // these views after unbind. Any field added to the constructor needs a matching line here.
    target.mAppbar = null;
    target.mBabyRecyclerView = null;
    target.mRecyclerView = null;
    target.mSmartRefreshLayout = null;
    target.roomStatusContainer = null;
    target.roomUpdateAtContainer = null;
    target.roomTempUpdatedAtTextView = null;
    target.roomStatusAqi = null;
    target.roomStatusAqiTip = null;
    target.roomStatusTemperatureOutdoor = null;
    target.roomStatusTemperatureOutdoorTip = null;
    target.roomStatusTemperatureRoom = null;
    target.roomStatusWet = null;
    target.mWaveView = null;
  }
}
