/*
 * Backend stand-in routes (see BackendServer) for the device area: pairing Mia devices to the account (the Mia1 and
 * Mia2 wizards), binding a device to a baby and removing it, the device list, the heartbeat that stores a device's
 * state and answers the newest firmware, the firmware file itself, and the feeding records a Mia2 uploads.
 *
 * Tables: "devices" (DeviceEntity keys, macaddress upper-case with colons, plus "owner"); "firmware" (rows
 * {id, hardServerVer, downloadAddress, file: base64 of the OAD image}, added by publishFirmware, e.g. by a test); the
 * feeding records go to "activities" as the baby's bottle records (ActivityItemData keys, noteType 14).
 */
package com.garretro.daycare.server;

import static com.garretro.daycare.server.BackendServer.obj;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;

public class DeviceRoutes {

    static final String FIRMWARE_FILE = "miaapi/firmware/oad.bin";
    static final int NOTE_TYPE_MIA_FEED = 14;

    static void register(BackendServer server) {
        Store store = server.store;
        // The wizards' pairing: the device joins the account unless another account holds it; then "pair" stays empty
        // and "exisituser" names that account.
        server.on("miaapi/sw/Mia2AppDevicePair.ashx", null, true, call -> pair(store, call, "F0102",
                mac(call.str("mia2name")), call.str("miasn")));
        server.on("miaapi/sw/AppDevicePair.ashx", null, true, call -> pair(store, call, "F0101", "", call.str("miasn")));

        // Binding a (Mia2) device to one of the account's babies; a device nobody holds joins the account on the way.
        server.on("miaapi/sw/BluetoothDevicePairApp.ashx", null, true, call -> {
            JsonObject baby = ownRow(store, "babies", "babyid", call.str("babyid"), call);
            if (baby == null) throw new BackendServer.Fail(2000, "no such baby");
            String mac = mac(call.str("mia2name"));
            JsonObject device = device(store, mac, call.str("miasn"));
            if (device != null && !owned(device, call)) throw new BackendServer.Fail(2000, "the device has another owner");
            if (device == null) device = newDevice(store, call, "F0102", mac, call.str("miasn"));
            device.addProperty("babyid", baby.get("babyid").getAsString());
            device.addProperty("babyName", str(baby, "babyname"));
            return obj("pair", device.get("sn").getAsString(), "exisituser", "");
        });
        server.on("miaapi/sw/babyInfoHandler.ashx", "relieve", true, call -> {
            JsonObject device = ownRow(store, "devices", "sn", call.str("miasn"), call);
            if (device == null) throw new BackendServer.Fail(2000, "no such device");
            store.table("devices").remove(device);
            return obj();
        });

        server.on("miaapi/sw/v4/DownLoadDeviceInfo.ashx", null, true, call -> {
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject row : store.table("devices")) {
                if (owned(row, call)) {
                    refreshUpgradeInfo(store, row);
                    mine.add(row);
                }
            }
            return obj("data", mine);
        });

        // Mia2DeviceInfoRequest: the device's state is stored on its row; the answer is the newest firmware.
        server.on("miaapi/sw/v4/BluetoothDeviceHeartbeat.ashx", null, true, call -> {
            JsonObject device = device(store, mac(call.str("macaddress")), call.str("DeviceID"));
            if (device == null || !owned(device, call)) throw new BackendServer.Fail(2000, "the device is not paired to this account");
            if (!isEmpty(call.str("hardVer"))) device.addProperty("hardversion", call.str("hardVer").trim());
            if (call.body.has("NowPower")) device.addProperty("deviceElectricity", (int) call.body.get("NowPower").getAsFloat());
            if (call.body.has("Charge")) device.addProperty("charge", call.body.get("Charge").getAsBoolean());
            if (!isEmpty(call.str("DeviceTime"))) device.addProperty("time", call.str("DeviceTime"));
            if (call.str("DeviceMessage") != null) device.addProperty("deviceStatus", parseInt(call.str("DeviceMessage")));
            JsonObject info = refreshUpgradeInfo(store, device);
            return obj("hardServerVer", str(info, "newversion"), "downloadAddress", str(info, "downloadAddress"));
        });
        // The file of a firmware published with publishFirmware, at the downloadAddress it answers.
        server.on(FIRMWARE_FILE, null, false, call -> {
            JsonObject firmware = store.find("firmware", "id", call.query.get("id"));
            if (firmware == null) throw new BackendServer.Fail(404, "no such firmware");
            return Base64.getDecoder().decode(firmware.get("file").getAsString());
        });

