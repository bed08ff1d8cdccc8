/*
 * Tests the toddler room's pages against a local backend server and a local LitePal copy. The
 * server holds two babies of room r2, one record for Ann and one teaching record. The local copy
 * holds the room with its climate and the babies, with Ann unread. The test checks the life,
 * teaching and children pages, the unread dot and climate value, and a record brought in by an
 * EventBus event. It also checks that each button of the create sheet starts its log screen with
 * the room id.
 */
package com.garretro.daycare.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.event.ActivityDataActionEvent;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.entry.LogPottyActivity;
import com.garretro.daycare.ui.entry.LogSleepTimer2Activity;
import com.garretro.daycare.ui.entry.LogSnacksToddlerActivity;
import com.garretro.daycare.ui.entry.LogWaterActivity;
import com.garretro.daycare.ui.rooms.fragment.RoomRecordBabyFragment;
import com.garretro.daycare.ui.rooms.fragment.RoomRecordLifeFragment;
import com.garretro.daycare.ui.rooms.fragment.RoomRecordTeachingFragment;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The toddler room's pages (RoomDetailsActivity, opened by the home screen for a room of another type than 0). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class RoomDetailsTest {
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        long now = System.currentTimeMillis() / 1000;
        row("babies", "babyid", "b1", "babyname", "Ann", "roomId", "r2");
        row("babies", "babyid", "b2", "babyname", "Ben", "roomId", "r2");
        // One record for Ann, the first child, so the life page starts with a single item.
        row("activities", "babyid", "b1", "noteType", 10, "diaperInfo", "Wet", "dataTime", now, "addDataTime", now);
        // files is an empty array, so the teaching record carries no attachments.
        row("teachrecords", "subjectdataid", "s1", "roomid", "r2", "subjectname", "Music", "content", "We sang",
                "datatime", now, "files", new Object[0]);
        // Only the local copy holds the climate; roomWet 40 is what the header shows as "40%".
        local(RoomEntity.class, "{roomid:'r2', roomname:'Toddlers', roomType:1, isTempDevice:true, roomTemp:22, roomWet:40}");
        // unread true on a local baby is what makes the red dot show.
        local(BabyEntity.class, "{babyid:'b1', babyname:'Ann', roomId:'r2', unread:true}");
        local(BabyEntity.class, "{babyid:'b2', babyname:'Ben', roomId:'r2'}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
    }

    /**
     * Gson fills the LitePal entity from relaxed JSON, and save() stores it in the local database.
     */
    private static void local(Class<? extends org.litepal.crud.LitePalSupport> type, String json) {
        BackendServer.GSON.fromJson(json, type).save();
    }

    /**
     * Finds the shown page by class and returns its list's adapter; fails the test if that page
     * has no fragment.
     */
    private static RecyclerView.Adapter<?> list(RoomDetailsActivity a, Class<? extends Fragment> page) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) return ((RecyclerView) f.getView().findViewById(R.id.m_recycler_view)).getAdapter();
        }
        throw new AssertionError(page + " is not shown");
    }

    @Test
    public void pagesLoadAndTheSheetOpensEachLog() {
        RoomDetailsActivity a = Robolectric.buildActivity(RoomDetailsActivity.class,
                new Intent().putExtra("roomId", "r2").putExtra("roomName", "Toddlers")).setup().get();
        // life: the picked (first) child's records, under the room climate
        SmartRefreshLayout life = a.findViewById(R.id.m_smart_refresh_layout);
        // Also waits for the refresh to end, so the later count is not read in the middle of a
        // reload.
        TestSupport.waitUntil(() -> list(a, RoomRecordLifeFragment.class).getItemCount() == 1 && !life.isRefreshing());
        assertEquals("40%", ((TextView) a.findViewById(R.id.room_status_wet)).getText().toString());
        // a record that a Mia bottle's sync adds (BleSyncService posts the event) shows up
        long now = System.currentTimeMillis() / 1000 + 1;
        row("activities", "babyid", "b1", "noteType", 14, "feedVol", 90, "dataTime", now, "addDataTime", now);
        ActivityDataActionEvent added = new ActivityDataActionEvent();
        added.setAction(ActivityDataActionEvent.ADD);
        added.setBabyId("b1");
        // The server row alone changes nothing on screen; the ADD event for b1 is what makes the
        // life page reload to two items.
        EventBus.getDefault().post(added);
        TestSupport.waitUntil(() -> list(a, RoomRecordLifeFragment.class).getItemCount() == 2);
        // teaching records, and the children with the unread dot
        TestSupport.waitUntil(() -> list(a, RoomRecordTeachingFragment.class).getItemCount() == 1
                && list(a, RoomRecordBabyFragment.class).getItemCount() == 3);
        assertEquals(View.VISIBLE, a.findViewById(R.id.m_red_dot).getVisibility());

        // The two arrays are parallel: the i-th create button must start the i-th log screen.
        Class<?>[] logs = {LogSnacksToddlerActivity.class, LogSleepTimer2Activity.class, LogWaterActivity.class,
                LogPottyActivity.class};
        int[] buttons = {R.id.dialog_create_1, R.id.dialog_create_2, R.id.dialog_create_3, R.id.dialog_create_4};
        for (int i = 0; i < logs.length; i++) {
            // The sheet is opened again on each pass because choosing a button closes it, which
            // the final assertion checks for the last choice.
            a.findViewById(R.id.m_fab).performClick();
            ShadowDialog.getLatestDialog().findViewById(buttons[i]).performClick();
            Intent started = shadowOf(a).getNextStartedActivity();
            assertEquals(logs[i].getName(), started.getComponent().getClassName());
            assertEquals("r2", started.getStringExtra("roomId"));
        }
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
