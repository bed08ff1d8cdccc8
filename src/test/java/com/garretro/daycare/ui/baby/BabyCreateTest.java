/*
 * Drives the baby creation screen end to end against a local backend. Each test signs in, seeds
 * one room both on the server and in the local LitePal store, opens the screen with that room's id
 * and works its views as a user would. The first test fills the form, answers the gallery and crop
 * requests the screen starts, registers a face for the cropped picture and saves. It then checks
 * the server's babies and faces tables and the local copy. The second saves a blank name and
 * checks that the server's refusal is shown as a toast while nothing is stored.
 */
package com.garretro.daycare.ui.baby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.cybetor.common.entity.BabyEntity;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RoomEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.firebase.ml.vision.face.FaceRegistry;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Creating a baby in a room (BabyCreateActivity, opened by the room's baby list with the room's id). */
@RunWith(RobolectricTestRunner.class)
public class BabyCreateTest {
    /**
     * Started fresh for every test in setUp and stopped in tearDown; its store is read directly by
     * the assertions.
     */
    private BackendServer server;
    /**
     * The signed-in account; its user id marks the seeded room as owned by this user.
     */
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // The room goes into the server's rooms table with this account as owner and is also saved
        // locally, so server and local store agree on room r1.
        JsonObject room = new JsonObject();
        room.addProperty("roomid", "r1");
        room.addProperty("roomname", "Infants");
        room.addProperty("owner", account.userId);
        server.store.table("rooms").add(room);
        RoomEntity local = new RoomEntity();
        local.setRoomid("r1");
        local.setRoomname("Infants");
        local.save();
    }

    @After
    public void tearDown() {
        // Runs after every test, even one whose assertion failed, so each test's server is stopped
        // before the next starts its own.
        server.stop();
    }

    @Test
    public void createsABabyWithPhotoAndFace() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen starts; the cover tap below expects a picker to be started.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BabyCreateActivity activity = Robolectric.buildActivity(BabyCreateActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        // an empty name keeps Save off
        assertFalse(activity.findViewById(R.id.sheet_action_right).isEnabled());
        ((EditText) activity.findViewById(R.id.m_user_name)).setText("Mia");
        ((EditText) activity.findViewById(R.id.m_allergy_edit_view)).setText("milk");
        // Typing a name is enough to turn Save on; the allergy text is what the server row's
        // allergyInfo is checked against later.
        assertTrue(activity.findViewById(R.id.sheet_action_right).isEnabled());

        // the photo: picked in the gallery, then cropped into a file of its own
        File photo = new File(app.getCacheDir(), "mia.png");
        // A 32 by 32 picture in the cache serves as the gallery image; its bytes are kept to prove
        // later that cropping left it untouched.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", photo);
        byte[] picked = Files.readAllBytes(photo.toPath());
        activity.findViewById(R.id.user_cover).performClick();
        // The picker is started asynchronously, so the test polls until a started-for-result
        // intent is queued before taking it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answering the picker with the file's Uri makes the screen start a crop request next.
        shadowOf(activity).receiveResult(pick.intent, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop request names its destination in the "output" extra; the test acts as the
        // cropper by writing a 16 by 16 picture to that path.
        File cropped = new File(((Uri) crop.intent.getParcelableExtra("output")).getPath());
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", cropped);
        // The cropped bytes are registered with FaceRegistry together with a rectangle before the
        // crop result is delivered, which is what hands the cropped file back to the screen.
        FaceRegistry.register(Files.readAllBytes(cropped.toPath()), new Rect(2, 2, 14, 14));
        shadowOf(activity).receiveResult(crop.intent, android.app.Activity.RESULT_OK, new Intent());
        assertArrayEquals(picked, Files.readAllBytes(photo.toPath())); // the gallery photo is left as it was

        // Saves name, allergy and cropped photo; the wait ends only when the screen has set result
        // code 1008.
        activity.findViewById(R.id.sheet_action_right).performClick();
        TestSupport.waitUntil(() -> shadowOf(activity).getResultCode() == 1008);
        // The server row is found by nickname, the field the name input fills.
        JsonObject baby = server.store.find("babies", "nickname", "Mia");
        assertEquals("r1", baby.get("roomId").getAsString());
        assertEquals("milk", baby.get("allergyInfo").getAsString());
        // The photo must have been uploaded to this backend, so the image URL starts with the
        // server's own URL.
        assertTrue(baby.get("image").getAsString().startsWith(server.url()));
        // The first faces row must belong to the new baby, tying the registered face to it.
        assertEquals(baby.get("babyid").getAsString(), server.store.table("faces").get(0).get("babyid").getAsString());
        // The local LitePal copy must carry the same image URL as the server row.
        BabyEntity local = LitePal.where("babyid = ?", baby.get("babyid").getAsString()).findFirst(BabyEntity.class);
        assertEquals(baby.get("image").getAsString(), local.getImage());
    }

    /** A name of spaces is refused by the server: its message is shown and the screen stays open. */
    @Test
    public void aRefusedBabyIsToldAndTheScreenStaysOpen() {
        // No permissions are granted here; this test never touches the photo.
        BabyCreateActivity activity = Robolectric.buildActivity(BabyCreateActivity.class,
                new Intent().putExtra("roomId", "r1")).setup().get();
        ((EditText) activity.findViewById(R.id.m_user_name)).setText("  ");
        // performClick calls the click listener even on a disabled view, so the two-space name
        // reaches the server whatever the button's state.
        activity.findViewById(R.id.sheet_action_right).performClick();
        // The refusal arrives asynchronously, so the test waits for any toast and then reads its
        // message view.
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("the baby's name is empty", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(android.R.id.message)).getText().toString());
        // A refusal must neither finish the screen nor leave a row in the babies table.
        assertFalse(activity.isFinishing());
        assertTrue(server.store.table("babies").isEmpty());
    }
}
