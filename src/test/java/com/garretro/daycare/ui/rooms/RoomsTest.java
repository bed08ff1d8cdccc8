/*
 * Drives the room create and modify screens under Robolectric against a BackendServer from
 * TestSupport.startServer, signed into before each test and stopped after. Results are checked in
 * both the server's store and the local LitePal database. Room types are chosen through
 * pickRoomType, which opens the type sheet from the screen and sets the wheel position directly,
 * so the index passed is the value later stored as roomType. Each step builds a fresh activity, so
 * state carries from one step to the next only through the store and the local database.
 */
package com.garretro.daycare.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.pick.PickRoomTypeDialogFragment;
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

import java.io.IOException;

/** Creating a room; renaming, retyping and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
    /**
     * Created fresh for each test by setUp and stopped in tearDown, so rows added to its store
     * never reach another test.
     */
    private BackendServer server;
    /**
     * The signed-in account; its userId is the owner every created or seeded room must carry.
     */
    private Store.Account account;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Picks a room type on the type wheel the screen opens. */
    static void pickRoomType(FragmentActivity activity, int type) {
        activity.findViewById(R.id.m_room_type_text_view).performClick();
        // The sheet is added asynchronously, so wait until a fragment tagged with the dialog's
        // simple class name exists before reaching into its dialog.
        TestSupport.waitUntil(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(PickRoomTypeDialogFragment.class.getSimpleName()) != null);
        Dialog sheet = ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PickRoomTypeDialogFragment.class.getSimpleName())).getDialog();
        ((WheelView<?>) sheet.findViewById(R.id.wheel_view)).setSelectedItemPosition(type);
        // The wheel position set just above is the type index; OK commits it to the screen's type
        // field.
        sheet.findViewById(R.id.m_ok).performClick();
    }

    @Test
    public void createRoomAfterANameIsTyped() {
        RoomCreateActivity activity = Robolectric.buildActivity(RoomCreateActivity.class).setup().get();
        View save = activity.findViewById(R.id.sheet_action_right);
        // Save starts disabled because the name field is empty.
        assertFalse(save.isEnabled());

        ((EditText) activity.findViewById(R.id.m_room_name_edit_view)).setText("Ducklings");
        assertTrue(save.isEnabled());
        pickRoomType(activity, 1);
        save.performClick();

        // Saving is asynchronous; waiting for isFinishing makes sure the backend write is done
        // before the store is queried.
        TestSupport.waitUntil(activity::isFinishing);
        // The create screen must finish with result code 1003.
        assertEquals(1003, shadowOf(activity).getResultCode());
        JsonObject room = server.store.find("rooms", "roomname", "Ducklings");
        // Type index 1 picked on the wheel must be stored unchanged as roomType.
        assertEquals(1, room.get("roomType").getAsInt());
        assertEquals(account.userId, room.get("owner").getAsString());
    }

    @Test
    public void renameRetypeThenDeleteARoom() {
        // The room is seeded on both sides with the same roomid, so after saving both the store
        // row and the local entity can be checked.
        JsonObject stored = new JsonObject();
        stored.addProperty("roomid", "r7");
        stored.addProperty("roomname", "Bunnies");
        stored.addProperty("roomType", 0);
        stored.addProperty("owner", account.userId);
        server.store.table("rooms").add(stored);
        RoomEntity local = new RoomEntity();
        local.setRoomid("r7");
        local.setRoomname("Bunnies");
        local.save();
        // The extras name the room to edit; the name field must open prefilled from roomName.
        Intent open = new Intent().putExtra("roomId", "r7").putExtra("roomName", "Bunnies");
        open.setClass(org.robolectric.RuntimeEnvironment.getApplication(), RoomModifyActivity.class);

        RoomModifyActivity edit = Robolectric.buildActivity(RoomModifyActivity.class, open).setup().get();
        EditText name = edit.findViewById(R.id.m_room_name_edit_view);
        assertEquals("Bunnies", name.getText().toString());
        // A name of only spaces must leave save disabled, the same as an empty one.
        name.setText("  ");
        assertFalse(edit.findViewById(R.id.sheet_action_right).isEnabled());
        name.setText("Big Bunnies");
        pickRoomType(edit, 1);
        edit.findViewById(R.id.sheet_action_right).performClick();
        TestSupport.waitUntil(edit::isFinishing);
        // The modify screen finishes a save with result code 1004.
        assertEquals(1004, shadowOf(edit).getResultCode());
        RoomEntity renamed = LitePal.where("roomid = ?", "r7").findFirst(RoomEntity.class);
        assertEquals("Big Bunnies", renamed.getRoomname());
        assertEquals(1, renamed.getRoomType());
        // These read the very object added to the store above, so the backend must update that row
        // in place rather than replace it.
        assertEquals("Big Bunnies", stored.get("roomname").getAsString());
        assertEquals(1, stored.get("roomType").getAsInt());

        // A second screen is built from the same intent, because the first one is already
        // finishing.
        RoomModifyActivity delete = Robolectric.buildActivity(RoomModifyActivity.class, open).setup().get();
        delete.findViewById(R.id.m_remove).performClick();
        // Removal asks for confirmation; the right button of the latest dialog confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        TestSupport.waitUntil(delete::isFinishing);
        assertEquals(1002, shadowOf(delete).getResultCode());
        // Deletion is checked only in the backend store.
        assertNull(server.store.find("rooms", "roomid", "r7"));
    }
}
