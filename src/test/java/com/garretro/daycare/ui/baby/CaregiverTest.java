/*
 * Tests the caregiver screens for baby b1 against a test backend seeded with the baby, the
 * signed-in user as its manager and a second user as an ordinary caregiver. The invite test walks
 * the send button through empty, incomplete, already-present and new addresses. The remove test
 * deletes the ordinary caregiver and then checks that a manager's profile offers no delete
 * control.
 */
package com.garretro.daycare.ui.baby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetor.common.entity.CaregiverEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Inviting a caregiver (CareInviteActivity) and removing one (CaregiverProfileActivity), both opened from a baby's profile. */
@RunWith(RobolectricTestRunner.class)
public class CaregiverTest {
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        row("babies", "babyid", "b1", "babyname", "Ann", "nickname", "Ann", "roomId", "r1");
        row("caregivers", "babyid", "b1", "caregiverName", account.userName, "caregiverNickName", "Amy", "caregiverRole", "manager");
        row("caregivers", "babyid", "b1", "caregiverName", "pat@example.com", "caregiverNickName", "Pat", "caregiverRole", "caregiver");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        // Rows are added only before any screen starts, so the store is not locked here.
        server.store.table(table).add(row);
    }

    @Test
    public void invitesACaregiver() {
        CareInviteActivity activity = Robolectric.buildActivity(CareInviteActivity.class,
                new Intent().putExtra("babyId", "b1").putExtra("babyName", "Ann")).setup().get();
        EditText address = activity.findViewById(R.id.m_email_edit_view);
        View send = activity.findViewById(R.id.sheet_action_right);
        // Send stays disabled for an empty address and for an incomplete one, so only a full
        // address reaches the server.
        assertFalse(send.isEnabled());
        address.setText("sam@");
        assertFalse(send.isEnabled());
        // an address that already cares for the baby is refused by the server
        address.setText("pat@example.com");
        send.performClick();
        // A toast is the only sign of the refusal, and the screen stays open so the address can be
        // changed.
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertFalse(activity.isFinishing());

        address.setText("sam@example.com");
        send.performClick();
        // Result code 1016 marks the invite as sent.
        TestSupport.waitUntil(() -> shadowOf(activity).getResultCode() == 1016);
        JsonObject invited = server.store.find("caregivers", "caregiverName", "sam@example.com");
        assertEquals("b1", invited.get("babyid").getAsString());
        // The new address is stored as a caregivers row for b1 with the role invitation.
        assertEquals("invitation", invited.get("caregiverRole").getAsString());
    }

    @Test
    public void removesACaregiver() {
        // Every caregiver row is first copied into LitePal, so the local and server caregivers
        // agree before the profile opens.
        for (JsonObject c : server.store.table("caregivers")) BackendServer.GSON.fromJson(c, CaregiverEntity.class).save();
        CaregiverProfileActivity activity = Robolectric.buildActivity(CaregiverProfileActivity.class, new Intent()
                .putExtra("babyId", "b1").putExtra("caregiverName", "pat@example.com").putExtra("caregiverRole", "caregiver")).setup().get();
        // The nickname is filled in after the screen starts, so the test waits for it before
        // deleting.
        TestSupport.waitUntil(() -> "Pat".equals(((TextView) activity.findViewById(R.id.m_user_name)).getText().toString()));
        activity.findViewById(R.id.m_delete_caregiver).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        // Result code 1017 marks the removal as done, after which the server row must be gone.
        TestSupport.waitUntil(() -> shadowOf(activity).getResultCode() == 1017);
        assertNull(server.store.find("caregivers", "caregiverName", "pat@example.com"));

        // the manager and pending invitations cannot be removed
        CaregiverProfileActivity manager = Robolectric.buildActivity(CaregiverProfileActivity.class, new Intent()
                .putExtra("babyId", "b1").putExtra("caregiverName", account.userName).putExtra("caregiverRole", "manager")).setup().get();
        // GONE rather than disabled, so the control takes no space on a manager's profile.
        assertTrue(manager.findViewById(R.id.m_delete_caregiver).getVisibility() == View.GONE);
    }
}
