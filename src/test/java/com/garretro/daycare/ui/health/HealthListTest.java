/*
 * Exercises the temperature list screen against an in-process backend seeded with room r1 and its
 * only baby, Mia, so the list has a single row whose nested list holds the chosen day's readings.
 * The add dialog checks the typed value and converts the shown °F to °C for the server's health
 * table; the row's nested list then shows the new reading. Tapping a reading deletes it after a
 * confirm sheet, and the toolbar's date picker lists another day. A second test fills the fake
 * Bluetooth peripheral registry and checks that the dialog connects to a thermometer, shows its
 * reading and saves it.
 */
package com.garretro.daycare.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetor.common.utils.ClientManager;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.utils.HawkUtils;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.Peripherals;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/** Temperature records (opened from the home screen): one room's readings for a date, adding and deleting one, and
 * the Bluetooth thermometer's reading in the add dialog. No unit setting is stored, so temperatures show in °F. */
@RunWith(RobolectricTestRunner.class)
public class HealthListTest {
    /**
     * The service and characteristic that the fake thermometers notify on; LivePreviewTest uses
     * the same pair.
     */
    static final UUID SERVICE = UUID.fromString("000018f0-0000-1000-8000-00805f9b34fb");
    static final UUID CHARACTERISTIC = UUID.fromString("00002af0-0000-1000-8000-00805f9b34fb");
    private BackendServer server;
    private Store.Account account;
    private HealthListActivity activity;

    @Before
    public void setUp() throws IOException {
        // The peripheral registry is static, so it is cleared before and after each test to keep
        // another test's devices out of the scan.
        Peripherals.clear();
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // Rooms and babies are read from the server, and the room is also saved to the local
        // database.
        row(server, account, "rooms", "roomid", "r1", "roomname", "Sunflowers");
        row(server, account, "babies", "babyid", "b1", "babyname", "Mia", "image", "", "roomId", "r1");
        RoomEntity room = new RoomEntity();
        room.setRoomid("r1");
        room.setRoomname("Sunflowers");
        room.save();
    }

    @After
    public void tearDown() {
        // the app's Bluetooth client outlives the test: end its scan so the next test's scan starts clean
        ClientManager.getClient().stopSearch();
        server.stop();
        Peripherals.clear();
    }

    /**
     * Builds a row from alternating keys and values, stamps it with the account's owner id and
     * appends it under the store's lock; the row is returned so a caller can still change it.
     */
    static JsonObject row(BackendServer server, Store.Account account, String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
        return row;
    }

    /**
     * Takes an immutable snapshot under the lock, so assertions read a stable list while the
     * server may still be writing.
     */
    private List<JsonObject> health() {
        synchronized (server.store) {
            return List.copyOf(server.store.table("health"));
        }
    }

