package com.garretro.daycare.ui.entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.content.Intent;
import android.view.View;

import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.google.gson.JsonObject;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** Logs for one baby, opened as the room's baby cards and the baby timeline open them. */
@RunWith(RobolectricTestRunner.class)
public class LogOneBabyTest {
    static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        for (String name : new String[]{"Ann", "Bea"}) {
            TeacherEntity t = new TeacherEntity();
            t.setTeacher(name);
            t.save();
        }
        BabyStatusEntity status = new BabyStatusEntity();
        status.setBabyid("b1");
        status.save();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent forBaby() {
        return new Intent().putExtra("roomId", "r1").putExtra("babyId", "b1");
    }

    private static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Turns a shown wheel to a row, once its rows have arrived. */
    @SuppressWarnings("unchecked")
    static void pick(Activity a, int wheelId, int position) {
        TestSupport.waitUntil(() -> a.findViewById(wheelId) != null && a.findViewById(wheelId).isShown()
                && ((WheelView<Object>) a.findViewById(wheelId)).getData().size() > position);
        ((WheelView<Object>) a.findViewById(wheelId)).setSelectedItemPosition(position);
    }

    /** Taps a view as a person can: only when it is shown and enabled. */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
    }

    /** Answers the photo picker (opened by the screen) with a picture file. */
    static void pickPhoto(Activity a) throws IOException {
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(a.getCacheDir(), "photo.png");
        Files.write(file.toPath(), PHOTO);
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    static byte[] fetch(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    private JsonObject record(long noteType) {
        synchronized (server.store) {
            for (JsonObject r : server.store.table("activities")) {
                if (r.get("noteType").getAsLong() == noteType) return r;
            }
        }
        return null;
    }

    @Test
    public void logBottle() {
        LogBottleActivity a = Robolectric.buildActivity(LogBottleActivity.class, forBaby()).setup().get();
        later(900);
        pick(a, R.id.m_wheel_view_3, 1); // milk
        pick(a, R.id.m_wheel_view_1, 4);
        pick(a, R.id.m_wheel_view_2, 5);
        tap(a, R.id.m_teachers_container);
        pick(a, R.id.wheel_view, 1);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(() -> record(14) != null);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals(UnitConvertUtils.ozToMl(4.5f), record(14).get("feedVol").getAsInt());
        assertEquals("Bea", record(14).get("addUser").getAsString());
    }

    @Test
    public void logDiaper() {
        LogDiaperActivity a = Robolectric.buildActivity(LogDiaperActivity.class, forBaby()).setup().get();
        later(900);
        pick(a, R.id.wheel_view_2, 1); // potty
        pick(a, R.id.wheel_view_1, 2); // watery
        tap(a, R.id.m_teachers_container);
        pick(a, R.id.wheel_view, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(() -> record(18) != null);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals("Watery", record(18).get("info").getAsString());
        assertEquals("Ann", record(18).get("teacher").getAsString());
    }

    /** A synced diaper opened from the timeline gets a new state and a photo; the server record is replaced. */
    @Test
    public void editDiaperFromTimeline() throws Exception {
        ActivityItemData item = new ActivityItemData();
        item.setBabyid("b1");
        item.setNoteType(10);
        item.setDiaperInfo("Wet");
        item.setTeacher("Ann");
        item.setAddUser("Ann");
        item.setDataTime(1700000000L);
        item.setAddDataTime(1700000000L);
        item.setDiaperTime(1700000000L);
        item.setDataState(0);
        item.save();
        synchronized (server.store) {
            JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj("babyid", "b1", "noteType", 10, "diaperInfo", "Wet",
                    "dataTime", 1700000000L, "addDataTime", 1700000000L, "owner", account.userId)).getAsJsonObject();
            server.store.table("activities").add(row);
        }
        LogDiaperActivity a = Robolectric.buildActivity(LogDiaperActivity.class, forBaby().putExtra("EXTRA_INIT_DATA", item)).setup().get();
        later(900);
        pick(a, R.id.wheel_view_1, 3); // dry
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(a, R.id.m_fragment_img);
        pickPhoto(a);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(() -> record(10) != null && record(10).has("addUser"));
        assertEquals(1015, shadowOf(a).getResultCode());
        assertEquals(1700000000L, shadowOf(a).getResultIntent().getLongArrayExtra("loggedData")[0]);
        assertEquals("Dry", record(10).get("diaperInfo").getAsString());
        assertArrayEquals(PHOTO, fetch(record(10).get("imgs").getAsString()));
    }
}
