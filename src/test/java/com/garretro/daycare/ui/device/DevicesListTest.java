/*
 * Drives the device list screen under Robolectric against a local backend server and a simulated
 * Bluetooth peripheral. The tests check that rows load, a baby can be assigned, a device can be
 * removed, and its firmware can be upgraded or refused. Each test seeds the server's store with
 * rows owned by the signed-in account and registers the peripheral under MAC before the screen
 * opens. openAndRefresh waits for the locally stored lists before pulling to refresh, then rows
 * are read through the adapter, offset past its header. The upgrade tests route Rx's computation
 * scheduler to a TestScheduler stepped by passTimeUntil, and tearDown resets it.
 */
package com.garretro.daycare.ui.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetor.common.app.Constants.Ble;
import com.cybetor.common.entity.BabyEntity;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.DeviceRoutes;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.pick.BabyPickFragment;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.Peripherals;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The device list (opened from the home screen): devices the server holds, assigning one to a baby, removing it. */
@RunWith(RobolectricTestRunner.class)
public class DevicesListTest {
    /**
     * The one key that ties the server row, the simulated peripheral and the local LitePal lookups
     * together.
     */
    static final String MAC = "C4:BE:84:00:00:01";
    private BackendServer server;
    private Store.Account account;
    /**
     * Set only by openAndRefresh; adapter, view, label and picker all read it, so every test must
     * open the screen first.
     */
    private DevicesListActivity activity;

    @Before
    public void setUp() throws IOException {
        // Peripherals is a static registry, so clearing it here and in tearDown keeps one test's
        // devices and write handlers from reaching the next.
        Peripherals.clear();
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // One room, two babies (Ann as b1, Ben as b2) and a device on 1.0.40 assigned to Ann with
        // battery 60; the assignment test later expects 80, the value the peripheral reports.
        row("rooms", "roomid", "r1", "roomname", "Infants", "roomType", 0, "isLocking", false);
        row("babies", "babyid", "b1", "babyname", "Ann", "roomId", "r1");
        row("babies", "babyid", "b2", "babyname", "Ben", "roomId", "r1");
        row("devices", "macaddress", MAC, "sn", "mia-B00000001", "ProductNumber", "F0102", "deviceType", 0,
                "babyid", "b1", "babyName", "Ann", "hardversion", "1.0.40", "deviceElectricity", 60, "DataNumber", 0);
        // the device itself, in range: its firmware version and battery (80 %, not charging)
        Peripherals.add(MAC, "mia2-B00000001", -50, new byte[0])
                .value(Ble.DEVICE_INFORMATION, Ble.SOFTWARE_REVISION_STRING, "1.0.40".getBytes())
                .value(Ble.SERVICE_DEVICE_STATUS, Ble.SERVICE_DEVICE_BATTERY, new byte[]{80, 0});
    }

    @After
    public void tearDown() {
        // Undoes the computation scheduler handler the upgrade tests install; left in place, later
        // tests would get a TestScheduler nobody advances, and their Rx timers would never fire.
        RxJavaPlugins.reset();
        server.stop();
        Peripherals.clear();
    }

