/*
 * Gives every app test the same starting point in a JVM whose static state carries over from test
 * to test. startServer() closes the screens and resets the singletons that earlier tests left
 * behind. It then registers callbacks that record each screen the new test opens, so the next call
 * can close them, and starts a fresh backend server whose URL goes into a system property.
 * signIn() creates an account on that server and stores its token and user info locally, and
 * waitUntil() pumps the main looper while other threads deliver results. startServer() must come
 * first in a test, before signIn() and before any screen is built.
 */
package com.garretro.daycare;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.os.Bundle;

import androidx.test.platform.app.InstrumentationRegistry;

import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.TokenEntity;
import com.cybetor.common.http.manager.TokenManager;
import com.cybetor.common.utils.ClientManager;
import com.garretro.daycare.module.sync.BleSyncService;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.utils.HawkUtils;
import com.liulishuo.filedownloader.FileDownloadList;
import com.liulishuo.filedownloader.FileDownloader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/** What the app's tests share: the backend stand-in, a signed-in session, and waiting for answers from other threads. */
public final class TestSupport {
    /** Screens opened since the last startServer() and not destroyed (all tests share one JVM and its statics). */
    private static final Set<Activity> OPEN = new LinkedHashSet<>();

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in and points the app's server setting at it. Also forgets FileProvider's roots, which
     * it caches statically from the first test's data directory (each test has its own), and closes what earlier
     * tests left behind: their screens still open (subscribed to EventBus, scanning on timers) are destroyed, and the
     * Bluetooth client and the feeding-record sync (mid-transfer state) start afresh.
     */
    public static BackendServer startServer() throws IOException {
        // The lifecycle calls go through Instrumentation, so each screen's own onPause, onStop and
        // onDestroy run as the framework would call them.
        Instrumentation system = InstrumentationRegistry.getInstrumentation();
        // The loop iterates over a copy because the destroy step fires onActivityDestroyed, which
        // removes the screen from OPEN while the loop is running.
        for (Activity a : new ArrayList<>(OPEN)) {
            // closed as the system closes a finishing screen: paused (presenters let go of their view), stopped, destroyed
            a.finish();
            for (Consumer<Activity> step : List.<Consumer<Activity>>of(system::callActivityOnPause,
                    system::callActivityOnStop, system::callActivityOnDestroy)) {
                // Each step is tried on its own, so one failing callback does not stop the
                // remaining steps or the closing of the other screens.
                try {
                    step.accept(a);
                } catch (RuntimeException e) {
                    // e.g. Glide's receiver, registered with an earlier test's application, is no longer known
                }
            }
        }
        // The set is cleared in case a failed step kept a screen from being removed; afterwards it
        // only tracks screens of the test about to run.
        OPEN.clear();
        // The private static fields are reset through reflection, so the next use finds no
        // instance left over from an earlier test.
        ReflectionHelpers.setStaticField(ClientManager.class, "mClient", null);
        ReflectionHelpers.setStaticField(BleSyncService.class, "bleSyncService", null);
        // downloads those screens started (waiting for FileDownloader's service) are dropped, else they run later
        ((List<?>) ReflectionHelpers.getField(FileDownloadList.getImpl(), "mList")).clear();
        // The handler field can be null, and then there is no waiting list to clear.
        Object waiting = ReflectionHelpers.getField(FileDownloader.getImpl(), "mLostConnectedHandler");
        if (waiting != null) ((List<?>) ReflectionHelpers.getField(waiting, "mWaitingList")).clear();
        // A new callback is registered on every call because each test has its own application
        // object, while OPEN is static and shared by all of them.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { OPEN.add(a); }
            public void onActivityDestroyed(Activity a) { OPEN.remove(a); }
            public void onActivityStarted(Activity a) { }
            public void onActivityResumed(Activity a) { }
            public void onActivityPaused(Activity a) { }
            public void onActivityStopped(Activity a) { }
            public void onActivitySaveInstanceState(Activity a, Bundle b) { }
        });
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        // The server starts only after the cleanup, so the URL written to the property belongs to
        // this test's server.
        BackendServer server = BackendServer.start();
        System.setProperty("daycare.server.url", server.url());
        return server;
    }

    /** A school account on the server, signed in on the device the way LoginPresenter leaves a session. */
    public static Store.Account signIn(BackendServer server) {
        // Round-tripping through Gson turns the store's token into the app's TokenEntity by
        // matching JSON property names, so the two types only need to share those names.
        Store.Account account = server.store.addAccount("amy@example.com", "PWD", "Amy", "Sunny Days", true);
        TokenManager.updateLocalToken(BackendServer.GSON.fromJson(
                BackendServer.GSON.toJson(server.store.issueToken(account)), TokenEntity.class));
        HawkUtils.setLastUserName(account.userName);
        // obj() builds key/value pairs that Gson serializes; reading them back as UserEntity fills
        // only userId, nickname and schoolname.
        UserEntity user = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(BackendServer.obj("userId", account.userId,
                "nickname", account.nickname, "schoolname", account.schoolName)), UserEntity.class);
        HawkUtils.setUserInfo(user);
        return account;
    }

    /** Runs the main looper until the condition holds (network and database answers arrive from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        // Polls up to 1000 times with a 10 ms sleep, about ten seconds plus the looper time,
        // before failing. The condition is checked after idling, so main-thread callbacks that set
        // it have already run.
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interruption is rethrown unchecked, so callers need no throws clause.
                throw new RuntimeException(e);
            }
        }
        // fail() throws an AssertionError, so this method only returns normally when the condition
        // holds.
        fail("condition not met in time");
    }
}
