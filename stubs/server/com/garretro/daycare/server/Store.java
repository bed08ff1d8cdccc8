/*
 * In-memory state of the backend stand-in (see BackendServer): accounts and their tokens, and the records each
 * area's routes keep (rooms, babies, teachers, activity records, messages ...) as JSON rows in named tables.
 */
package com.garretro.daycare.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps everything in memory, with one shared counter numbering both accounts and rows; an access
 * token is found by scanning the accounts, while each refresh token maps to its account and is
 * removed when taken, so it works only once.
 */
public class Store {

    public static class Account {
        public String userId;
        public String userName;
        public String pwd;
        public String nickname;
        public String schoolName;
        /** The account's photo, as the URL the upload route serves it under. */
        public String userimg;
        public boolean school;
        public String accessToken;
        public String refreshToken;
    }

    public final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> refreshTokens = new HashMap<>();
    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private int nextId = 1;

    public String newId() {
        return String.valueOf(nextId++);
    }

    /** The rows of a named table (created empty on first use). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** The first row of a table whose field equals the value, or null. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject row : table(table)) {
            if (row.has(field) && !row.get(field).isJsonNull() && row.get(field).getAsString().equals(value)) return row;
        }
        return null;
    }

    public Account account(String userName) {
        for (Account a : accounts) if (a.userName.equalsIgnoreCase(userName)) return a;
        return null;
    }

    public Account addAccount(String userName, String pwd, String nickname, String schoolName, boolean school) {
        Account a = new Account();
        a.userId = newId();
        a.userName = userName;
        a.pwd = pwd;
        a.nickname = nickname;
        a.schoolName = schoolName;
        a.school = school;
        accounts.add(a);
        return a;
    }

    public Account accountForToken(String accessToken) {
        if (accessToken == null || accessToken.isEmpty()) return null;
        for (Account a : accounts) if (accessToken.equals(a.accessToken)) return a;
        return null;
    }

    /** Issues a new token pair; the account's earlier access token goes stale. */
    public Map<String, Object> issueToken(Account a) {
        a.accessToken = UUID.randomUUID().toString();
        a.refreshToken = UUID.randomUUID().toString();
        refreshTokens.put(a.refreshToken, a);
        return BackendServer.obj("accessToken", a.accessToken, "refresh_token", a.refreshToken,
                "expirationTime", System.currentTimeMillis() / 1000 + 7200);
    }

    /** Makes the access token stale, as the real server does when it expires. */
    public void expireAccessToken(Account a) {
        a.accessToken = UUID.randomUUID().toString();
    }

    public Account takeRefreshToken(String refreshToken) {
        return refreshToken == null ? null : refreshTokens.remove(refreshToken);
    }
}
