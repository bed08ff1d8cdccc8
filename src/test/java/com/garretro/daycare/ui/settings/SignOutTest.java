/*
 * Checks that signing out from Settings clears the user's local data but keeps the last user name.
 * The test signs in against a local backend server and saves a room, a baby and a temperature
 * device MAC. It then opens Settings, taps logout and confirms in the dialog. Afterwards the
 * welcome screen must be started. The token, user, MAC and LitePal rows must all be gone, and Hawk
 * must hold only the last user name.
 */
package com.garretro.daycare.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.ui.WelcomeActivity;
import com.garretro.daycare.ui.login.RegisterTest;
import com.garretro.daycare.ui.login.Screens;
import com.garretro.daycare.utils.HawkUtils;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

/** Sign out from Settings (job 6): local data is wiped, the last user name stays, and the splash opens. */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {
    /**
     * Started and signed in before each test and stopped after it, so no server state carries over
     * between tests.
     */
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void signOutWipesLocalDataAndReturnsToTheSplash() {
        RoomEntity room = new RoomEntity();
        room.setRoomid("r1");
        // save() is true only when LitePal stored the row, so the zero count at the end proves a
        // deletion, not a failed insert.
        assertTrue(room.save());
        BabyEntity baby = new BabyEntity();
        baby.setBabyid("b1");
        assertTrue(baby.save());
        HawkUtils.setTemperatureDeviceMac("AA:BB:CC:DD:EE:FF");

        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Waits until Settings has put "USER_CONFIG" into Hawk before logging out, so the final
        // count of one shows that this key was removed as well.
        TestSupport.waitUntil(() -> Hawk.contains("USER_CONFIG"));
        Screens.click(settings, R.id.settings_logout);
        // The tip_sheet_right button of the log-out dialog confirms the sign-out, which the later
        // assertions depend on.
        RegisterTest.awaitDialog(R.string.tip_log_out).findViewById(R.id.tip_sheet_right).performClick();
        Screens.assertStarted(WelcomeActivity.class);

        assertNull(TokenManager.getTokenInfo());
        assertNull(HawkUtils.getUserEntity());
        assertEquals("", HawkUtils.getTemperatureDeviceMac());
        // Adds the row counts of both tables so that one assertion covers rooms and babies
        // together.
        assertEquals(0, LitePal.findAll(RoomEntity.class).size() + LitePal.findAll(BabyEntity.class).size());
        assertEquals("amy@example.com", HawkUtils.getLastUserName());
        // With the last user name still readable, exactly one Hawk entry is left, so every other
        // key written during sign-in and setup must be gone.
        assertEquals(1, Hawk.count());
    }
}
