/*
 * Robolectric tests drive a room's teaching-record screens against a test backend that is started
 * and seeded again for each test. setUp puts babies and their face pictures into the server's
 * tables, saves matching babies, a subject and a teacher locally, and grants the camera
 * permission. The helpers open the subject and teacher picker sheets and hand a chosen photo and
 * video back to the add screen. The tests then check the stored record, the list, the details, the
 * full-screen player and deletion, and also cover failed uploads, a video over the length limit
 * and a reused list row.
 */
package com.garretro.daycare.ui.rooms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cybetor.common.entity.BabyEntity;
import com.dueeeke.videoplayer.player.VideoView;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.entity.RecordTeachingAddEntity;
import com.garretro.daycare.entity.RecordTeachingEntity;
import com.garretro.daycare.entity.SubjectEntity;
import com.garretro.daycare.entity.TeacherEntity;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.player.FullScreenActivity;
import com.garretro.daycare.ui.rooms.adapter.RoomRecordTeachingAdapter;
import com.garretro.daycare.ui.rooms.fragment.RecordTeachDetailsTextFragment;
import com.garretro.daycare.ui.rooms.fragment.RoomRecordTeachingFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zyyoona7.wheel.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** Teaching records of a toddler room: add (photo faces matched to babies, a video), list, view, delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1600dp")
public class TeachingRecordTest {
    /**
     * Backend for the current test. Tests read its store under the store's own lock, because the
     * server's threads also touch it.
     */
    private BackendServer server;
    /**
     * Signed-in account; its userId is stamped as the owner of every row that row() seeds.
     */
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        account = TestSupport.signIn(server);
        // Both babies are in room r3, the roomId that every test passes to the screens.
        row("babies", "babyid", "b1", "babyname", "Ann", "roomId", "r3");
        row("babies", "babyid", "b2", "babyname", "Ben", "roomId", "r3");
        // b1's face is split left/right and b2's is split top/bottom. The photo the tests pick is
        // picture(true), so only b1 should be matched, which is why the first file is expected to
        // carry "b1" and the name "Ann".
        row("faces", "babyid", "b1", "face", Base64.getEncoder().encodeToString(picture(true)));
        row("faces", "babyid", "b2", "face", Base64.getEncoder().encodeToString(picture(false)));
        // The same two babies are also saved on the device, beside the server rows.
        BackendServer.GSON.fromJson("{babyid:'b1', babyname:'Ann', roomId:'r3'}", BabyEntity.class).save();
        BackendServer.GSON.fromJson("{babyid:'b2', babyname:'Ben', roomId:'r3'}", BabyEntity.class).save();
        // The pickers take their first item, and the first test expects the stored subject name to
        // be "Music".
        SubjectEntity subject = new SubjectEntity();
        subject.setSubjectName("Music");
        subject.setSubjectId("sub1");
        subject.save();
        TeacherEntity teacher = new TeacherEntity();
        teacher.setTeacher("Tia");
        teacher.save();
        // Granted before any activity is built, so screens that check the camera permission find
        // it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        // Stops the backend that setUp started.
        server.stop();
    }

    /**
     * Turns alternating key/value arguments into a JSON row, adds the owner, and appends it to the
     * named table. For example, row("babies", "babyid", "b1") stores {babyid:"b1",
     * owner:<userId>}.
     */
    private void row(String table, Object... keyValues) {
        JsonObject row = BackendServer.GSON.toJsonTree(BackendServer.obj(keyValues)).getAsJsonObject();
        row.addProperty("owner", account.userId);
        synchronized (server.store) {
            server.store.table(table).add(row);
        }
    }

    /** A PNG, half black and half white: split left/right, or top/bottom (a different face). */
    private static byte[] picture(boolean leftRight) {
        // A 64x64 bitmap, first painted fully white.
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint black = new Paint();
        black.setColor(Color.BLACK);
        // With leftRight the black rectangle is (0,0)-(32,64), the left half; otherwise it is
        // (0,0)-(64,32), the top half.
        canvas.drawRect(0, 0, leftRight ? 32 : 64, leftRight ? 64 : 32, black);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the bytes.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Returns the view of the fragment with that tag, or null while no such fragment exists yet.
     */
    private static View dialog(RecordTeachingAddActivity a, String tag) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /** Opens a picker sheet from a header field and takes its first item. */
    private static void pick(RecordTeachingAddActivity a, int field, String tag) {
        a.findViewById(field).performClick();
        // The sheet and its wheel data can arrive after the click. Pressing OK before the wheel
        // has items would confirm nothing.
        TestSupport.waitUntil(() -> dialog(a, tag) != null
                && !((WheelView<?>) dialog(a, tag).findViewById(R.id.wheel_view)).getData().isEmpty());
        dialog(a, tag).findViewById(R.id.m_ok).performClick();
    }

    /** Picks (through the picker the screen opens) a photo of b1's face and a 3 s video. */
    private static void pickPhotoAndVideo(RecordTeachingAddActivity add) throws Exception {
        // The photo gets the same pixels as b1's stored face.
        File photo = new File(add.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), picture(true));
        File video = new File(add.getCacheDir(), "clip.mp4");
        // Eight bytes that start like an MP4 header. Robolectric decodes nothing, so the duration
        // comes only from the media info below.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Tells the shadow media player that this path lasts 3000 ms, with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The middle sheet action starts the content picker for a result.
        add.findViewById(R.id.sheet_action_middle).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        // The photo comes first and the video second. Both the media tiles and the stored files
        // keep this order, so index 0 is the photo and index 1 is the video.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(photo));
        picked.addItem(new ClipData.Item(Uri.fromFile(video)));
        Intent result = new Intent();
        result.setClipData(picked);
        // Delivers both picked URIs to the add screen as one successful result.
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, result);
    }

    @Test
    public void addViewAndDeleteARecordWithAPhotoAndAVideo() throws Exception {
        // The room screen is opened for r3, the room that holds the seeded babies.
        RoomDetailsActivity room = Robolectric.buildActivity(RoomDetailsActivity.class,
                new Intent().putExtra("roomId", "r3").putExtra("roomName", "Toddlers")).setup().get();
        // Switches to the tab whose list is the teaching-record fragment searched for further
        // down.
        room.findViewById(R.id.m_tab_milestone_container).performClick();
        room.findViewById(R.id.m_fab).performClick();
        // The captured intent builds the add screen here and is used again to hand its result back
        // to the room.
        Intent open = shadowOf(room).getNextStartedActivity();
        RecordTeachingAddActivity add = Robolectric.buildActivity(RecordTeachingAddActivity.class, open).setup().get();
        View submit = add.findViewById(R.id.sheet_action_right);
        TextView text = add.findViewById(R.id.header_course_describe);
        text.setText("We sang");
        // The text alone is not enough while no subject and no recorder are picked.
        assertFalse(submit.isEnabled()); // no subject, no recorder
        pick(add, R.id.header_course, "PickSubjectDialogFragment");
        pick(add, R.id.header_recorder, "PickTeacherDialogFragment");
        assertTrue(submit.isEnabled());
        // With subject and recorder picked, the record still needs either text or media.
        text.setText("");
        assertFalse(submit.isEnabled()); // no text, no media

        pickPhotoAndVideo(add);
        // The picked media upload in the background, so the button is only checked once it turns
        // back on.
        TestSupport.waitUntil(submit::isEnabled);
        // the picked video plays in an outside player, handed a file it can read
        BaseQuickAdapter<?, ?> media = (BaseQuickAdapter<?, ?>) ((RecyclerView) add.findViewById(R.id.m_recycler_view)).getAdapter();
        // The header count is skipped and then one more item, which lands on the video tile.
        media.getViewByPosition(media.getHeaderLayoutCount() + 1, R.id.m_action).performClick();
        Intent outside = shadowOf(add).getNextStartedActivity();
        assertEquals("video/*", outside.getType());
        // The outside player receives a content URI rather than a file one. Reading the same 8
        // bytes back shows it resolves to the picked file.
        assertEquals("content", outside.getData().getScheme());
        try (InputStream in = add.getContentResolver().openInputStream(outside.getData())) {
            assertEquals(8, in.readAllBytes().length);
        }
        text.setText("We sang");
        submit.performClick();
        // The add screen finishes with result code 3002 once the backend has stored the record.
        TestSupport.waitUntil(() -> shadowOf(add).getResultCode() == 3002);

        JsonObject record;
        synchronized (server.store) {
            record = server.store.table("teachrecords").get(0);
        }
        assertEquals("We sang", record.get("content").getAsString());
        assertEquals("Music", record.get("subjectname").getAsString());
        // The record as a whole is open to both babies in the room.
        assertEquals("b1,b2", record.get("allowbabys").getAsString());
        JsonArray files = record.getAsJsonArray("files");
        assertEquals("b1", files.get(0).getAsJsonObject().get("allowbabys").getAsString()); // the face in the photo
        assertEquals("b1,b2", files.get(1).getAsJsonObject().get("allowbabys").getAsString()); // a video goes to all
        String videoUrl = files.get(1).getAsJsonObject().get("filepath").getAsString();
        // The file path is a URL served by the backend, and it returns the 8 uploaded bytes.
        try (InputStream in = new URL(videoUrl).openStream()) {
            assertEquals(8, in.readAllBytes().length);
        }

        // the list reloads, and a record opens its details
        shadowOf(room).receiveResult(open, 3002, null);
        RecyclerView list = null;
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f instanceof RoomRecordTeachingFragment) list = f.getView().findViewById(R.id.m_recycler_view);
        }
        // An effectively final copy, so the lambda below can use it.
        RecyclerView teaching = list;
        BaseQuickAdapter<?, ?> records = (BaseQuickAdapter<?, ?>) teaching.getAdapter();
        // The list loads in the background. The wait holds until row 0 exists and shows the new
        // record's text.
        TestSupport.waitUntil(() -> records.getViewByPosition(0, R.id.item_name) != null
                && "We sang".equals(((TextView) records.getViewByPosition(0, R.id.item_name)).getText().toString()));
        teaching.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent show = shadowOf(room).getNextStartedActivity();
        RecordTeachingDetailsActivity details = Robolectric.buildActivity(RecordTeachingDetailsActivity.class, show).setup().get();
        ViewPager pages = details.findViewById(R.id.m_view_pager);
        TestSupport.waitUntil(() -> pages.getAdapter() != null && details.findViewById(R.id.m_play) != null);
        // The details pager has three pages for this record, one of them the text page checked
        // below.
        assertEquals(3, pages.getAdapter().getCount());
        for (Fragment f : details.getSupportFragmentManager().getFragments()) {
            if (f instanceof RecordTeachDetailsTextFragment) {
                assertEquals("We sang", ((TextView) f.getView().findViewById(R.id.item_type_content)).getText().toString());
            }
        }
        details.findViewById(R.id.m_play).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(FullScreenActivity.class.getName(), play.getComponent().getClassName());
        FullScreenActivity player = Robolectric.buildActivity(FullScreenActivity.class, play).setup().get();
        // The full-screen player puts its VideoView as the first child of the content view.
        VideoView videoView = (VideoView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(videoUrl, videoView.getUrl());
        // The player is expected to start playback of the uploaded URL without a further tap.
        assertTrue(videoView.isPlaying());

        details.findViewById(R.id.m_remove).performClick();
        // Confirms the deletion in the tip sheet that the remove button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_right).performClick();
        // The details screen finishes with 3001 after the delete, and the server table is then
        // empty.
        TestSupport.waitUntil(() -> shadowOf(details).getResultCode() == 3001);
        synchronized (server.store) {
            assertTrue(server.store.table("teachrecords").isEmpty());
        }
    }

    @Test
    public void failedUploadsDoNotHoldTheQueue() throws Exception {
        RecordTeachingAddActivity add = Robolectric.buildActivity(RecordTeachingAddActivity.class,
                new Intent().putExtra("roomId", "r3")).setup().get();
        pick(add, R.id.header_course, "PickSubjectDialogFragment");
        pick(add, R.id.header_recorder, "PickTeacherDialogFragment");
        ((TextView) add.findViewById(R.id.header_course_describe)).setText("We sang");
        // With the backend stopped before anything is picked, every upload has to fail.
        server.stop();
        pickPhotoAndVideo(add);
        RecyclerView tiles = add.findViewById(R.id.m_recycler_view);
        List<?> items = ((BaseQuickAdapter<?, ?>) tiles.getAdapter()).getData();
        // The wait is on the video, the second in the queue. The photo is expected to have failed
        // already rather than to be still pending, so a failure does not stall the items behind
        // it.
        TestSupport.waitUntil(() -> ((RecordTeachingAddEntity) items.get(1)).getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_FAILED);
        assertEquals(RecordTeachingAddEntity.UPLOAD_STATE_FAILED, ((RecordTeachingAddEntity) items.get(0)).getUploadState());
        // Failed uploads do not disable submitting while subject, recorder and text are present.
        assertTrue(add.findViewById(R.id.sheet_action_right).isEnabled());
    }

    /** A picked video over the length limit is left out; the photo picked after it is still added and uploaded. */
    @Test
    public void aTooLongVideoLeavesThePhotoPickedWithIt() throws Exception {
        RecordTeachingAddActivity add = Robolectric.buildActivity(RecordTeachingAddActivity.class,
                new Intent().putExtra("roomId", "r3")).setup().get();
        File video = new File(add.getCacheDir(), "long.mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // The long clip is given 20000 ms, against the 3000 ms clip that the first test accepts.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(20000, 0));
        File photo = new File(add.getCacheDir(), "photo.png");
        Files.write(photo.toPath(), picture(true));
        add.findViewById(R.id.sheet_action_middle).performClick();
        Intent picker = shadowOf(add).getNextStartedActivityForResult().intent;
        // The video comes before the photo here, so dropping it must not stop the handling of the
        // items picked after it.
        ClipData picked = ClipData.newRawUri("", Uri.fromFile(video));
        picked.addItem(new ClipData.Item(Uri.fromFile(photo)));
        Intent result = new Intent();
        result.setClipData(picked);
        shadowOf(add).receiveResult(picker, Activity.RESULT_OK, result);
        List<?> items = ((BaseQuickAdapter<?, ?>) ((RecyclerView) add.findViewById(R.id.m_recycler_view)).getAdapter()).getData();
        // Only the photo is left as a tile.
        assertEquals(1, items.size());
        TestSupport.waitUntil(() -> ((RecordTeachingAddEntity) items.get(0)).getUploadState() == RecordTeachingAddEntity.UPLOAD_STATE_SUCCESS);
        // The face in the photo is matched to b1, whose name is Ann.
        assertEquals("Ann", ((RecordTeachingAddEntity) items.get(0)).getBabys());
    }

    /** A list row reused, while its photo still loads, for a record without files keeps its flat colour. */
    @Test
    public void aRowReusedForARecordWithoutFilesKeepsItsFlatColour() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        File photo = new File(activity.getCacheDir(), "cover.png");
        Files.write(photo.toPath(), picture(true));
        // A record whose single file points at a local PNG, used as the row's cover.
        RecordTeachingEntity withPhoto = BackendServer.GSON.fromJson(
                "{files:[{filepath:'" + photo.getPath() + "'}]}", RecordTeachingEntity.class);
        // Both positions start with the photo record. Position 1 keeps it and feeds the second
        // holder.
        List<RecordTeachingEntity> records = new ArrayList<>(List.of(withPhoto, withPhoto));
        RoomRecordTeachingAdapter adapter = new RoomRecordTeachingAdapter(activity, records);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Creating and binding the holder by hand gives one holder that can be bound twice.
        BaseViewHolder reused = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(reused, 0);
        // Position 0 is rebound to a record with no files while the first photo load may still be
        // running.
        records.set(0, new RecordTeachingEntity());
        adapter.onBindViewHolder(reused, 0);
        // another row loading the same photo shows when that load is done
        BaseViewHolder other = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(other, 1);
        ImageView otherImage = other.getView(R.id.item_type_image);
        // Once the other row shows the photo, the earlier load for the reused row has had time to
        // finish.
        TestSupport.waitUntil(() -> otherImage.getDrawable() != null);
        // The reused row must still show its flat colour and not the late photo.
        assertTrue(((ImageView) reused.getView(R.id.item_type_image)).getDrawable() instanceof ColorDrawable);
    }
}
