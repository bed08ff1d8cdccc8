/*
 * Drives the room-wide log screens under Robolectric against an in-process backend seeded with one
 * teacher, one room and two babies, and checks what each save writes to the server's activities
 * table. Each test builds a screen with the roomId extra and works its wheels, baby pick list and
 * teacher picker through helpers shared with LogOneBabyTest. It then taps save, waits for the
 * screen to finish and reads records back by baby id and noteType. Every baby starts picked, so
 * toggling a position unpicks that baby, and the tests assert that the unpicked baby gets no
 * record. The sleep tests also cover the room's timers page, whose start and stop buttons write
 * records directly.
 */
package com.garretro.daycare.ui.entry;

import static com.garretro.daycare.ui.entry.LogOneBabyTest.later;
import static com.garretro.daycare.ui.entry.LogOneBabyTest.pick;
import static com.garretro.daycare.ui.entry.LogOneBabyTest.pickTeacher;
import static com.garretro.daycare.ui.entry.LogOneBabyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.health.fragment.HealthBabyPickFragment;
import com.garretro.daycare.utils.UnitConvertUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Logs for a whole room (b1 Mia and b2 Leo in room r1), opened from the room page's create sheet. */
@RunWith(RobolectricTestRunner.class)
public class LogRoomTest {
    /**
     * Started fresh for each test and stopped in tearDown; record() reads its store directly.
     */
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // Signs in so the account's userId can mark the babies' server rows as owned by it.
        account = TestSupport.signIn(server);
        // The only teacher, stored locally, so pickTeacher(a, 0) picks Ann in every test and her
        // name is saved on the records.
        TeacherEntity t = new TeacherEntity();
        t.setTeacher("Ann");
        t.save();
        RoomEntity room = new RoomEntity();
        room.setRoomid("r1");
        room.setRoomname("Sunflowers");
        room.save();
        // Each baby goes both into the local database and into the server's babies table with the
        // owner set; the pick list is expected to show Mia at position 0 and Leo at position 1.
        for (String[] b : new String[][]{{"b1", "Mia"}, {"b2", "Leo"}}) {
            BabyEntity baby = new BabyEntity();
            baby.setBabyid(b[0]);
            baby.setBabyname(b[1]);
            baby.setRoomId("r1");
            baby.save();
            server.store.table("babies").add(BackendServer.GSON.toJsonTree(BackendServer.obj(
                    "babyid", b[0], "babyname", b[1], "roomId", "r1", "owner", account.userId)).getAsJsonObject());
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * The roomId extra opens a log screen for room r1 as a whole rather than for one baby.
     */
    private static Intent forRoom() {
        return new Intent().putExtra("roomId", "r1");
    }

    /**
     * Returns the first activities row that matches both babyid and noteType, or null when none
     * was written; the tests use the null to prove that an unpicked baby got nothing.
     */
    private JsonObject record(String babyId, long noteType) {
        // Holds the store's lock for the whole scan, so a write made while the server handles a
        // save cannot change the table mid-iteration.
        synchronized (server.store) {
            for (JsonObject r : server.store.table("activities")) {
                if (r.get("babyid").getAsString().equals(babyId) && r.get("noteType").getAsLong() == noteType) return r;
            }
        }
        return null;
    }

    /** Taps a baby in the room's pick list (all are picked at first). */
    private static void toggleBaby(FragmentActivity a, int position) {
        // Waits until the pick fragment's list exists and has laid out enough rows; position is a
        // laid-out child index, which matches the baby's place only while the list shows from its
        // top.
        TestSupport.waitUntil(() -> babyList(a.getSupportFragmentManager()) != null
                && babyList(a.getSupportFragmentManager()).getChildCount() > position);
        babyList(a.getSupportFragmentManager()).getChildAt(position).performClick();
    }

    /**
     * Searches depth first through every fragment and its children for the first
     * HealthBabyPickFragment whose view exists, and returns its RecyclerView, or null while none
     * is shown yet.
     */
    private static RecyclerView babyList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof HealthBabyPickFragment && f.getView() != null) return f.getView().findViewById(R.id.m_recycler_view);
            // Only added fragments are searched further, because asking a detached fragment for
            // its child manager throws.
            RecyclerView inner = f.isAdded() ? babyList(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Save is the sheet's right action; it stays disabled until the screen has a teacher and at
     * least one picked baby, as the tests assert in turn.
     */
    private static boolean saveEnabled(Activity a) {
        return a.findViewById(R.id.sheet_action_right).isEnabled();
    }

    @Test
    public void logPottyForPickedBabies() {
        LogPottyActivity a = Robolectric.buildActivity(LogPottyActivity.class, forRoom()).setup().get();
        later(600); // the potty picker opens
        pick(a, R.id.wheel_view_2, 1); // potty
        pick(a, R.id.wheel_view_1, 1); // looser
        assertFalse(saveEnabled(a)); // no teacher picked
        // Unpicks Leo, so only Mia's record should be written.
        toggleBaby(a, 1);
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        // Save completes asynchronously, so the test waits for the screen to finish before
        // checking the result code and the server.
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        // The wheel choice is stored in the info field, with the chosen teacher's name beside it.
        assertEquals("Looser", record("b1", 18).get("info").getAsString());
        assertEquals("Ann", record("b1", 18).get("teacher").getAsString());
        assertNull(record("b2", 18));
    }

    @Test
    public void logSnacksForRoom() {
        LogSnacksToddlerActivity a = Robolectric.buildActivity(LogSnacksToddlerActivity.class, forRoom()).setup().get();
        later(1100); // the food picker opens and the first food (All, Fruit) is listed
        pick(a, R.id.wheelview_snacks_right, 6); // Yogurt
        // Unpicking both babies disables save even with a food chosen; picking Leo again leaves
        // him as the only baby logged.
        toggleBaby(a, 0);
        toggleBaby(a, 1);
        assertFalse(saveEnabled(a)); // no baby picked
        toggleBaby(a, 1);
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        // The chosen food is the first entry of the record's snacks array.
        assertEquals("Yogurt", record("b2", 5).getAsJsonArray("snacks").get(0).getAsJsonObject().get("snackName").getAsString());
        assertNull(record("b1", 5));
    }

    @Test
    public void logMilkForRoom() {
        LogWaterActivity a = Robolectric.buildActivity(LogWaterActivity.class, forRoom()).setup().get();
        later(600); // the amount picker opens
        pick(a, R.id.m_wheel_view_3, 1); // milk
        // Position 3 on the amount wheel is 3 oz; the record keeps the amount in millilitres, so
        // both picked babies get ozToMl(3f).
        pick(a, R.id.m_wheel_view_1, 3);
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals(UnitConvertUtils.ozToMl(3f), record("b1", 14).get("feedVol").getAsInt());
        assertEquals(UnitConvertUtils.ozToMl(3f), record("b2", 14).get("feedVol").getAsInt());
    }

    /** Saved before the amount picker has opened (it opens after half a second), the water is logged as 0 ml. */
    @Test
    public void waterSavedBeforeAnAmountIsPicked() {
        LogWaterActivity a = Robolectric.buildActivity(LogWaterActivity.class, forRoom()).setup().get();
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        // Confirms the amount wheel is not built yet, so save runs with no amount chosen.
        assertNull(a.findViewById(R.id.m_wheel_view_1));
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        // The default drink is filed under noteType 17, not the 14 of the milk record, with a
        // water amount of 0 for each baby.
        assertEquals(0, record("b1", 17).get("water").getAsInt());
        assertEquals(0, record("b2", 17).get("water").getAsInt());
    }

    /** Opened from the room's sleep timers page (edit button); the result goes back through that page. */
    @Test
    public void logSleepForRoom() {
        LogSleepTimer2Activity timers = Robolectric.buildActivity(LogSleepTimer2Activity.class, forRoom()).setup().get();
        // The middle action on the timers page starts the room sleep editor for a result; its
        // intent is taken from the shadow and used to build that editor, so the editor receives
        // exactly what the page sent.
        tap(timers, R.id.sheet_action_middle);
        Intent started = shadowOf(timers).getNextStartedActivityForResult().intent;
        LogSleepToddlerActivity a = Robolectric.buildActivity(LogSleepToddlerActivity.class, started).setup().get();
        later(900); // the start picker opens
        // Hour 0 and minute 0 set the start to midnight, so the saved start equals the midnight of
        // the saved end's day.
        pick(a, R.id.m_wheel_view_hour, 0);
        pick(a, R.id.m_wheel_view_minutes, 0);
        tap(a, R.id.m_sleep_start_time_container); // a second tap on the row closes its picker
        assertNull(a.findViewById(R.id.m_wheel_view_hour));
        // Unpicks Mia, leaving Leo as the only baby with a sleep record.
        toggleBaby(a, 0);
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        // Feeds the editor's result back to the timers page, which then finishes with the same
        // code.
        shadowOf(timers).receiveResult(started, 1014, null);
        assertEquals(1014, shadowOf(timers).getResultCode());
        JsonObject r = record("b2", 4);
        // A sleep logged from this editor is saved with dataStatus 1, the same value a stopped
        // timer gets in roomSleepTimers.
        assertEquals(1, r.get("dataStatus").getAsInt());
        assertEquals(LogOneBabyTest.midnightOf(r.get("endSleepTime").getAsLong()), r.get("startSleepTime").getAsLong());
        assertNull(record("b1", 4));
    }

    /** A baby's start/stop button, checked to lie whole inside its grid cell (so it shows and can be tapped). */
    private static View timerButton(Activity a, int babyPosition) {
        RecyclerView list = a.findViewById(R.id.m_recycler_view);
        // Babies start at adapter position 1, so baby n is looked up at n + 1; if that row is not
        // laid out, the holder is null and this line throws.
        View button = list.findViewHolderForAdapterPosition(babyPosition + 1).itemView.findViewById(R.id.item_baby_timer_action);
        Rect shown = new Rect();
        // getLocalVisibleRect returns false when the view is wholly clipped and gives a smaller
        // rect when it is partly clipped, so equal sizes mean the whole button is on screen.
        assertTrue(button.getLocalVisibleRect(shown) && shown.width() == button.getWidth() && shown.height() == button.getHeight());
        return button;
    }

    /** Start all needs a teacher; running timers come back from the server; one baby is stopped, then all. */
    @Test
    @Config(qualifiers = "h640dp") // a phone's height: the header, a row of babies and the teacher row show at once
    public void roomSleepTimers() {
        LogSleepTimer2Activity a = Robolectric.buildActivity(LogSleepTimer2Activity.class, forRoom()).setup().get();
        // Start all with no teacher chosen only shows the select-teacher toast.
        tap(a, R.id.fragment_timer_action);
        TestSupport.waitUntil(() -> ShadowToast.shownToastCount() == 1);
        assertTrue(CustomListsTest.shows(ShadowToast.getLatestToast().getView(), a.getString(R.string.select_a_teacher_name_first)));
        later(500); // the teacher picker opens
        // The teacher picker then opens, and Ann, the only teacher, is shown before start all is
        // tapped again.
        TestSupport.waitUntil(() -> "Ann".contentEquals(((TextView) a.findViewById(R.id.fragment_teacher)).getText()));
        tap(a, R.id.fragment_timer_action);
        String stopAll = a.getString(R.string.action_stop_all);
        // Once the timers start, the button's title turns to stop all; shortly after, the page
        // finishes and Leo's record exists with dataStatus 0, the running state.
        TestSupport.waitUntil(() -> stopAll.contentEquals(((TextView) a.findViewById(R.id.fragment_timer_action_title)).getText()));
        later(600);
        assertTrue(a.isFinishing());
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals(0, record("b2", 4).get("dataStatus").getAsInt());

        // A second page for the same room loads the running timers from the server, so it opens
        // already showing stop all and Ann.
        LogSleepTimer2Activity b = Robolectric.buildActivity(LogSleepTimer2Activity.class, forRoom()).setup().get();
        later(500);
        TestSupport.waitUntil(() -> stopAll.contentEquals(((TextView) b.findViewById(R.id.fragment_timer_action_title)).getText())
                && "Ann".contentEquals(((TextView) b.findViewById(R.id.fragment_teacher)).getText()));
        // Stops Leo's timer alone: his record turns to dataStatus 1 while Mia's stays at 0.
        timerButton(b, 1).performClick();
        TestSupport.waitUntil(() -> record("b2", 4).get("dataStatus").getAsInt() == 1);
        assertEquals(0, record("b1", 4).get("dataStatus").getAsInt());
        // Stop all then stops Mia too; the table still holds two rows, so stopping updates each
        // baby's existing record instead of adding a new one.
        tap(b, R.id.fragment_timer_action);
        String startAll = b.getString(R.string.action_start_all);
        TestSupport.waitUntil(() -> startAll.contentEquals(((TextView) b.findViewById(R.id.fragment_timer_action_title)).getText()));
        later(600);
        assertTrue(b.isFinishing());
        assertEquals(2, server.store.table("activities").size());
        assertEquals(1, record("b1", 4).get("dataStatus").getAsInt());
    }
}
