/*
 * Binds the activity's views for ButterKnife. The constructor looks up each required view by id in
 * the given root and assigns it to the matching field. Unbind clears those fields and the target
 * so the views can be released. Unbind may be called only once.
 */
package com.garretro.daycare.ui.entry;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.zyyoona7.wheel.WheelView;

public class LogSnacksModifyActivity_ViewBinding implements Unbinder {
  private LogSnacksModifyActivity target;

  /**
   * Without an explicit root, the activity's window decor view is searched, since it holds the
   * whole content layout.
   */
  public LogSnacksModifyActivity_ViewBinding(LogSnacksModifyActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LogSnacksModifyActivity_ViewBinding(LogSnacksModifyActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the view is not of the given class,
    // naming the field in the message.
    target.easyPickerView = Utils.findRequiredViewAsType(source, R.id.wheelview_snacks, "field 'easyPickerView'", WheelView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.wheelview_title, "field 'textView'", SupportTextView.class);
    target.mRemoveView = Utils.findRequiredViewAsType(source, R.id.m_remove, "field 'mRemoveView'", ImageView.class);
    target.mAdd = Utils.findRequiredViewAsType(source, R.id.m_add, "field 'mAdd'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.m_edit_text, "field 'mEditText'", EditText.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mIncludeSheetActionContainer = Utils.findRequiredViewAsType(source, R.id.m_include_sheet_action_container, "field 'mIncludeSheetActionContainer'", RelativeLayout.class);
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.m_root_container, "field 'mRootContainer'", FrameLayout.class);
    target.mWheelViewContainer = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_container, "field 'mWheelViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LogSnacksModifyActivity target = this.target;
    // A second unbind is an error rather than a no-op, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields set to null here are the same ones assigned in the constructor.
    target.easyPickerView = null;
    target.textView = null;
    target.mRemoveView = null;
    target.mAdd = null;
    target.mEditText = null;
    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
    target.mIncludeSheetActionContainer = null;
    target.mRootContainer = null;
    target.mWheelViewContainer = null;
  }
}
