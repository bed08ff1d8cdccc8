/*
 * Binds ten views of RoomDetailsActivity: the toolbar title and images, three tab containers, the
 * indicator, the pager, the floating button and a red dot image. The constructor writes each one
 * into the activity's field from the given source view. unbind nulls the same fields and drops the
 * activity reference. The two lists have to name the same fields, or a field would still hold its
 * view after unbind.
 */
package com.garretro.daycare.ui.rooms;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.garretro.daycare.view.SupportIndicatorView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Binds the views of RoomDetailsActivity by id and clears them again in unbind.
 */
public class RoomDetailsActivity_ViewBinding implements Unbinder {
  private RoomDetailsActivity target;

  public RoomDetailsActivity_ViewBinding(RoomDetailsActivity target) {
    // Defaults the source to the decor view, so ids are looked up across the whole window, toolbar
    // included.
    this(target, target.getWindow().getDecorView());
  }

  public RoomDetailsActivity_ViewBinding(RoomDetailsActivity target, View source) {
    this.target = target;

    // Every lookup is required: a missing id, or a view of another class, fails with an exception
    // that quotes the field, e.g. "field 'mFab'".
    target.defaultToolbarTitle = Utils.findRequiredViewAsType(source, R.id.default_toolbar_title, "field 'defaultToolbarTitle'", SupportTextView.class);
    target.mTabHomeContainer = Utils.findRequiredViewAsType(source, R.id.m_tab_home_container, "field 'mTabHomeContainer'", FrameLayout.class);
    target.mTabMilestoneContainer = Utils.findRequiredViewAsType(source, R.id.m_tab_milestone_container, "field 'mTabMilestoneContainer'", FrameLayout.class);
    target.mTabAlbumContainer = Utils.findRequiredViewAsType(source, R.id.m_tab_album_container, "field 'mTabAlbumContainer'", FrameLayout.class);
    target.mIndicator = Utils.findRequiredViewAsType(source, R.id.m_indicator, "field 'mIndicator'", SupportIndicatorView.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.m_view_pager, "field 'mViewPager'", ViewPager.class);
    target.mFab = Utils.findRequiredViewAsType(source, R.id.m_fab, "field 'mFab'", FloatingActionButton.class);
    target.defaultToolbarLeftImage = Utils.findRequiredViewAsType(source, R.id.default_toolbar_left_image, "field 'defaultToolbarLeftImage'", ImageView.class);
    target.defaultToolbarRightImage = Utils.findRequiredViewAsType(source, R.id.default_toolbar_right_image, "field 'defaultToolbarRightImage'", ImageView.class);
    target.mRedDotView = Utils.findRequiredViewAsType(source, R.id.m_red_dot, "field 'mRedDotView'", ImageView.class);
  }

  @Override
  public void unbind() {
    RoomDetailsActivity target = this.target;
    // A second unbind throws instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields means any later call to unbind is caught by the check
    // above.
    this.target = null;

    // Nulling each field stops the activity from holding these views after unbind.
    target.defaultToolbarTitle = null;
    target.mTabHomeContainer = null;
    target.mTabMilestoneContainer = null;
    target.mTabAlbumContainer = null;
    target.mIndicator = null;
    target.mViewPager = null;
    target.mFab = null;
    target.defaultToolbarLeftImage = null;
    target.defaultToolbarRightImage = null;
    target.mRedDotView = null;
  }
}
