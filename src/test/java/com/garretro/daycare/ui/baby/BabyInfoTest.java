/*
 * Exercises the baby profile screen against a test backend seeded with two babies in room r1, two
 * caregivers for b1, twenty feeding rows for b1 a minute apart, and one row for b2 at the same
 * second as b1's newest. setUp opens the screen for b1 and waits for the first timeline page of 15
 * and both caregivers, so every test starts from that state. Two Robolectric shadows let the print
 * test capture the print adapter and drive it by hand.
 */
package com.garretro.daycare.ui.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.event.ActivityDataActionEvent;
import com.garretro.daycare.result.ActivityItemData;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.entry.LogBottleActivity;
import com.garretro.daycare.ui.settings.PrinterActivity;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A baby's profile and timeline (BabyInfoActivity, opened from the room's baby list with the baby's and room's ids). */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoTest {
    private BackendServer server;
    private Store.Account account;
    private BabyInfoActivity activity;
    private final long now = System.currentTimeMillis() / 1000;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        row("babies", "babyid", "b1", "babyname", "Ann", "nickname", "Ann", "bday", "2024-01-02", "roomId", "r1", "allergyInfo", "peanuts");
        row("babies", "babyid", "b2", "babyname", "Ben", "nickname", "Ben", "bday", "2024-03-04", "roomId", "r1");
        row("caregivers", "babyid", "b1", "caregiverName", account.userName, "caregiverNickName", "Amy", "caregiverRole", "manager");
        row("caregivers", "babyid", "b1", "caregiverName", "pat@example.com", "caregiverNickName", "Pat", "caregiverRole", "caregiver");
        for (int i = 0; i < 20; i++) {
            // Row i is i minutes older than now and has feedVol 100 + i, so newest-first order
            // puts 100 first and 119 twentieth.
            long t = now - 60L * i;
            row("activities", "babyid", "b1", "noteType", 14, "feedVol", 100 + i, "dataTime", t, "addDataTime", t, "startTime", t, "allowedit", true, "dataStatus", 1);
        }
        row("activities", "babyid", "b2", "noteType", 14, "feedVol", 50, "dataTime", now, "addDataTime", now, "allowedit", true);
        RoomEntity room = new RoomEntity();
        room.setRoomid("r1");
        room.setRoomname("Infants");
        room.save();
        activity = Robolectric.buildActivity(BabyInfoActivity.class,
                new Intent().putExtra("babyId", "b1").putExtra("roomId", "r1")).setup().get();
        // The first page holds 15 of b1's 20 rows, and waiting here means each test starts with
        // that page and both caregivers shown.
        TestSupport.waitUntil(() -> timeline().getData().size() == 15 && caregivers().getData().size() == 2);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void row(String table, Object... keyValues) {
        // Key-value pairs go through BackendServer.obj and Gson into a JSON row, and every row is
        // owned by the signed-in account.
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        // Rows are also added while the screen is running, so the store is locked here in the same
        // way the assertions lock it when they read.
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
    }

    @SuppressWarnings("unchecked")
    private BaseQuickAdapter<ActivityItemData, ?> timeline() {
        return (BaseQuickAdapter<ActivityItemData, ?>) ((RecyclerView) activity.findViewById(R.id.m_recycler_view)).getAdapter();
    }

    private BaseQuickAdapter<?, ?> caregivers() {
        return (BaseQuickAdapter<?, ?>) ((RecyclerView) activity.findViewById(R.id.m_caregivers_recycler_view)).getAdapter();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void showsProfileCaregiversAndTimelinePages() {
        assertEquals("Ann", text(R.id.m_baby_name));
        assertTrue(text(R.id.m_baby_allergy).endsWith("peanuts"));
        assertEquals("Infants", text(R.id.m_baby_room_name));
        // The second caregiver seeded in setUp is expected at layout position 1, shown by its
        // nickname.
        assertEquals("Pat", ((TextView) caregivers().getViewByPosition(1, R.id.m_caregivers_name)).getText().toString());
        // Data index 0 is the newest row, i = 0, whose feedVol is 100.
        assertEquals(100, timeline().getData().get(0).getFeedVol());
        // scrolling to the end of the first page loads the next one
        RecyclerView list = activity.findViewById(R.id.m_recycler_view);
        // Scrolling to the last of the 15 items is what loads the next page, and the remaining 5
        // rows bring the total to 20.
        list.scrollToPosition(timeline().getItemCount() - 1);
        TestSupport.waitUntil(() -> timeline().getData().size() == 20);
        // Index 19 is the oldest row, i = 19, so its feedVol is 100 + 19 = 119.
        assertEquals(119, timeline().getData().get(19).getFeedVol());

        // a record added elsewhere (EventBus) refreshes the timeline
        row("activities", "babyid", "b1", "noteType", 14, "feedVol", 99, "dataTime", now + 60, "addDataTime", now + 60, "allowedit", true);
        // The new row is added on the server first and is a minute newer than any other, so after
        // the refresh it sorts to index 0; the event carries only the ADD action, so the data must
        // come from a refetch.
        ActivityDataActionEvent added = new ActivityDataActionEvent();
        added.setAction(ActivityDataActionEvent.ADD);
        EventBus.getDefault().post(added);
        TestSupport.waitUntil(() -> timeline().getData().get(0).getFeedVol() == 99);
    }

    @Test
    public void deletesAnEntryAndOpensAnEntrysEditor() {
        // The test expects layout position 1 to show the newest entry, the one at addDataTime now,
        // and clicks its delete control.
        timeline().getViewByPosition(1, R.id.delete).performClick();
        TestSupport.waitUntil(() -> timeline().getData().size() == 14);
        synchronized (server.store) {
            // On the server b1 drops from 20 rows to 19, and the row that is gone is the one at
            // now.
            assertEquals(19, server.store.table("activities").stream().filter(r -> r.get("babyid").getAsString().equals("b1")).count());
            assertTrue(server.store.table("activities").stream().noneMatch(r -> r.get("addDataTime").getAsLong() == now && r.get("babyid").getAsString().equals("b1")));
        }
        // After the delete, position 1 shows the next row, i = 1, so the editor receives
        // addDataTime now - 60.
        timeline().getViewByPosition(1, R.id.m_item_data_container).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(LogBottleActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(now - 60, ((ActivityItemData) editor.getSerializableExtra("EXTRA_INIT_DATA")).getAddDataTime());
        // Backing out of the screen sets result code 1013.
        activity.onBackPressed();
        assertEquals(1013, shadowOf(activity).getResultCode());
    }

    @Test
    @Config(shadows = {RecordingPrintManager.class, PrintableWebView.class})
    public void printsTheDailyReport() throws Exception {
        // This extra row exists only on the server and spans from an hour before now to now, so it
        // can appear only in the server-rendered report.
        row("activities", "babyid", "b1", "noteType", 4, "dataTime", now, "startSleepTime", now - 3600, "endSleepTime", now);
        activity.findViewById(R.id.m_printer).performClick();
        Intent print = shadowOf(activity).getNextStartedActivity();
        String url = print.getStringExtra("url");
        // The report URL carries the baby id b1 and an access token, and the token's value is not
        // checked.
        assertTrue(url, url.startsWith(server.url() + "BabyWorldHandler/index?bid=b1&accessToken="));
        String page;
        // The report page is fetched directly from the test server so that its content is checked
        // before printing.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        SimpleDateFormat hm = new SimpleDateFormat("HH:mm");
        // The expected HH:mm times use the JVM's default time zone, with seconds multiplied by
        // 1000 for Date.
        assertTrue(page, page.contains("<h1>Ann</h1>") && page.contains("feedVol 100") && page.contains("Sleep</td><td>startSleepTime "
                + hm.format(new Date((now - 3600) * 1000)) + ", endSleepTime " + hm.format(new Date(now * 1000))));

        // PrinterActivity is started with the exact intent the profile screen sent, so it receives
        // the same url extra.
        PrinterActivity printer = Robolectric.buildActivity(PrinterActivity.class, print).setup().get();
        WebView web = printer.findViewById(R.id.m_web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Firing the page-loaded callbacks completes the WebView load, and the print click comes
        // only after it.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        printer.findViewById(R.id.sheet_action_right).performClick();
        // the print system lays the document out and writes it; the page's own print adapter does both
        List<String> done = new ArrayList<>();
        // The click handed its adapter to PrintManager.print, which the shadow recorded instead of
        // starting a job.
        PrintDocumentAdapter adapter = RecordingPrintManager.adapter;
        // The test plays the print system, calling onStart, onLayout, onWrite and onFinish in that
        // order, while each callback records itself in done.
        adapter.onStart();
        adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(), new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                done.add("layout " + info.getPageCount());
            }
        }, new Bundle());
        File pdf = File.createTempFile("report", ".pdf");
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(), new PrintDocumentAdapter.WriteResultCallback() {
                @Override
                public void onWriteFinished(PageRange[] pages) {
                    done.add("write");
                }
            });
        }
        adapter.onFinish();
        // Layout reported one page and the write finished once, in that order.
        assertEquals(List.of("layout 1", "write"), done);
        // The file holds only the loaded URL because PrintableWebView's adapter writes that and no
        // rendering, which proves the printed page is the report URL.
        assertEquals(url, new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.UTF_8));
    }

    @Implements(PrintManager.class)
    public static class RecordingPrintManager {
        static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String name, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            return null;
        }
    }

    /** Robolectric's WebView draws nothing: its print adapter here lays the loaded page out as one page and writes its URL. */
    @Implements(WebView.class)
    public static class PrintableWebView extends ShadowWebView {
        @Implementation
        protected PrintDocumentAdapter createPrintDocumentAdapter(String name) {
            return new PrintDocumentAdapter() {
                @Override
                public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal signal, LayoutResultCallback callback, Bundle extras) {
                    // Layout always reports exactly one page with changed set to true, whatever
                    // attributes are passed.
                    callback.onLayoutFinished(new PrintDocumentInfo.Builder(name).setPageCount(1).build(), true);
                }

                @Override
                public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal signal, WriteResultCallback callback) {
                    // The URL is read at write time and written as UTF-8 to the destination's
                    // descriptor; an IOException reports failure and returns, so onWriteFinished
                    // is not reached on error.
                    try (FileOutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
                        out.write(getLastLoadedUrl().getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        callback.onWriteFailed(e.getMessage());
                        return;
                    }
                    callback.onWriteFinished(pages);
                }
            };
        }
    }

    /** Another baby's timeline, with a record at the same second as one of Ann's, keeps Ann's local rows. */
    @Test
    public void anotherBabysTimelineLeavesThisBabysRows() {
        // A second screen for b2 runs while b1's screen from setUp is still open.
        BabyInfoActivity other = Robolectric.buildActivity(BabyInfoActivity.class,
                new Intent().putExtra("babyId", "b2").putExtra("roomId", "r1")).setup().get();
        RecyclerView list = other.findViewById(R.id.m_recycler_view);
        TestSupport.waitUntil(() -> ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size() == 1);
        // 15 is the size of b1's first page, and the local rows must still number that after b2's
        // timeline loads.
        assertEquals(15, LitePal.where("babyid = ?", "b1").count(ActivityItemData.class));
    }
}
