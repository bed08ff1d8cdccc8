/*
 * Connects PrinterActivity's five annotated view fields to views found by id, by default in the
 * window's decor view, and nulls them in unbind. Utils.findRequiredViewAsType fails, naming the
 * quoted field, when an id is missing or the view has another type.
 */
package com.garretro.daycare.ui.settings;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class PrinterActivity_ViewBinding implements Unbinder {
  private PrinterActivity target;

  public PrinterActivity_ViewBinding(PrinterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public PrinterActivity_ViewBinding(PrinterActivity target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.m_refresh_layout, "field 'mRefreshLayout'", SwipeRefreshLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.m_web_view, "field 'mWebView'", WebView.class);
    target.sheetActionLeft = Utils.findRequiredViewAsType(source, R.id.sheet_action_left, "field 'sheetActionLeft'", ImageView.class);
    target.actionTitle = Utils.findRequiredViewAsType(source, R.id.action_title, "field 'actionTitle'", SupportTextView.class);
    target.sheetActionRight = Utils.findRequiredViewAsType(source, R.id.sheet_action_right, "field 'sheetActionRight'", ImageView.class);
  }

  @Override
  public void unbind() {
    PrinterActivity target = this.target;
    // A second unbind throws, because target is cleared first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mWebView = null;
    target.sheetActionLeft = null;
    target.actionTitle = null;
    target.sheetActionRight = null;
  }
}
