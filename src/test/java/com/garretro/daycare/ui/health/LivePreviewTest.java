/*
 * Drives the face check-in kiosk under Robolectric. setUp seeds two babies in room r1 with only
 * Mia's face picture on the server, adds a fake thermometer and a nameless device, and waits for
 * the room tab to show 0 of 2 in. Each test paints a striped face into a camera frame, registers
 * where the fake face detector finds it and pushes the frame into the activity's camera source. A
 * matching face checks the baby in, opens the check-in dialog and updates the tab, and the
 * thermometer's reading is then saved to the health table. An unmatched face only shows a loading
 * dialog and pauses detection for two seconds.
 */
package com.garretro.daycare.ui.health;

import static com.garretro.daycare.ui.health.HealthListTest.CHARACTERISTIC;
import static com.garretro.daycare.ui.health.HealthListTest.SERVICE;
import static com.garretro.daycare.ui.health.HealthListTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cybetor.common.utils.ClientManager;
import com.cybetor.common.entity.BabyEntity;
import com.cybetor.common.view.LoadingDialog;
import com.flyco.tablayout.SlidingTabLayout;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.BabyCheckStateEntity;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.module.facedetector.CameraSource;
import com.garretro.daycare.result.UserConfigResult;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.utils.Base64Utils;
import com.garretro.daycare.utils.HawkUtils;
import com.google.firebase.ml.vision.face.FaceRegistry;
import com.google.gson.JsonObject;
import com.inuker.bluetooth.library.Peripherals;
import com.orhanobut.hawk.Hawk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The face check-in kiosk (opened from the home screen): camera frames, the face search, the check-in dialog with the
 * thermometer's reading, and the per-room tabs of who is in. Temperatures are in °C here. */
@RunWith(RobolectricTestRunner.class)
public class LivePreviewTest {
    /**
     * Where the face lies in every 240×320 test frame: 120 pixels wide and 160 tall, inside the
     * frame.
     */
    static final Rect FACE = new Rect(60, 80, 180, 240);
    private BackendServer server;
    private Store.Account account;
    private LivePreviewActivity activity;

