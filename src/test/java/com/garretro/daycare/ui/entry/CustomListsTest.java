/*
 * Checks the two screens that edit a baby's saved lists, preset notes and custom foods, against a
 * local backend server. setUp signs in and seeds baby b1 in room r1, owned by the account. Each
 * test adds text through the edit field and the add button, then waits until the server's
 * babyresources table and the local LitePal table agree. It then deletes the entry through the
 * confirm dialog, closes the screen and checks its result code. stored counts server rows by
 * notetype, and shows searches a view tree for a text, which the food test uses to spot the
 * duplicate warning.
 */
package com.garretro.daycare.ui.entry;

import static com.garretro.daycare.ui.entry.LogOneBabyTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.result.BabyFood;
import com.garretro.daycare.result.BabyLeaveMessage;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** A baby's custom foods and preset notes: added and deleted on the server and in the local copy. */
@RunWith(RobolectricTestRunner.class)
public class CustomListsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        Store.Account account = TestSupport.signIn(server);
        // The owner field ties the baby to the signed-in account.
        server.store.table("babies").add(BackendServer.GSON.toJsonTree(
                BackendServer.obj("babyid", "b1", "roomId", "r1", "owner", account.userId)).getAsJsonObject());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts only b1's rows of one notetype, read under the store's lock; the note test uses 15
     * and the food test uses 5.
     */
    private int stored(int noteType) {
        synchronized (server.store) {
            return (int) server.store.table("babyresources").stream()
                    .filter(r -> r.get("notetype").getAsInt() == noteType && r.get("babyid").getAsString().equals("b1")).count();
        }
    }

    private static void add(Activity a, String text) {
        ((EditText) a.findViewById(R.id.m_edit_text)).setText(text);
        // tap asserts that the add button is shown and enabled, so an add the screen doesn't offer
        // fails the test.
        tap(a, R.id.m_add);
    }

    private static void deleteSelected(Activity a) {
        // Remove acts on the wheel's current selection; each test has a single entry, so that
        // entry is the one deleted.
        tap(a, R.id.m_remove);
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
    }

    /**
     * Depth-first search that stops at the first TextView whose characters equal text;
     * contentEquals compares characters, so styled text still matches.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Opened from the leave-message screen's pick list ("edit"). */
    @Test
    public void addAndDeletePresetNote() {
        LogLeaveMessageActivity log = Robolectric.buildActivity(LogLeaveMessageActivity.class,
                new Intent().putExtra("babyId", "b1")).setup().get();
        TestSupport.waitUntil(() -> log.findViewById(R.id.m_edit_container) != null);
        tap(log, R.id.m_edit_container);
        // The edit button starts the modify screen, so the test builds that screen from the
        // recorded intent, keeping its extras.
        Intent started = shadowOf(log).getNextStartedActivity();
        assertEquals(LogLeaveMessageModifyActivity.class.getName(), started.getComponent().getClassName());
        LogLeaveMessageModifyActivity a = Robolectric.buildActivity(LogLeaveMessageModifyActivity.class, started).setup().get();
        add(a, "Pls bring boots");
        // The cleared field shows the add has finished on the screen, not only on the server.
        TestSupport.waitUntil(() -> stored(15) == 1 && "".equals(((EditText) a.findViewById(R.id.m_edit_text)).getText().toString()));
        assertEquals(List.of("Pls bring boots"), ((WheelView<?>) a.findViewById(R.id.wheelview_snacks)).getData());
        deleteSelected(a);
        // The delete must reach both the server rows and the local BabyLeaveMessage table.
        TestSupport.waitUntil(() -> stored(15) == 0 && LitePal.findAll(BabyLeaveMessage.class).isEmpty());
        tap(a, R.id.sheet_action_left);
        // Closing through the left action leaves result code 1016.
        assertEquals(1016, shadowOf(a).getResultCode());
    }

    /** Opened as the infant snack screen opens it (with "babyId"); a food already there is refused. */
    @Test
    public void addAndDeleteCustomFood() {
        LogSnacksModifyActivity a = Robolectric.buildActivity(LogSnacksModifyActivity.class,
                new Intent().putExtra("babyId", "b1")).setup().get();
        // The first add must reach both the server and the local BabyFood table before the
        // duplicate is tried.
        add(a, "Rice");
        TestSupport.waitUntil(() -> stored(5) == 1 && LitePal.findAll(BabyFood.class).size() == 1);
        add(a, "Rice");
        String exists = a.getString(R.string.tip_snack_exists);
        // The warning is looked for anywhere in the window's view tree, since the screen may show
        // it in any view.
        TestSupport.waitUntil(() -> shows(a.getWindow().getDecorView(), exists));
        // The duplicate was refused, so the server still holds a single food.
        assertEquals(1, stored(5));
        deleteSelected(a);
        TestSupport.waitUntil(() -> stored(5) == 0 && LitePal.findAll(BabyFood.class).isEmpty());
        tap(a, R.id.sheet_action_left);
        // This screen closes with result code 4001.
        assertEquals(4001, shadowOf(a).getResultCode());
    }
}
