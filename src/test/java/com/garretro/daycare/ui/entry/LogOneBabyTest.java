/*
 * Exercises the single-baby logging screens (bottle, diaper, snacks, leave message, sleep and
 * read-only views) against a local backend. setUp saves two local teachers, Ann then Bea, a server
 * baby b1 in room r1 and a local status row for it. Each test opens a screen with the baby's and
 * room's ids, or with a stored record under EXTRA_INIT_DATA for editing or viewing, then drives
 * its wheels, photo picker and teacher picker through the static helpers and taps Save. It waits
 * for the record to appear in the server's activities table, found by noteType, and checks its
 * fields, the result code and, where relevant, local rows.
 */
package com.garretro.daycare.ui.entry;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetor.common.utils.TimeUtils2;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.BabyStatusEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.pick.PickTeacherFragment;
import com.garretro.daycare.ui.rooms.RoomBabyListActivity;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.google.gson.JsonObject;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Logs for one baby, opened as the room's baby cards and the baby timeline open them. */
@RunWith(RobolectricTestRunner.class)
public class LogOneBabyTest {
    /**
     * A short fixed byte array written as the picked photo; uploaded photos are fetched back and
     * compared with it byte for byte.
     */
    static final byte[] PHOTO = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // Saved in this order; the teacher wheel is expected to list Ann at position 0 and Bea at
        // 1, which the teacher assertions rely on.
        for (String name : new String[]{"Ann", "Bea"}) {
            TeacherEntity t = new TeacherEntity();
            t.setTeacher(name);
            t.save();
        }
        // Only the baby is seeded on the server; the local status row for b1 is the one the bottle
        // total and the room list's check-in update.
        server.store.table("babies").add(BackendServer.GSON.toJsonTree(
                BackendServer.obj("babyid", "b1", "roomId", "r1", "owner", account.userId)).getAsJsonObject());
        BabyStatusEntity status = new BabyStatusEntity();
        status.setBabyid("b1");
        status.save();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Every screen gets the same room r1 and baby b1 ids.
     */
    private static Intent forBaby() {
        return new Intent().putExtra("roomId", "r1").putExtra("babyId", "b1");
    }

