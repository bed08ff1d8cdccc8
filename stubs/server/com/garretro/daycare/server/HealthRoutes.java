/*
 * Backend stand-in routes (see BackendServer) for the health area: a room's temperature records for a date (add,
 * list, delete), the rooms with each baby's check state today, and the face search of the check-in kiosk.
 * Face pictures are compared in a plain way (sameFace): both are decoded, scaled to 16x16 grey, and match when the
 * mean difference of the grey values is at most FACE_TOLERANCE (of 255).
 */
package com.garretro.daycare.server;

import static com.garretro.daycare.server.BackendServer.obj;

import com.google.gson.JsonObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

class HealthRoutes {

    static final String DAYCARE = "miaapi/sw/daycare/daycarehandler.ashx";
    static final int FACE_TOLERANCE = 12;

    static void register(BackendServer server) {
        Store store = server.store;

        server.on(DAYCARE, "gethealthdata", true, call -> {
            String date = call.str("healthdate");
            List<Object> data = new ArrayList<>();
            for (JsonObject baby : babiesIn(store, call.account.userId, call.str("roomId"))) {
                List<Object> healths = new ArrayList<>();
                for (JsonObject h : store.table("health")) {
                    if (h.get("babyid").getAsString().equals(str(baby, "babyid"))
                            && day(h.get("addtime").getAsLong() * 1000).equals(date)) healths.add(h);
                }
                healths.sort((a, b) -> Long.compare(((JsonObject) a).get("addtime").getAsLong(),
                        ((JsonObject) b).get("addtime").getAsLong()));
                data.add(obj("babyid", str(baby, "babyid"), "babyname", str(baby, "babyname"),
                        "babyimg", str(baby, "image"), "healths", healths));
            }
            return obj("data", data);
        });

        server.on(DAYCARE, "addhealthdata", true, call -> {
            String babyId = call.str("babyId");
            ownBaby(store, call, babyId);
            long addtime = System.currentTimeMillis() / 1000;
            // A record is named by baby and addtime (seconds), so a second one in the same second takes the next.
            while (record(store, babyId, addtime) != null) addtime++;
            JsonObject row = new JsonObject();
            row.addProperty("owner", call.account.userId);
            row.addProperty("babyid", babyId);
            row.addProperty("babytemp", call.body.get("babytemp").getAsFloat());
            row.addProperty("healthremark", call.str("healthremark"));
            row.addProperty("addtime", addtime);
            store.table("health").add(row);
            return obj();
        });

        server.on(DAYCARE, "deletehealthdata", true, call -> {
            ownBaby(store, call, call.str("babyid"));
            JsonObject row = record(store, call.str("babyid"), call.body.get("addtime").getAsLong());
            if (row == null) throw new BackendServer.Fail(2000, "no such temperature record");
            store.table("health").remove(row);
            return obj();
        });

        server.on(DAYCARE, "getroomcheckdata", true, call -> {
            String today = day(System.currentTimeMillis());
            List<Object> rooms = new ArrayList<>();
            for (JsonObject room : store.table("rooms")) {
                if (!call.account.userId.equals(str(room, "owner"))) continue;
                List<Object> babys = new ArrayList<>();
                int checkin = 0;
                for (JsonObject baby : babiesIn(store, call.account.userId, str(room, "roomid"))) {
                    boolean in = Boolean.TRUE.equals(checkState(store, str(baby, "babyid"), today));
                    if (in) checkin++;
                    babys.add(obj("roomid", str(room, "roomid"), "babyid", str(baby, "babyid"),
                            "babyname", str(baby, "babyname"), "image", str(baby, "image"), "isShowing", in));
                }
                rooms.add(obj("roomid", str(room, "roomid"), "roomname", str(room, "roomname"),
                        "babycount", babys.size(), "checkin", checkin, "babys", babys));
            }
            return obj("rooms", rooms);
        });

        // No match: reasonCode 1. A match not yet checked in today is checked in at once (autoCheck); one checked in
        // is offered a check-out (reasonCode 2), one checked out a new check-in (reasonCode 3), both left to
        // babyInfoHandler "setshowing". data's checkIn says whether it is (or would be) a check-in.
        server.on(DAYCARE, "findsimilarface", true, call -> {
            JsonObject baby = null;
            for (JsonObject face : store.table("faces")) {
                JsonObject b = store.find("babies", "babyid", faceBabyId(face));
                if (b != null && call.account.userId.equals(str(b, "owner"))
                        && sameFace(str(face, "face"), call.str("faceImg"))) {
                    baby = b;
                    break;
                }
            }
            if (baby == null) return obj("autoCheck", false, "reasonCode", 1, "data", new ArrayList<>());
            String babyId = str(baby, "babyid");
            Boolean state = checkState(store, babyId, day(System.currentTimeMillis()));
            if (state == null) addCheck(store, call.account.userId, babyId, true);
            List<Object> data = new ArrayList<>();
            data.add(obj("babyid", babyId, "babyname", str(baby, "babyname"), "babyimg", str(baby, "image"),
                    "checkIn", !Boolean.TRUE.equals(state), "checkAudioUrl", ""));
            return obj("autoCheck", state == null, "reasonCode", state == null ? 0 : state ? 2 : 3, "data", data);
        });
    }

