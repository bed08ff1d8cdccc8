/*
 * Looks up each view the fragment binds by its id in the given root view and assigns it to the
 * matching field, failing at once if a view is missing or has the wrong type. unbind releases the
 * fragment and sets every one of those fields back to null, and calling it a second time throws.
 * The fragment's null-checking setters depend on these fields being null when not bound.
 */
package com.garretro.daycare.ui.entry.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.view.RoundImageView;
import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;

public class EntryTimerToddlerActionFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private EntryTimerToddlerActionFragment target;

  public EntryTimerToddlerActionFragment_ViewBinding(EntryTimerToddlerActionFragment target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field description when the id is absent from source or
    // the view is not of the given class.
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.m_scroll_view, "field 'mScrollView'", NestedScrollView.class);
    target.mStartTimestamp = Utils.findRequiredViewAsType(source, R.id.fragment_current_time, "field 'mStartTimestamp'", SupportTextView.class);
    target.fragmentTimeHour = Utils.findRequiredViewAsType(source, R.id.fragment_time_hour, "field 'fragmentTimeHour'", SupportTextView.class);
    target.fragmentTimePunctuation = Utils.findRequiredViewAsType(source, R.id.fragment_time_punctuation, "field 'fragmentTimePunctuation'", SupportTextView.class);
    target.fragmentTimeMinute = Utils.findRequiredViewAsType(source, R.id.fragment_time_minute, "field 'fragmentTimeMinute'", SupportTextView.class);
    target.mMinus = Utils.findRequiredViewAsType(source, R.id.m_minus, "field 'mMinus'", FrameLayout.class);
    target.mPlus = Utils.findRequiredViewAsType(source, R.id.m_plus, "field 'mPlus'", FrameLayout.class);
    target.mTimerBackground = Utils.findRequiredViewAsType(source, R.id.fragment_timer_background, "field 'mTimerBackground'", LinearLayout.class);
    target.fragmentIcon = Utils.findRequiredViewAsType(source, R.id.fragment_icon, "field 'fragmentIcon'", ImageView.class);
    target.mSleepStatusContainer = Utils.findRequiredViewAsType(source, R.id.m_sleep_status_container, "field 'mSleepStatusContainer'", LinearLayout.class);
    target.fragmentTeacher = Utils.findRequiredViewAsType(source, R.id.fragment_teacher, "field 'fragmentTeacher'", SupportTextView.class);
    target.mTeachersContainer = Utils.findRequiredViewAsType(source, R.id.m_teachers_container, "field 'mTeachersContainer'", LinearLayout.class);
    target.mFragmentImg = Utils.findRequiredViewAsType(source, R.id.m_fragment_img, "field 'mFragmentImg'", RoundImageView.class);
    target.fragmentSleepStatusContent = Utils.findRequiredViewAsType(source, R.id.fragment_sleep_status_content, "field 'fragmentSleepStatusContent'", SupportTextView.class);
  }

  @Override
  public void unbind() {
    EntryTimerToddlerActionFragment target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, setters that check for null skip their view updates, but setTime and
    // setEnablePlusMinus use the views directly and must not be called.
    target.mScrollView = null;
    target.mStartTimestamp = null;
    target.fragmentTimeHour = null;
    target.fragmentTimePunctuation = null;
    target.fragmentTimeMinute = null;
    target.mMinus = null;
    target.mPlus = null;
    target.mTimerBackground = null;
    target.fragmentIcon = null;
    target.mSleepStatusContainer = null;
    target.fragmentTeacher = null;
    target.mTeachersContainer = null;
    target.mFragmentImg = null;
    target.fragmentSleepStatusContent = null;
  }
}
