package com.garretro.daycare.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.entity.CaregiverEntity;
import com.garretro.blesync.result.DeviceEntity;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.litepal.crud.LitePalSupport;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Every activity in the manifest opens (create/start/resume) with the extras its callers pass, with a signed-in session. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    @Test
    public void everyManifestActivityOpens() throws Exception {
        BackendServer server = TestSupport.startServer();
        Store.Account account = TestSupport.signIn(server);
        // a room with a baby, its caregiver, a teacher and a Mia with new firmware: on the server and in the local copy
        String roomId = server.store.newId(), babyId = server.store.newId(), teacherId = server.store.newId();
        seed(server, account, "rooms", RoomEntity.class, "roomid", roomId, "roomname", "Ducklings", "roomType", 1);
        seed(server, account, "babies", BabyEntity.class, "babyid", babyId, "babyname", "Ann Lee", "nickname", "Ann",
                "bday", "2023-01-02", "roomId", roomId);
        seed(server, account, "caregivers", CaregiverEntity.class, "babyid", babyId, "caregiverName", "bo@example.com",
                "caregiverNickName", "Bo", "caregiverRole", "Dad");
        seed(server, account, "teachers", TeacherEntity.class, "teacherId", teacherId, "teacher", "Eve");
        seed(server, account, "devices", DeviceEntity.class, "macaddress", "C8:FD:19:00:00:01", "sn", "MIA2C8FD19000001", "ProductNumber", "F0102",
                "babyid", babyId, "newHardVersionInfoString", BackendServer.GSON.toJson(BackendServer.obj("status", 1,
                        "newversion", "2.0", "downloadAddress", server.url() + "firmware.bin")));

        String[] inRoom = {"roomId", roomId, "babyId", babyId};
        String[] room2 = {"roomId", roomId, "roomName", "Ducklings"};
        Map<String, Object[]> extras = new HashMap<>();
        for (String s : new String[]{"LogBottleActivity", "LogBottleAutomaticActivity", "LogDiaperActivity",
                "LogGrowthActivity", "LogNurseActivity", "LogPumpActivity", "LogSleepInfantActivity",
                "LogSnacksInfantActivity", "BabyInfoActivity", "BabyModifyActivity", "ChatActivity"}) extras.put(s, inRoom);
        for (String s : new String[]{"LogLeaveMessageActivity", "LogLeaveMessageModifyActivity", "LogSnacksModifyActivity"})
            extras.put(s, new Object[]{"babyId", babyId});
        for (String s : new String[]{"LogPottyActivity", "LogSleepTimer2Activity", "LogSleepToddlerActivity",
                "LogSnacksToddlerActivity", "LogWaterActivity", "BabyCreateActivity", "MassMessageActivity",
                "MassMessageListActivity", "RecordTeachingAddActivity"}) extras.put(s, new Object[]{"roomId", roomId});
        for (String s : new String[]{"RoomBabyListActivity", "RoomDetailsActivity", "RoomModifyActivity"}) extras.put(s, room2);
        extras.put("LogSleepTimerInfantActivity", new Object[]{"roomId", roomId, "babyId", babyId, "dataTime", 0L});
        extras.put("LogSleepTimerToddlerActivity", new Object[]{"roomId", roomId, "babyId", babyId, "dataTime", 0L});
        extras.put("CareInviteActivity", new Object[]{"babyId", babyId, "babyName", "Ann Lee"});
        extras.put("CaregiverProfileActivity", new Object[]{"babyId", babyId, "caregiverName", "bo@example.com", "caregiverRole", "Dad"});
        for (String s : new String[]{"DeviceBindFailedActivity", "DeviceBindSuccessActivity", "DeviceChargeActivity",
                "DeviceTurnOnActivity", "DeviceConnectWifiActivity", "DeviceSetupModeActivity", "DeviceBleScanActivity"})
            extras.put(s, new Object[]{"mProductNumber", "F0102"});
        extras.put("FirmWareUpdateActivity", new Object[]{"mac", "C8:FD:19:00:00:01"});
        extras.put("FullScreenActivity", new Object[]{"url", server.url() + "video.mp4"});
        extras.put("PrinterActivity", new Object[]{"url", server.url() + "report"});
        extras.put("ImageDetailsActivity", new Object[]{"urls", new String[]{server.url() + "photo.jpg"}});
        extras.put("RecordTeachingDetailsActivity", new Object[]{"subjectdataid", "1"});
        extras.put("TeacherModifyActivity", new Object[]{"teacherId", teacherId});

        // services are bound as the system would (the firmware screen downloads through FileDownloader's service)
        System.setProperty("robolectric.bindRealServices", "true");
        Context ctx = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();
        for (ActivityInfo info : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            Intent intent = new Intent().setClassName(ctx, info.name);
            Object[] e = extras.getOrDefault(name, new Object[0]);
            for (int i = 0; i < e.length; i += 2) {
                if (e[i + 1] instanceof String[]) intent.putExtra((String) e[i], (String[]) e[i + 1]);
                else if (e[i + 1] instanceof Long) intent.putExtra((String) e[i], (long) (Long) e[i + 1]);
                else intent.putExtra((String) e[i], (String) e[i + 1]);
            }
            try {
                Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                ShadowLooper.idleMainLooper();
                if (a.isFinishing()) failed.add(name + " finished");
                else if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) failed.add(name + " empty");
            } catch (Throwable t) {
                t.printStackTrace();
                failed.add(name + ": " + t);
            }
        }
        System.clearProperty("robolectric.bindRealServices");
        server.stop();
        assertEquals(List.of(), failed);
    }

    /** A row of the account's on the server, and the same row in the app's local copy. */
    private static void seed(BackendServer server, Store.Account account, String table, Class<? extends LitePalSupport> cls,
                             Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        server.store.table(table).add(row);
        BackendServer.GSON.fromJson(row, cls).save();
    }
}
