/*
 * Binds three toolbar views of LivePreviewActivity, the left image, the title text and the right
 * image, to its fields by id. A lookup that fails or finds the wrong type throws. The one-argument
 * constructor searches the activity's decor view. unbind clears the three fields and the target,
 * and calling it twice throws IllegalStateException.
 */
package com.garretro.daycare.ui.health;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public final class LivePreviewActivity_ViewBinding implements Unbinder {
  private LivePreviewActivity target;

  public LivePreviewActivity_ViewBinding(LivePreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LivePreviewActivity_ViewBinding(LivePreviewActivity target, View source) {
    this.target = target;

    target.defaultToolbarLeftImage = Utils.findRequiredViewAsType(source, R.id.default_toolbar_left_image, "field 'defaultToolbarLeftImage'", ImageView.class);
    target.defaultToolbarTitle = Utils.findRequiredViewAsType(source, R.id.default_toolbar_title, "field 'defaultToolbarTitle'", SupportTextView.class);
    target.defaultToolbarRightImage = Utils.findRequiredViewAsType(source, R.id.default_toolbar_right_image, "field 'defaultToolbarRightImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    LivePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.defaultToolbarLeftImage = null;
    target.defaultToolbarTitle = null;
    target.defaultToolbarRightImage = null;
  }
}
