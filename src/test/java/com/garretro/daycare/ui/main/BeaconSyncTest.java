/*
 * Simulates two bound bottles, a just-bound one and a nameless advertiser around the home screen,
 * with the server seeded with a room, two babies and their device rows. Each bottle is a
 * Peripherals entry whose advertisement carries its record count; its write handler answers a
 * record request on FFD3 with a notification on FFD2 built by record, and Ann's can hold requests
 * until the test releases them. After openHome, passTimeUntil advances the Rx TestScheduler and
 * the main looper together until the expected server, LitePal and EventBus effects appear. setUp
 * swaps in the scheduler, turns on real service binding and registers for events; tearDown undoes
 * each.
 */
package com.garretro.daycare.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.app.Constants.Ble;
import com.cybetor.common.utils.ByteUtil;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.event.ActivityDataActionEvent;
import com.garretro.daycare.event.BeaconEvent;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.Peripherals;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The home screen's background scan: Mia2 bottles in range hand over their new feeding records. */
@RunWith(RobolectricTestRunner.class)
public class BeaconSyncTest {
    /**
     * MAC addresses of Ann's and Ben's server-bound bottles and of one bound only locally.
     */
    static final String ANN_MIA = "C4:BE:84:00:00:03", BEN_MIA = "C4:BE:84:00:00:04", NEW_MIA = "C4:BE:84:00:00:05";
    /**
     * Three hours before the test starts, in seconds; record n starts n hours after it, so Ann's
     * first record, n 1, starts at START + 3600, already in the past.
     */
    static final long START = System.currentTimeMillis() / 1000 - 3 * 3600;
    private BackendServer server;
    private Store.Account account;
    /**
     * Installed as the computation scheduler in setUp, so Rx timers move only when passTimeUntil
     * advances it.
     */
    private final TestScheduler time = new TestScheduler();
    private final List<ActivityDataActionEvent> events = new ArrayList<>();
    private final List<String> beacons = new ArrayList<>();
    /**
     * Record numbers Ann's bottle was asked for while holding, replayed once the test lets go.
     */
    private final List<Integer> heldRequests = new ArrayList<>();
    /**
     * While true, Ann's bottle stores requests instead of answering them.
     */
    private boolean holding = true;

    @Before
    public void setUp() throws IOException {
        // Cleared at both ends of every test so no peripheral outlives its test.
        Peripherals.clear();
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        row("rooms", "roomid", "r1", "roomname", "Infants", "roomType", 0, "isLocking", false);
        row("babies", "babyid", "b1", "babyname", "Ann", "roomId", "r1");
        row("babies", "babyid", "b2", "babyname", "Ben", "roomId", "r1");
        // Both server device rows start at DataNumber 0; the test expects the local rows to reach
        // 1 for Ben and 2 for Ann.
        row("devices", "macaddress", ANN_MIA, "sn", "mia-B00000003", "ProductNumber", "F0102", "babyid", "b1", "hardversion", "1.0.40", "DataNumber", 0);
        row("devices", "macaddress", BEN_MIA, "sn", "mia-B00000004", "ProductNumber", "F0102", "babyid", "b2", "hardversion", "1.0.40", "DataNumber", 0);
        // Ann's bottle holds 2 records and answers only when the test lets it, so Ben's is found while Ann's is
        // still syncing; Ben's holds 1.
        bottle(ANN_MIA, "mia2-B00000003", 2).onWrite((device, service, character, value) -> {
            // Only writes to FFD3 are record requests; their first two bytes are the record number
            // asked for.
            if (!character.equals(Ble.FFD3)) return;
            int n = (int) ByteUtil.getLong(value, 0, 2, false);
            if (holding) heldRequests.add(n);
            else device.notification(Ble.SERVICE_BABY_ID, Ble.FFD2, record(START, n));
        });
        // Ben's bottle answers at once, its records offset 30 minutes (1800 s) from Ann's.
        bottle(BEN_MIA, "mia2-B00000004", 1).onWrite((device, service, character, value) -> {
            if (character.equals(Ble.FFD3)) {
                device.notification(Ble.SERVICE_BABY_ID, Ble.FFD2, record(START + 1800, (int) ByteUtil.getLong(value, 0, 2, false)));
            }
        });
        // Location and Bluetooth permissions are granted before the home screen exists.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        // services are created and bound as the system would; Rx timers run on test time
        System.setProperty("robolectric.bindRealServices", "true");
        // Every request for the computation scheduler returns the shared TestScheduler.
        RxJavaPlugins.setComputationSchedulerHandler(s -> time);
        // Registered for both event types; unregistered in tearDown so the default bus does not
        // keep delivering to this instance.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // Restores the default Rx schedulers so later tests do not inherit the test scheduler.
        RxJavaPlugins.reset();
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
        Peripherals.clear();
    }

