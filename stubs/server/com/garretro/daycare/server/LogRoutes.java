/*
 * Backend stand-in routes (see BackendServer) for the log area: activity records of one baby (v4/ActivitieHandler),
 * records for several babies at once (daycare/ActivitieHandler), running sleep timers of a room, and a baby's custom
 * foods and preset notes (Appconfig). Records are rows of "activities" (ActivityItemData keys + babyid + owner);
 * photos sent as Base64 are kept in "logphotos" and served back by URL, listed in the record's "imgs".
 */
package com.garretro.daycare.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

class LogRoutes {
    static final String ONE = "miaapi/sw/v4/ActivitieHandler.ashx";
    static final String ROOM = "miaapi/sw/daycare/ActivitieHandler.ashx";

    static void register(BackendServer server) {
        Store store = server.store;
        // add / update / addTiming of one record (ActivityItemData or the diaper request): the record with the same
        // baby, note type and add time is replaced, else a new one is stored.
        for (String handType : new String[]{"add", "update", "addTiming"}) {
            server.on(ONE, handType, true, call -> {
                baby(store, call, call.str("babyid"));
                JsonObject row = call.body.deepCopy();
                for (String local : new String[]{"handType", "dataState", "decorationTime", "photosString", "snackBeans", "photos"}) {
                    row.remove(local);
                }
                if (!row.has("addDataTime")) row.addProperty("addDataTime", num(call.body, "dataTime"));
                JsonObject old = record(store, call.account.userId, call.str("babyid"), num(row, "noteType"), num(row, "addDataTime"));
                String imgs = photoUrls(store, call);
                if (imgs.isEmpty() && !bool(call.body, "deleteimg") && old != null && old.has("imgs")) imgs = str(old, "imgs");
                row.addProperty("imgs", imgs);
                row.addProperty("owner", call.account.userId);
                if (old != null) store.table("activities").remove(old);
                store.table("activities").add(row);
                return BackendServer.obj();
            });
        }
        // Several babies at once: one record per entry of "data". addTiming with dataStatus 0 starts a sleep timer;
        // a sleep entry with dataStatus 1 ends the baby's running timer, whichever second its datatime names ("add"
        // keeps it as a finished record, "addTiming" - sent when a timer is restarted - drops it).
        for (String handType : new String[]{"add", "addTiming"}) {
            server.on(ROOM, handType, true, call -> {
                long noteType = num(call.body, "noteType");
                String teacher = call.str("teacher");
                String imgs = photoUrls(store, call);
                JsonArray data = call.body.has("data") ? call.body.getAsJsonArray("data") : new JsonArray();
                for (JsonElement e : data) {
                    JsonObject d = e.getAsJsonObject();
                    baby(store, call, str(d, "babyid"));
                    long time = num(d, "datatime");
                    JsonObject row = new JsonObject();
                    row.addProperty("babyid", str(d, "babyid"));
                    row.addProperty("noteType", noteType);
                    row.addProperty("dataTime", time);
                    row.addProperty("addDataTime", time);
                    row.addProperty("addUser", teacher);
                    row.addProperty("teacher", teacher);
                    row.addProperty("allowedit", true);
                    row.addProperty("dataStatus", 1);
                    row.addProperty("imgs", imgs);
                    row.addProperty("owner", call.account.userId);
                    if (noteType == 17) {
                        row.addProperty("water", num(d, "water"));
                    } else if (noteType == 14) {
                        row.addProperty("feedVol", num(d, "feedVol"));
                        row.addProperty("startTime", time);
                    } else if (noteType == 5) {
                        JsonArray snacks = d.has("snacks") ? d.getAsJsonArray("snacks").deepCopy() : new JsonArray();
                        for (JsonElement s : snacks) s.getAsJsonObject().addProperty("snackTime", time);
                        row.add("snacks", snacks);
                        row.addProperty("snackTime", time);
                    } else if (noteType == 10 || noteType == 18) {
                        row.addProperty(noteType == 10 ? "diaperInfo" : "info", str(d, "info"));
                        row.addProperty("diaperTime", time);
                    } else if (noteType == 4) {
                        boolean running = d.has("dataStatus") && num(d, "dataStatus") == 0;
                        row.addProperty("dataStatus", running ? 0 : 1);
                        row.addProperty("startSleepTime", time);
                        row.addProperty("endSleepTime", running ? 0 : num(d, "endSleepTime"));
                        JsonObject timer = record(store, call.account.userId, str(d, "babyid"), 4, time);
                        if (timer != null) store.table("activities").remove(timer);
                        if (!running && d.has("dataStatus")) {
                            store.table("activities").removeIf(r -> call.account.userId.equals(str(r, "owner"))
                                    && str(d, "babyid").equals(str(r, "babyid")) && num(r, "noteType") == 4 && num(r, "dataStatus") == 0);
                            if (call.str("handType").equalsIgnoreCase("addTiming")) continue;
                        }
                    } else {
                        throw new BackendServer.Fail(2000, "unknown noteType " + noteType);
                    }
                    store.table("activities").add(row);
                }
                return BackendServer.obj();
            });
        }
        // The room's babies whose sleep timer is running.
        server.on("miaapi/sw/daycare/daycarehandler.ashx", "getsleepingdatabyroom", true, call -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject baby : store.table("babies")) {
                if (!call.account.userId.equals(str(baby, "owner")) || !String.valueOf(call.str("roomid")).equals(str(baby, "roomId"))) continue;
                for (JsonObject r : store.table("activities")) {
                    if (call.account.userId.equals(str(r, "owner")) && str(baby, "babyid").equals(str(r, "babyid"))
                            && num(r, "noteType") == 4 && num(r, "dataStatus") == 0) {
                        data.add(BackendServer.obj("babyid", str(r, "babyid"), "dataStatus", 0, "startSleepTime",
                                num(r, "startSleepTime"), "endSleepTime", num(r, "endSleepTime"), "dataTime", num(r, "dataTime")));
                    }
                }
            }
            return BackendServer.obj("data", data);
        });
        // A baby's custom foods (notetype 5) and preset notes (notetype 15).
        server.on("miaapi/sw/v4/Appconfig.ashx", "getAppConfig", true, call -> {
            baby(store, call, call.str("babyid"));
            return BackendServer.obj("food", resources(store, call.account.userId, call.str("babyid"), 5),
                    "leavemessage", resources(store, call.account.userId, call.str("babyid"), 15));
        });
        server.on("miaapi/sw/Appconfig.ashx", "add", true, call -> {
            baby(store, call, call.str("babyid"));
            if (resource(store, call) != null) throw new BackendServer.Fail(2000, "the item already exists");
            store.table("babyresources").add(BackendServer.GSON.toJsonTree(BackendServer.obj("owner", call.account.userId,
                    "babyid", call.str("babyid"), "notetype", num(call.body, "notetype"), "content", call.str("content"))).getAsJsonObject());
            return BackendServer.obj();
        });
        server.on("miaapi/sw/Appconfig.ashx", "deleteresource", true, call -> {
            JsonObject row = resource(store, call);
            if (row == null) throw new BackendServer.Fail(2000, "no such item");
            store.table("babyresources").remove(row);
            return BackendServer.obj();
        });
        server.on("miaapi/sw/logphoto", null, false, call -> {
            JsonObject photo = store.find("logphotos", "id", call.query.get("id"));
            if (photo == null) throw new BackendServer.Fail(2000, "no such photo");
            return Base64.getDecoder().decode(str(photo, "data"));
        });
    }

    /** Stores the Base64 pictures of the body's "photos" and answers their URLs, comma separated. */
    private static String photoUrls(Store store, BackendServer.Call call) {
        StringBuilder urls = new StringBuilder();
        JsonElement photos = call.body.get("photos");
        if (photos == null || !photos.isJsonArray()) return "";
        for (JsonElement p : photos.getAsJsonArray()) {
            if (p.isJsonNull() || p.getAsString().isEmpty()) continue;
            String id = store.newId();
            Base64.getDecoder().decode(p.getAsString().replaceAll("\\s", ""));
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("data", p.getAsString().replaceAll("\\s", ""));
            store.table("logphotos").add(row);
            if (urls.length() > 0) urls.append(',');
            urls.append("http://").append(call.headers.get("host")).append("/miaapi/sw/logphoto?id=").append(id);
        }
        return urls.toString();
    }

    /** The account's baby, or a 2000 answer. */
    private static JsonObject baby(Store store, BackendServer.Call call, String babyId) {
        for (JsonObject b : store.table("babies")) {
            if (call.account.userId.equals(str(b, "owner")) && String.valueOf(babyId).equals(str(b, "babyid"))) return b;
        }
        throw new BackendServer.Fail(2000, "baby " + babyId + " does not exist");
    }

    static JsonObject record(Store store, String owner, String babyId, long noteType, long addDataTime) {
        for (JsonObject r : store.table("activities")) {
            if (owner.equals(str(r, "owner")) && String.valueOf(babyId).equals(str(r, "babyid"))
                    && num(r, "noteType") == noteType && num(r, "addDataTime") == addDataTime) return r;
        }
        return null;
    }

    private static JsonObject resource(Store store, BackendServer.Call call) {
        for (JsonObject r : store.table("babyresources")) {
            if (call.account.userId.equals(str(r, "owner")) && String.valueOf(call.str("babyid")).equals(str(r, "babyid"))
                    && num(r, "notetype") == num(call.body, "notetype") && String.valueOf(call.str("content")).equals(str(r, "content"))) return r;
        }
        return null;
    }

    private static List<String> resources(Store store, String owner, String babyId, long noteType) {
        List<String> list = new ArrayList<>();
        for (JsonObject r : store.table("babyresources")) {
            if (owner.equals(str(r, "owner")) && String.valueOf(babyId).equals(str(r, "babyid")) && num(r, "notetype") == noteType) {
                list.add(str(r, "content"));
            }
        }
        return list;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static long num(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? 0 : e.getAsLong();
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }
}
