package com.garretro.daycare.ui.entry;

import static com.garretro.daycare.ui.entry.LogOneBabyTest.later;
import static com.garretro.daycare.ui.entry.LogOneBabyTest.pick;
import static com.garretro.daycare.ui.entry.LogOneBabyTest.pickTeacher;
import static com.garretro.daycare.ui.entry.LogOneBabyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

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

/** Logs for a whole room (b1 Mia and b2 Leo in room r1), opened from the room page's create sheet. */
@RunWith(RobolectricTestRunner.class)
public class LogRoomTest {
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        TeacherEntity t = new TeacherEntity();
        t.setTeacher("Ann");
        t.save();
        RoomEntity room = new RoomEntity();
        room.setRoomid("r1");
        room.setRoomname("Sunflowers");
        room.save();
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

    private static Intent forRoom() {
        return new Intent().putExtra("roomId", "r1");
    }

    private JsonObject record(String babyId, long noteType) {
        synchronized (server.store) {
            for (JsonObject r : server.store.table("activities")) {
                if (r.get("babyid").getAsString().equals(babyId) && r.get("noteType").getAsLong() == noteType) return r;
            }
        }
        return null;
    }

    /** Taps a baby in the room's pick list (all are picked at first). */
    private static void toggleBaby(FragmentActivity a, int position) {
        TestSupport.waitUntil(() -> babyList(a.getSupportFragmentManager()) != null
                && babyList(a.getSupportFragmentManager()).getChildCount() > position);
        babyList(a.getSupportFragmentManager()).getChildAt(position).performClick();
    }

    private static RecyclerView babyList(FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            if (f instanceof HealthBabyPickFragment && f.getView() != null) return f.getView().findViewById(R.id.m_recycler_view);
            RecyclerView inner = f.isAdded() ? babyList(f.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }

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
        toggleBaby(a, 1);
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals("Looser", record("b1", 18).get("info").getAsString());
        assertEquals("Ann", record("b1", 18).get("teacher").getAsString());
        assertNull(record("b2", 18));
    }

    @Test
    public void logSnacksForRoom() {
        LogSnacksToddlerActivity a = Robolectric.buildActivity(LogSnacksToddlerActivity.class, forRoom()).setup().get();
        later(1100); // the food picker opens and the first food (All, Fruit) is listed
        pick(a, R.id.wheelview_snacks_right, 6); // Yogurt
        toggleBaby(a, 0);
        toggleBaby(a, 1);
        assertFalse(saveEnabled(a)); // no baby picked
        toggleBaby(a, 1);
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals("Yogurt", record("b2", 5).getAsJsonArray("snacks").get(0).getAsJsonObject().get("snackName").getAsString());
        assertNull(record("b1", 5));
    }

    @Test
    public void logMilkForRoom() {
        LogWaterActivity a = Robolectric.buildActivity(LogWaterActivity.class, forRoom()).setup().get();
        later(600); // the amount picker opens
        pick(a, R.id.m_wheel_view_3, 1); // milk
        pick(a, R.id.m_wheel_view_1, 3);
        tap(a, R.id.m_teachers_container);
        pickTeacher(a, 0);
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(1014, shadowOf(a).getResultCode());
        assertEquals(UnitConvertUtils.ozToMl(3f), record("b1", 14).get("feedVol").getAsInt());
        assertEquals(UnitConvertUtils.ozToMl(3f), record("b2", 14).get("feedVol").getAsInt());
    }

    /** Saving needs a picked baby; saved before the amount picker has opened, the water is logged as 0 (it used to crash). */
    @Test
    public void waterSavedBeforeAnAmountIsPicked() {
        LogWaterActivity a = Robolectric.buildActivity(LogWaterActivity.class, forRoom()).setup().get();
        System.out.println("DEBUG0 uptime=" + android.os.SystemClock.uptimeMillis());
        for (int i = 0; i < 20; i++) { org.robolectric.shadows.ShadowLooper.idleMainLooper(); try { Thread.sleep(10); } catch (Exception e) {} }
        System.out.println("DEBUGx uptime=" + android.os.SystemClock.uptimeMillis());
        for (int i = 0; i < 20; i++) { try { Thread.sleep(10); } catch (Exception e) {} }
        System.out.println("DEBUGy uptime=" + android.os.SystemClock.uptimeMillis());
        tap(a, R.id.m_teachers_container);
        System.out.println("DEBUG1 uptime=" + android.os.SystemClock.uptimeMillis());
        pickTeacher(a, 0);
        System.out.println("DEBUG2 uptime=" + android.os.SystemClock.uptimeMillis());
        toggleBaby(a, 0);
        toggleBaby(a, 1);
        assertFalse(saveEnabled(a));
        toggleBaby(a, 0);
        System.out.println("DEBUG amount shown=" + (a.findViewById(R.id.m_wheel_view_1) != null) + " uptime=" + android.os.SystemClock.uptimeMillis());
        tap(a, R.id.sheet_action_right);
        TestSupport.waitUntil(a::isFinishing);
        assertEquals(0, record("b1", 17).get("water").getAsInt());
        assertNull(record("b2", 17));
    }
}