    @Before
    public void setUp() throws IOException {
        Peripherals.clear();
        FaceRegistry.clear();
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        UserConfigResult config = new UserConfigResult();
        // Stores a user config under USER_CONFIG; with it, readings here show in °C, whereas
        // HealthListTest stores none and sees °F.
        config.setUnithabit(2);
        Hawk.put("USER_CONFIG", config);
        row(server, account, "rooms", "roomid", "r1", "roomname", "Sunflowers");
        row(server, account, "babies", "babyid", "b1", "babyname", "Mia", "image", "", "roomId", "r1");
        row(server, account, "babies", "babyid", "b2", "babyname", "Leo", "image", "", "roomId", "r1");
        // Mia's registered face picture
        row(server, account, "faces", "babyid", "b1", "face", Base64Utils.bitmapToBase64(face(false)));
        RoomEntity room = new RoomEntity();
        room.setRoomid("r1");
        room.setRoomname("Sunflowers");
        room.save();
        // Only Mia is saved locally while both babies are on the server, and the tab's 0/2 counts
        // both server babies.
        BabyEntity mia = new BabyEntity();
        mia.setBabyid("b1");
        mia.setBabyname("Mia");
        mia.setRoomId("r1");
        mia.save();
        // the thermometer (0x0105 = 261 -> 26.1 °C) and a device with no name in range
        Peripherals.add("A4:C1:38:00:00:02", "BF4030", -50, new byte[0])
                .notification(SERVICE, CHARACTERISTIC, new byte[]{0x1b, 0x01, 0x05, 0});
        Peripherals.add("11:22:33:44:55:66", null, -30, new byte[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        activity = Robolectric.buildActivity(LivePreviewActivity.class).setup().get();
        // The tab appears once rooms and babies load from the server.
        TestSupport.waitUntil(() -> tabs().getTabCount() == 1);
        assertEquals("Sunflowers(0/2)", tabs().getTitleView(0).getText().toString());
    }

    @After
    public void tearDown() {
        // Ends the shared Bluetooth client's scan, which outlives the activity.
        ClientManager.getClient().stopSearch();
        server.stop();
        Peripherals.clear();
        FaceRegistry.clear();
    }

    /** A face picture (diagonal stripes; the other face has them the other way). */
    private static Bitmap face(boolean other) {
        int w = FACE.width(), h = FACE.height();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // Adding h keeps x − y + h non-negative, so integer division by 30 gives even
                // 30-pixel diagonal bands with no doubled band at zero; the other face uses x + y,
                // which runs the stripes the other way. For example, x = 0 and y = 0 give 160 / 30
                // = 5, which is odd, so that pixel is brown.
                pixels[y * w + x] = ((other ? x + y : x - y + h) / 30) % 2 == 0 ? Color.WHITE : Color.rgb(90, 60, 40);
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Hands the camera source a 240x320 frame with the face in FACE, where the face detector finds it. */
    private void showFace(boolean other) throws Exception {
        // A grey frame with the face pixels copied into FACE's rectangle, from (60, 80) to (180,
        // 240).
        Bitmap frame = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.GRAY);
        Bitmap face = face(other);
        int[] pixels = new int[FACE.width() * FACE.height()];
        face.getPixels(pixels, 0, FACE.width(), 0, 0, FACE.width(), FACE.height());
        frame.setPixels(pixels, 0, FACE.width(), FACE.left, FACE.top, FACE.width(), FACE.height());
        // Registered before processing so that the detector reports FACE for this exact frame.
        FaceRegistry.register(frame, FACE);
        // cameraSource is private, so it is read by reflection to feed the frame straight in
        // rather than through a camera.
        Field field = LivePreviewActivity.class.getDeclaredField("cameraSource");
        field.setAccessible(true);
        ((CameraSource) field.get(activity)).processBitmap(frame);
        // Runs what the frame processing posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private SlidingTabLayout tabs() {
        return activity.findViewById(R.id.m_title_tab);
    }

    private List<JsonObject> table(String name) {
        synchronized (server.store) {
            return List.copyOf(server.store.table(name));
        }
    }

    @Test
    public void storedFaceIsCheckedInAndTheThermometerReadingSaved() throws Exception {
        showFace(false);
        // A loading dialog shows during the face search, so the wait skips past it and requires
        // the check-in dialog plus the tab's 1/2 count.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && !(ShadowDialog.getLatestDialog() instanceof LoadingDialog)
                && "Sunflowers(1/2)".equals(tabs().getTitleView(0).getText().toString()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.baby_check_in_morning, "Mia"),
                ((TextView) dialog.findViewById(R.id.m_check_in_baby_name)).getText().toString());
        // The check-in is stored on the server as a checks row for Mia with checkin set to true.
        JsonObject check = table("checks").get(0);
        assertEquals("b1", check.get("babyid").getAsString());
        assertTrue(check.get("checkin").getAsBoolean());
        // the room's tab: Mia in, Leo not
        RecyclerView list = activity.findViewById(R.id.m_recycler_view);
        BaseQuickAdapter<?, ?> babies = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits until the tab's list shows at least one checked-in baby and both rows are bound.
        TestSupport.waitUntil(() -> babies.getData().stream().anyMatch(s -> ((BabyCheckStateEntity) s).isShowing())
                && babies.getViewByPosition(1, R.id.item_temp_cover) != null);
        for (int i = 0; i < 2; i++) {
            BabyCheckStateEntity state = (BabyCheckStateEntity) babies.getData().get(i);
            // A checked-in baby's cover is fully opaque and a baby who is not in shows at 0.4
            // alpha; the baby's name serves as the failure message.
            assertEquals(state.getBabyName(), state.getBabyName().equals("Mia") ? 1f : 0.4f,
                    babies.getViewByPosition(i, R.id.item_temp_cover).getAlpha(), 0.001f);
        }

        // the 5 s scan ends and the thermometer's reading fills the dialog
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        TextView temp = dialog.findViewById(R.id.m_check_in_temp);
        TestSupport.waitUntil(() -> temp.getText().length() > 0);
        // Shown in °C as notified; saving stores the same value in the health table and closes the
        // dialog.
        assertEquals("26.1", temp.getText().toString());
        dialog.findViewById(R.id.m_check_in_save).performClick();
        TestSupport.waitUntil(() -> table("health").size() == 1 && !dialog.isShowing());
        assertEquals(26.1f, table("health").get(0).get("babytemp").getAsFloat(), 0.001f);
    }

    @Test
    public void unknownFaceIsNotCheckedIn() throws Exception {
        showFace(true);
        // The unknown face still brings up the loading dialog, which closes again without any
        // check-in dialog.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof LoadingDialog
                && !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(table("checks").isEmpty());
        // face detection stays paused for 2 s, then resumes
        assertTrue(HawkUtils.getFaceDetectingState());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertFalse(HawkUtils.getFaceDetectingState());
    }
}
