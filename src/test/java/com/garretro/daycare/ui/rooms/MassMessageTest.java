/*
 * Runs the group message flow of a toddler room end to end across RoomDetailsActivity,
 * MassMessageListActivity and MassMessageActivity. Each screen is built from the intent the
 * previous one started. setUp seeds two babies of room r4 on the server and in LitePal, plus a
 * local room of type 1. The test sends a message, marks one receipt confirmed directly in the
 * server's store, resends, and deletes. It checks both the groupmessages table and the list after
 * each step.
 */
package com.garretro.daycare.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** A toddler room's messages to all parents: compose, list with receipts, resend, delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MassMessageTest {
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // Each pair is a baby id and name; both babies belong to room r4.
        for (String[] b : new String[][]{{"b1", "Ann"}, {"b2", "Ben"}}) {
            JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj("owner", account.userId, "babyid", b[0],
                    "babyname", b[1], "roomId", "r4")).getAsJsonObject();
            synchronized (server.store) {
                server.store.table("babies").add(row);
            }
            // The same babies are also saved locally, since the compose screen's recipient list is
            // expected to fill from them.
            BackendServer.GSON.fromJson("{babyid:'" + b[0] + "', babyname:'" + b[1] + "', roomId:'r4'}", BabyEntity.class).save();
        }
        // Saved only locally; type 1 makes it a room that is not an infant room.
        BackendServer.GSON.fromJson("{roomid:'r4', roomname:'Toddlers', roomType:1}", RoomEntity.class).save();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns null before any message exists; otherwise the first message's receipt array, one
     * entry per recipient baby.
     */
    private JsonArray receipts() {
        synchronized (server.store) {
            return server.store.table("groupmessages").isEmpty() ? null
                    : server.store.table("groupmessages").get(0).getAsJsonArray("receiptInfo");
        }
    }

    /**
     * Returns null while the first card is not bound, which lets waitUntil keep polling instead of
     * failing.
     */
    private static String confirmed(BaseQuickAdapter<?, ?> list) {
        TextView v = (TextView) list.getViewByPosition(0, R.id.item_mass_message_callback);
        return v == null ? null : v.getText().toString();
    }

    @Test
    public void sendListResendAndDelete() {
        RoomDetailsActivity room = Robolectric.buildActivity(RoomDetailsActivity.class,
                new Intent().putExtra("roomId", "r4").putExtra("roomName", "Toddlers")).setup().get();
        // The fab is pressed after choosing the tab under m_tab_album_container, and the intent it
        // starts is what builds the list screen.
        room.findViewById(R.id.m_tab_album_container).performClick();
        room.findViewById(R.id.m_fab).performClick();
        MassMessageListActivity list = Robolectric.buildActivity(MassMessageListActivity.class,
                shadowOf(room).getNextStartedActivity()).setup().get();
        list.findViewById(R.id.m_fab).performClick();
        Intent compose = shadowOf(list).getNextStartedActivity();
        // The compose intent is kept so its result can be handed back to the list later.
        MassMessageActivity a = Robolectric.buildActivity(MassMessageActivity.class, compose).setup().get();
        ((TextView) a.findViewById(R.id.header_course_describe)).setText(" Picnic tomorrow ");
        TestSupport.waitUntil(() -> a.findViewById(R.id.sheet_action_right).isEnabled()); // all babies, checked
        a.findViewById(R.id.sheet_action_right).performClick();
        // Result code 2018 is set once the send has finished.
        TestSupport.waitUntil(() -> shadowOf(a).getResultCode() == 2018);
        // The text was entered with spaces around it, and the server row holds it trimmed.
        assertEquals("Picnic tomorrow", server.store.table("groupmessages").get(0).get("content").getAsString());
        // Two receipts, one for each baby in the room.
        assertEquals(2, receipts().size());

        // Ann's parents confirm (in the parents' app); the list shows the receipts
        synchronized (server.store) {
            // Edited in place under the lock, the way a confirmation from another client would
            // change the row.
            receipts().get(0).getAsJsonObject().addProperty("receipt", 1);
        }
        // Delivering the compose result makes the list reload, and that reload picks up the edited
        // receipt.
        shadowOf(list).receiveResult(compose, 2018, null);
        RecyclerView messages = list.findViewById(R.id.m_recycler_view);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) messages.getAdapter();
        // One of the two receipts has receipt 1, so the label reads "1 / 2" followed by the
        // confirmed string.
        String label = "1 / 2 " + list.getString(R.string.confirmed);
        TestSupport.waitUntil(() -> label.equals(confirmed(adapter)));

        adapter.getViewByPosition(0, R.id.item_mass_message_more).performClick();
        PopupWindow more = shadowOf(list.getApplication()).getLatestPopupWindow();
        more.getContentView().findViewById(R.id.m_resend).performClick();
        // Only the unconfirmed receipt is sent again: Ben's sends count goes to 2 while Ann's
        // stays at 1.
        TestSupport.waitUntil(() -> receipts().get(1).getAsJsonObject().get("sends").getAsInt() == 2); // Ben's parents
        assertEquals(1, receipts().get(0).getAsJsonObject().get("sends").getAsInt());

        adapter.getViewByPosition(0, R.id.item_mass_message_more).performClick();
        shadowOf(list.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.m_delete).performClick();
        // Deleting asks for confirmation in a dialog, and tip_sheet_right confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        TestSupport.waitUntil(() -> adapter.getData().isEmpty());
        // The message is gone from both the adapter and the server table.
        assertTrue(server.store.table("groupmessages").isEmpty());
    }
}
