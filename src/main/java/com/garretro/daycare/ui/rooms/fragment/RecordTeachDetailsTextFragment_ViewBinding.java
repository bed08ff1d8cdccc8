/*
 * Looks up the text fragment's four SupportTextView fields by id in the given source view and
 * assigns them. unbind nulls them so the fragment no longer holds the views.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class RecordTeachDetailsTextFragment_ViewBinding implements Unbinder {
  private RecordTeachDetailsTextFragment target;

  @UiThread
  public RecordTeachDetailsTextFragment_ViewBinding(RecordTeachDetailsTextFragment target,
      View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view is not a SupportTextView, so the layout
    // must contain all four ids.
    target.itemTypeContent = Utils.findRequiredViewAsType(source, R.id.item_type_content, "field 'itemTypeContent'", SupportTextView.class);
    target.itemTypeBabys = Utils.findRequiredViewAsType(source, R.id.item_type_babys, "field 'itemTypeBabys'", SupportTextView.class);
    target.itemTypeTime = Utils.findRequiredViewAsType(source, R.id.item_type_time, "field 'itemTypeTime'", SupportTextView.class);
    target.itemTypeSubject = Utils.findRequiredViewAsType(source, R.id.item_type_subject, "field 'itemTypeSubject'", SupportTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordTeachDetailsTextFragment target = this.target;
    // The target is cleared before the fields, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemTypeContent = null;
    target.itemTypeBabys = null;
    target.itemTypeTime = null;
    target.itemTypeSubject = null;
  }
}
