package com.garretro.daycare;

import static org.junit.Assert.fail;

import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.TokenEntity;
import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.utils.HawkUtils;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What the app's tests share: the backend stand-in, a signed-in session, and waiting for answers from other threads. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Starts the backend stand-in and points the app's server setting at it. Also forgets FileProvider's roots, which
     * it caches statically from the first test's data directory (each test has its own).
     */
    public static BackendServer startServer() throws IOException {
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(androidx.core.content.FileProvider.class, "sCache")).clear();
        BackendServer server = BackendServer.start();
        System.setProperty("daycare.server.url", server.url());
        return server;
    }

    /** A school account on the server, signed in on the device the way LoginPresenter leaves a session. */
    public static Store.Account signIn(BackendServer server) {
        Store.Account account = server.store.addAccount("amy@example.com", "PWD", "Amy", "Sunny Days", true);
        TokenManager.updateLocalToken(BackendServer.GSON.fromJson(
                BackendServer.GSON.toJson(server.store.issueToken(account)), TokenEntity.class));
        HawkUtils.setLastUserName(account.userName);
        UserEntity user = BackendServer.GSON.fromJson(BackendServer.GSON.toJson(BackendServer.obj("userId", account.userId,
                "nickname", account.nickname, "schoolname", account.schoolName)), UserEntity.class);
        HawkUtils.setUserInfo(user);
        return account;
    }

    /** Runs the main looper until the condition holds (network and database answers arrive from other threads). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }
}