    /** A baby's check state on a date from "checks" (the latest row counts), or null when not checked that day. */
    static Boolean checkState(Store store, String babyId, String date) {
        Boolean state = null;
        for (JsonObject c : store.table("checks")) {
            if (babyId.equals(str(c, "babyid")) && date.equals(str(c, "date"))) state = c.get("checkin").getAsBoolean();
        }
        return state;
    }

    static void addCheck(Store store, String owner, String babyId, boolean checkin) {
        long now = System.currentTimeMillis();
        JsonObject row = new JsonObject();
        row.addProperty("owner", owner);
        row.addProperty("babyid", babyId);
        row.addProperty("date", day(now));
        row.addProperty("checkin", checkin);
        row.addProperty("time", now);
        store.table("checks").add(row);
    }

    /** Two pictures (Base64 of an encoded image) are the same face when their 16x16 grey thumbnails differ little. */
    static boolean sameFace(String base64a, String base64b) {
        int[] a = thumbnail(base64a);
        int[] b = thumbnail(base64b);
        if (a == null || b == null) return false;
        long sum = 0;
        for (int i = 0; i < a.length; i++) sum += Math.abs(a[i] - b[i]);
        return sum / a.length <= FACE_TOLERANCE;
    }

    private static int[] thumbnail(String base64) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
            if (image == null) return null;
            BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
            Graphics2D g = small.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g.drawImage(image, 0, 0, 16, 16, null);
            g.dispose();
            return small.getRaster().getPixels(0, 0, 16, 16, (int[]) null);
        } catch (Exception e) {
            return null;
        }
    }

    private static String faceBabyId(JsonObject face) {
        return str(face, "babyid") != null ? str(face, "babyid") : str(face, "babyId");
    }

    private static List<JsonObject> babiesIn(Store store, String owner, String roomId) {
        List<JsonObject> babies = new ArrayList<>();
        for (JsonObject b : store.table("babies")) {
            if (owner.equals(str(b, "owner")) && roomId != null && roomId.equals(str(b, "roomId"))) babies.add(b);
        }
        return babies;
    }

    private static void ownBaby(Store store, BackendServer.Call call, String babyId) {
        JsonObject baby = store.find("babies", "babyid", babyId);
        if (baby == null || !call.account.userId.equals(str(baby, "owner"))) {
            throw new BackendServer.Fail(2000, "no such baby");
        }
    }

    private static JsonObject record(Store store, String babyId, long addtime) {
        for (JsonObject h : store.table("health")) {
            if (h.get("babyid").getAsString().equals(babyId) && h.get("addtime").getAsLong() == addtime) return h;
        }
        return null;
    }

    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : null;
    }
}
