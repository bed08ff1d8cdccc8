/*
 * Checks the account screen against a backend with a signed-in account: editing the school name,
 * and replacing the account photo by picking a picture. Each change is confirmed on both sides, in
 * the Store.Account that signIn returned and in the user entity HawkUtils holds on the device.
 * Waits are needed because the requests finish asynchronously.
 */
package com.garretro.daycare.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;

import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.utils.HawkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The account screen: the school name and the account's photo. */
@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {
    /**
     * Started in setUp and stopped in tearDown for each test.
     */
    private BackendServer server;
    /**
     * The server-side account; its fields must change as the screen saves.
     */
    private Store.Account account;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void changeTheSchoolName() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        EditText school = activity.findViewById(R.id.m_school_name);
        // The screen must open showing the school name the signed-in account starts with.
        assertEquals("Sunny Days", school.getText().toString());
        school.setText("   ");
        // A school name of only spaces must disable save.
        assertFalse(activity.findViewById(R.id.sheet_action_right).isEnabled());

        // The trailing space must be dropped before saving, since both sides are compared without
        // it.
        school.setText("Rainbow Nursery ");
        activity.findViewById(R.id.sheet_action_right).performClick();
        // Waits on the local user entity first; after that, the server-side account must hold the
        // same trimmed name.
        TestSupport.waitUntil(() -> "Rainbow Nursery".equals(HawkUtils.getUserEntity().getSchoolname()));
        assertEquals("Rainbow Nursery", account.schoolName);
        // The nickname must follow the school name as well.
        assertEquals("Rainbow Nursery", HawkUtils.getUserEntity().getNickname());
    }

    /** The upload's part must be well formed: the stand-in refuses a filename whose closing quote is escaped. */
    @Test
    public void changeThePhotoByPickingAPicture() throws IOException {
        // Camera and storage permissions are granted before the screen is built, ahead of any
        // photo action.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "me.png");
        // An 8×8 solid blue PNG gives a small known file that can be compared byte for byte.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        activity.findViewById(R.id.user_cover).performClick();
        // The picker is started asynchronously, so wait for it before taking it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent picker = shadowOf(activity).getNextStartedActivity();
        // The result carries the file URI as its data.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // userimg stays null until the upload lands; wait until the server account and the local
        // user agree on the new image URL.
        TestSupport.waitUntil(() -> account.userimg != null && account.userimg.equals(HawkUtils.getUserEntity().getUserimg()));
        try (InputStream served = new URL(account.userimg).openStream()) {
            // The served image must be byte-identical to the picked file, so the upload must send
            // it unchanged.
            assertArrayEquals(Files.readAllBytes(photo.toPath()), served.readAllBytes());
        }
    }
}
