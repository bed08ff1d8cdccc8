/*
 * Backend stand-in routes (see BackendServer) for the room area: each infant's status today (from "activities" and
 * "checks"), check in/out, teaching records with their photos and videos, and room-wide messages with each baby's
 * receipt. Uploaded photos and videos are kept in the "files" table and served back by FILE.
 * A photo's babies are those of the room whose stored face picture ("faces") matches it by HealthRoutes.sameFace.
 */
package com.garretro.daycare.server;

import static com.garretro.daycare.server.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

class RoomRoutes {

    static final String DIR = "miaapi/sw/daycare/";
    static final String SUBJECT = DIR + "subjecthandler.ashx";
    static final String MESSAGE = DIR + "LeaveMessageHandler.ashx";
    static final String FILE = DIR + "file.ashx";
    static final int PAGE = 15;

    static void register(BackendServer server) {
        Store store = server.store;

        server.on(DIR + "GetData.ashx", null, true, call -> {
            List<Object> list = new ArrayList<>();
            for (JsonObject baby : babiesIn(store, call.account.userId, call.query.get("roomid"))) {
                list.add(status(store, baby));
            }
            return obj("babylist", list);
        });

        server.on(DIR + "babyInfoHandler.ashx", "setshowing", true, call -> {
            ownBaby(store, call, call.str("babyid"));
            HealthRoutes.addCheck(store, call.account.userId, call.str("babyid"), "1".equals(call.str("isShowing")));
            return obj();
        });

        server.on(SUBJECT, "getsubjectdata", true, call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject r : store.table("teachrecords")) {
                if (call.account.userId.equals(str(r, "owner")) && str(r, "roomid").equals(call.str("roomId"))) rows.add(r);
            }
            rows.sort((a, b) -> Long.compare(b.get("datatime").getAsLong(), a.get("datatime").getAsLong()));
            return obj("data", page(rows, call.body.get("pageindex").getAsInt()));
        });

        server.on(SUBJECT, "uploadImg", true, call -> {
            List<Object> infos = new ArrayList<>();
            for (JsonElement p : call.body.getAsJsonArray("photos")) {
                String data = str(p.getAsJsonObject(), "photodata");
                List<String> found = new ArrayList<>();
                for (JsonObject baby : babiesIn(store, call.account.userId, call.str("roomId"))) {
                    for (JsonObject face : store.table("faces")) {
                        String faceBaby = str(face, "babyid") != null ? str(face, "babyid") : str(face, "babyId");
                        if (str(baby, "babyid").equals(faceBaby) && HealthRoutes.sameFace(str(face, "face"), data)) {
                            found.add(faceBaby);
                            break;
                        }
                    }
                }
                infos.add(obj("imgurl", keep(server, Base64.getMimeDecoder().decode(data), "jpg"),
                        "findbabys", String.join(",", found)));
            }
            return obj("photoinfos", infos);
        });

        server.on(SUBJECT, "addSubjectdata", true, call -> {
            if (str(call.body, "subjectid") == null) throw new BackendServer.Fail(2000, "no subject");
            JsonObject row = new JsonObject();
            row.addProperty("owner", call.account.userId);
            row.addProperty("subjectdataid", store.newId());
            for (String k : new String[]{"subjectid", "subjectname", "content", "teacher", "allowbabys"}) {
                row.addProperty(k, call.str(k));
            }
            row.addProperty("roomid", call.str("roomId"));
            row.addProperty("datatime", System.currentTimeMillis() / 1000);
            JsonArray files = new JsonArray();
            int videos = 0;
            if (call.body.has("files") && call.body.get("files").isJsonArray()) {
                for (JsonElement f : call.body.getAsJsonArray("files")) {
                    JsonObject file = new JsonObject();
                    file.addProperty("filepath", str(f.getAsJsonObject(), "filepath"));
                    file.addProperty("allowbabys", str(f.getAsJsonObject(), "allowbabys"));
                    if (str(file, "filepath").endsWith(".mp4")) videos++;
                    files.add(file);
                }
            }
            row.add("files", files);
            row.addProperty("videoCount", videos);
            row.addProperty("imgCount", files.size() - videos);
            store.table("teachrecords").add(row);
            return obj();
        });

        server.on(SUBJECT, "deleteSubjectdata", true, call -> {
            JsonObject row = store.find("teachrecords", "subjectdataid", call.str("subjectdataid"));
            if (row == null || !call.account.userId.equals(str(row, "owner"))) {
                throw new BackendServer.Fail(2000, "no such teaching record");
            }
            store.table("teachrecords").remove(row);
            return obj();
        });

        // multipart/form-data: a "handType" field and the "file" part.
        server.on(DIR + "VideoHandler.ashx", null, true, call -> {
            String type = call.headers.getOrDefault("content-type", "");
            byte[] video = part(call.raw, type.substring(type.indexOf("boundary=") + 9), "file");
            if (video == null) throw new BackendServer.Fail(2000, "no file");
            return obj("videourl", keep(server, video, "mp4"));
        });

        server.on(FILE, null, false, call -> {
            JsonObject row = store.find("files", "name", call.query.get("name"));
            if (row == null) throw new BackendServer.Fail(2000, "no such file");
            return Base64.getDecoder().decode(str(row, "data"));
        });

        server.on(MESSAGE, "addgroupmessage", true, call -> {
            JsonArray receipts = new JsonArray();
            for (String id : call.str("allowbabys").split(",")) {
                JsonObject baby = ownBaby(store, call, id);
                JsonObject r = new JsonObject();
                r.addProperty("babyid", id);
                r.addProperty("babyname", str(baby, "babyname"));
                r.addProperty("babyimg", str(baby, "image"));
                r.addProperty("receipt", 0);
                // how many times the message went to this baby's parents
                r.addProperty("sends", 1);
                receipts.add(r);
            }
            long addtime = System.currentTimeMillis() / 1000;
            // A message is named by room and addtime (seconds), so a second one in the same second takes the next.
            while (message(store, call.str("roomid"), addtime) != null) addtime++;
            JsonObject row = new JsonObject();
            row.addProperty("owner", call.account.userId);
            row.addProperty("roomid", call.str("roomid"));
            row.addProperty("teacher", call.str("teacher"));
            row.addProperty("content", call.str("content"));
            row.addProperty("addtime", addtime);
            row.add("receiptInfo", receipts);
            store.table("groupmessages").add(row);
            return obj();
        });

        server.on(MESSAGE, "getgroupmessage", true, call -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject m : store.table("groupmessages")) {
                if (call.account.userId.equals(str(m, "owner")) && str(m, "roomid").equals(call.str("roomid"))) rows.add(m);
            }
            rows.sort((a, b) -> Long.compare(b.get("addtime").getAsLong(), a.get("addtime").getAsLong()));
            return obj("data", page(rows, call.body.get("pageindex").getAsInt()));
        });

        server.on(MESSAGE, "deletegroupmessage", true, call -> {
            store.table("groupmessages").remove(ownMessage(store, call));
            return obj();
        });

        // Sends the message again to the parents who have not confirmed it.
        server.on(MESSAGE, "resendgroupmessage", true, call -> {
            for (JsonElement e : ownMessage(store, call).getAsJsonArray("receiptInfo")) {
                JsonObject r = e.getAsJsonObject();
                if (r.get("receipt").getAsInt() != 1) r.addProperty("sends", r.get("sends").getAsInt() + 1);
            }
            return obj();
        });
    }

    /** One baby's card for today: last times, counts and totals from "activities", check-in from "checks". */
    private static Object status(Store store, JsonObject baby) {
        String babyId = str(baby, "babyid");
        String today = HealthRoutes.day(System.currentTimeMillis());
        long lastFeed = 0, lastDiaper = 0, lastFood = 0, lastSleep = 0, sleepingSince = 0;
        int feeds = 0, foods = 0, sleeps = 0, sleepMinutes = 0;
        double feedVol = 0;
        List<Object> diapers = new ArrayList<>();
        List<Object> foodDatas = new ArrayList<>();
        for (JsonObject a : store.table("activities")) {
            if (!babyId.equals(str(a, "babyid")) || num(a, "dataState") == 3) continue;
            long at = num(a, "addDataTime") != 0 ? num(a, "addDataTime") : num(a, "dataTime");
            int noteType = (int) num(a, "noteType");
            if (noteType == 4 && num(a, "dataStatus") == 0) {
                // a running sleep timer, whatever day it began
                sleepingSince = Math.max(sleepingSince, num(a, "startSleepTime"));
                continue;
            }
            if (!today.equals(HealthRoutes.day(at * 1000))) continue;
            if (noteType == 14) {
                feeds++;
                feedVol += num(a, "feedVol");
                lastFeed = Math.max(lastFeed, at);
            } else if (noteType == 10) {
                diapers.add(obj("diaperInfo", str(a, "diaperInfo")));
                lastDiaper = Math.max(lastDiaper, at);
            } else if (noteType == 5) {
                foods++;
                lastFood = Math.max(lastFood, at);
                List<Object> foodsBeans = new ArrayList<>();
                for (JsonElement s : snacks(a)) {
                    foodsBeans.add(obj("foodname", str(s.getAsJsonObject(), "snackName"),
                            "eatinfo", str(s.getAsJsonObject(), "eatinfo")));
                }
                foodDatas.add(obj("foodtime", at, "foodsBeans", foodsBeans));
            } else if (noteType == 4) {
                sleeps++;
                sleepMinutes += (int) ((num(a, "endSleepTime") - num(a, "startSleepTime")) / 60);
                lastSleep = Math.max(lastSleep, num(a, "endSleepTime"));
            }
        }
        List<Object> notes = new ArrayList<>();
        String allergy = str(baby, "allergyInfo");
        if (allergy != null && !allergy.isEmpty()) notes.add(obj("noteMessage", allergy, "noteType", 1));
        return obj("babyid", babyId, "babyName", str(baby, "babyname"), "babyImg", str(baby, "image"),
                "isShowing", Boolean.TRUE.equals(HealthRoutes.checkState(store, babyId, today)) ? 1 : 0,
                "isSleeping", sleepingSince != 0, "sleepingTimeStamp", sleepingSince,
                "lastFeedTime", lastFeed, "finshFeedCount", feeds, "finshFeedVol", feedVol,
                "lastDiaperTime", lastDiaper, "diaperDatas", diapers,
                "lastFoodTime", lastFood, "foodCount", foods, "fooddatas", foodDatas,
                "lastSleepTime", lastSleep, "sleepCount", sleeps, "sleepTotalMinute", sleepMinutes,
                "notedatas", notes);
    }

    /** A snack record's foods: its "snacks" list, else the JSON list in "snackBeans". */
    private static JsonArray snacks(JsonObject a) {
        if (a.has("snacks") && a.get("snacks").isJsonArray()) return a.getAsJsonArray("snacks");
        String beans = str(a, "snackBeans");
        return beans != null && beans.startsWith("[") ? new JsonParser().parse(beans).getAsJsonArray() : new JsonArray();
    }

    /** Stores an uploaded file and gives the URL it is served at. */
    private static String keep(BackendServer server, byte[] bytes, String extension) {
        String name = server.store.newId() + "." + extension;
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        server.store.table("files").add(row);
        return server.url() + FILE + "?name=" + name;
    }

    /** The bytes of the named part of a multipart body, or null. */
    private static byte[] part(byte[] raw, String boundary, String name) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(raw, delimiter, 0);
        while (start >= 0) {
            int next = indexOf(raw, delimiter, start + delimiter.length);
            if (next < 0) return null;
            int headersEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(raw, start, headersEnd - start, StandardCharsets.ISO_8859_1);
            if (headers.contains("name=\"" + name + "\"")) return Arrays.copyOfRange(raw, headersEnd + 4, next - 2);
            start = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int pageIndex) {
        int from = Math.min(rows.size(), Math.max(pageIndex - 1, 0) * PAGE);
        return rows.subList(from, Math.min(rows.size(), from + PAGE));
    }

    private static JsonObject message(Store store, String roomId, long addtime) {
        for (JsonObject m : store.table("groupmessages")) {
            if (roomId.equals(str(m, "roomid")) && m.get("addtime").getAsLong() == addtime) return m;
        }
        return null;
    }

    private static JsonObject ownMessage(Store store, BackendServer.Call call) {
        JsonObject m = message(store, call.str("roomid"), call.body.get("addtime").getAsLong());
        if (m == null || !call.account.userId.equals(str(m, "owner"))) throw new BackendServer.Fail(2000, "no such message");
        return m;
    }

    private static List<JsonObject> babiesIn(Store store, String owner, String roomId) {
        List<JsonObject> babies = new ArrayList<>();
        for (JsonObject b : store.table("babies")) {
            if (owner.equals(str(b, "owner")) && roomId != null && roomId.equals(str(b, "roomId"))) babies.add(b);
        }
        return babies;
    }

    private static JsonObject ownBaby(Store store, BackendServer.Call call, String babyId) {
        JsonObject baby = store.find("babies", "babyid", babyId);
        if (baby == null || !call.account.userId.equals(str(baby, "owner"))) {
            throw new BackendServer.Fail(2000, "no such baby");
        }
        return baby;
    }

    private static long num(JsonObject row, String key) {
        return row.has(key) && row.get(key).isJsonPrimitive() ? row.get(key).getAsLong() : 0;
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }
}
