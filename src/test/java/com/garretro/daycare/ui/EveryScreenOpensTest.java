/*
 * Opens every activity that the manifest declares, all in one test, with a signed-in session and
 * seeded data, and collects the screens that fail. The setup puts linked rows both in the server's
 * store and in the LitePal database, and a table maps activity-name patterns to intent extras. For
 * each manifest entry, the test builds an intent from every matching row, drives the activity
 * through setup(), waits for pending LitePal work, and checks that the screen is not finishing and
 * has content. Failures are gathered instead of thrown, so one broken screen does not hide the
 * others.
 */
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
import com.garretro.daycare.entity.RecordTeachingEntity;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Every activity in the manifest opens (create/start/resume) with the extras its callers pass, signed in. */
@RunWith(RobolectricTestRunner.class)
public class EveryScreenOpensTest {

    @Test
    public void everyManifestActivityOpens() throws Exception {
        BackendServer server = TestSupport.startServer();
        Store.Account account = TestSupport.signIn(server);
        // a room with a baby, its caregiver, a teacher, a teaching record and a Mia with new firmware, on the server
        // and in the local copy the screens that list them keep
        String roomId = server.store.newId(), babyId = server.store.newId(), teacherId = server.store.newId();
        String recordId = server.store.newId(), mac = "C8:FD:19:00:00:01";
        // Keys must match the entity's JSON property names, because seed maps the row onto the
        // LitePal class through Gson, and Gson drops unknown keys without error.
        seed(server, account, "rooms", RoomEntity.class, "roomid", roomId, "roomname", "Ducklings", "roomType", 1);
        seed(server, account, "babies", BabyEntity.class, "babyid", babyId, "babyname", "Ann Lee",
                "nickname", "Ann", "bday", "2023-01-02", "roomId", roomId);
        seed(server, account, "caregivers", CaregiverEntity.class, "babyid", babyId, "caregiverName", "bo@example.com",
                "caregiverNickName", "Bo", "caregiverRole", "Dad");
        seed(server, account, "teachers", TeacherEntity.class, "teacherId", teacherId, "teacher", "Eve");
        // newHardVersionInfoString holds nested JSON as a string, not as an object, so it is
        // serialized with toJson before it goes into the row.
        seed(server, account, "devices", DeviceEntity.class, "macaddress", mac, "sn", "MIA2C8FD19000001",
                "ProductNumber", "F0102", "babyid", babyId, "newHardVersionInfoString", BackendServer.GSON.toJson(
                        BackendServer.obj("status", 1, "downloadAddress", server.url() + "o.bin")));
        // The teaching record uses row() instead of seed() because its file entries have to be
        // saved to LitePal before the record itself.
        RecordTeachingEntity record = BackendServer.GSON.fromJson(row(server, account, "teachrecords", "subjectdataid",
                recordId, "roomid", roomId, "subjectname", "Colours", "content", "Red and blue", "teacher", "Eve",
                "allowbabys", babyId, "datatime", 1700000000L, "imgCount", 1, "videoCount", 1, "files", List.of(
                        BackendServer.obj("filepath", server.url() + "a.jpg", "allowbabys", babyId),
                        BackendServer.obj("filepath", server.url() + "b.mp4", "allowbabys", babyId))),
                RecordTeachingEntity.class);
        // LitePal only links associated objects that are already saved, so the files are saved
        // before the record.
        LitePal.saveAll(record.getFiles());
        record.save();

        // An intent gets the extras of every row whose pattern matches, and an unmatched name
        // opens with an empty intent. Each pattern is wrapped and given the Activity suffix, e.g.
        // LogSleepTimer(Infant|Toddler) matches LogSleepTimerInfantActivity but not
        // LogSleepTimer2Activity, which the fourth row covers.
        Object[][] table = { // activities (a pattern of simple names) and the extras their callers pass
                {"Log(Bottle|BottleAutomatic|Diaper|Growth|Nurse|Pump|SleepInfant|SnacksInfant)|Baby(Info|Modify)|Chat",
                        "roomId", roomId, "babyId", babyId},
                {"LogSleepTimer(Infant|Toddler)", "roomId", roomId, "babyId", babyId, "dataTime", 0L},
                {"LogLeaveMessage(Modify)?|LogSnacksModify", "babyId", babyId},
                {"Log(Potty|SleepTimer2|SleepToddler|SnacksToddler|Water)|BabyCreate|MassMessage(List)?"
                        + "|RecordTeachingAdd", "roomId", roomId},
                {"Room(BabyList|Details|Modify)", "roomId", roomId, "roomName", "Ducklings"},
                {"CareInvite", "babyId", babyId, "babyName", "Ann Lee"},
                {"CaregiverProfile", "babyId", babyId, "caregiverName", "bo@example.com", "caregiverRole", "Dad"},
                {"DeviceBind(Failed|Success)|Device(Charge|TurnOn|ConnectWifi|SetupMode|BleScan)",
                        "mProductNumber", "F0102"},
                {"FirmWareUpdate", "mac", mac},
                {"FullScreen", "url", server.url() + "b.mp4"},
                {"Printer", "url", server.url() + "report"},
                {"ImageDetails", "urls", new String[]{server.url() + "a.jpg"}},
                {"RecordTeachingDetails", "subjectdataid", recordId},
                {"TeacherModify", "teacherId", teacherId}};

        // services are bound as the system would (the firmware screen downloads through FileDownloader's service);
        // server calls are answered before the screen's turn ends
        System.setProperty("robolectric.bindRealServices", "true");
        // trampoline runs io work on the calling thread; it is installed before any screen is
        // built, so every screen's requests run this way.
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.trampoline());
        Context ctx = RuntimeEnvironment.getApplication();
        List<String> failed = new ArrayList<>();
        // Screens are not closed between iterations; they stay open until the next startServer()
        // tears them down.
        for (ActivityInfo info : ctx.getPackageManager().getPackageInfo(ctx.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            // Keeps the simple class name that the patterns use, e.g. x.y.ChatActivity becomes
            // ChatActivity; a name without a dot is kept whole.
            String name = info.name.substring(info.name.lastIndexOf('.') + 1);
            Intent intent = new Intent().setClassName(ctx, info.name);
            for (Object[] e : table) {
                // String.matches needs the whole name to match, and the parentheses keep the
                // alternation inside the group, so the Activity suffix applies to every
                // alternative.
                if (!name.matches("(" + e[0] + ")Activity")) continue;
                // Pairs are read as key and value from index 1, and the value's type picks the
                // putExtra overload: String[], primitive long (so getLongExtra finds it), or
                // String; the table only holds these three types.
                for (int i = 1; i < e.length; i += 2) {
                    if (e[i + 1] instanceof String[]) intent.putExtra((String) e[i], (String[]) e[i + 1]);
                    else if (e[i + 1] instanceof Long) intent.putExtra((String) e[i], (long) (Long) e[i + 1]);
                    else intent.putExtra((String) e[i], (String) e[i + 1]);
                }
            }
            try {
                // Any failure while building or setting up the screen is caught below and recorded
                // with the screen's name.
                Activity a = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent)
                        .setup().get();
                // the screen's local-copy answers have arrived once a later query's has (one worker, in order)
                boolean[] settled = {false};
                LitePal.findAllAsync(RoomEntity.class).listen(rooms -> settled[0] = true);
                TestSupport.waitUntil(() -> settled[0]);
                // A screen that finished itself during setup counts as failed, as does one whose
                // content root has no child views.
                if (a.isFinishing()) failed.add(name + " finished");
                else if (((ViewGroup) a.findViewById(android.R.id.content)).getChildCount() == 0) {
                    failed.add(name + " empty");
                }
            } catch (Throwable t) {
                // Catching Throwable also covers errors, such as the AssertionError from
                // waitUntil, so the loop always goes on to the next screen.
                t.printStackTrace();
                failed.add(name + ": " + t);
            }
        }
        // The property and the Rx hook are global to the JVM, so they are restored before the
        // assertion that may end the test.
        System.clearProperty("robolectric.bindRealServices");
        RxJavaPlugins.reset();
        server.stop();
        // Comparing with an empty list makes a failure message show every failed screen at once.
        assertEquals(List.of(), failed);
    }

    /** A row of the account's on the server. */
    private static JsonObject row(BackendServer server, Store.Account account, String table, Object... keyValues) {
        // The pairs become a JsonObject with an owner field tying the row to the account; the same
        // object is stored and returned, so later changes to it show up in the store.
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        server.store.table(table).add(row);
        return row;
    }

    /** A row of the account's on the server, and the same row in the app's local copy. */
    private static void seed(BackendServer server, Store.Account account, String table,
                             Class<? extends LitePalSupport> cls, Object... keyValues) {
        // Only the local copy is saved here; row() has already added the server copy.
        BackendServer.GSON.fromJson(row(server, account, table, keyValues), cls).save();
    }
}
