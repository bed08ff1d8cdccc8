/*
 * Binds TuCaoActivity's webView and mProgress fields to views found under the given root, and
 * clears both on unbind.
 */
package com.garretro.daycare.ui;

import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.SupportWebView;
import com.garretro.daycare.R;

public class TuCaoActivity_ViewBinding implements Unbinder {
  private TuCaoActivity target;

  public TuCaoActivity_ViewBinding(TuCaoActivity target) {
    // The one-argument form searches the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public TuCaoActivity_ViewBinding(TuCaoActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.m_web_view, "field 'webView'", SupportWebView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.m_progress, "field 'mProgress'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    TuCaoActivity target = this.target;
    // unbind works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.mProgress = null;
  }
}
