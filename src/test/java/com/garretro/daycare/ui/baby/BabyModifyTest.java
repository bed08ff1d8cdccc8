/*
 * Drives the baby edit screen against a local backend seeded with two rooms, one baby in the first
 * room and a manager caregiver row for the signed-in user, each with a matching local copy. setUp
 * opens the screen for that baby. The first test has a blank name refused, then renames the baby,
 * changes its allergy and moves it to the second room through the room wheel, checking server and
 * local rows. The second removes the baby through the confirmation dialog and checks that its
 * server rows and local copy are gone while the rooms stay. Server rows are read under the store's
 * lock.
 */
package com.garretro.daycare.ui.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Editing, moving and removing a baby (BabyModifyActivity, opened from the baby's profile with its and its room's ids). */
@RunWith(RobolectricTestRunner.class)
public class BabyModifyTest {
    private BackendServer server;
    private Store.Account account;
    /**
     * Built at the end of setUp, after every row it reads exists, so each test starts on a loaded
     * screen.
     */
    private BabyModifyActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        row("rooms", "roomid", "r1", "roomname", "Infants");
        row("rooms", "roomid", "r2", "roomname", "Toddlers");
        // Baby b1 is placed in r1, the room the screen must show first.
        row("babies", "babyid", "b1", "babyname", "Ann", "nickname", "Ann", "bday", "2024-01-02", "roomId", "r1", "image", "");
        // The caregiver row names the signed-in user as manager, the role under which removesABaby
        // expects the remove button to read remove_profile.
        row("caregivers", "babyid", "b1", "caregiverName", account.userName, "caregiverNickName", "Amy", "caregiverRole", "manager");
        // Local rooms mirror the server rows; the room wheel is expected to list both, with
        // Toddlers at position 1.
        for (String[] r : new String[][]{{"r1", "Infants"}, {"r2", "Toddlers"}}) {
            RoomEntity room = new RoomEntity();
            room.setRoomid(r[0]);
            room.setRoomname(r[1]);
            room.save();
        }
        // The local baby and caregiver are parsed from the server rows with the backend's Gson, so
        // both stores start with the same field values.
        BabyEntity baby = BackendServer.GSON.fromJson(server.store.find("babies", "babyid", "b1"), BabyEntity.class);
        baby.save();
        BackendServer.GSON.fromJson(server.store.find("caregivers", "babyid", "b1"), CaregiverEntity.class).save();
        activity = Robolectric.buildActivity(BabyModifyActivity.class,
                new Intent().putExtra("babyId", "b1").putExtra("roomId", "r1")).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Builds a row from alternating key and value arguments, stamps it with this account as owner
     * and adds it to the named server table.
     */
    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        server.store.table(table).add(row);
    }

    /**
     * Reads the current text of any TextView by id, EditTexts included.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void editsAndMovesABaby() {
        assertEquals("Ann", text(R.id.m_user_name));
        assertEquals("Infants", text(R.id.m_room_edit_view));
        // a name of spaces is refused by the server: its message is shown and the screen stays open
        ((EditText) activity.findViewById(R.id.m_user_name)).setText("  ");
        // performClick fires the listener whether or not Save is enabled, so the blank name is
        // sent to the server.
        activity.findViewById(R.id.sheet_action_right).performClick();
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("the baby's name is empty", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        ((EditText) activity.findViewById(R.id.m_user_name)).setText("Annie");
        ((EditText) activity.findViewById(R.id.m_allergy_edit_view)).setText("eggs");
        // Tapping the room field opens a wheel; the wait covers both its appearance and both rooms
        // being loaded into it.
        activity.findViewById(R.id.m_room_edit_view).performClick();
        TestSupport.waitUntil(() -> activity.findViewById(R.id.wheel_view) != null
                && ((WheelView<?>) activity.findViewById(R.id.wheel_view)).getData().size() == 2);
        ((WheelView<?>) activity.findViewById(R.id.wheel_view)).setSelectedItemPosition(1);
        // Turning the wheel to position 1 updates the room field at once, before any save.
        assertEquals("Toddlers", text(R.id.m_room_edit_view));

        // The screen sets 10010 after a successful update, so waiting on it means the server write
        // has happened.
        activity.findViewById(R.id.sheet_action_right).performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).getResultCode() == 10010);
        JsonObject baby = server.store.find("babies", "babyid", "b1");
        // Fields are read under the store's lock so the backend cannot change the row during the
        // checks.
        synchronized (server.store) {
            // The name field's text is stored as nickname.
            assertEquals("Annie", baby.get("nickname").getAsString());
            assertEquals("eggs", baby.get("allergyInfo").getAsString());
            assertEquals("r2", baby.get("roomId").getAsString());
        }
        // The move is also written to the local copy.
        assertEquals("r2", LitePal.where("babyid = ?", "b1").findFirst(BabyEntity.class).getRoomId());
    }

    @Test
    public void removesABaby() {
        // the signed-in manager removes the profile (others unfollow)
        assertEquals(activity.getString(R.string.remove_profile), text(R.id.m_remove));
        // The remove tap opens a confirmation dialog whose right button confirms.
        activity.findViewById(R.id.m_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        // The screen sets 1009 once the removal is done.
        TestSupport.waitUntil(() -> shadowOf(activity).getResultCode() == 1009);
        synchronized (server.store) {
            // Both the baby row and its caregiver row are deleted on the server.
            assertNull(server.store.find("babies", "babyid", "b1"));
            assertNull(server.store.find("caregivers", "babyid", "b1"));
        }
        // Locally only the baby is deleted; both room copies remain.
        assertEquals(0, LitePal.findAll(BabyEntity.class).size());
        assertEquals(2, LitePal.findAll(RoomEntity.class).size());
    }
}