        // UploadFeedDataRequest {DeviceID, Data: [FeedEntity]}: each record becomes a bottle record of the device's baby
        // (the same record again replaces the earlier copy), and the device's DataNumber follows the newest record.
        server.on("miaapi/sw/v4/UploadFeedData.ashx", null, true, call -> {
            JsonObject device = device(store, null, call.str("DeviceID"));
            if (device == null || !owned(device, call)) throw new BackendServer.Fail(2000, "the device is not paired to this account");
            JsonElement data = call.body.get("Data");
            for (JsonElement e : data == null || !data.isJsonArray() ? new JsonArray() : data.getAsJsonArray()) {
                JsonObject feed = e.getAsJsonObject();
                String babyid = isEmpty(str(device, "babyid")) ? str(feed, "babyid") : str(device, "babyid");
                long start = feed.get("Starttime").getAsLong();
                JsonObject record = LogRoutes.record(store, call.account.userId, babyid, NOTE_TYPE_MIA_FEED, start);
                if (record == null) {
                    record = new JsonObject();
                    store.table("activities").add(record);
                }
                record.addProperty("owner", call.account.userId);
                record.addProperty("babyid", babyid);
                record.addProperty("noteType", NOTE_TYPE_MIA_FEED);
                record.addProperty("dataTime", start);
                record.addProperty("addDataTime", start);
                record.addProperty("startTime", start);
                record.addProperty("endTime", feed.get("Endtime").getAsLong());
                record.addProperty("feedVol", feed.get("FeedVol").getAsInt());
                record.addProperty("feedTemp", feed.get("Brewtemp").getAsInt());
                // AngleIsRight 0 means the bottle was held at the right angle, which the records keep as angle 1.
                record.addProperty("angle", feed.get("AngleIsRight").getAsInt() == 0 ? 1 : 0);
                record.addProperty("isAutomatic", true);
                record.addProperty("addUser", str(device, "sn"));
                int number = feed.get("DataNumber").getAsInt();
                if (!device.has("DataNumber") || number > device.get("DataNumber").getAsInt()) device.addProperty("DataNumber", number);
            }
            return obj();
        });
    }

    /** Publishes a Mia2 firmware (served at its downloadAddress); every device row learns whether it is newer. */
    public static void publishFirmware(BackendServer server, String version, byte[] file) {
        synchronized (server.store) {
            JsonObject row = new JsonObject();
            String id = server.store.newId();
            row.addProperty("id", id);
            row.addProperty("hardServerVer", version);
            row.addProperty("downloadAddress", server.url() + FIRMWARE_FILE + "?id=" + id);
            row.addProperty("file", Base64.getEncoder().encodeToString(file));
            server.store.table("firmware").add(row);
            for (JsonObject device : server.store.table("devices")) refreshUpgradeInfo(server.store, device);
        }
    }

    private static Object pair(Store store, BackendServer.Call call, String product, String mac, String sn) {
        if (isEmpty(sn)) throw new BackendServer.Fail(2000, "miasn is empty");
        JsonObject device = device(store, mac, sn);
        if (device != null && !owned(device, call)) {
            String holder = str(device, "owner");
            for (Store.Account a : store.accounts) if (a.userId.equals(holder)) holder = a.userName;
            return obj("pair", "", "exisituser", holder);
        }
        if (device == null) device = newDevice(store, call, product, mac, sn);
        if (!isEmpty(call.str("babyid"))) device.addProperty("babyid", call.str("babyid"));
        return obj("pair", device.get("sn").getAsString(), "exisituser", "");
    }

    private static JsonObject newDevice(Store store, BackendServer.Call call, String product, String mac, String sn) {
        JsonObject row = new JsonObject();
        row.addProperty("owner", call.account.userId);
        row.addProperty("macaddress", mac);
        row.addProperty("sn", sn);
        row.addProperty("ProductNumber", product);
        row.addProperty("deviceName", sn);
        row.addProperty("deviceType", 0);
        row.addProperty("DataNumber", 0);
        row.addProperty("deviceElectricity", 0);
        row.addProperty("charge", false);
        row.addProperty("hardversion", "");
        row.addProperty("babyid", "");
        row.addProperty("babyName", "");
        row.addProperty("deviceTimeZone", call.str("timezone"));
        store.table("devices").add(row);
        return row;
    }

    /**
     * Sets the row's newHardVersionInfo from the newest firmware (Mia2 only, the devices updated over Bluetooth):
     * status 1 when the device runs an older version, else 0. Returns it.
     */
    private static JsonObject refreshUpgradeInfo(Store store, JsonObject device) {
        JsonObject info = new JsonObject();
        JsonObject newest = null;
        for (JsonObject fw : store.table("firmware")) {
            if (newest == null || compare(str(fw, "hardServerVer"), str(newest, "hardServerVer")) > 0) newest = fw;
        }
        if (newest != null && "F0102".equals(str(device, "ProductNumber"))) {
            info.addProperty("newversion", str(newest, "hardServerVer"));
            info.addProperty("downloadAddress", str(newest, "downloadAddress"));
            info.addProperty("upgradeLog", str(newest, "upgradeLog"));
            info.addProperty("status", compare(str(device, "hardversion"), str(newest, "hardServerVer")) < 0 ? 1 : 0);
        } else {
            info.addProperty("status", 0);
        }
        device.add("newHardVersionInfo", info);
        return info;
    }

    /** The device row with this MAC, else the one with this serial number. */
    private static JsonObject device(Store store, String mac, String sn) {
        JsonObject row = isEmpty(mac) ? null : store.find("devices", "macaddress", mac);
        return row != null || isEmpty(sn) ? row : store.find("devices", "sn", sn);
    }

    private static JsonObject ownRow(Store store, String table, String field, String value, BackendServer.Call call) {
        for (JsonObject row : store.table(table)) {
            if (owned(row, call) && value != null && value.equals(str(row, field))) return row;
        }
        return null;
    }

    private static boolean owned(JsonObject row, BackendServer.Call call) {
        return call.account.userId.equals(str(row, "owner"));
    }

    /** MAC addresses are kept upper-case with colons. */
    static String mac(String mac) {
        return isEmpty(mac) ? "" : mac.trim().replace('-', ':').replace('.', ':').toUpperCase(Locale.US);
    }

    /** Compares dotted versions part by part; an empty version is the lowest. */
    static int compare(String a, String b) {
        String[] x = isEmpty(a) ? new String[0] : a.trim().split("\\."), y = isEmpty(b) ? new String[0] : b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parseInt(x[i]) : -1, q = i < y.length ? parseInt(y[i]) : -1;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parseInt(String s) {
        String digits = s.replaceAll("\\D", "");
        return digits.isEmpty() ? 0 : Integer.parseInt(digits);
    }

    private static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }
}