    @Subscribe
    public void onActivityData(ActivityDataActionEvent event) {
        events.add(event);
    }

    @Subscribe
    public void onBeacon(BeaconEvent event) {
        beacons.add(event.getMac());
    }

    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
    }

    /** A Mia2 advertising firmware 1.0.40, its record count and 77 % battery, with the services the sync uses. */
    private static Peripherals.Peripheral bottle(String mac, String name, int records) {
        // Built as blocks of a length byte, a type byte and data, the length counting the type
        // byte, as the name block's sn.length + 1 shows. The record count goes in as one byte of
        // the 0xFF block.
        ByteArrayOutputStream ad = new ByteArrayOutputStream();
        ad.write(2);
        ad.write(0x01);
        ad.write(0x06);
        ad.write(9);
        ad.write(0xFF);
        ad.writeBytes(new byte[]{1, 0, 40, (byte) records, 0, 0, 77, 0});
        ad.write(3);
        ad.write(0x03);
        ad.writeBytes(new byte[]{(byte) 0xA0, (byte) 0xFF});
        // The advertised name drops the "2": "mia2-B00000003" becomes "mia-B00000003", matching
        // the server device's sn.
        byte[] sn = name.replace("mia2", "mia").getBytes(StandardCharsets.US_ASCII);
        ad.write(sn.length + 1);
        ad.write(0x16);
        ad.writeBytes(sn);
        // Added at RSSI -55 with the characteristics the sync touches; FFA1 and FFA4 have fixed
        // read values, FFA4 being the K value as the text "0.5".
        return Peripherals.add(mac, name, -55, ad.toByteArray())
                .characteristic(Ble.SERVICE_DEVICE_STATUS, Ble.FFA9)
                .characteristic(Ble.SERVICE_DEVICE_STATUS, Ble.CHARACTER_SYSTEM_TIME)
                .value(Ble.SERVICE_DEVICE_STATUS, Ble.FFA1, new byte[]{0, 0})
                .value(Ble.SERVICE_DEVICE_STATUS, Ble.FFA4, "0.5".getBytes())
                .characteristic(Ble.SERVICE_BABY_ID, Ble.FFD2)
                .characteristic(Ble.SERVICE_BABY_ID, Ble.FFD3);
    }

    /** Feeding record n: an hour apart from start, 10 minutes long, 36 °C, right angle, 240 raw = 120 ml at K 0.5. */
    private static byte[] record(long start, int n) {
        // A 28-byte record; bytes 10 to 11 and 14 to 15 stay zero. For n 2 the start is START +
        // 7200 and the end START + 7800.
        byte[] r = new byte[28];
        System.arraycopy(ByteUtil.setLong(n, 2, false), 0, r, 0, 2);
        System.arraycopy(ByteUtil.setLong(start + n * 3600L, 4, false), 0, r, 2, 4);
        System.arraycopy(ByteUtil.setLong(start + n * 3600L + 600, 4, false), 0, r, 6, 4);
        System.arraycopy(ByteUtil.setLong(15500, 2, false), 0, r, 12, 2);
        System.arraycopy(ByteUtil.setLong(240, 4, false), 0, r, 16, 4);
        System.arraycopy(ByteUtil.setLong(400, 4, false), 0, r, 20, 4);
        System.arraycopy(ByteUtil.setLong(160, 4, false), 0, r, 24, 4);
        return r;
    }

    /** Waits while time passes (Rx timers and the scan rounds on the main looper). */
    private void passTimeUntil(java.util.function.BooleanSupplier condition) {
        // Each poll moves Rx test time and the main looper by 100 ms before checking, so timers
        // and scan rounds progress only while waiting.
        TestSupport.waitUntil(() -> {
            time.advanceTimeBy(100, TimeUnit.MILLISECONDS);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Copies out, under the lock, the server's bottle records (noteType 14) for one baby.
     */
    private List<JsonObject> serverRecords(String babyId) {
        List<JsonObject> list = new ArrayList<>();
        synchronized (server.store) {
            for (JsonObject r : server.store.table("activities")) {
                if (babyId.equals(r.get("babyid").getAsString()) && r.get("noteType").getAsInt() == 14) list.add(r);
            }
        }
        return list;
    }

    /** Opens the home screen with its two bottles listed. */
    private static void openHome() {
        // the local copy's two-step load answers first, so it cannot overwrite the server's devices afterwards
        org.robolectric.android.controller.ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class).create();
        // Two passes: each issues an async LitePal read of the devices and waits for its callback
        // before going on.
        for (int level = 0; level < 2; level++) {
            java.util.concurrent.atomic.AtomicBoolean answered = new java.util.concurrent.atomic.AtomicBoolean();
            LitePal.findAllAsync(DeviceEntity.class).listen(rows -> answered.set(true));
            TestSupport.waitUntil(answered::get);
        }
        // Only after those reads is the activity taken through start, postCreate, resume and
        // visible.
        MainActivity activity = controller.start().postCreate(null).resume().visible().get();
        RecyclerView devices = activity.findViewById(R.id.m_devices_recycler_view);
        // Both server device rows must be listed before the test continues.
        TestSupport.waitUntil(() -> devices.getAdapter().getItemCount() == 2);
    }

    @Test
    public void bottlesInRangeSyncTheirRecordsIntoTheBabiesBottleRecords() {
        openHome();
        // a bottle just bound on the device list: stored here, not yet on the home screen
        DeviceEntity justBound = new DeviceEntity();
        // Saved only locally, with no server row and no baby.
        justBound.setMacaddress(NEW_MIA);
        justBound.setSn("mia-B00000005");
        justBound.setProductNumber("F0102");
        justBound.save();
        bottle(NEW_MIA, "mia2-B00000005", 0);
        // an advertiser with no name in range is passed over
        Peripherals.add("11:22:33:44:55:66", null, -30, new byte[0]);

        // Ben's bottle is read (its heartbeat reaches the server) while Ann's waits for its first record
        passTimeUntil(() -> {
            // Waits until Ann's bottle has been asked for a record and Ben's advertised battery of
            // 77 has reached his server device row.
            synchronized (server.store) {
                JsonObject ben = server.store.find("devices", "macaddress", BEN_MIA);
                return !heldRequests.isEmpty() && ben.has("deviceElectricity") && ben.get("deviceElectricity").getAsInt() == 77;
            }
        });
        // Releases Ann's bottle: later requests are answered directly, and the held ones are
        // answered in the loop below.
        holding = false;
        for (int n : heldRequests) Peripherals.get(ANN_MIA).notification(Ble.SERVICE_BABY_ID, Ble.FFD2, record(START, n));
        // Done when the local device rows count 1 synced record for Ben and 2 for Ann.
        passTimeUntil(() -> LitePal.where("macaddress = ?", BEN_MIA).findFirst(DeviceEntity.class).getDataNumber() == 1
                && LitePal.where("macaddress = ?", ANN_MIA).findFirst(DeviceEntity.class).getDataNumber() == 2);

        List<JsonObject> ann = serverRecords("b1");
        assertEquals(2, ann.size());
        // The first record is n 1, so it starts at START + 3600.
        assertEquals(START + 3600, ann.get(0).get("startTime").getAsLong());
        assertEquals(120, ann.get(0).get("feedVol").getAsInt());
        assertEquals(36, ann.get(0).get("feedTemp").getAsInt());
        assertEquals(1, serverRecords("b2").size());
        List<ActivityItemData> local = LitePal.where("babyid = ? and notetype = ?", "b1", "14").find(ActivityItemData.class);
        assertEquals(2, local.size());
        // Each record is 120 ml, so Ann's two give a feed count of 2 and a total of 240 in her
        // status row.
        assertEquals(120, local.get(1).getFeedVol());
        assertEquals(2, LitePal.where("babyid = ?", "b1").findFirst(BabyStatusEntity.class).getFinshFeedCount());
        assertEquals(240, LitePal.where("babyid = ?", "b1").findFirst(BabyStatusEntity.class).getFinshFeedVol(), 0);
        assertEquals(2, events.size());
        assertEquals("b1", events.get(0).getBabyId());
        assertEquals(ActivityDataActionEvent.ADD, events.get(0).getAction());
        // Both bottles are disconnected once their records are synced.
        assertTrue(!Peripherals.get(ANN_MIA).isConnected() && !Peripherals.get(BEN_MIA).isConnected());
        // every bottle seen is announced (the device list shows their state), the just-bound one too
        assertTrue(beacons.containsAll(List.of(ANN_MIA, BEN_MIA, NEW_MIA)));
    }

    /** A bottle whose K value can't be read is let go, and the bottle queued behind it still syncs. */
    @Test
    public void aBottleWithoutItsKValueIsLetGoAndTheNextOneSyncs() {
        // Ann's FFA4 read returns no value, so her K value cannot be read; holding is off, so
        // nothing else keeps her from answering.
        Peripherals.get(ANN_MIA).value(Ble.SERVICE_DEVICE_STATUS, Ble.FFA4, null);
        holding = false;
        openHome();
        // Ben's bottle, queued behind Ann's, still syncs its one record while Ann's adds none.
        passTimeUntil(() -> LitePal.where("macaddress = ?", BEN_MIA).findFirst(DeviceEntity.class).getDataNumber() == 1);
        assertEquals(1, serverRecords("b2").size());
        assertTrue(serverRecords("b1").isEmpty());
    }
}
