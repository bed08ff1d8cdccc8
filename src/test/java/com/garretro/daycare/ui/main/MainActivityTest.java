/*
 * Tests the home screen against a local backend server that is seeded with rows owned by the
 * signed-in account: one room holding two babies, one of them checked in today, plus a caregiver,
 * a teacher, a subject and a device. openMain builds the activity in two stages. It first creates
 * it and waits for the local LitePal queries, so a check can run on what the local copy put on
 * screen. It then resumes the activity and waits until the server's room is bound. The tests
 * compare the views, the LitePal tables and the server's store, and stop the server after each
 * test.
 */
package com.garretro.daycare.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.rooms.RoomBabyListActivity;
import com.garretro.daycare.ui.teachers.TeachersListActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.Consumer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.time.LocalDate;

/** The home screen: what the server holds, kept locally, shown and opened; locking a room. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Created again for every test by setUp, so no rows carry over between tests.
     */
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // Room type 0 is what makes the room card open RoomBabyListActivity, and isLocking false
        // is the starting state that the lock test flips twice.
        add("rooms", "{roomid:'r1', roomname:'Bunnies', roomType:0, isLocking:false}");
        add("babies", "{babyid:'b1', babyname:'Mia', nickname:'Mia', roomId:'r1'}");
        add("babies", "{babyid:'b2', babyname:'Leo', nickname:'Leo', roomId:'r1'}");
        add("caregivers", "{babyid:'b1', caregiverName:'mum@example.com', caregiverRole:'manager'}");
        // Dated with today's date, and only b1 has a check row, which is why the room card is
        // expected to read 1 checked in out of 2 babies.
        add("checks", "{babyid:'b1', date:'" + LocalDate.now() + "', checkin:true}");
        add("teachers", "{teacherId:'t1', teacher:'Ms Lee', teacherImg:''}");
        add("subjects", "{subjectId:'s1', subjectName:'Music'}");
        // The MAC is seeded lower-case; the local copy is later expected to hold it upper-cased.
        add("devices", "{macaddress:'aa:bb:cc:dd:ee:ff', sn:'mia-B1234', ProductNumber:'F0102', babyid:'b1', babyName:'Mia'}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * JsonParser reads this relaxed JSON with unquoted keys and single quotes; the owner property
     * ties each row to the account signed in by setUp.
     */
    private void add(String table, String json) {
        JsonObject row = new JsonParser().parse(json).getAsJsonObject();
        row.addProperty("owner", account.userId);
        server.store.table(table).add(row);
    }

    /**
     * Opens the home screen once its local-copy queries have answered (they run before the server's answer, as on a
     * device; under test both are quick enough to cross), then waits for the server's rooms on screen.
     */
    private MainActivity openMain(Consumer<MainActivity> beforeServerAnswers) {
        // Only create() runs here, so onStart and onResume have not yet run when the local-copy
        // check is made.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        // Each pass queues a LitePal async query of its own and blocks until its listener has run;
        // two passes are what this helper takes as the local-copy queries having answered.
        for (int level = 0; level < 2; level++) {
            AtomicBoolean answered = new AtomicBoolean();
            LitePal.findAllAsync(RoomEntity.class).listen(rows -> answered.set(true));
            TestSupport.waitUntil(answered::get);
        }
        // The callback receives the created but not yet started activity, so it sees only what the
        // local copy filled in, before any server answer.
        beforeServerAnswers.accept(controller.get());
        MainActivity activity = controller.start().postCreate(null).resume().visible().get();
        RecyclerView rooms = activity.findViewById(R.id.m_room_recycler_view);
        // Both null checks are needed because a view holder exists only once the list has been
        // laid out, and the name is compared so that the wait ends only on the server's room.
        TestSupport.waitUntil(() -> rooms.findViewHolderForAdapterPosition(0) != null && text(rooms, 0, R.id.m_room_name) != null
                && "Bunnies".equals(text(rooms, 0, R.id.m_room_name).getText().toString()));
        return activity;
    }

    /**
     * If no holder is bound at that position, this throws a NullPointerException, so callers wait
     * for the row first.
     */
    private static TextView text(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void dashboardShowsAndKeepsWhatTheServerHoldsAndOpensEntries() {
        // This teacher exists only locally, so it is what the teacher list shows before the server
        // answers; the server never holds t0.
        TeacherEntity kept = new TeacherEntity();
        kept.setTeacherId("t0");
        kept.setTeacher("Mr Kept");
        kept.save();
        MainActivity activity = openMain(local -> assertEquals("Mr Kept", ((MainTeacherAdapter) ((RecyclerView)
                local.findViewById(R.id.m_teachers_recycler_view)).getAdapter()).getData().get(0).getTeacher()));
        RecyclerView rooms = activity.findViewById(R.id.m_room_recycler_view);
        RecyclerView teachers = activity.findViewById(R.id.m_teachers_recycler_view);
        RecyclerView devices = activity.findViewById(R.id.m_devices_recycler_view);
        // Subjects are not shown on the screen, but they are still copied into the local store.
        assertEquals(1, LitePal.findAll(SubjectEntity.class).size());

        assertEquals("Bunnies", text(rooms, 0, R.id.m_room_name).getText().toString());
        // The format arguments 1 and 2 are the checked-in count and the room's baby count taken
        // from the seeded rows.
        assertEquals(activity.getString(R.string.room_checked_in_count, 1, 2), text(rooms, 0, R.id.m_room_check_in).getText().toString());
        assertEquals("Ms Lee", text(teachers, 0, R.id.m_teacher_name).getText().toString());
        assertEquals(1, devices.getAdapter().getItemCount());
        // the local copy: rooms, babies by room, caregivers by baby, teachers, devices (mac upper-cased)
        assertEquals("r1", LitePal.where("babyid = ?", "b2").findFirst(BabyEntity.class).getRoomId());
        assertEquals(1, LitePal.where("babyid = ?", "b1").find(CaregiverEntity.class).size());
        assertEquals("Ms Lee", LitePal.findAll(TeacherEntity.class).get(0).getTeacher());
        // A count of 1 means the sync replaced the locally kept t0 instead of adding to it.
        assertEquals(1, LitePal.findAll(TeacherEntity.class).size());

        // refresh from the toolbar brings what the server holds now
        add("teachers", "{teacherId:'t2', teacher:'Mr Cho', teacherImg:''}");
        activity.findViewById(R.id.default_toolbar_left_image).performClick();
        TestSupport.waitUntil(() -> teachers.getAdapter().getItemCount() == 2);
        // Checked after the refresh so that the device sync has certainly run; the lower-case seed
        // comes back upper-cased.
        assertEquals("AA:BB:CC:DD:EE:FF", LitePal.findAll(com.garretro.blesync.result.DeviceEntity.class).get(0).getMacaddress());

        // an infant room opens its baby list, a teacher the teacher list
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        // getNextStartedActivity removes the intent from the queue, so the later call sees only
        // the teacher card's intent.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RoomBabyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("r1", next.getStringExtra("roomId"));
        teachers.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals(TeachersListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockingARoomLocksItOnTheServerAndLocally() {
        RecyclerView rooms = openMain(local -> { }).findViewById(R.id.m_room_recycler_view);

        // Each step re-reads the switch through lockSwitch, because the card is bound anew once
        // the room changes.
        lockSwitch(rooms).performClick();
        TestSupport.waitUntil(() -> LitePal.findAll(RoomEntity.class).get(0).isLocking());
        // Asserted without waiting: by the time the local row shows the lock, the server row must
        // already hold true.
        assertTrue(server.store.find("rooms", "roomid", "r1").get("isLocking").getAsBoolean());
        TestSupport.waitUntil(() -> lockSwitch(rooms).isChecked());

        // A second click unlocks the room, and both copies return to false.
        lockSwitch(rooms).performClick();
        TestSupport.waitUntil(() -> !LitePal.findAll(RoomEntity.class).get(0).isLocking());
        assertFalse(server.store.find("rooms", "roomid", "r1").get("isLocking").getAsBoolean());
    }

    /** The lock switch of the first room card as it is on screen now (a changed card is bound anew). */
    private static CompoundButton lockSwitch(RecyclerView rooms) {
        return rooms.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.m_room_lock_switch);
    }
}