    /**
     * The outer list's adapter, with one row per baby; it is null until the screen sets it, which
     * open() waits out.
     */
    private BaseQuickAdapter<?, ?> adapter() {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.m_recycler_view)).getAdapter();
    }

    /** The readings shown in Mia's row. */
    private RecyclerView readingsList() {
        // getViewByPosition gives null while row 0 is not bound, so callers wait before using
        // this.
        return (RecyclerView) adapter().getViewByPosition(0, R.id.item_temp_recycler_view);
    }

    private BaseQuickAdapter<?, ?> readings() {
        return (BaseQuickAdapter<?, ?>) readingsList().getAdapter();
    }

    private String reading(int index) {
        return ((TextView) readings().getViewByPosition(index, R.id.item_temp_temp)).getText().toString();
    }

    private void open() {
        activity = Robolectric.buildActivity(HealthListActivity.class).setup().get();
        // Waits for exactly one baby row with its nested readings list bound, since the screen
        // loads from the server asynchronously.
        TestSupport.waitUntil(() -> adapter() != null && adapter().getData().size() == 1
                && adapter().getViewByPosition(0, R.id.item_temp_recycler_view) != null);
    }

    /** Opens the add dialog from Mia's row. */
    private Dialog openAddDialog() {
        adapter().getViewByPosition(0, R.id.item_temp_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void addsAndDeletesAReadingAndListsAnotherDate() {
        // a reading on another day of this month, shown once that date is picked
        Calendar other = Calendar.getInstance();
        // Picks a day of this month other than today: the 1st, or the 2nd when today is the 1st,
        // so the seeded reading never falls on the default date.
        int day = other.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1;
        other.set(Calendar.DAY_OF_MONTH, day);
        other.set(Calendar.HOUR_OF_DAY, 9);
        // addtime is in seconds; the stored 36.6 °C later shows as 97.9 °F, since 36.6 × 9/5 + 32
        // = 97.88.
        row(server, account, "health", "babyid", "b1", "babytemp", 36.6, "addtime", other.getTimeInMillis() / 1000);
        open();
        assertEquals(0, readings().getData().size());

        Dialog dialog = openAddDialog();
        TextView temp = dialog.findViewById(R.id.m_check_in_temp);
        View save = dialog.findViewById(R.id.m_check_in_save);
        assertEquals("°F", ((TextView) dialog.findViewById(R.id.m_check_in_temp_2)).getText().toString());
        // Save is disabled while the temperature field is empty.
        assertFalse(save.isEnabled());
        temp.setText("0");
        save.performClick();
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        // A reading of 0 is refused with this toast text and nothing is saved.
        assertEquals("请输入合适温度", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // Counting the toasts before the next attempt lets the wait below see the second refusal
        // as a new toast.
        int toasts = ShadowToast.shownToastCount();
        temp.setText("."); // not a number: refused the same way
        save.performClick();
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == toasts + 1);
        // 100.4 °F is accepted and stored in °C, since (100.4 − 32) × 5/9 = 38.0, and it is
        // appended after the seeded row at index 1.
        temp.setText("100.4");
        save.performClick();
        TestSupport.waitUntil(() -> !dialog.isShowing() && readings().getData().size() == 1
                && readings().getViewByPosition(0, R.id.item_temp_temp) != null);
        assertEquals(2, health().size());
        assertEquals(38.0f, health().get(1).get("babytemp").getAsFloat(), 0.001f);
        assertEquals("100.4 °F", reading(0));

        // tapping the reading asks before deleting it
        readingsList().findViewHolderForAdapterPosition(0).itemView.performClick();
        // The confirm sheet's right action deletes the reading, leaving only the other day's
        // reading on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        TestSupport.waitUntil(() -> readings().getData().isEmpty());
        assertEquals(1, health().size());

        activity.findViewById(R.id.default_toolbar_right_image).performClick();
        // Runs the pending fragment transaction so the date picker's view exists.
        ShadowLooper.idleMainLooper();
        // The picker is found by its tag; its day wheel counts from position 0, so day d is
        // selected at d − 1.
        View picker = activity.getSupportFragmentManager().findFragmentByTag("PickYearMonthDayDialogFragment").getView();
        ((WheelView<?>) picker.findViewById(R.id.m_wheel_view_day)).setSelectedItemPosition(day - 1);
        picker.findViewById(R.id.m_ok).performClick();
        TestSupport.waitUntil(() -> readings().getData().size() == 1
                && readings().getViewByPosition(0, R.id.item_temp_temp) != null);
        assertEquals("97.9 °F", reading(0));
        // The title shows the picked date in ISO form, since %tF formats year-month-day.
        String date = String.format("%tF", other);
        assertEquals(activity.getString(R.string.health_check) + date,
                ((TextView) activity.findViewById(R.id.default_toolbar_title)).getText().toString());
    }

    @Test
    public void thermometerReadingFillsTheAddDialog() {
        // The scan needs these permissions granted before the dialog opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // two thermometers in range (the stronger one is used) and a device with no name; 0x016d = 365 -> 36.5 °C
        Peripherals.add("A4:C1:38:00:00:01", "BF4030", -70, new byte[0])
                .notification(SERVICE, CHARACTERISTIC, new byte[]{0x1b, 0x00, (byte) 0xf0, 0});
        // Stronger than the first device (−50 against −70) and named in lower case, so the name
        // check ignores case; its address is the one remembered afterwards.
        Peripherals.add("A4:C1:38:00:00:02", "bf4030", -50, new byte[0])
                .notification(SERVICE, CHARACTERISTIC, new byte[]{0x1b, 0x01, 0x6d, 0});
        // This device has the strongest signal of all but no name, so it is never taken as the
        // thermometer.
        Peripherals.add("11:22:33:44:55:66", null, -30, new byte[0]);
        open();
        Dialog dialog = openAddDialog();

        // the 5 s scan ends, the thermometer is connected and notifies its reading
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView temp = dialog.findViewById(R.id.m_check_in_temp);
        TestSupport.waitUntil(() -> temp.getText().length() > 0);
        // The notified 36.5 °C shows as 97.7 °F, since 36.5 × 9/5 + 32 = 97.7, and it is saved
        // back as 36.5.
        assertEquals("97.7", temp.getText().toString());
        assertEquals(activity.getString(R.string.connected),
                ((TextView) dialog.findViewById(R.id.m_check_in_ble_status)).getText().toString());
        // The chosen device's address is remembered through HawkUtils.
        assertEquals("A4:C1:38:00:00:02", HawkUtils.getTemperatureDeviceMac());

        dialog.findViewById(R.id.m_check_in_save).performClick();
        TestSupport.waitUntil(() -> health().size() == 1);
        assertEquals(36.5f, health().get(0).get("babytemp").getAsFloat(), 0.001f);
    }
}
