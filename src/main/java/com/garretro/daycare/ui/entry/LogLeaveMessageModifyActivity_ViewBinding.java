/*
 * Resolves the ten views that LogLeaveMessageModifyActivity declares with BindView: the wheel and
 * its title, the edit field, the add and remove images, the three sheet actions and both
 * containers. Each is looked up by id in a source view and assigned to the activity's field;
 * unbind nulls them all and may run only once.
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

public class LogLeaveMessageModifyActivity_ViewBinding implements Unbinder {
  private LogLeaveMessageModifyActivity target;

  public LogLeaveMessageModifyActivity_ViewBinding(LogLeaveMessageModifyActivity target) {
    // The window's decor view is the source, so ids anywhere in the activity's layout resolve.
    this(target, target.getWindow().getDecorView());
  }

  public LogLeaveMessageModifyActivity_ViewBinding(LogLeaveMessageModifyActivity target,
      View source) {
    this.target = target;

    // Each lookup requires the view to exist with the given type; the quoted field name only
    // describes a failed lookup.
    target.easyPickerView = Utils.findRequiredViewAsType(source, R.id.wheelview_snacks, "field 'easyPickerView'", WheelView.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.wheelview_title, "field 'textView'", SupportTextView.class);
    target.mRemoveView = Utils.findRequiredViewAsType(source, R.id.m_remove, "field 'mRemoveView'", ImageView.class);
    target.mAdd = Utils.findRequiredViewAsType(source, R.id.m_add, "field 'mAdd'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.m_edit_text, "field 'mEditText'", EditText.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.sheetActionMiddle = Utils.findRequiredViewAsType(source, R.id.sheet_action_middle, "field 'sheetActionMiddle'", ImageView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
    target.mSheetActionContainer = Utils.findRequiredViewAsType(source, R.id.m_include_sheet_action_container, "field 'mSheetActionContainer'", RelativeLayout.class);
    target.mWheelViewContainer = Utils.findRequiredViewAsType(source, R.id.m_wheel_view_container, "field 'mWheelViewContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    LogLeaveMessageModifyActivity target = this.target;
    // target is cleared before the fields, so a repeated unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.easyPickerView = null;
    target.textView = null;
    target.mRemoveView = null;
    target.mAdd = null;
    target.mEditText = null;
    target.sheetActionLeft = null;
    target.sheetActionMiddle = null;
    target.sheetActionRight = null;
    target.mSheetActionContainer = null;
    target.mWheelViewContainer = null;
  }
}
