/*
 * Drives the teacher screens end to end against a local backend server, with a signed-in account.
 * Each test opens TeachersListActivity and waits until its list and LitePal agree on a row count.
 * It then follows the intent the list starts into TeacherCreateActivity or TeacherModifyActivity
 * and plays the picker, crop and result answers by hand through Robolectric shadows. Finally it
 * hands the result code back to the list. The tests check the server store, the bytes the server
 * serves, the LitePal rows and the list's own rows.
 */
package com.garretro.daycare.ui.teachers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The teacher list, creating a teacher with a photo, renaming one and deleting one. */
@RunWith(RobolectricTestRunner.class)
public class TeachersTest {
    private BackendServer server;
    /**
     * The account's userId is the owner of seeded server records, so the signed-in user's list
     * fetch returns them.
     */
    private Store.Account account;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // Grants camera and storage permissions up front, so permission checks in the screens
        // under test succeed without any prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns only once LitePal holds `rows` teachers and the adapter shows rows + 1 items, the
     * extra one being the header at position 0. For example, openList(1) waits for 2 items with
     * position 1 bound.
     */
    private TeachersListActivity openList(int rows) {
        TeachersListActivity list = Robolectric.buildActivity(TeachersListActivity.class).setup().get();
        RecyclerView recycler = list.findViewById(R.id.m_recycler_view);
        TestSupport.waitUntil(() -> LitePal.findAll(TeacherEntity.class).size() == rows
                && recycler.getAdapter().getItemCount() == rows + 1 && recycler.findViewHolderForAdapterPosition(rows) != null);
        return list;
    }

    /** The picture a person takes or picks: a small image file handed back as the picker's answer. */
    static File picture(Activity activity) throws IOException {
        // A fixed file name in the cache dir: each call overwrites the same file with an 8×8 red
        // PNG, small but decodable as a real image.
        File file = new File(activity.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void createATeacherWithAPhotoFromTheList() throws IOException {
        TeachersListActivity list = openList(0);
        View header = ((RecyclerView) list.findViewById(R.id.m_recycler_view)).findViewHolderForAdapterPosition(0)
                .itemView.findViewById(R.id.m_header_add);
        ((View) header.getParent()).performClick();
        // This intent is kept and later answered with receiveResult, as the request the list is
        // waiting on.
        Intent toCreate = shadowOf(list).getNextStartedActivity();
        TeacherCreateActivity create = Robolectric.buildActivity(TeacherCreateActivity.class, toCreate).setup().get();
        // The save button must start disabled, before any photo or name has been given.
        assertFalse(create.findViewById(R.id.sheet_action_right).isEnabled());

        File photo = picture(create);
        create.findViewById(R.id.user_cover).performClick();
        // Waits because the picker may be started asynchronously after the cover click.
        TestSupport.waitUntil(() -> shadowOf(create).peekNextStartedActivity() != null);
        Intent picker = shadowOf(create).getNextStartedActivity();
        // Answers the picker with a file Uri for the picture, as a gallery pick would.
        shadowOf(create).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent crop = shadowOf(create).getNextStartedActivity();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The picked file's bytes are read before the crop result, so the check below proves the
        // crop wrote to its own EXTRA_OUTPUT file and not over the picked photo.
        byte[] picked = Files.readAllBytes(photo.toPath());
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Stands in for the cropper by writing four bytes to its output. The upload is later
        // compared byte for byte with this file, so the content need not be an image.
        Files.write(cropped.toPath(), new byte[]{'c', 'r', 'o', 'p'});
        shadowOf(create).receiveResult(crop, Activity.RESULT_OK, new Intent());
        assertArrayEquals(picked, Files.readAllBytes(photo.toPath())); // the gallery photo is left as it was
        ((EditText) create.findViewById(R.id.m_user_name)).setText("Ms Park");
        create.findViewById(R.id.sheet_action_right).performClick();
        TestSupport.waitUntil(create::isFinishing);
        // The create screen must finish with result code 1006, which is then passed back to the
        // list.
        assertEquals(1006, shadowOf(create).getResultCode());

        JsonObject teacher = server.store.find("teachers", "teacher", "Ms Park");
        // teacherImg holds a URL that the test server serves. Reading it proves the cropped file
        // was uploaded unchanged.
        try (InputStream served = new URL(teacher.get("teacherImg").getAsString()).openStream()) {
            assertArrayEquals(Files.readAllBytes(cropped.toPath()), served.readAllBytes());
        }
        // Delivering 1006 to the list makes it reload. The wait then sees the new teacher in
        // LitePal.
        shadowOf(list).receiveResult(toCreate, 1006, null);
        TestSupport.waitUntil(() -> LitePal.findAll(TeacherEntity.class).size() == 1);
        assertEquals(teacher.get("teacherImg").getAsString(), LitePal.findAll(TeacherEntity.class).get(0).getTeacherImg());
    }

    @Test
    public void renameATeacherThenDeleteIt() {
        JsonObject stored = new JsonObject();
        stored.addProperty("teacherId", "t3");
        stored.addProperty("teacher", "Ms Lee");
        stored.addProperty("teacherImg", "");
        stored.addProperty("owner", account.userId);
        // Adding the object straight into the store's table puts a teacher on the server without
        // going through the app.
        server.store.table("teachers").add(stored);
        TeachersListActivity list = openList(1);
        RecyclerView recycler = list.findViewById(R.id.m_recycler_view);

        // Position 1 is the first teacher, because position 0 is the header.
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.m_root).performClick();
        Intent toEdit = shadowOf(list).getNextStartedActivity();
        assertEquals("t3", toEdit.getStringExtra("teacherId"));
        TeacherModifyActivity edit = Robolectric.buildActivity(TeacherModifyActivity.class, toEdit).setup().get();
        EditText name = edit.findViewById(R.id.m_user_name);
        assertEquals("Ms Lee", name.getText().toString());
        name.setText("Ms Lee-Park");
        edit.findViewById(R.id.sheet_action_right).performClick();
        TestSupport.waitUntil(edit::isFinishing);
        assertEquals(1007, shadowOf(edit).getResultCode());
        // `stored` is the very object in the server store, so this passes only if the server
        // updated that record in place.
        assertEquals("Ms Lee-Park", stored.get("teacher").getAsString());

        shadowOf(list).receiveResult(toEdit, 1007, null);
        // Waits until LitePal has the new name and row 1 has been rebound to show it, so the
        // delete click below hits the refreshed row.
        TestSupport.waitUntil(() -> "Ms Lee-Park".equals(LitePal.findAll(TeacherEntity.class).get(0).getTeacher())
                && recycler.findViewHolderForAdapterPosition(1) != null && "Ms Lee-Park".equals(
                ((TextView) recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_teacher_name)).getText().toString()));
        recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        // A count of 1 means only the header row is left.
        TestSupport.waitUntil(() -> recycler.getAdapter().getItemCount() == 1);
        assertNull(server.store.find("teachers", "teacherId", "t3"));
        assertTrue(LitePal.findAll(TeacherEntity.class).isEmpty());
        // After the delete, the list sets its own result code of 1005.
        assertEquals(1005, shadowOf(list).getResultCode());
    }
}
