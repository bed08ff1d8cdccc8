/*
 * Drives the device pairing wizard end to end under Robolectric. It runs against a local backend,
 * peripherals registered with Peripherals, and, for the Wi-Fi model, a local hotspot web server.
 * Each test opens the wizard from the device list and moves page to page by taking each started
 * intent and building that activity with it. It then checks the server's devices table, the local
 * LitePal row and what the device received. Background work is awaited with waitUntil, except the
 * firmware test, which swaps the computation scheduler and advances virtual time.
 */
package com.garretro.blesync.ui.activity.bind;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetor.common.app.Constants.Ble;
import com.cybetor.common.utils.ByteUtil;
import com.garretro.blesync.R;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.blesync.ui.FirmWareUpdateActivity;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceConnectWifiActivity;
import com.garretro.blesync.ui.activity.bind.mia1.DeviceSetWiFiInfoToMiaActivity;
import com.garretro.blesync.ui.activity.bind.mia2.DeviceBleScanActivity;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.DeviceRoutes;
import com.garretro.daycare.server.Mia1Device;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.device.DevicesListActivity;
import com.garretro.daycare.ui.device.DevicesListTest;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.Peripherals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The pairing wizard, entered from the device list's "add device" header: the Mia2 (Bluetooth) and Mia1 (Wi-Fi) paths. */
@RunWith(RobolectricTestRunner.class)
public class PairMiaTest {
    /**
     * Address of the Mia2; the scan, the server row and the local row are all looked up by it.
     */
    static final String MAC = "C4:BE:84:00:00:02";
    private BackendServer server;
    private Store.Account account;
    /**
     * Only the Wi-Fi test starts it, so tearDown stops it only when it is set.
     */
    private Mia1Device mia1;

