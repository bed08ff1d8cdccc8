/*
 * Runs SupportSubscriber and the HTTP client against a local backend under Robolectric. One test
 * feeds results and errors straight into a subscriber and checks how each becomes a success or an
 * error code with a message. The other expires the signed-in account's access token and checks
 * that a real call still returns the user. Each test starts its own server and signed-in account
 * and stops the server afterwards.
 */
package com.cybetor.common.http;

import static org.junit.Assert.assertEquals;

import com.cybetor.common.entity.CommonResult;
import com.cybetor.common.entity.UserEntity;
import com.cybetor.common.http.io.IO;
import com.cybetor.common.http.io.SupportSubscriber;
import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.api.UserApi;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The base layer's network rules: result-code mapping and the token interceptor, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {
    private BackendServer server;
    private Store.Account account;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void subscriberMapsResultCodes() {
        List<String> seen = new ArrayList<>();
        // Both callbacks append to one list, so the final assert also checks the order of
        // outcomes.
        SupportSubscriber<CommonResult> subscriber = new SupportSubscriber<CommonResult>() {
            @Override
            public void _onSuccess(CommonResult r) {
                seen.add("ok " + r.resCode);
            }

            @Override
            public void _onError(int code, String msg) {
                seen.add(code + " " + msg);
            }
        };
        // Expected outcomes: 0, 1000 and 777 succeed; 501 and 2000 fail with their message; 3000's
        // null message turns into an empty one; and -101 gets the internet_no text.
        for (int code : new int[]{0, 1000, 501, 2000, 3000, -101, 777}) {
            CommonResult r = new CommonResult();
            r.resCode = code;
            r.message = code == 3000 ? null : "m";
            subscriber.onNext(r);
        }
        // A null result becomes code -1 with the parse-error text.
        subscriber.onNext(null);
        // An exception text with HTTP 504 maps to code 504 and a fixed message, while 404 keeps
        // the exception text as its message.
        subscriber.onError(new RuntimeException("HTTP 504 Unsatisfiable Request"));
        subscriber.onError(new RuntimeException("HTTP 404 Not Found"));
        String internetNo = RuntimeEnvironment.getApplication().getString(com.cybetor.common.R.string.internet_no);
        String parseError = RuntimeEnvironment.getApplication().getString(com.cybetor.common.R.string.error_parse);
        assertEquals(List.of("ok 0", "ok 1000", "501 m", "2000 m", "3000 ", "-101 " + internetNo, "ok 777",
                "-1 " + parseError, "504 网络不可用", "404 HTTP 404 Not Found"), seen);
    }

    @Test
    public void staleAccessTokenIsRefreshedAndTheCallRetried() {
        // The server now rejects the stored access token, so getUserInfo succeeds only if the
        // interceptor refreshes it and repeats the call.
        server.store.expireAccessToken(account);

        UserEntity user = IO.getInstance().execute(UserApi.class).getUserInfo().blockingFirst();

        assertEquals(account.userId, user.getUserId());
        // After the refresh, TokenManager must hold the tokens that the store now has for the
        // account.
        assertEquals(account.accessToken, TokenManager.getAccessToken());
        assertEquals(account.refreshToken, TokenManager.getRefreshToken());
    }
}
