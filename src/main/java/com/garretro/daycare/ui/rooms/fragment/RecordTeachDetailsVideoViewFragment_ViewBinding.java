/*
 * Binds the video fragment's preview, play and refresh image fields to views in the source layout
 * and clears them again on unbind.
 */
package com.garretro.daycare.ui.rooms.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.garretro.daycare.R;
import com.github.chrisbanes.photoview.PhotoView;

public class RecordTeachDetailsVideoViewFragment_ViewBinding implements Unbinder {
  private RecordTeachDetailsVideoViewFragment target;

  @UiThread
  public RecordTeachDetailsVideoViewFragment_ViewBinding(
      RecordTeachDetailsVideoViewFragment target, View source) {
    this.target = target;

    // Lookups throw when an id is absent or its view has another class, so all three ids must
    // exist in the layout.
    target.mPhotoView = Utils.findRequiredViewAsType(source, R.id.m_photo_view, "field 'mPhotoView'", PhotoView.class);
    target.mPlay = Utils.findRequiredViewAsType(source, R.id.m_play, "field 'mPlay'", ImageView.class);
    target.mRefresh = Utils.findRequiredViewAsType(source, R.id.m_refresh, "field 'mRefresh'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RecordTeachDetailsVideoViewFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes any later unbind fail with IllegalStateException.
    this.target = null;

    target.mPhotoView = null;
    target.mPlay = null;
    target.mRefresh = null;
  }
}