    @Before
    public void setUp() throws IOException {
        // Clears peripherals left by an earlier test before any scan can see them.
        Peripherals.clear();
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the wizard's location, Bluetooth and network checks pass without a
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.ACCESS_NETWORK_STATE);
    }

    @After
    public void tearDown() {
        server.stop();
        if (mia1 != null) mia1.stop();
        // Unset so later tests cannot reach a stopped hotspot server through the property.
        System.clearProperty("daycare.mia1.url");
        // Undoes the computation-scheduler swap made by the firmware test.
        RxJavaPlugins.reset();
        Peripherals.clear();
    }

    /** The activity the last one started, now built and shown. */
    private static <T extends Activity> T next(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each page is taken once; callers that
        // only wait use peekNextStartedActivity, which leaves the intent for this call.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Building with the started intent hands its extras to the new page, and setup takes it
        // through create, start and resume.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** From the device list's header to the product choice. */
    private DeviceChooseMiaActivity openWizard() {
        DevicesListActivity list = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
        // The add-device view is the first child of the adapter's header layout.
        RecyclerView rows = list.findViewById(com.garretro.daycare.R.id.m_recycler_view);
        ((BaseQuickAdapter<?, ?>) rows.getAdapter()).getHeaderLayout().getChildAt(0).performClick();
        return next(list, DeviceChooseMiaActivity.class);
    }

    private Peripherals.Peripheral mia2() {
        // Registers a Mia2 advertising at RSSI -50 with an empty scan record and the
        // characteristics pairing uses. The battery value's first byte, 90, and the revision text
        // 1.0.40 show up again in the assertions.
        return Peripherals.add(MAC, "mia2-B00000002", -50, new byte[0])
                .characteristic(Ble.SERVICE_DEVICE_STATUS, Ble.FFA9)
                .characteristic(Ble.SERVICE_DEVICE_STATUS, Ble.CHARACTER_SYSTEM_TIME)
                .value(Ble.SERVICE_DEVICE_STATUS, Ble.FFA1, new byte[]{0, 0})
                .characteristic(Ble.SERVICE_BABY_ID, Ble.CHARACTER_BABY_ID)
                .value(Ble.SERVICE_DEVICE_STATUS, Ble.SERVICE_DEVICE_BATTERY, new byte[]{90, 1})
                .value(Ble.DEVICE_INFORMATION, Ble.SOFTWARE_REVISION_STRING, "1.0.40".getBytes());
    }

    /** Choose Mia2, go on from the "turn on" page, wait for the scan to list the device and tap it. */
    private DeviceBleScanActivity scanAndTap() {
        DeviceChooseMiaActivity choose = openWizard();
        choose.findViewById(R.id.choose_mia2).performClick();
        DeviceTurnOnActivity turnOn = next(choose, DeviceTurnOnActivity.class);
        turnOn.findViewById(R.id.sheet_action_right).performClick();
        DeviceBleScanActivity scan = next(turnOn, DeviceBleScanActivity.class);
        RecyclerView list = scan.findViewById(R.id.m_recyclerView);
        // Both conditions are needed, because the adapter can report the item before RecyclerView
        // has laid out a holder for it.
        TestSupport.waitUntil(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_device_title);
        assertEquals("mia2-B00000002", title.getText().toString());
        // The tap goes to the row's container view, which starts pairing.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_container).performClick();
        return scan;
    }

    @Test
    public void mia2IsScannedBoundAndStored() {
        // The published firmware equals the device's revision, so binding ends on the success page
        // with no upgrade.
        DeviceRoutes.publishFirmware(server, "1.0.40", new byte[64]);
        Peripherals.Peripheral device = mia2();
        // Seconds, taken before the flow starts, as the lower bound for the clock value the app
        // writes.
        long before = System.currentTimeMillis() / 1000;
        DeviceBleScanActivity scan = scanAndTap();
        // peek rather than get, so next() can still take the intent.
        TestSupport.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        // The Mia2 path passes product number F0102 to the success page.
        assertEquals("F0102", next(scan, DeviceBindSuccessActivity.class).getIntent().getStringExtra("mProductNumber"));

        // Locked because the server updates the store from its own threads.
        synchronized (server.store) {
            JsonObject row = server.store.find("devices", "macaddress", MAC);
            // The server row gets the owner, serial, revision and battery level from this pairing.
            assertEquals(account.userId, row.get("owner").getAsString());
            assertEquals("mia-B00000002", row.get("sn").getAsString());
            assertEquals("1.0.40", row.get("hardversion").getAsString());
            assertEquals(90, row.get("deviceElectricity").getAsInt());
        }
        // The local row also keeps the product number and the newest firmware version the server
        // offered.
        DeviceEntity stored = LitePal.where("macaddress = ?", MAC).findFirst(DeviceEntity.class);
        assertEquals("F0102", stored.getProductNumber());
        assertEquals("1.0.40", stored.getNewHardVersionInfo().getNewversion());
        // the device clock is set to the current time (epoch seconds)
        long clock = -1;
        // Keeps the last write to the system-time characteristic and reads its first 4 bytes as
        // the clock value.
        for (Peripherals.Write w : device.getWrites()) {
            if (w.character.equals(Ble.CHARACTER_SYSTEM_TIME)) clock = ByteUtil.getLong(w.value, 0, 4, false);
        }
        // The clock must fall between the time before the flow and now, so a stale or zero value
        // fails.
        assertTrue(clock >= before && clock <= System.currentTimeMillis() / 1000);
        // Pairing leaves the device disconnected when it ends.
        assertTrue(!device.isConnected());
    }

    @Test
    public void mia2WithOlderFirmwareIsUpgradedRightAfterBinding() {
        byte[] image = new byte[500];
        // A changing byte pattern, i * 3 cut to a byte, so a dropped or reordered chunk changes
        // the written bytes; i = 100 gives 300, stored as 44.
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 3);
        // 1.0.41 is newer than the device's 1.0.40, so the flow goes from binding straight to the
        // update page.
        DeviceRoutes.publishFirmware(server, "1.0.41", image);
        // Collects every byte the app writes to the device as the firmware image.
        ByteArrayOutputStream written = DevicesListTest.takesFirmware(mia2(), image.length, "1.0.41");
        TestScheduler time = new TestScheduler();
        // Timed Rx steps on the computation scheduler now run only when passTimeUntil moves
        // virtual time forward.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        DeviceBleScanActivity scan = scanAndTap();
        TestSupport.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        FirmWareUpdateActivity update = next(scan, FirmWareUpdateActivity.class);
        // The update page gets the device address in its "mac" extra.
        assertEquals(MAC, update.getIntent().getStringExtra("mac"));

        // The right-hand button is enabled once the update has ended.
        DevicesListTest.passTimeUntil(time, () -> update.findViewById(R.id.sheet_action_right).isEnabled());
        assertEquals(update.getString(R.string.tip_firmwarw_update_complete), ((TextView) update.findViewById(R.id.m_title)).getText().toString());
        // The device got the whole image, byte for byte, and the local row now carries the new
        // version.
        assertArrayEquals(image, written.toByteArray());
        assertEquals("1.0.41", LitePal.where("macaddress = ?", MAC).findFirst(DeviceEntity.class).getHardversion());
        // Tapping the button on the finished update page closes it.
        update.findViewById(R.id.sheet_action_right).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void mia2HeldByAnotherAccountEndsOnTheFailurePage() {
        // A row for the same address already owned by another account makes binding end on the
        // failure page.
        JsonObject row = new JsonObject();
        row.addProperty("owner", server.store.addAccount("bo@example.com", "PWD", "Bo", "Other", true).userId);
        row.addProperty("macaddress", MAC);
        row.addProperty("sn", "mia-B00000002");
        row.addProperty("ProductNumber", "F0102");
        server.store.table("devices").add(row);
        // Only the registration is needed here; the peripheral handle is not used.
        mia2();
        DeviceBleScanActivity scan = scanAndTap();
        TestSupport.waitUntil(() -> shadowOf(scan).peekNextStartedActivity() != null);
        assertEquals("F0102", next(scan, DeviceBindFailedActivity.class).getIntent().getStringExtra("mProductNumber"));
        // The scan page finishes itself after starting the failure page.
        assertTrue(scan.isFinishing());
        // The earlier owner keeps the device.
        assertEquals(row.get("owner").getAsString(), server.store.find("devices", "macaddress", MAC).get("owner").getAsString());
    }

    @Test
    public void mia1GetsTheHomeNetworkAndIsPaired() throws IOException {
        // the Mia1's own web server on its hotspot: lists the networks it sees, takes the one to join
        mia1 = Mia1Device.start();
        // For HomeNet the 3 and 6 reappear in the join request as security and channel.
        mia1.network("HomeNet", "aa:bb:cc:dd:ee:01", 3, 6, -40, -95);
        mia1.network("Guest", "aa:bb:cc:dd:ee:02", 0, 11, -70, -95);
        // Points the app's Mia1 requests at this server.
        System.setProperty("daycare.mia1.url", mia1.url());
        // the phone is on Wi-Fi, joined to the Mia1's hotspot
        Context app = RuntimeEnvironment.getApplication();
        // Reports Wi-Fi as the active, connected network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        // The hotspot name is later checked as the serial of the stored device.
        shadowOf(hotspot).setSSID("mia-A00000003");
        shadowOf(wifi).setConnectionInfo(hotspot);

        DeviceChooseMiaActivity choose = openWizard();
        choose.findViewById(R.id.choose_mia1).performClick();
        DeviceTurnOnActivity turnOn = next(choose, DeviceTurnOnActivity.class);
        turnOn.findViewById(R.id.sheet_action_right).performClick();
        // The connect page moves on to the Wi-Fi form with no tap from the test.
        DeviceConnectWifiActivity connect = next(turnOn, DeviceConnectWifiActivity.class);
        DeviceSetWiFiInfoToMiaActivity setWifi = next(connect, DeviceSetWiFiInfoToMiaActivity.class);

        // Tapping the network field loads the device's network list into a dialog, in the order
        // the device listed it.
        setWifi.findViewById(R.id.ssid).performClick();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ListView picker = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Guest", picker.getAdapter().getItem(1).toString());
        // Choosing index 0 puts HomeNet into the field.
        picker.performItemClick(null, 0, 0);
        assertEquals("HomeNet", ((TextView) setWifi.findViewById(R.id.ssid)).getText().toString());
        ((TextView) setWifi.findViewById(R.id.password)).setText("secret12");
        // Sends the chosen network and password to the device, then binds it.
        setWifi.findViewById(R.id.sheet_action_right).performClick();
        TestSupport.waitUntil(() -> shadowOf(setWifi).peekNextStartedActivity() != null);
        assertEquals("F0101", next(setWifi, DeviceBindSuccessActivity.class).getIntent().getStringExtra("mProductNumber"));

        JsonObject sent;
        // The hotspot server records join requests on its own thread, so the list is read under
        // its lock.
        synchronized (mia1) {
            sent = mia1.joined.get(0);
        }
        assertEquals("HomeNet", sent.get("ssid").getAsString());
        assertEquals("secret12", sent.get("password").getAsString());
        // Security and channel come from the chosen network's entry in the device's list, not from
        // the form.
        assertEquals(3, sent.get("security").getAsInt());
        assertEquals(6, sent.get("channel").getAsInt());
        synchronized (server.store) {
            // The server row is found by the hotspot name used as serial, and it carries the Mia1
            // product number F0101.
            JsonObject row = server.store.find("devices", "sn", "mia-A00000003");
            assertEquals(account.userId, row.get("owner").getAsString());
            assertEquals("F0101", row.get("ProductNumber").getAsString());
        }
        // The first local device row has the hotspot name as its serial.
        assertEquals("mia-A00000003", LitePal.findAll(DeviceEntity.class).get(0).getSn());
    }
}
