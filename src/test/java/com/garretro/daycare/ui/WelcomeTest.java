/*
 * Exercises the splash screen with a stored session. setUp starts the backend server, signs in,
 * changes the nickname on the server only, and grants the splash's permissions. Each test builds
 * the splash, pumps the looper with runUntil or a fixed clock advance, and then checks the started
 * activities, the dialogs and the values in Hawk and the server store. tearDown stops the server
 * and removes any Rx scheduler hook that a test installed.
 */
package com.garretro.daycare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.result.UserConfigResult;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;
import com.garretro.daycare.view.AppUpgradeDialog;
import com.google.gson.JsonObject;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The splash with a stored token (job 1): loads app version, user info and config, then opens home; a forced upgrade blocks. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {
    private BackendServer server;
    private Store.Account account;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // signIn has already stored the old nickname locally, so a later check for the new one
        // only passes if the splash fetched user info from the server.
        account.nickname = "Amy B";
        // the permissions the splash asks for were granted on an earlier start
        shadowOf(app).grantPermissions(new WelcomeActivity().permissions);
    }

    @After
    public void tearDown() {
        server.stop();
        // reset() removes the io scheduler handler set by the refused-refresh test, so it does not
        // carry over into the next test in the JVM.
        RxJavaPlugins.reset();
    }

    @Test
    public void storedTokenLoadsTheSessionAndOpensHome() {
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // peek is used instead of get, so the intent is still there to read on the next line.
        runUntil(() -> shadowOf(app).peekNextStartedActivity() != null);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertEquals("Amy B", HawkUtils.getUserEntity().getNickname());
        // a config with system reminders off is loaded, then switched on at the server and locally
        assertEquals(1, Hawk.<UserConfigResult>get("USER_CONFIG").getIsSystemRemind());
        // The server store is checked as well, so the value must have been written back by a
        // request, not only set in Hawk.
        assertEquals(1, server.store.find("configs", "owner", account.userId).get("isSystemRemind").getAsInt());
        // With no appversions row on the server, no upgrade info is stored.
        assertNull(Hawk.get("APP_UPGRADE_INFO", null));
    }

    @Test
    public void forcedUpgradeKeepsTheSplashWithTheUpgradeDialog() {
        JsonObject version = new JsonObject();
        version.addProperty("newversion", "2.0");
        version.addProperty("upgradeLog", "Faster sync");
        version.addProperty("downloadurl", server.url() + "app.apk");
        version.addProperty("status", 1);
        // This one appversions row is the only change from the happy path.
        server.store.table("appversions").add(version);

        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        runUntil(() -> ShadowDialog.getLatestDialog() instanceof AppUpgradeDialog);
        // Five more seconds of clock time give any delayed navigation a chance to happen, so the
        // checks below show that the dialog really blocks it.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        assertEquals("2.0", Hawk.<com.garretro.daycare.result.AppConfigResult.AppVersionInfoBean>get("APP_UPGRADE_INFO").getNewversion());
    }

    @Test
    public void refusedTokenRefreshAtStartSignsOutAndEndsOnOneSplash() {
        server.store.expireAccessToken(account);
        server.store.takeRefreshToken(account.refreshToken);
        // the splash's three loads run one after another on this thread, each answered 501
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());

        Robolectric.buildActivity(WelcomeActivity.class).setup();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        // Both the stored token and the user info must be cleared.
        assertNull(TokenManager.getTokenInfo());
        assertNull(HawkUtils.getUserEntity());
        List<String> started = new ArrayList<>();
        // Drains every recorded start, so an extra splash or a home screen started after the first
        // one would show up in the list.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            started.add(next.getComponent().getClassName());
        }
        assertEquals(List.of(WelcomeActivity.class.getName()), started);
    }

    /** Lets the splash's animations and delays run (advancing the clock) while the answers arrive. */
    private static void runUntil(BooleanSupplier condition) {
        // Each round advances the looper clock by 50 ms and sleeps 10 ms of real time for server
        // threads; 300 rounds give 15 s of clock time and at least 3 s of real time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // The condition is checked once more, so if it is still false after the last round the
        // test fails with an AssertionError.
        assertTrue(condition.getAsBoolean());
    }
}
