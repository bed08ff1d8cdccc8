/*
 * Tests the infant room's baby cards against a local backend server seeded with two babies in r1.
 * Ann has an allergy, one feeding row and a sleep row that started ten minutes ago. setUp opens
 * the activity and waits until both cards are bound. The tests then read card views through
 * text(), which skips the header. They drive the check-in switch, the quick bottle log and a
 * result handed back, and watch the checks and activities tables. The last test shows the cards
 * loading from the local copy once the server is stopped.
 */
package com.garretro.daycare.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.entry.LogBottleActivity;
import com.google.gson.JsonObject;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The infant room's baby cards (RoomBabyListActivity, opened by the home screen for a room of type 0). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2400dp")
public class RoomBabyListTest {
    private BackendServer server;
    private Store.Account account;
    private RoomBabyListActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // In seconds, because the seeded time fields are compared against the server's
        // second-based times.
        long now = System.currentTimeMillis() / 1000;
        row("babies", "babyid", "b1", "babyname", "Ann", "roomId", "r1", "allergyInfo", "peanuts");
        row("babies", "babyid", "b2", "babyname", "Ben", "roomId", "r1");
        // a second before the tests' own records (the server keys a baby's record by note type and add time)
        row("activities", "babyid", "b1", "noteType", 14, "feedVol", 120, "addDataTime", now - 1);
        // Started 600 seconds ago, so the card's running timer begins at 10 minutes.
        row("activities", "babyid", "b1", "noteType", 4, "dataStatus", 0, "startSleepTime", now - 600, "addDataTime", now - 600);
        activity = Robolectric.buildActivity(RoomBabyListActivity.class,
                new Intent().putExtra("roomId", "r1").putExtra("roomName", "Infants")).setup().get();
        // Waits for both babies in the data and for the second card to be bound, so every test can
        // read both cards at once.
        TestSupport.waitUntil(() -> adapter().getData().size() == 2 && text(1, R.id.item_baby_name) != null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Takes alternating keys and values and adds the owner property, so the rows belong to the
     * signed-in account.
     */
    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
    }

    private BaseQuickAdapter<?, ?> adapter() {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.m_recycler_view)).getAdapter();
    }

    /** A view's text on the card of the baby at a data index (the "add baby" header is adapter position 0). */
    private String text(int index, int id) {
        // Data index 0 is adapter position 1, because the header occupies position 0.
        TextView view = (TextView) adapter().getViewByPosition(index + 1, id);
        return view == null ? null : view.getText().toString();
    }

    /**
     * Returns null until a check is posted; otherwise the newest row, so a check-out shows up as
     * the latest entry.
     */
    private JsonObject lastCheck() {
        synchronized (server.store) {
            return server.store.table("checks").isEmpty() ? null
                    : server.store.table("checks").get(server.store.table("checks").size() - 1);
        }
    }

    @Test
    public void cardsShowTodayAndCheckInAndOut() {
        assertEquals("Ann", text(0, R.id.item_baby_name));
        assertTrue(text(0, R.id.item_baby_tips).endsWith("peanuts"));
        // Ann's single feeding row gives an amount of 1, while Ben has none, so his total shows
        // "-".
        assertEquals("1", text(0, R.id.item_baby_bottle_amount));
        assertEquals("-", text(1, R.id.item_baby_bottle_total));
        assertEquals(activity.getString(R.string.began), text(0, R.id.item_baby_sleep_last));
        // the running sleep timer ticks on the card
        String sleeping = text(0, R.id.item_baby_sleep_time);
        assertTrue(sleeping, sleeping.startsWith("10" + activity.getString(R.string.min)));
        // The text only changes if the timer is ticking on the card.
        TestSupport.waitUntil(() -> !sleeping.equals(text(0, R.id.item_baby_sleep_time)));

        // Position 2 is Ben's card; the first click posts a check-in, and the second click posts a
        // check-out as a new row.
        adapter().getViewByPosition(2, R.id.settings_notifications_switch_view).performClick();
        TestSupport.waitUntil(() -> lastCheck() != null);
        assertEquals("b2", lastCheck().get("babyid").getAsString());
        assertTrue(lastCheck().get("checkin").getAsBoolean());
        adapter().getViewByPosition(2, R.id.settings_notifications_switch_view).performClick();
        TestSupport.waitUntil(() -> !lastCheck().get("checkin").getAsBoolean());
        activity.onBackPressed();
        // Leaving with back sets result code 10010 for the screen that opened this one.
        assertEquals(10010, shadowOf(activity).getResultCode());
    }

    @Test
    public void quickLogFromACardLandsOnTheCard() {
        // Ann is checked in first, and the test waits for that row before opening her bottle log.
        adapter().getViewByPosition(1, R.id.settings_notifications_switch_view).performClick();
        TestSupport.waitUntil(() -> lastCheck() != null);
        adapter().getViewByPosition(1, R.id.item_baby_bottle_container).performClick();
        // Lets the main looper run 200 ms so the tap's started intent is recorded.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent log = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogBottleActivity.class.getName(), log.getComponent().getClassName());
        assertEquals("b1", log.getStringExtra("babyId"));

        // Two local teachers give the teacher wheel entries to choose from; position 1 picks Uma.
        for (String name : new String[]{"Tia", "Uma"}) {
            TeacherEntity teacher = new TeacherEntity();
            teacher.setTeacher(name);
            teacher.save();
        }
        LogBottleActivity bottle = Robolectric.buildActivity(LogBottleActivity.class, log).setup().get();
        // Runs 900 ms of main looper time so the log screen's wheels are filled before they are
        // set.
        ShadowLooper.idleMainLooper(900, TimeUnit.MILLISECONDS);
        ((WheelView<?>) bottle.findViewById(R.id.m_wheel_view_3)).setSelectedItemPosition(1); // milk
        ((WheelView<?>) bottle.findViewById(R.id.m_wheel_view_1)).setSelectedItemPosition(4);
        bottle.findViewById(R.id.m_teachers_container).performClick();
        TestSupport.waitUntil(() -> bottle.findViewById(R.id.wheel_view) != null);
        ((WheelView<?>) bottle.findViewById(R.id.wheel_view)).setSelectedItemPosition(1);
        bottle.findViewById(R.id.sheet_action_right).performClick();
        // Result code 1014 marks the log as saved.
        TestSupport.waitUntil(() -> shadowOf(bottle).getResultCode() == 1014);
        // the save's sync posts the record while the card list reloads; the list is answered from the server's rows,
        // so the result is handed back once the record has reached them (else the reload may count it or not)
        TestSupport.waitUntil(() -> {
            synchronized (server.store) {
                return server.store.table("activities").size() == 3;
            }
        });
        shadowOf(activity).receiveResult(log, 1014, null);
        // A second feeding record brings the amount from 1 to 2, and the total stops showing "-".
        TestSupport.waitUntil(() -> "2".equals(text(0, R.id.item_baby_bottle_amount)));
        assertNotEquals("-", text(0, R.id.item_baby_bottle_total));
    }

    @Test
    public void withoutTheServerTheCardsComeFromTheLocalCopy() {
        // setUp's activity already stored both babies and Ann's records locally, so the new
        // activity must show them without the server.
        server.stop();
        activity = Robolectric.buildActivity(RoomBabyListActivity.class,
                new Intent().putExtra("roomId", "r1").putExtra("roomName", "Infants")).setup().get();
        TestSupport.waitUntil(() -> "1".equals(text(0, R.id.item_baby_bottle_amount)));
        assertEquals("Ben", text(1, R.id.item_baby_name));
    }
}
