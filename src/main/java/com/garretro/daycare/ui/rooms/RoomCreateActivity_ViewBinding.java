/*
 * Fills RoomCreateActivity's seven view fields with the views that have matching ids, and clears
 * them again on unbind. The one-argument constructor searches the activity window's decor view,
 * while the two-argument one searches any root view it is given.
 */
package com.garretro.daycare.ui.rooms;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportEditView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class RoomCreateActivity_ViewBinding implements Unbinder {
  private RoomCreateActivity target;

  public RoomCreateActivity_ViewBinding(RoomCreateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RoomCreateActivity_ViewBinding(RoomCreateActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or the view has another type, naming the
    // field in the message. Binding must therefore run after the layout has been set.
    target.mRoomNameEditView = Utils.findRequiredViewAsType(source, R.id.m_room_name_edit_view, "field 'mRoomNameEditView'", SupportEditView.class);
    target.mRoomTypeTextView = Utils.findRequiredViewAsType(source, R.id.m_room_type_text_view, "field 'mRoomTypeTextView'", SupportTextView.class);
    target.mNameEditViewClear = Utils.findRequiredViewAsType(source, R.id.m_name_edit_view_clear, "field 'mNameEditViewClear'", ImageView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", LinearLayout.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", ScrollView.class);
  }

  @Override
  public void unbind() {
    RoomCreateActivity target = this.target;
    // target is cleared before the fields, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.mRoomNameEditView = null;
    target.mRoomTypeTextView = null;
    target.mNameEditViewClear = null;
    target.sheetActionLeft = null;
    target.sheetActionRight = null;
    target.mRootContainer = null;
    target.mScrollView = null;
  }
}
