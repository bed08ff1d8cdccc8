/*
 * Connects the photo fragment's two view fields to the views in its layout and later releases
 * them.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.github.chrisbanes.photoview.PhotoView;

public class RecordTeachDetailsPhotoViewFragment_ViewBinding implements Unbinder {
  private RecordTeachDetailsPhotoViewFragment target;

  @UiThread
  public RecordTeachDetailsPhotoViewFragment_ViewBinding(
      RecordTeachDetailsPhotoViewFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from source or the view is not of the
    // given class, naming the field in the message.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.m_photo_view, "field 'mPhotoView'", PhotoView.class);
    target.mPhotoEmptyView = Utils.findRequiredViewAsType(source, R.id.m_photo_empty_view, "field 'mPhotoEmptyView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordTeachDetailsPhotoViewFragment target = this.target;
    // A second unbind finds target null and throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPhotoView = null;
    target.mPhotoEmptyView = null;
  }
}
