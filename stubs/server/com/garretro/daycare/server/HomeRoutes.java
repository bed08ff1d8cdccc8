/*
 * Backend stand-in routes (see BackendServer) for the home area: the dashboard, rooms (create, rename/retype,
 * delete, lock), teachers, subjects, the account's name, and picture uploads (user photo, baby photo) served back
 * by URL. Rows belong to the signed-in account through their "owner" field.
 */
package com.garretro.daycare.server;

import static com.garretro.daycare.server.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class HomeRoutes {

    static final String DASHBOARD = "miaapi/sw/daycare/DaycareDashboard.ashx";
    static final String DAYCARE = "miaapi/sw/daycare/daycarehandler.ashx";
    static final String SUBJECTS = "miaapi/sw/daycare/subjecthandler.ashx";
    static final String UPLOAD = "miaapi/sw/uploadimg.ashx";
    static final String IMAGE = "uploads/img";

    static void register(BackendServer server) {
        Store store = server.store;
        server.on(DASHBOARD, null, true, call -> {
            String owner = call.account.userId;
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject room : owned(store, "rooms", owner)) rooms.add(dashboardRoom(store, room));
            return obj("rooms", rooms, "devices", owned(store, "devices", owner),
                    "teachers", owned(store, "teachers", owner), "subjects", owned(store, "subjects", owner));
        });

        server.on(DAYCARE, "lockingroom", true, call -> lock(store, call, true));
        server.on(DAYCARE, "unlockingroom", true, call -> lock(store, call, false));
        server.on(DAYCARE, "addroom", true, call -> {
            String name = call.str("roomname");
            if (name == null || name.isEmpty()) throw new BackendServer.Fail(2000, "room name is empty");
            JsonObject room = row(call, "roomid", store.newId());
            room.addProperty("roomname", name);
            room.addProperty("roomType", call.body.has("roomType") ? call.body.get("roomType").getAsInt() : 0);
            room.addProperty("isLocking", false);
            store.table("rooms").add(room);
            return obj("roomid", room.get("roomid").getAsString());
        });
        server.on(DAYCARE, "updateroom", true, call -> {
            JsonObject room = ownedRow(store, "rooms", "roomid", call.str("roomid"), call);
            String name = call.str("roomname");
            if (name == null || name.isEmpty()) throw new BackendServer.Fail(2000, "room name is empty");
            room.addProperty("roomname", name);
            if (call.body.has("roomType")) room.addProperty("roomType", call.body.get("roomType").getAsInt());
            return obj();
        });
        server.on(DAYCARE, "deleteroom", true, call -> {
            store.table("rooms").remove(ownedRow(store, "rooms", "roomid", call.str("roomid"), call));
            return obj();
        });

        server.on(DAYCARE, "addTeacher", true, call -> {
            String name = call.str("teacher");
            if (name == null || name.isEmpty()) throw new BackendServer.Fail(2000, "teacher name is empty");
            JsonObject teacher = row(call, "teacherId", store.newId());
            teacher.addProperty("teacher", name);
            teacher.addProperty("teacherImg", storeBase64(server, call, call.str("teacherImg")));
            store.table("teachers").add(teacher);
            return obj("teacherId", teacher.get("teacherId").getAsString());
        });
        server.on(DAYCARE, "updateTeacher", true, call -> {
            JsonObject teacher = ownedRow(store, "teachers", "teacherId", call.str("teacherId"), call);
            String name = call.str("teacher");
            if (name == null || name.isEmpty()) throw new BackendServer.Fail(2000, "teacher name is empty");
            teacher.addProperty("teacher", name);
            // No picture in the request keeps the current one.
            String img = storeBase64(server, call, call.str("teacherImg"));
            if (!img.isEmpty()) teacher.addProperty("teacherImg", img);
            return obj();
        });
        server.on(DAYCARE, "deleteTeacher", true, call -> {
            store.table("teachers").remove(ownedRow(store, "teachers", "teacherId", call.str("teacherId"), call));
            return obj();
        });

        server.on(SUBJECTS, "addSubject", true, call -> {
            String name = call.str("subjectname");
            if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail(2000, "subject name is empty");
            for (JsonObject s : owned(store, "subjects", call.account.userId)) {
                if (s.get("subjectName").getAsString().equalsIgnoreCase(name.trim())) {
                    throw new BackendServer.Fail(2000, "subject " + name.trim() + " already exists");
                }
            }
            JsonObject subject = row(call, "subjectId", store.newId());
            subject.addProperty("subjectName", name.trim());
            store.table("subjects").add(subject);
            return obj("subjectId", subject.get("subjectId").getAsString());
        });
        server.on(SUBJECTS, "deleteSubject", true, call -> {
            store.table("subjects").remove(ownedRow(store, "subjects", "subjectId", call.str("subjectid"), call));
            return obj();
        });

        // The account screen edits the school name and sends it as the nickname; the app keeps it as both.
        server.on("miaapi/sw/Account.ashx", "update", true, call -> {
            String name = call.str("nickname");
            if (name == null || name.trim().isEmpty()) throw new BackendServer.Fail(2000, "name is empty");
            call.account.nickname = name.trim();
            call.account.schoolName = name.trim();
            return obj();
        });

        // One upload path for pictures: with ?babyid= it is that baby's photo, otherwise the account's photo.
        server.on(UPLOAD, null, true, call -> {
            byte[] picture = filePart(call);
            String url = storeImage(server, call, picture);
            String babyId = call.query.get("babyid");
            if (babyId != null) {
                ownedRow(store, "babies", "babyid", babyId, call).addProperty("image", url);
            } else {
                call.account.userimg = url;
            }
            return obj("imgsrc", url);
        });
        server.on(IMAGE, null, false, call -> {
            JsonObject image = store.find("images", "imageId", call.query.get("id"));
            if (image == null) throw new BackendServer.Fail(404, "no such image");
            return Base64.getDecoder().decode(image.get("data").getAsString());
        });
    }

    /** A room as the dashboard shows it: its babies with their caregivers, how many there are and how many are in today. */
    private static JsonObject dashboardRoom(Store store, JsonObject stored) {
        JsonObject room = stored.deepCopy();
        String today = LocalDate.now().toString();
        JsonArray babys = new JsonArray();
        int checkedIn = 0;
        for (JsonObject b : store.table("babies")) {
            if (!b.has("roomId") || !b.get("roomId").getAsString().equals(stored.get("roomid").getAsString())) continue;
            JsonObject baby = b.deepCopy();
            String babyId = baby.get("babyid").getAsString();
            JsonArray caregivers = new JsonArray();
            for (JsonObject c : store.table("caregivers")) {
                if (babyId.equals(c.get("babyid").getAsString())) caregivers.add(c.deepCopy());
            }
            baby.add("caregiverlist", caregivers);
            babys.add(baby);
            // The baby's last check row of today tells whether it is in.
            Boolean in = null;
            for (JsonObject check : store.table("checks")) {
                if (babyId.equals(check.get("babyid").getAsString()) && today.equals(check.get("date").getAsString())) {
                    in = check.get("checkin").getAsBoolean();
                }
            }
            if (Boolean.TRUE.equals(in)) checkedIn++;
        }
        room.add("babys", babys);
        room.addProperty("babycount", babys.size());
        room.addProperty("checkin", checkedIn);
        return room;
    }

    private static Object lock(Store store, BackendServer.Call call, boolean locking) {
        ownedRow(store, "rooms", "roomid", call.str("roomid"), call).addProperty("isLocking", locking);
        return obj();
    }

    static List<JsonObject> owned(Store store, String table, String owner) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            if (row.has("owner") && owner.equals(row.get("owner").getAsString())) rows.add(row);
        }
        return rows;
    }

    /** The account's row whose field has the value; 2000 when there is none. */
    static JsonObject ownedRow(Store store, String table, String field, String value, BackendServer.Call call) {
        for (JsonObject row : owned(store, table, call.account.userId)) {
            if (value != null && row.has(field) && value.equals(row.get(field).getAsString())) return row;
        }
        throw new BackendServer.Fail(2000, table + " " + value + " does not exist");
    }

    private static JsonObject row(BackendServer.Call call, String idField, String id) {
        JsonObject row = new JsonObject();
        row.addProperty(idField, id);
        row.addProperty("owner", call.account.userId);
        return row;
    }

    /** Stores a Base64 picture from a request body and gives its URL; "" when there is none. */
    private static String storeBase64(BackendServer server, BackendServer.Call call, String base64) {
        if (base64 == null || base64.isEmpty()) return "";
        return storeImage(server, call, Base64.getMimeDecoder().decode(base64));
    }

    static String storeImage(BackendServer server, BackendServer.Call call, byte[] picture) {
        JsonObject image = row(call, "imageId", server.store.newId());
        image.addProperty("data", Base64.getEncoder().encodeToString(picture));
        server.store.table("images").add(image);
        return server.url() + IMAGE + "?id=" + image.get("imageId").getAsString();
    }

    // BabyApi's part name leaves one stray quote after the quoted filename (filename="image.jpg""), accepted here.
    private static final Pattern FILE_PART = Pattern.compile("name=\"file\"; filename=\"([^\"\\\\]*)\"\"?\r\n");

    /**
     * The bytes of the multipart part named "file" with a well-formed quoted filename (a backslash before the closing
     * quote escapes it, leaving the header unterminated); 2000 when there is no such part.
     */
    static byte[] filePart(BackendServer.Call call) {
        String type = call.headers.getOrDefault("content-type", "");
        int b = type.indexOf("boundary=");
        if (b < 0) throw new BackendServer.Fail(2000, "not a multipart upload");
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.UTF_8);
        String text = new String(call.raw, StandardCharsets.ISO_8859_1);
        Matcher m = FILE_PART.matcher(text);
        if (!m.find()) throw new BackendServer.Fail(2000, "no file part in the upload");
        int start = text.indexOf("\r\n\r\n", m.end() - 2) + 4;
        int end = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start);
        if (start < 4 || end < 0) throw new BackendServer.Fail(2000, "unterminated file part");
        byte[] bytes = new byte[end - start];
        System.arraycopy(call.raw, start, bytes, 0, bytes.length);
        return bytes;
    }
}
