/*
 * Backend stand-in routes for accounts and tokens (see BackendServer).
 */
package com.garretro.daycare.server;

import static com.garretro.daycare.server.BackendServer.obj;

class AccountRoutes {

    static final String LOGIN = "miaapi/sw/v4/OAuthLogin.ashx";

    static void register(BackendServer server) {
        Store store = server.store;
        server.on(LOGIN, "login", false, call -> {
            Store.Account a = store.account(call.str("userName"));
            if (a == null) throw new BackendServer.Fail(2000, "user does not exist");
            if (!a.pwd.equalsIgnoreCase(call.str("pwd"))) throw new BackendServer.Fail(2000, "wrong password");
            return store.issueToken(a);
        });
        server.on(LOGIN, "refreshtoken", false, call -> {
            Store.Account a = store.takeRefreshToken(call.str("refresh_token"));
            if (a == null) return obj("accessToken", "", "refresh_token", "");
            return store.issueToken(a);
        });
        server.on("miaapi/sw/daycare/GetUserInfo.ashx", null, true, call -> obj("userId", call.account.userId,
                "nickname", call.account.nickname, "schoolname", call.account.schoolName, "userimg", ""));
    }
}
