/*
 * Backend stand-in routes (see BackendServer) for the baby area: babies (add, get, update, delete, move to another
 * room, face pictures), caregivers (invite, remove), a baby's activity timeline and the deletion of one record, the
 * chat with a baby's parents, and the daily report page. Rows belong to the signed-in account through "owner";
 * babies live in "babies", caregivers in "caregivers", face pictures in "faces", chat messages in "messages".
 * The baby photo upload (uploadimg.ashx?babyid=) is HomeRoutes' upload route.
 */
package com.garretro.daycare.server;

import static com.garretro.daycare.server.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class BabyRoutes {
    static final String DAYCARE_BABY = "miaapi/sw/daycare/babyInfoHandler.ashx";
    static final String BABY = "miaapi/sw/babyInfoHandler.ashx";
    static final String DAYCARE = "miaapi/sw/daycare/daycarehandler.ashx";
    static final String CHAT = "miaapi/sw/daycare/LeaveMessageHandler.ashx";
    /** Timeline records and chat messages are answered in pages of this many, newest first. */
    static final int PAGE = 15;

    static void register(BackendServer server) {
        Store store = server.store;
        // A new baby in one of the account's rooms; the account is its manager.
        server.on(DAYCARE_BABY, "add", true, call -> {
            String name = trimmed(call.str("nickname"));
            if (name.isEmpty()) throw new BackendServer.Fail(3000, "the baby's name is empty");
            String roomId = call.str("roomid");
            if (owned(store, "rooms", "roomid", roomId, call) == null) throw new BackendServer.Fail(2000, "room " + roomId + " does not exist");
            JsonObject baby = row(call, "babyid", store.newId());
            baby.addProperty("babyname", name);
            baby.addProperty("nickname", name);
            baby.addProperty("bday", call.str("bday"));
            baby.addProperty("image", "");
            baby.addProperty("roomId", roomId);
            baby.addProperty("allergyInfo", call.str("allergyInfo") == null ? "" : call.str("allergyInfo"));
            store.table("babies").add(baby);
            JsonObject manager = row(call, "babyid", baby.get("babyid").getAsString());
            manager.addProperty("caregiverName", call.account.userName);
            manager.addProperty("caregiverNickName", call.account.nickname);
            manager.addProperty("caregiverRole", "manager");
            manager.addProperty("caregiverUserImg", call.account.userimg == null ? "" : call.account.userimg);
            store.table("caregivers").add(manager);
            return obj("babyid", baby.get("babyid").getAsString());
        });
        server.on(DAYCARE_BABY, "get", true, call -> {
            JsonObject baby = baby(store, call, call.str("babyid")).deepCopy();
            JsonArray caregivers = new JsonArray();
            for (JsonObject c : store.table("caregivers")) {
                if (baby.get("babyid").getAsString().equals(str(c, "babyid"))) caregivers.add(c);
            }
            baby.add("caregiverlist", caregivers);
            List<Object> data = new ArrayList<>();
            data.add(baby);
            return obj("data", data);
        });
        server.on(BABY, "updatebaby", true, call -> {
            JsonObject baby = baby(store, call, call.str("babyid"));
            String name = trimmed(call.str("nickname"));
            if (name.isEmpty()) throw new BackendServer.Fail(3000, "the baby's name is empty");
            baby.addProperty("babyname", name);
            baby.addProperty("nickname", name);
            baby.addProperty("bday", call.str("bday"));
            baby.addProperty("allergyInfo", call.str("allergyInfo") == null ? "" : call.str("allergyInfo"));
            return obj();
        });
        // The baby goes with its caregivers, face pictures and chat messages.
        server.on(BABY, "deletebaby", true, call -> {
            String babyId = baby(store, call, call.str("babyid")).get("babyid").getAsString();
            for (String table : new String[]{"babies", "caregivers", "faces"}) {
                store.table(table).removeIf(r -> babyId.equals(str(r, "babyid")));
            }
            store.table("messages").removeIf(r -> babyId.equals(str(r, "babyId")));
            return obj();
        });
        server.on(DAYCARE, "changeroom", true, call -> {
            JsonObject baby = baby(store, call, call.str("babyId"));
            String roomId = call.str("roomId");
            if (owned(store, "rooms", "roomid", roomId, call) == null) throw new BackendServer.Fail(2000, "room " + roomId + " does not exist");
            baby.addProperty("roomId", roomId);
            return obj();
        });
        // Face pictures (Base64 of an image file) are kept as posted; a picture that is no readable image has no face.
        server.on(DAYCARE, "addface", true, call -> {
            JsonArray faces = call.body.has("faces") ? call.body.getAsJsonArray("faces") : new JsonArray();
            List<JsonObject> added = new ArrayList<>();
            for (JsonElement e : faces) {
                JsonObject f = e.getAsJsonObject();
                String babyId = baby(store, call, str(f, "babyId")).get("babyid").getAsString();
                String face = str(f, "face");
                if (!isImage(face)) throw new BackendServer.Fail(2000, "no face found in the picture");
                JsonObject row = row(call, "babyid", babyId);
                row.addProperty("face", face);
                added.add(row);
            }
            if (added.isEmpty()) throw new BackendServer.Fail(2000, "no face picture");
            store.table("faces").addAll(added);
            return obj();
        });

        // An invitation is a caregiver row with the role "invitation" until the invited parent accepts it.
        server.on("miaapi/sw/ApplyToOtherUser.ashx", "invitation", true, call -> {
            String babyId = baby(store, call, call.str("babyId")).get("babyid").getAsString();
            String user = trimmed(call.str("applyUser"));
            if (user.isEmpty()) throw new BackendServer.Fail(2000, "no user to invite");
            if (caregiver(store, babyId, user) != null) throw new BackendServer.Fail(2000, user + " is already a caregiver");
            Store.Account invited = store.account(user);
            JsonObject c = row(call, "babyid", babyId);
            c.addProperty("caregiverName", user);
            c.addProperty("caregiverNickName", invited != null ? invited.nickname : user);
            c.addProperty("caregiverRole", "invitation");
            c.addProperty("caregiverUserImg", invited != null && invited.userimg != null ? invited.userimg : "");
            store.table("caregivers").add(c);
            return obj();
        });
        server.on("miaapi/sw/CaregiverHandler.ashx", "delete", true, call -> {
            String babyId = baby(store, call, call.str("babyId")).get("babyid").getAsString();
            JsonObject c = caregiver(store, babyId, call.str("caregiverName"));
            if (c == null) throw new BackendServer.Fail(2000, call.str("caregiverName") + " is not a caregiver");
            store.table("caregivers").remove(c);
            return obj();
        });

        // A baby's records (all note types for noteType 0), newest first, page by page.
        server.on("miaapi/sw/daycare/HistoryActivities.ashx", null, true, call -> {
            String babyId = baby(store, call, call.str("babyid")).get("babyid").getAsString();
            long noteType = num(call.body, "noteType");
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject r : store.table("activities")) {
                if (call.account.userId.equals(str(r, "owner")) && babyId.equals(str(r, "babyid"))
                        && (noteType == 0 || num(r, "noteType") == noteType)) records.add(r);
            }
            records.sort((a, b) -> Long.compare(num(b, "dataTime"), num(a, "dataTime")));
            return obj("data", page(records, num(call.body, "pageindex")));
        });
        server.on(LogRoutes.ONE, "delete", true, call -> {
            String babyId = baby(store, call, call.str("babyid")).get("babyid").getAsString();
            JsonObject r = LogRoutes.record(store, call.account.userId, babyId, num(call.body, "noteType"), num(call.body, "addDataTime"));
            if (r == null) throw new BackendServer.Fail(2000, "no such record");
            store.table("activities").remove(r);
            return obj();
        });

        server.on(CHAT, "getmessage", true, call -> {
            String babyId = baby(store, call, call.str("babyid")).get("babyid").getAsString();
            List<JsonObject> messages = new ArrayList<>();
            for (JsonObject m : store.table("messages")) {
                if (babyId.equals(str(m, "babyId"))) messages.add(m);
            }
            messages.sort((a, b) -> Long.compare(num(b, "addtime"), num(a, "addtime")));
            return obj("data", page(messages, num(call.body, "pageindex")));
        });
        // A message from the daycare; the server stamps the time and keeps the app's chatId.
        server.on(CHAT, "addmessage", true, call -> {
            String babyId = baby(store, call, call.str("babyid")).get("babyid").getAsString();
            String content = call.str("content");
            if (content == null || content.trim().isEmpty()) throw new BackendServer.Fail(2000, "the message is empty");
            String chatId = call.str("chatId") == null || call.str("chatId").isEmpty() ? store.newId() : call.str("chatId");
            long now = System.currentTimeMillis() / 1000;
            JsonObject m = row(call, "babyId", babyId);
            m.addProperty("chatId", chatId);
            m.addProperty("content", content);
            m.addProperty("teacher", call.str("teacher"));
            m.addProperty("usertype", "daycare");
            m.addProperty("adduser", call.account.schoolName);
            m.addProperty("userimg", call.account.userimg == null ? "" : call.account.userimg);
            m.addProperty("addtime", now);
            m.addProperty("chatType", 0);
            m.addProperty("messageType", 0);
            store.table("messages").add(m);
            return obj("chatId", chatId, "addtime", now);
        });

        // The daily report of a baby as a plain HTML page: its records of the day (?date=yyyy-MM-dd, today by default).
        server.on("BabyWorldHandler/index", null, true, call -> {
            JsonObject baby = baby(store, call, call.query.get("bid"));
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            String date = call.query.getOrDefault("date", day.format(new Date()));
            List<JsonObject> records = new ArrayList<>();
            for (JsonObject r : store.table("activities")) {
                if (call.account.userId.equals(str(r, "owner")) && str(baby, "babyid").equals(str(r, "babyid"))
                        && date.equals(day.format(new Date(num(r, "dataTime") * 1000)))) records.add(r);
            }
            records.sort((a, b) -> Long.compare(num(a, "dataTime"), num(b, "dataTime")));
            StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Daily report</title></head><body>");
            html.append("<h1>").append(esc(str(baby, "babyname"))).append("</h1><h2>").append(date).append("</h2><table>");
            for (JsonObject r : records) {
                html.append("<tr><td>").append(new SimpleDateFormat("HH:mm").format(new Date(num(r, "dataTime") * 1000)))
                        .append("</td><td>").append(NOTE_NAMES.getOrDefault((int) num(r, "noteType"), "Record"))
                        .append("</td><td>").append(esc(details(r))).append("</td></tr>");
            }
            if (records.isEmpty()) html.append("<tr><td>No records on this day.</td></tr>");
            return html.append("</table></body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    private static final Map<Integer, String> NOTE_NAMES = Map.ofEntries(Map.entry(3, "Growth"), Map.entry(4, "Sleep"),
            Map.entry(5, "Snacks"), Map.entry(10, "Diaper"), Map.entry(12, "Pump"), Map.entry(13, "Nursing"),
            Map.entry(14, "Bottle"), Map.entry(15, "Note"), Map.entry(17, "Water"), Map.entry(18, "Potty"),
            Map.entry(19, "Check"), Map.entry(20, "Temperature"));
    private static final String[] DETAIL_FIELDS = {"feedVol", "water", "pumpVol", "duration", "height", "weight",
            "babytemp", "diaperInfo", "info", "content", "noteInfo", "startSleepTime", "endSleepTime", "teacher"};

    /** The record's filled-in values, e.g. "feedVol 120, teacher Ann" or "startSleepTime 13:05, endSleepTime 14:20". */
    private static String details(JsonObject r) {
        StringBuilder s = new StringBuilder();
        for (String f : DETAIL_FIELDS) {
            String v = str(r, f);
            if (v == null || v.isEmpty() || v.matches("0(\\.0)?")) continue;
            if (f.endsWith("SleepTime")) v = new SimpleDateFormat("HH:mm").format(new Date(num(r, f) * 1000));
            s.append(s.length() > 0 ? ", " : "").append(f).append(' ').append(v);
        }
        return s.toString();
    }

    /** The account's baby; 2000 when there is none. */
    private static JsonObject baby(Store store, BackendServer.Call call, String babyId) {
        JsonObject baby = owned(store, "babies", "babyid", babyId, call);
        if (baby == null) throw new BackendServer.Fail(2000, "baby " + babyId + " does not exist");
        return baby;
    }

    private static JsonObject owned(Store store, String table, String field, String value, BackendServer.Call call) {
        for (JsonObject r : store.table(table)) {
            if (call.account.userId.equals(str(r, "owner")) && value != null && value.equals(str(r, field))) return r;
        }
        return null;
    }

    private static JsonObject caregiver(Store store, String babyId, String name) {
        for (JsonObject c : store.table("caregivers")) {
            if (babyId.equals(str(c, "babyid")) && String.valueOf(name).equalsIgnoreCase(str(c, "caregiverName"))) return c;
        }
        return null;
    }

    private static JsonObject row(BackendServer.Call call, String idField, String id) {
        JsonObject row = new JsonObject();
        row.addProperty(idField, id);
        row.addProperty("owner", call.account.userId);
        return row;
    }

    /** Page n (from 1) of the rows. */
    private static List<JsonObject> page(List<JsonObject> rows, long n) {
        int from = (int) Math.max(0, (n - 1) * PAGE);
        return new ArrayList<>(rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size())));
    }

    private static boolean isImage(String base64) {
        try {
            return base64 != null && ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64))) != null;
        } catch (Exception e) {
            return false;
        }
    }

    private static String trimmed(String s) {
        return s == null ? "" : s.trim();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String str(JsonObject o, String name) {
        return LogRoutes.str(o, name);
    }

    private static long num(JsonObject o, String name) {
        return LogRoutes.num(o, name);
    }
}
