/*
 * Checks MainSyncUtils.syncLocalData, which pushes pending local activity rows to the backend
 * server and reports success through a callback. setUp gives the server baby b1 and two Wet diaper
 * records at 1700000200 and 1700000300. It also saves four local rows at 1700000100 to 1700000400
 * with data states 1, 2, 3 and 0. With the server up, the added and changed rows must reach it and
 * the deleted one must leave it. Locally the deleted row must go and the rest must be reset to
 * state 0. With the server down, everything must stay as it was.
 */
package com.garretro.daycare.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garretro.daycare.TestSupport;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Local activity rows waiting for the server: added (1), changed (2) and deleted (3) ones. */
@RunWith(RobolectricTestRunner.class)
public class MainSyncUtilsTest {
    private BackendServer server;
    private Store.Account account;
    /**
     * Collects every boolean the sync passes to its callback. Each test waits for the first one
     * and then checks that it is the only one.
     */
    private final List<Boolean> reported = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        server.store.table("babies").add(BackendServer.GSON.toJsonTree(
                BackendServer.obj("babyid", "b1", "owner", account.userId)).getAsJsonObject());
        // These server records share their times with the local update (state 2) and delete (state
        // 3) rows, so both changes can be seen on the server.
        for (long time : new long[]{1700000200L, 1700000300L}) {
            server.store.table("activities").add(BackendServer.GSON.toJsonTree(BackendServer.obj("babyid", "b1",
                    "noteType", 10, "diaperInfo", "Wet", "dataTime", time, "addDataTime", time, "owner", account.userId)).getAsJsonObject());
        }
        row(1700000100L, 1, "add", "Dry");
        row(1700000200L, 2, "update", "Diarrhea");
        row(1700000300L, 3, null, "Wet");
        // State 0 with no matching server record, so the assertion at the end shows that rows in
        // state 0 are not uploaded.
        row(1700000400L, 0, null, "Wet");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void row(long time, int state, String handType, String info) {
        ActivityItemData item = new ActivityItemData();
        item.setBabyid("b1");
        item.setNoteType(10);
        item.setDiaperInfo(info);
        item.setDataTime(time);
        item.setAddDataTime(time);
        item.setDataState(state);
        item.setHandType(handType);
        item.save();
    }

    private JsonObject record(long addDataTime) {
        // Matches on addDataTime because each seeded time is unique. It gives the first match or
        // null.
        for (JsonObject r : server.store.table("activities")) if (r.get("addDataTime").getAsLong() == addDataTime) return r;
        return null;
    }

    private static List<Integer> localStates() {
        List<Integer> states = new ArrayList<>();
        List<ActivityItemData> rows = LitePal.findAll(ActivityItemData.class);
        // Sorting by addDataTime fixes the order to 100, 200, 300, 400, whatever order LitePal
        // returns the rows in.
        rows.sort((a, b) -> Long.compare(a.getAddDataTime(), b.getAddDataTime()));
        for (ActivityItemData d : rows) states.add(d.getDataState());
        return states;
    }

    @Test
    public void uploadsPendingRowsAndDeletions() {
        MainSyncUtils.syncLocalData(reported::add);
        TestSupport.waitUntil(() -> !reported.isEmpty());
        assertEquals(List.of(true), reported);
        assertEquals("Dry", record(1700000100L).get("diaperInfo").getAsString());
        assertEquals("Diarrhea", record(1700000200L).get("diaperInfo").getAsString());
        assertNull(record(1700000300L));
        assertNull(record(1700000400L));
        // Only three states remain: the row deleted at 1700000300 is gone locally, and the other
        // three are set to 0.
        assertEquals(List.of(0, 0, 0), localStates());
    }

    @Test
    public void keepsRowsWhenTheServerIsDown() {
        // Stopping the server before the sync makes its requests fail.
        server.stop();
        MainSyncUtils.syncLocalData(reported::add);
        TestSupport.waitUntil(() -> !reported.isEmpty());
        assertEquals(List.of(false), reported);
        // All four rows keep their states 1, 2, 3 and 0, so a later sync can send them again.
        assertEquals(List.of(1, 2, 3, 0), localStates());
    }
}