    /**
     * Runs the main looper forward by the given milliseconds so delayed posts, such as pickers
     * opening after a pause, get to run.
     */
    static void later(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /** Turns a shown wheel to a row, once its rows have arrived. */
    @SuppressWarnings("unchecked")
    static void pick(Activity a, int wheelId, int position) {
        // Waits until the wheel exists, is on screen and has more rows than the wanted position
        // before selecting, since wheels are created or filled after a delay.
        TestSupport.waitUntil(() -> a.findViewById(wheelId) != null && a.findViewById(wheelId).isShown()
                && ((WheelView<Object>) a.findViewById(wheelId)).getData().size() > position);
        ((WheelView<Object>) a.findViewById(wheelId)).setSelectedItemPosition(position);
    }

    /** Turns the teacher picker (shown over other pickers using the same wheel id) to a row. */
    @SuppressWarnings("unchecked")
    static void pickTeacher(FragmentActivity a, int position) {
        // The selection happens inside the poll: each round looks for a visible
        // PickTeacherFragment and selects only once its wheel has enough rows, returning false to
        // poll again otherwise. Searching inside the fragment avoids another wheel with the same
        // id, which findViewById on the activity could return first.
        TestSupport.waitUntil(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof PickTeacherFragment && f.isVisible()) {
                    WheelView<Object> wheel = f.getView().findViewById(R.id.wheel_view);
                    if (wheel.getData().size() > position) {
                        wheel.setSelectedItemPosition(position);
                        return true;
                    }
                }
            }
            return false;
        });
    }

    /** Taps a view as a person can: only when it is shown and enabled. */
    static void tap(Activity a, int id) {
        // performClick alone fires on hidden or disabled views; asserting isShown and isEnabled
        // first makes a test fail wherever a person could not tap.
        View v = a.findViewById(id);
        assertTrue(v.isShown() && v.isEnabled());
        v.performClick();
    }

    /** The start of the (local) day of a time in seconds, in seconds. */
    static long midnightOf(long seconds) {
        // Uses the default time zone: a time of 14:30 local becomes 00:00:00.000 of the same local
        // day. The milliseconds are zeroed, so the division by 1000 is exact.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(seconds * 1000);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() / 1000;
    }

    /** Answers the photo picker (opened by the screen) with a picture file. */
    static void pickPhoto(Activity a) throws IOException {
        // The picker may start after the tap returns, so the test polls before taking the started
        // intent.
        TestSupport.waitUntil(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        File file = new File(a.getCacheDir(), "photo.png");
        // Each call overwrites the same cache file with PHOTO.
        Files.write(file.toPath(), PHOTO);
        // The file Uri is delivered as the picker result's data.
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /**
     * Must run before a photo view is tapped; the tests call it just before.
     */
    static void grantPhotos() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static byte[] fetch(String url) throws IOException {
        // Reads the whole response; try-with-resources closes the stream even when reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Returns the first activities row of that noteType, or null while none exists, so tests can
     * poll it; the lock keeps the scan from running during the backend's writes.
     */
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
        // saveOrUpdate on b1 updates the status row from setUp, so the baby starts with 100
        // already fed today.
        BabyStatusEntity fedToday = new BabyStatusEntity();
        fedToday.setBabyid("b1");
        fedToday.setFinshFeedVol(100); // a bottle logged earlier today
        fedToday.saveOrUpdate("babyid = ?", "b1");
        LogBottleActivity a = Robolectric.buildActivity(LogBottleActivity.class, forBaby()).setup().get();
        // Gives the screen time to open its wheels.
        later(900);
        pick(a, R.id.m_wheel_view_3, 1); // milk
        // Wheels 1 and 2 at positions 4 and 5 are expected to make 4.5 oz, the amount checked
        // below.
        pick(a, R.id.m_wheel_view_1, 4);
        pick(a, R.id.m_wheel_view_2, 5);
        // The teacher field opens the teacher wheel under the shared id wheel_view.
        tap(a, R.id.m_teachers_container);
        pick(a, R.id.wheel_view, 1);
        tap(a, R.id.sheet_action_right);
        // noteType 14 is the bottle record.
        TestSupport.waitUntil(() -> record(14) != null);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals(UnitConvertUtils.ozToMl(4.5f), record(14).get("feedVol").getAsInt());
        assertEquals("Bea", record(14).get("addUser").getAsString());
        // The local feed total changes after the server record appears, so it is polled: 100
        // already logged plus 4.5 oz in ml.
        TestSupport.waitUntil(() -> LitePal.where("babyid = ?", "b1").findFirst(BabyStatusEntity.class)
                .getFinshFeedVol() == 100 + UnitConvertUtils.ozToMl(4.5f));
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
        // noteType 18 is the record written here; wheel_view_1 at position 2 is stored as the info
        // word Watery.
        TestSupport.waitUntil(() -> record(18) != null);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals("Watery", record(18).get("info").getAsString());
        assertEquals("Ann", record(18).get("teacher").getAsString());
    }

    /** A stored diaper record with no diaper word opens for editing in Chinese. */
    @Test
    @Config(qualifiers = "zh")
    public void editDiaperWithoutInfoInChinese() {
        // A noteType 10 record with teacher, time and edit flag but no info field.
        ActivityItemData item = BackendServer.GSON.fromJson(
                "{\"noteType\":10,\"addUser\":\"Ann\",\"dataTime\":1700000000,\"allowedit\":true}", ActivityItemData.class);
        LogDiaperActivity a = Robolectric.buildActivity(LogDiaperActivity.class,
                forBaby().putExtra("EXTRA_INIT_DATA", item)).setup().get();
        later(1000);
        // Opening must still fill the teacher field from the record's addUser.
        assertEquals("Ann", text(a, R.id.fragment_teacher));
    }

    @Test
    public void logSnacksWithPhoto() throws Exception {
        LogSnacksInfantActivity a = Robolectric.buildActivity(LogSnacksInfantActivity.class, forBaby()).setup().get();
        later(1200); // the food picker opens and the first food (All, Fruit) is listed
        pick(a, R.id.wheelview_snacks_right, 1); // Meat
        // Adding copies the current food into a second row; the left wheel then sets that row's
        // amount, giving Meat with All and then Meat with About half, as the snacks assertion
        // shows.
        tap(a, R.id.wheelview_snacks_add);
        pick(a, R.id.wheelview_snacks_left, 2); // About half
        grantPhotos();
        tap(a, R.id.m_fragment_img);
        pickPhoto(a);
        tap(a, R.id.m_teachers_container);
        pick(a, R.id.wheel_view, 1);
        tap(a, R.id.sheet_action_right);
        // The screen finishes after the save; the upload is then checked through the record's imgs
        // URL.
        TestSupport.waitUntil(() -> a.isFinishing());
        assertEquals(1014, shadowOf(a).getResultCode());
        JsonObject r = record(5);
        // Each snack entry takes the record's dataTime as its snackTime.
        assertEquals("[{\"snackName\":\"Meat\",\"eatinfo\":\"All\",\"snackTime\":" + r.get("dataTime")
                + "},{\"snackName\":\"Meat\",\"eatinfo\":\"About half\",\"snackTime\":" + r.get("dataTime") + "}]",
                r.get("snacks").toString());
        // imgs holds a URL on the backend that serves the uploaded bytes, which must equal PHOTO.
        assertArrayEquals(PHOTO, fetch(r.get("imgs").getAsString()));
    }

    /** A synced snack record opened from the timeline shows its foods, gets a photo, and is updated on the server. */
    @Test
    public void editSnacksFromTimeline() throws Exception {
        // The same JSON seeds the server row (with an owner added) and the local timeline row, so
        // both describe one synced record.
        String json = "{\"babyid\":\"b1\",\"noteType\":5,\"addUser\":\"Ann\",\"dataTime\":1700000000,\"addDataTime\":1700000000,"
                + "\"snackTime\":1700000000,\"allowedit\":true,\"snacks\":[{\"snackName\":\"Soup\",\"eatinfo\":\"All\"},"
                + "{\"snackName\":\"Fruit\",\"eatinfo\":\"Some\"}]}";
        JsonObject synced = BackendServer.GSON.fromJson(json, JsonObject.class);
        synced.addProperty("owner", account.userId);
        server.store.table("activities").add(synced);
        ActivityItemData item = BackendServer.GSON.fromJson(json, ActivityItemData.class); // as the timeline keeps it
        // dataState 0 marks the local row as synced, and snackBeans holds the snacks array as a
        // JSON string, the form the timeline keeps.
        item.setDataState(0);
        item.setSnackBeans(BackendServer.GSON.toJson(synced.get("snacks")));
        item.save();
        LogSnacksInfantActivity a = Robolectric.buildActivity(LogSnacksInfantActivity.class,
                forBaby().putExtra("EXTRA_INIT_DATA", item)).setup().get();
        later(300);
        RecyclerView list = a.findViewById(R.id.m_recycler_view);
        assertEquals(4, list.getChildCount()); // header, Soup, Fruit, footer
        // Child 2 is the Fruit row; tapping it opens the amount wheel for that food.
        list.getChildAt(2).performClick();
        pick(a, R.id.wheelview_snacks_left, 1); // Fruit: Most of it
        // The footer holding the photo view is scrolled into view, since tap requires it to be
        // shown.
        list.scrollToPosition(3);
        later(100);
        grantPhotos();
        tap(a, R.id.m_fragment_img);
        pickPhoto(a);
        tap(a, R.id.sheet_action_right);
        // the row was already synced (state 0) before the tap: wait for the result, the upload and the row synced again
        TestSupport.waitUntil(() -> shadowOf(a).getResultCode() == 1015 && record(5).has("imgs")
                && LitePal.where("datastate = ?", "0").count(ActivityItemData.class) == 1);
        // loggedData carries two times, both the 1700000000 seeded in the record.
        assertArrayEquals(new long[]{1700000000L, 1700000000L}, shadowOf(a).getResultIntent().getLongArrayExtra("loggedData"));
        // The edit updates the synced row instead of adding a second one.
        assertEquals(1, server.store.table("activities").size());
        // Index 1 is Fruit, the food whose amount was changed.
        assertEquals("Most of it", record(5).getAsJsonArray("snacks").get(1).getAsJsonObject().get("eatinfo").getAsString());
        assertArrayEquals(PHOTO, fetch(record(5).get("imgs").getAsString()));
    }

    /** Opened from the note button on a checked-in baby's card in the infant room. */
    @Test
    public void logLeaveMessageFromPresetNote() {
        // A preset note of type 15 for b1 is added under the lock, since the server is already
        // running.
        synchronized (server.store) {
            server.store.table("babyresources").add(BackendServer.GSON.toJsonTree(BackendServer.obj("owner", account.userId,
                    "babyid", "b1", "notetype", 15, "content", "Pls bring a hat")).getAsJsonObject());
        }
        RoomBabyListActivity room = Robolectric.buildActivity(RoomBabyListActivity.class,
                new Intent().putExtra("roomId", "r1").putExtra("roomName", "Infants")).setup().get();
        // The room list's card adapter; its view position 1 is the baby's card while the card's
        // data is at index 0, so one position comes before the data.
        BaseQuickAdapter<?, ?> cards = (BaseQuickAdapter<?, ?>) ((RecyclerView) room.findViewById(R.id.m_recycler_view)).getAdapter();
        TestSupport.waitUntil(() -> cards.getViewByPosition(1, R.id.item_baby_note_container) != null);
        // The switch checks the baby in; the note button is tapped only after isShowing reaches 1.
        cards.getViewByPosition(1, R.id.settings_notifications_switch_view).performClick();
        TestSupport.waitUntil(() -> ((BabyStatusEntity) cards.getData().get(0)).getIsShowing() == 1);
        cards.getViewByPosition(1, R.id.item_baby_note_container).performClick();
        later(200);
        // The intent the card started is reused to open the leave-message screen with the same
        // extras.
        Intent log = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals("b1", log.getStringExtra("babyId"));
        LogLeaveMessageActivity a = Robolectric.buildActivity(LogLeaveMessageActivity.class, log).setup().get();
        // Position 0 selects the preset note, and m_add puts it into the message.
        pick(a, R.id.wheel_view, 0);
        tap(a, R.id.m_add);
        assertFalse(a.findViewById(R.id.sheet_action_right).isEnabled()); // no teacher yet
        tap(a, R.id.m_teachers_container);
        // pickTeacher is needed here because the note wheel also uses the id wheel_view.
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(() -> record(15) != null);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals("Pls bring a hat", record(15).get("content").getAsString());
        assertEquals("Ann", record(15).get("teacher").getAsString());
    }

    /** Opened from the one-baby sleep timer's edit button; the start is turned back to midnight. */
    @Test
    public void logManualSleep() {
        // dataTime 0 opens the timer with no sleep running.
        LogSleepTimerInfantActivity timer = Robolectric.buildActivity(LogSleepTimerInfantActivity.class,
                forBaby().putExtra("dataTime", 0L)).setup().get();
        // The middle button starts the manual sleep screen, whose intent is replayed below.
        tap(timer, R.id.sheet_action_middle);
        Intent started = shadowOf(timer).getNextStartedActivityForResult().intent;
        LogSleepInfantActivity a = Robolectric.buildActivity(LogSleepInfantActivity.class, started).setup().get();
        later(900); // the start picker opens
        // Hour 0 and minute 0 set the start to midnight, which is checked against the day of the
        // end time.
        pick(a, R.id.m_wheel_view_hour, 0);
        pick(a, R.id.m_wheel_view_minutes, 0);
        tap(a, R.id.m_teachers_container);
        pick(a, R.id.wheel_view, 1);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals(midnightOf(record(4).get("endSleepTime").getAsLong()), record(4).get("startSleepTime").getAsLong());
        // dataStatus 1 marks a finished sleep.
        assertEquals(1, record(4).get("dataStatus").getAsInt());
        assertEquals("Bea", record(4).get("teacher").getAsString());
    }

    /** Started from the baby's sleep cell; reopened while running, the teacher is picked (closing the timer sheet) and it is stopped and saved. */
    @Test
    public void sleepTimerStartAndStop() {
        // Opened with dataTime 0, so play begins a new sleep.
        LogSleepTimerInfantActivity a = Robolectric.buildActivity(LogSleepTimerInfantActivity.class,
                forBaby().putExtra("dataTime", 0L)).setup().get();
        later(900); // the timer sheet opens
        tap(a, R.id.sheet_action_timer_play);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        // dataStatus 0: the sleep is saved as running, with its start time.
        assertEquals(0, record(4).get("dataStatus").getAsInt());
        long start = record(4).get("startSleepTime").getAsLong();
        // Polls the real clock so the stop below comes at least a second after the start.
        TestSupport.waitUntil(() -> System.currentTimeMillis() >= start * 1000 + 1000); // it has slept a second

        // Reopened on the running sleep, its start given in milliseconds (seconds times 1000).
        LogSleepTimerInfantActivity b = Robolectric.buildActivity(LogSleepTimerInfantActivity.class,
                forBaby().putExtra("dataTime", start * 1000)).setup().get();
        later(900);
        tap(b, R.id.m_teachers_container);
        pick(b, R.id.wheel_view, 0);
        tap(b, R.id.sheet_action_right);
        TestSupport.waitUntil(b::isFinishing);
        assertEquals(1014, shadowOf(b).getResultCode());
        // Stopping updates the same row, so there is still only one activity.
        assertEquals(1, server.store.table("activities").size());
        assertEquals(1, record(4).get("dataStatus").getAsInt());
        assertEquals(start, record(4).get("startSleepTime").getAsLong());
        assertTrue(record(4).get("endSleepTime").getAsLong() >= start + 1);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens a screen on a record parsed from JSON, waits a second for it to load and asserts Save
     * is hidden, which marks a read-only view.
     */
    private static Activity open(Class<? extends Activity> screen, String recordJson) {
        ActivityItemData item = BackendServer.GSON.fromJson(recordJson, ActivityItemData.class);
        Activity a = Robolectric.buildActivity(screen, forBaby().putExtra("EXTRA_INIT_DATA", item)).setup().get();
        later(1000);
        assertFalse(a.findViewById(R.id.sheet_action_right).isShown());
        return a;
    }

    /** Growth, pump, nurse and automatic-bottle records opened from the timeline are shown, not editable. */
    @Test
    public void viewGrowthPumpNurseAndAutomaticBottle() {
        Activity growth = open(LogGrowthActivity.class, "{\"noteType\":3,\"weight\":7.5,\"height\":20.5,\"addUser\":\"Ann\",\"dataTime\":1700000000}");
        assertEquals(List.of("7.5", "20.5", "Ann"), List.of(text(growth, R.id.m_growth_weight_pounds),
                text(growth, R.id.m_growth_height_feet), text(growth, R.id.fragment_teacher)));
        Activity pump = open(LogPumpActivity.class, "{\"noteType\":12,\"pumpVol\":120,\"sides\":3,\"addUser\":\"Bea\",\"pumpingStartTime\":1700000000,\"dataTime\":1700000000}");
        // pumpVol 120 ml is expected as 4.1 oz and sides 3 as Both.
        assertEquals(List.of("4.1 oz", "Both", "Bea"), List.of(text(pump, R.id.m_water_amount),
                text(pump, R.id.m_water_amount_sub_title), text(pump, R.id.fragment_teacher)));
        Activity nurse = open(LogNurseActivity.class, "{\"noteType\":13,\"nursingStartTime\":1700000000,\"duration\":600,\"addUser\":\"Ann\",\"dataTime\":1700000000}");
        // Times are formatted with the screen's own pattern, so the check holds in any locale. The
        // end shown is start plus duration: 1700000000 + 600 seconds is 1700000600000 ms.
        String shown = TimeUtils2.getFormatString(nurse);
        assertEquals(List.of(TimeUtils2.format(1700000000000L, shown), TimeUtils2.format(1700000600000L, shown), "Ann"),
                List.of(text(nurse, R.id.sleep_start_time), text(nurse, R.id.sleep_end_time), text(nurse, R.id.fragment_teacher)));
        // An automatic bottle of 150 ml is expected as 5.1 oz; its record has no teacher.
        Activity bottle = open(LogBottleAutomaticActivity.class, "{\"noteType\":14,\"feedVol\":150,\"isAutomatic\":true,\"dataTime\":1700000000}");
        assertEquals("5.1 oz", text(bottle, R.id.fragment_timer_title));
    }
}
