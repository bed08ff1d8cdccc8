/*
 * Binds SettingsActivity's annotated view fields by looking up each id under a root view and
 * assigning the cast result, and clears those fields again on unbind. The one-argument constructor
 * uses the window's decor view as the root, so the layout must be set first.
 * findRequiredViewAsType fails with a message naming the field when a view is absent or of another
 * type.
 */
package com.garretro.daycare.ui.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cybetor.common.widget.SupportTextView;
import com.garretro.daycare.R;
import com.flyco.tablayout.CommonTabLayout;
import com.kyleduo.switchbutton.SwitchButton;

public class SettingsActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null to mark them cleared.
   */
  private SettingsActivity target;

  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Delegates with the decor view, so ids anywhere in the window's content can be found.
    this(target, target.getWindow().getDecorView());
  }

  public SettingsActivity_ViewBinding(SettingsActivity target, View source) {
    this.target = target;

    // The quoted text is used only in the failure message; the class argument sets the type the
    // found view is cast to.
    target.settingsAccount = Utils.findRequiredViewAsType(source, R.id.settings_account, "field 'settingsAccount'", SupportTextView.class);
    target.settingsVersionTip = Utils.findRequiredViewAsType(source, R.id.settings_version_tip, "field 'settingsVersionTip'", SupportTextView.class);
    target.settingsLogout = Utils.findRequiredViewAsType(source, R.id.settings_logout, "field 'settingsLogout'", SupportTextView.class);
    target.settingsUnits = Utils.findRequiredViewAsType(source, R.id.settings_units, "field 'settingsUnits'", SupportTextView.class);
    target.settingsUnitsChild = Utils.findRequiredViewAsType(source, R.id.settings_units_child, "field 'settingsUnitsChild'", SupportTextView.class);
    target.settingsNotificationsSwitchView = Utils.findRequiredViewAsType(source, R.id.settings_notifications_switch_view, "field 'settingsNotificationsSwitchView'", SwitchButton.class);
    target.settingsUnitSwitchView = Utils.findRequiredViewAsType(source, R.id.settings_unit_switch_view, "field 'settingsUnitSwitchView'", CommonTabLayout.class);
    target.settingsTempDeviceTip = Utils.findRequiredViewAsType(source, R.id.settings_temp_device_tip, "field 'settingsTempDeviceTip'", SupportTextView.class);
    target.settingsTempDeviceClear = Utils.findRequiredViewAsType(source, R.id.settings_temp_device_clear, "field 'settingsTempDeviceClear'", SupportTextView.class);
    target.settingsTempContainer = Utils.findRequiredViewAsType(source, R.id.settings_temp_container, "field 'settingsTempContainer'", RelativeLayout.class);
    target.settingsCacheTitle = Utils.findRequiredViewAsType(source, R.id.settings_cache_title, "field 'settingsCacheTitle'", SupportTextView.class);
    target.settingsCacheTip = Utils.findRequiredViewAsType(source, R.id.settings_cache_tip, "field 'settingsCacheTip'", SupportTextView.class);
    target.settingsCacheClear = Utils.findRequiredViewAsType(source, R.id.settings_cache_clear, "field 'settingsCacheClear'", SupportTextView.class);
    target.settingsAppUpdate = Utils.findRequiredViewAsType(source, R.id.settings_app_update, "field 'settingsAppUpdate'", SupportTextView.class);
  }
  @Override
  public void unbind() {
    SettingsActivity target = this.target;
    // A second unbind, or one after the bindings are cleared, throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is detached before its fields are nulled, so this binder keeps no reference to
    // the activity afterwards.
    this.target = null;
    target.settingsAccount = null;
    target.settingsVersionTip = null;
    target.settingsLogout = null;
    target.settingsUnits = null;
    target.settingsUnitsChild = null;
    target.settingsNotificationsSwitchView = null;
    target.settingsUnitSwitchView = null;
    target.settingsTempDeviceTip = null;
    target.settingsTempDeviceClear = null;
    target.settingsTempContainer = null;
    target.settingsCacheTitle = null;
    target.settingsCacheTip = null;
    target.settingsCacheClear = null;
    target.settingsAppUpdate = null;
  }
}
