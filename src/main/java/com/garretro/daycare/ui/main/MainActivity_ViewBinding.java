/*
 * Binds twelve view fields of MainActivity to views looked up by id in a source view, and clears
 * them again in unbind. The one-argument constructor passes the activity window's decor view as
 * that source. Each lookup uses ButterKnife's required-view helper, which throws when the id is
 * absent or the view has a different type. The text argument names the field in that error
 * message. unbind works once: it nulls the stored target, so a second call throws.
 */
package com.garretro.daycare.ui.main;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Kept so that unbind can reach the activity's fields; null after unbind, which marks the
   * bindings as cleared.
   */
  private MainActivity target;

  /**
   * Searching from the decor view covers the whole window hierarchy, so the activity's content
   * view must already be set when this runs.
   */
  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mMainRoomsManage = Utils.findRequiredViewAsType(source, R.id.m_main_rooms_manage, "field 'mMainRoomsManage'", ImageView.class);
    target.mRoomsRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_room_recycler_view, "field 'mRoomsRecyclerView'", RecyclerView.class);
    target.mMainDevicesManage = Utils.findRequiredViewAsType(source, R.id.m_main_devices_manage, "field 'mMainDevicesManage'", ImageView.class);
    target.mBleStateImage = Utils.findRequiredViewAsType(source, R.id.m_icon_ble_state, "field 'mBleStateImage'", ImageView.class);
    target.mDevicesRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_devices_recycler_view, "field 'mDevicesRecyclerView'", RecyclerView.class);
    target.mMainTeacherManage = Utils.findRequiredViewAsType(source, R.id.m_main_teacher_manage, "field 'mMainTeacherManage'", ImageView.class);
    target.mTeachersRecyclerView = Utils.findRequiredViewAsType(source, R.id.m_teachers_recycler_view, "field 'mTeachersRecyclerView'", RecyclerView.class);
    target.mToolBox1 = Utils.findRequiredViewAsType(source, R.id.m_tool_box_1, "field 'mToolBox1'", LinearLayout.class);
    target.mToolBox2 = Utils.findRequiredViewAsType(source, R.id.m_tool_box_2, "field 'mToolBox2'", LinearLayout.class);
    target.mToolBox3 = Utils.findRequiredViewAsType(source, R.id.m_tool_box_3, "field 'mToolBox3'", LinearLayout.class);
    target.mFeedBack = Utils.findRequiredViewAsType(source, R.id.m_feed_back, "field 'mFeedBack'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local and the field is nulled before the view fields are cleared,
    // so any later call reaches the null check and throws.
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mMainRoomsManage = null;
    target.mRoomsRecyclerView = null;
    target.mMainDevicesManage = null;
    target.mBleStateImage = null;
    target.mDevicesRecyclerView = null;
    target.mMainTeacherManage = null;
    target.mTeachersRecyclerView = null;
    target.mToolBox1 = null;
    target.mToolBox2 = null;
    target.mToolBox3 = null;
    target.mFeedBack = null;
  }
}