    /**
     * keyValues alternate key and value, as BackendServer.obj takes them; the row is turned into a
     * JsonObject and stamped with the signed-in user as owner so it belongs to that account.
     */
    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        // Every store read and write in this test is held under server.store's monitor while the
        // server is running.
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
    }

    private BaseQuickAdapter<?, ?> adapter() {
        // The adapter is reached through the recycler view's id, so it is only available once the
        // activity is built.
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.m_recycler_view)).getAdapter();
    }

    /** A view of the row at a data index (the "add device" header is adapter position 0). */
    private View view(int index, int id) {
        // getViewByPosition gives null while the row isn't bound, which is why callers wait for a
        // non-null view before using it.
        return adapter().getViewByPosition(index + 1, id);
    }

    /** Opens the list and pulls it down, which loads what the server holds. */
    private void openAndRefresh() {
        // setup() takes the activity through create, start and resume before any view is looked
        // up.
        activity = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
        // first the list shows what is stored (two lookups in a row; the store answers in order), else its end
        // would stop the pull below
        boolean[] stored = {false};
        // The second lookup starts only when the first answers, so the flag turning true means
        // both stored lists have come back.
        LitePal.findAllAsync(DeviceEntity.class).listen(d -> LitePal.findAllAsync(BabyEntity.class).listen(b -> stored[0] = true));
        TestSupport.waitUntil(() -> stored[0]);
        ((SmartRefreshLayout) activity.findViewById(R.id.m_swipe_refresh_layout)).autoRefresh();
        // Waits for exactly the one seeded device and for its row to be bound, so view(0, ...)
        // works in the test that follows.
        TestSupport.waitUntil(() -> adapter().getData().size() == 1 && view(0, R.id.item_device_name) != null);
    }

    @Test
    public void listsAssignsAndRemovesADevice() {
        openAndRefresh();
        // The expected name is the one the peripheral was added with, not the server's sn, and the
        // version is shown with a leading v.
        assertEquals("mia2-B00000001", ((TextView) view(0, R.id.item_device_name)).getText().toString());
        assertEquals("Ann", ((TextView) view(0, R.id.item_device_baby_name)).getText().toString());
        assertEquals("v1.0.40", ((TextView) view(0, R.id.item_device_firmware_version)).getText().toString());

        // assign it to Ben: the baby picker lists the stored babies
        view(0, R.id.item_device_baby_container).performClick();
        // Both the fragment and its view must exist, and the wheel must hold both stored babies,
        // before a row can be picked.
        TestSupport.waitUntil(() -> picker() != null && picker().getView() != null
                && ((WheelView<?>) picker().getView().findViewById(R.id.wheel_view)).getData().size() == 2);
        WheelView<?> wheel = picker().getView().findViewById(R.id.wheel_view);
        // Picks by name, so the order in which the babies are listed doesn't matter.
        wheel.setSelectedItemPosition(wheel.getData().indexOf("Ben"));
        picker().getView().findViewById(R.id.m_ok).performClick();
        // Waits on both the local copy and the row's label, since they are updated apart from each
        // other.
        TestSupport.waitUntil(() -> "b2".equals(LitePal.where("macaddress = ?", MAC).findFirst(DeviceEntity.class).getBabyid())
                && "Ben".equals(((TextView) view(0, R.id.item_device_baby_name)).getText().toString()));
        synchronized (server.store) {
            JsonObject device = server.store.find("devices", "macaddress", MAC);
            // After the assignment the server row carries Ben's id and the battery read from the
            // peripheral, 80, in place of the seeded 60.
            assertEquals("b2", device.get("babyid").getAsString());
            assertEquals(80, device.get("deviceElectricity").getAsInt());
        }
        assertTrue("the link is closed after reading the device", !Peripherals.get(MAC).isConnected());

        // swipe, delete, confirm: gone from the server, the local copy and the list
        view(0, R.id.delete).performClick();
        // The right button of the confirm sheet is the one that goes ahead with the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        TestSupport.waitUntil(() -> adapter().getData().isEmpty());
        synchronized (server.store) {
            assertNull(server.store.find("devices", "macaddress", MAC));
        }
        // Removal must reach all three places: the server row, the local LitePal row and the
        // adapter's data.
        assertTrue(LitePal.findAll(DeviceEntity.class).isEmpty());
    }

    @Test
    public void upgradesTheFirmwareOverBluetooth() {
        byte[] image = new byte[600];
        // Bytes of (byte)(i * 7) wrap past 255 (i = 40 gives 280, stored as 24), so a lost or
        // misplaced 236-byte block shows up in the byte-for-byte comparison below.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 7);
        // A newer version than the device's 1.0.40, which is why the update button is expected to
        // be visible.
        DeviceRoutes.publishFirmware(server, "1.0.41", image);
        // The peripheral's handlers must be in place before the screen opens and the button is
        // tapped.
        ByteArrayOutputStream written = takesFirmware(Peripherals.get(MAC), image.length, "1.0.41");
        TestScheduler time = new TestScheduler();
        // Installed before openAndRefresh so the timers the screen creates run on this scheduler
        // and advance only through passTimeUntil.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        openAndRefresh();
        View update = view(0, R.id.item_device_firmware_update);
        assertEquals(View.VISIBLE, update.getVisibility());

        update.performClick();
        // The label only changes once the peripheral reports 1.0.41, and it does that only after
        // the end-of-transfer write.
        passTimeUntil(time, () -> "v1.0.41".equals(((TextView) view(0, R.id.item_device_firmware_version)).getText().toString()));
        assertArrayEquals(image, written.toByteArray());
        assertEquals(View.INVISIBLE, update.getVisibility());
        assertEquals("1.0.41", LitePal.where("macaddress = ?", MAC).findFirst(DeviceEntity.class).getHardversion());
        // The upgrading flag can clear after the label changes, so it is polled rather than
        // asserted straight away.
        TestSupport.waitUntil(() -> !LitePal.where("macaddress = ?", MAC).findFirst(DeviceEntity.class).isUpgrading());
        synchronized (server.store) {
            assertEquals("1.0.41", server.store.find("devices", "macaddress", MAC).get("hardversion").getAsString());
        }
    }

    @Test
    public void aFailedUpgradeLeavesTheDeviceFreeToManage() {
        // The image content is irrelevant here, because the device never asks for a block.
        DeviceRoutes.publishFirmware(server, "1.0.41", new byte[600]);
        // the device refuses the image (FFC5 "12 05" instead of a block request)
        Peripherals.get(MAC).characteristic(Ble.OAD_SERVICE, Ble.OAD_FFC1).characteristic(Ble.OAD_SERVICE, Ble.OAD_FFC2)
                .characteristic(Ble.OAD_SERVICE, Ble.OAD_FFC5)
                .onWrite((p, service, character, value) -> {
                    // FFC1 is acknowledged as in takesFirmware, but every FFC5 write gets the
                    // refusal, so the transfer never gets past its start.
                    if (character.equals(Ble.OAD_FFC1)) p.notification(Ble.OAD_SERVICE, Ble.OAD_FFC1, new byte[]{0});
                    if (character.equals(Ble.OAD_FFC5)) p.notification(Ble.OAD_SERVICE, Ble.OAD_FFC5, new byte[]{0x12, 0x05});
                });
        TestScheduler time = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        openAndRefresh();
        view(0, R.id.item_device_firmware_update).performClick();
        // Waiting for "preparing" first proves the upgrade began; otherwise the next wait could
        // pass at once on the button's initial "update" text.
        passTimeUntil(time, () -> activity.getString(R.string.preparing).equals(label()));
        passTimeUntil(time, () -> activity.getString(R.string.update).equals(label())
                && !LitePal.where("macaddress = ?", MAC).findFirst(DeviceEntity.class).isUpgrading());

        // no longer counted as upgrading: removing the device is offered again
        view(0, R.id.delete).performClick();
        // The dialog title is the one for removing a device, which shows deletion is not blocked
        // by a leftover upgrading flag.
        assertEquals(activity.getString(R.string.device_delete),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_title)).getText().toString());
    }

    private String label() {
        // The update button's own text doubles as the upgrade status label.
        return ((TextView) view(0, R.id.item_device_firmware_update)).getText().toString();
    }

    /**
     * The device's OAD side: accepts the image header, asks for each 236-byte block in turn, and restarts on the new
     * version when told the transfer is over. Returns what it received.
     */
    public static ByteArrayOutputStream takesFirmware(Peripherals.Peripheral device, int imageLength, String newVersion) {
        // Collects every block payload in arrival order; the caller compares it with the image
        // once the transfer has ended.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        // The status and OAD characteristics are registered on the peripheral, then one write
        // handler dispatches on which characteristic was written and on the first byte.
        device.characteristic(Ble.SERVICE_DEVICE_STATUS, Ble.FFA9)
                .characteristic(Ble.SERVICE_DEVICE_STATUS, Ble.CHARACTER_SYSTEM_TIME)
                .characteristic(Ble.OAD_SERVICE, Ble.OAD_FFC1).characteristic(Ble.OAD_SERVICE, Ble.OAD_FFC2)
                .characteristic(Ble.OAD_SERVICE, Ble.OAD_FFC5)
                .onWrite((p, service, character, value) -> {
                    if (character.equals(Ble.OAD_FFC1)) {
                        // A write to FFC1 is answered with a single zero byte on FFC1.
                        p.notification(Ble.OAD_SERVICE, Ble.OAD_FFC1, new byte[]{0});
                    } else if (character.equals(Ble.OAD_FFC5) && value[0] == 3) {
                        // An FFC5 write whose first byte is 3 starts the transfer, and the answer
                        // is a request for block 0.
                        p.notification(Ble.OAD_SERVICE, Ble.OAD_FFC5, blockRequest(0));
                    } else if (character.equals(Ble.OAD_FFC2)) {
                        // The first four bytes of each FFC2 write are skipped and the rest
                        // appended: with 236-byte payloads the total goes 236, 472, then 600 for a
                        // 600-byte image.
                        written.write(value, 4, value.length - 4);
                        // The next block number is taken from the first byte only (0 to 255),
                        // which is enough for the three blocks a 600-byte image needs.
                        int next = (value[0] & 0xFF) + 1;
                        // While fewer than imageLength bytes have arrived, the next block is
                        // requested; at 600 of 600 the 0x12 0x0e notification is sent instead.
                        p.notification(Ble.OAD_SERVICE, Ble.OAD_FFC5,
                                written.size() < imageLength ? blockRequest(next) : new byte[]{0x12, 0x0e});
                    } else if (character.equals(Ble.OAD_FFC5) && value[0] == 4) {
                        // An FFC5 write whose first byte is 4 sets the reported revision to
                        // newVersion before p.drop(), so the app reads the new version when it
                        // reads the device again.
                        p.value(Ble.DEVICE_INFORMATION, Ble.SOFTWARE_REVISION_STRING, newVersion.getBytes());
                        p.drop();
                    }
                });
        return written;
    }

    /**
     * Waits while time passes: Rx timers on the test scheduler, messages posted for later (the downloader's progress),
     * and the services the app asks to start.
     */
    public static void passTimeUntil(TestScheduler time, BooleanSupplier condition) {
        // Each poll steps all three clocks by 100 ms before checking, so conditions that depend on
        // Rx delays, posted messages and service work all get to progress.
        TestSupport.waitUntil(() -> {
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            startRequestedServices();
            return condition.getAsBoolean();
        });
    }

    /** Creates and starts the services the app asked to start (FileDownloader downloads in one), as the system would. */
    @SuppressWarnings("unchecked")
    private static void startRequestedServices() {
        // Drains the queue of start requests the shadow application recorded, one intent at a
        // time, until it returns null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            try {
                // The service class is loaded by the name in the intent's component, created, and
                // then given one start command with flags 0 and start id 1.
                Robolectric.buildService((Class<? extends Service>) Class.forName(i.getComponent().getClassName()), i)
                        .create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                // A service the test can't load fails the test instead of being skipped silently.
                throw new AssertionError(e);
            }
        }
    }

    /** FFC5 "12 00 n": the device asks for block n (little-endian). */
    private static byte[] blockRequest(int n) {
        // Little-endian block number, high byte second: n = 1 gives {0x12, 0, 1, 0, 0, 0}, and n =
        // 300 (0x12C) gives {0x12, 0, 0x2C, 0x01, 0, 0}.
        return new byte[]{0x12, 0x00, (byte) n, (byte) (n >> 8), 0, 0};
    }

    private BabyPickFragment picker() {
        // The picker is found by the tag of its simple class name; this is null until the baby
        // container has been tapped.
        return (BabyPickFragment) activity.getSupportFragmentManager().findFragmentByTag(BabyPickFragment.class.getSimpleName());
    }
}
