/*
 * Exercises the subject screen, whose wheel lists subject names, against a backend and a local
 * database that setUp seeds with one subject, Music. The single test runs add, duplicate and
 * delete in order on one activity, so each step depends on the wheel contents the previous step
 * left: one entry, then two, then one again. Counts are checked in both the backend table and
 * LitePal, which shows the refused duplicate wrote nothing and the delete removed the row from
 * both sides.
 */
package com.garretro.daycare.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;

import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.SubjectEntity;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Subjects for teaching records: add one, a duplicate name refused, delete one. */
@RunWith(RobolectricTestRunner.class)
public class SubjectModifyActivityTest {
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // Both sides get the same subjectId, so the wheel starts out matching the server.
        JsonObject music = new JsonObject();
        music.addProperty("subjectId", "s1");
        music.addProperty("subjectName", "Music");
        music.addProperty("owner", account.userId);
        server.store.table("subjects").add(music);
        SubjectEntity local = new SubjectEntity();
        local.setSubjectId("s1");
        local.setSubjectName("Music");
        local.save();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void addASubjectRefuseADuplicateThenDeleteOne() {
        SubjectModifyActivity activity = Robolectric.buildActivity(SubjectModifyActivity.class).setup().get();
        WheelView<?> wheel = activity.findViewById(R.id.wheelview_snacks);
        EditText name = activity.findViewById(R.id.m_edit_text);
        // Only the seeded subject is shown at start.
        assertEquals(Arrays.asList("Music"), wheel.getData());

        name.setText("Art");
        activity.findViewById(R.id.m_add).performClick();
        // The add goes through the backend, so wait for the wheel to grow instead of asserting
        // right after the click.
        TestSupport.waitUntil(() -> wheel.getData().size() == 2);
        // The new name must appear ahead of Music, not after it.
        assertEquals(Arrays.asList("Art", "Music"), wheel.getData());
        JsonObject art = server.store.find("subjects", "subjectName", "Art");
        // The local copy must carry the id the backend assigned to Art.
        assertEquals(art.get("subjectId").getAsString(),
                LitePal.where("subjectName = ?", "Art").findFirst(SubjectEntity.class).getSubjectId());

        // Lower-case "music" must be refused as a duplicate of Music, so the name comparison
        // ignores case.
        name.setText("music");
        activity.findViewById(R.id.m_add).performClick();
        String exists = activity.getString(R.string.tip_snack_exists);
        // A refusal leaves the wheel unchanged, so wait for the tip text to appear somewhere in
        // the window instead.
        TestSupport.waitUntil(() -> !shown(activity.getWindow().getDecorView(), exists).isEmpty());
        assertEquals(2, server.store.table("subjects").size());
        assertEquals(2, LitePal.findAll(SubjectEntity.class).size());

        // Position 0 holds Art after the add above.
        wheel.setSelectedItemPosition(0);
        activity.findViewById(R.id.m_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        TestSupport.waitUntil(() -> wheel.getData().size() == 1);
        assertEquals(Arrays.asList("Music"), wheel.getData());
        assertNull(server.store.find("subjects", "subjectName", "Art"));
        assertNull(LitePal.where("subjectName = ?", "Art").findFirst(SubjectEntity.class));
        // Music must remain locally; only the selected subject is removed.
        assertFalse(LitePal.findAll(SubjectEntity.class).isEmpty());
    }

    /**
     * Collects the views under root whose text contains the given string, ignoring case as
     * View.FIND_VIEWS_WITH_TEXT does; an empty list means the text is not shown.
     */
    static List<View> shown(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }
}
