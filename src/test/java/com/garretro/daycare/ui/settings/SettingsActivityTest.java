/*
 * Drives the settings screen against a signed-in backend: the unit and reminder switches, the app
 * version check, clearing the video cache, and forgetting the saved thermometer. open() waits
 * until the screen has stored the user config in Hawk under USER_CONFIG and shows the non-metric
 * unit tip, so every test starts from that state. Setting changes are verified in this account's
 * row of the backend configs table, which config() finds.
 */
package com.garretro.daycare.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.danikula.videocache.StorageUtils;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.view.AppUpgradeDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** Settings: units and reminders kept as the user config, the version check, caches and the thermometer entry. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private BackendServer server;
    /**
     * Its userId selects this account's row in the configs table.
     */
    private Store.Account account;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds the screen and blocks until the config is loaded, so a test's clicks act on the
     * loaded settings.
     */
    private SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String imperialTip = activity.getString(R.string.units_child_no_metric_tip);
        TestSupport.waitUntil(() -> com.orhanobut.hawk.Hawk.contains("USER_CONFIG")
                && imperialTip.equals(((TextView) activity.findViewById(R.id.settings_units_child)).getText().toString()));
        return activity;
    }

    /**
     * Returns the configs row this account owns, skipping rows of other owners; if no such row
     * exists, the test fails.
     */
    private JsonObject config() {
        for (JsonObject row : server.store.table("configs")) {
            if (account.userId.equals(row.get("owner").getAsString())) return row;
        }
        throw new AssertionError("no config");
    }

    @Test
    public void switchingUnitsAndRemindersUpdatesTheUserConfig() {
        SettingsActivity activity = open();
        // The tabs are the first child of the switch view; index 1 is the one whose click must
        // switch to metric.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.settings_unit_switch_view)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        TestSupport.waitUntil(HawkUtils::isMetric);
        // After metric is chosen, the config row must hold 2 in unithabit.
        assertEquals(2, config().get("unithabit").getAsInt());
        assertEquals(activity.getString(R.string.units_child_metric_tip),
                ((TextView) activity.findViewById(R.id.settings_units_child)).getText().toString());

        ((CompoundButton) activity.findViewById(R.id.settings_notifications_switch_view)).performClick();
        // Turning reminders on must set isSystemRemind to 1, and unithabit must still be 2, so
        // this second update must not reset the first.
        TestSupport.waitUntil(() -> config().get("isSystemRemind").getAsInt() == 1);
        assertEquals(2, config().get("unithabit").getAsInt());
    }

    @Test
    public void versionCheckShowsTheUpgradeDialogOnlyForANewerVersion() {
        SettingsActivity activity = open();
        // With no appversions rows, the check must report the app as newest in a toast.
        activity.findViewById(R.id.settings_app_update).performClick();
        String newest = activity.getString(R.string.tip_upgraded_newest_app_version);
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        ArrayList<View> said = new ArrayList<>();
        ShadowToast.getLatestToast().getView().findViewsWithText(said, newest, View.FIND_VIEWS_WITH_TEXT);
        assertFalse(said.isEmpty());

        // A row with version 9.9.9 makes the same click open the upgrade dialog instead of a
        // toast.
        JsonObject version = new JsonObject();
        version.addProperty("newversion", "9.9.9");
        version.addProperty("upgradeLog", "Faster check-in");
        version.addProperty("downloadurl", "");
        version.addProperty("status", 2);
        server.store.table("appversions").add(version);
        activity.findViewById(R.id.settings_app_update).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String content = ((TextView) dialog.findViewById(R.id.m_app_upgrade_content)).getText().toString();
        // The content is passed as the failure message, so a failed assertion shows the dialog
        // text.
        assertTrue(content, content.contains("9.9.9") && content.contains("Faster check-in"));
    }

    @Test
    public void clearingTheVideoCacheAndTheThermometer() throws IOException {
        // A 4096-byte file is put in the video cache dir before the screen opens, so the size the
        // tip shows must change once the cache is cleared.
        File cache = StorageUtils.getIndividualCacheDirectory(RuntimeEnvironment.getApplication());
        cache.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(cache, "clip.mp4"))) {
            out.write(new byte[4096]);
        }
        // A saved thermometer address must show up in the thermometer row.
        HawkUtils.setTemperatureDeviceMac("11:22:33:44:55:66");
        SettingsActivity activity = open();
        TextView size = activity.findViewById(R.id.settings_cache_tip);
        String before = size.getText().toString();
        activity.findViewById(R.id.settings_cache_clear).performClick();
        // This is checked right after the click with no wait, so clearing must finish on the click
        // itself.
        assertEquals(0, cache.list().length);
        assertNotEquals(before, size.getText().toString());

        assertEquals("11:22:33:44:55:66", ((TextView) activity.findViewById(R.id.settings_temp_device_tip)).getText().toString());
        activity.findViewById(R.id.settings_temp_device_clear).performClick();
        // Forgetting the device must hide its container and empty the saved address.
        assertEquals(View.GONE, activity.findViewById(R.id.settings_temp_container).getVisibility());
        assertTrue(HawkUtils.getTemperatureDeviceMac().isEmpty());
    }
}
