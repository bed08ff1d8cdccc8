/*
 * Backend stand-in routes for accounts and tokens (see BackendServer): sign-in and token refresh, registration and
 * upgrade to a school account, SMS verification codes, password reset, the user's profile and config, and the
 * newest app version.
 */
package com.garretro.daycare.server;

import static com.garretro.daycare.server.BackendServer.obj;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

class AccountRoutes {

    static final String LOGIN = "miaapi/sw/v4/OAuthLogin.ashx";
    static final String REGISTER = "miaapi/sw/daycare/RegisterUser.ashx";
    static final String SMS = "miaapi/sw/v4/SMSHandler.ashx";
    static final String RESET = "miaapi/sw/ResetPassword.ashx";
    static final String CONFIG = "miaapi/sw/v4/GetMiaConfig.ashx";
    /** A verification code is good for this long, and only until a newer one is issued for the same phone and use. */
    static final long CODE_LIFETIME_MS = 10 * 60 * 1000;
    private static final Random RANDOM = new Random();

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
                "nickname", call.account.nickname, "schoolname", call.account.schoolName, "userimg", call.account.userimg == null ? "" : call.account.userimg));

        // RegisterRequest carries the password as typed; the account keeps its MD5, the form the login sends.
        server.on(REGISTER, null, false, call -> {
            if (store.account(call.str("userName")) != null) throw new BackendServer.Fail(2000, "repeat");
            Store.Account a = store.addAccount(call.str("userName"), md5(call.str("pwd")), call.str("nickname"),
                    call.str("schoolName"), true);
            return store.issueToken(a);
        });
        server.on(REGISTER, "upgrade", true, call -> {
            call.account.schoolName = call.str("schoolname");
            call.account.school = true;
            return obj();
        });

        // A code for registering goes only to a phone that has no account; one for a reset only to one that has.
        server.on(SMS, "reguser", false, call -> {
            if (store.account(call.str("toUser")) != null) throw new BackendServer.Fail(2000, "repeat");
            return obj("yzm", issueCode(store, call.str("toUser"), "reguser"));
        });
        server.on(SMS, "resetpwd", false, call -> {
            if (store.account(call.str("toUser")) == null) throw new BackendServer.Fail(2000, "user does not exist");
            return obj("yzm", issueCode(store, call.str("toUser"), "resetpwd"));
        });

        // By e-mail the reset link goes to the account's address (kept in the "mails" table as the outbox).
        server.on(RESET, "email", false, call -> {
            Store.Account a = store.account(call.str("mia_un"));
            if (a == null) throw new BackendServer.Fail(2000, "user does not exist");
            JsonObject mail = new JsonObject();
            mail.addProperty("to", a.userName);
            mail.addProperty("subject", "reset password");
            mail.addProperty("time", System.currentTimeMillis());
            store.table("mails").add(mail);
            return obj();
        });
        // By phone the newest unexpired "resetpwd" code must match; it is used up, and the new password replaces the old.
        server.on(RESET, "phone", false, call -> {
            Store.Account a = store.account(call.str("mia_un"));
            if (a == null) throw new BackendServer.Fail(2000, "user does not exist");
            JsonObject code = store.find("smscodes", "key", "resetpwd:" + a.userName);
            if (code == null || System.currentTimeMillis() - code.get("time").getAsLong() > CODE_LIFETIME_MS
                    || !code.get("yzm").getAsString().equals(call.str("yzm"))) {
                throw new BackendServer.Fail(2000, "invalid verification code");
            }
            store.table("smscodes").remove(code);
            a.pwd = md5(call.str("newpassword"));
            return obj();
        });

        server.on(CONFIG, "get", true, call -> config(store, call));
        server.on(CONFIG, "update", true, call -> {
            JsonObject row = config(store, call);
            for (String key : new String[]{"interval", "isSystemRemind", "location", "language", "unithabit", "voiceLanguage"}) {
                if (call.body.has(key)) row.add(key, call.body.get(key));
            }
            return obj();
        });

        // The newest version in the "appversions" table (newversion, upgradeLog, downloadurl, status: 1 = forced),
        // answered only when it is newer than the app's version header.
        server.on("miaapi/sw/v4/APPVersionInfo.ashx", null, false, call -> {
            JsonObject newest = null;
            for (JsonObject row : store.table("appversions")) {
                if (newest == null || newer(row.get("newversion").getAsString(), newest.get("newversion").getAsString())) {
                    newest = row;
                }
            }
            String current = call.headers.getOrDefault("appver", "0");
            boolean upgrade = newest != null && newer(newest.get("newversion").getAsString(), current);
            return obj("AppVersionInfo", upgrade ? newest : null);
        });
    }

    /** The account's config row, made on first use with the values a new account starts with. */
    private static JsonObject config(Store store, BackendServer.Call call) {
        for (JsonObject row : store.table("configs")) {
            if (call.account.userId.equals(row.get("owner").getAsString())) return row;
        }
        JsonObject row = new JsonObject();
        row.addProperty("owner", call.account.userId);
        row.addProperty("interval", 0);
        row.addProperty("isSystemRemind", 0);
        row.addProperty("location", "");
        row.addProperty("language", "cn".equals(call.headers.get("language")) ? 2 : 1);
        row.addProperty("unithabit", 1);
        row.addProperty("voiceLanguage", 1);
        store.table("configs").add(row);
        return row;
    }

    /** A new 4-digit code for the phone and use, replacing any earlier one. */
    private static String issueCode(Store store, String phone, String use) {
        String key = use + ":" + phone;
        JsonObject old = store.find("smscodes", "key", key);
        if (old != null) store.table("smscodes").remove(old);
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        row.addProperty("phone", phone);
        row.addProperty("yzm", String.format("%04d", RANDOM.nextInt(10000)));
        row.addProperty("time", System.currentTimeMillis());
        store.table("smscodes").add(row);
        return row.get("yzm").getAsString();
    }

    /** Upper-case hex MD5, the form the app sends passwords in. */
    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether dotted version a is higher than b. */
    private static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return p > q;
        }
        return false;
    }
}
