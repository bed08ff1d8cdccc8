/*
 * Tests the photo viewer with two pictures served by the local backend server. served() renders an
 * 8x8 PNG in a single colour, stores it Base64-encoded in the files table, and returns the URL
 * that serves it. The test passes both URLs, comma-joined, as one element of the urls extra. It
 * then checks that each pager page loaded a picture and that the toolbar title follows the current
 * page.
 */
package com.garretro.daycare.ui.photo;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/** The photo viewer, opened from a record's cover picture with its photos (the record's comma-separated imgs). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageDetailsTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server for each test, so the files table starts empty.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A picture served by the backend stand-in. */
    private String served(String name, int color) {
        // A single solid colour per picture keeps the two files distinct while staying tiny.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The store is locked while the row is added, the same lock the other tests take around
        // rows the running server can touch.
        synchronized (server.store) {
            server.store.table("files").add(BackendServer.GSON.toJsonTree(BackendServer.obj("name", name,
                    "data", Base64.getEncoder().encodeToString(png.toByteArray()))).getAsJsonObject());
        }
        return server.url() + "miaapi/sw/daycare/file.ashx?name=" + name;
    }

    @Test
    public void showsEachPhotoOfARecord() {
        // One string with a comma, not two array elements, because the viewer is fed a record's
        // imgs value as a single entry.
        String imgs = served("a.png", Color.RED) + "," + served("b.png", Color.BLUE);
        ImageDetailsActivity a = Robolectric.buildActivity(ImageDetailsActivity.class,
                new Intent().putExtra("urls", new String[]{imgs})).setup().get();
        List<ImageView> photos = new ArrayList<>();
        // Only fragments with a view count; both pages have one because a ViewPager keeps the page
        // next to the current one created.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getView() != null) photos.add(f.getView().findViewById(R.id.m_photo_view));
        }
        assertEquals(2, photos.size());
        // The pictures load asynchronously over HTTP, so the test waits for both drawables.
        TestSupport.waitUntil(() -> photos.get(0).getDrawable() != null && photos.get(1).getDrawable() != null);
        TextView title = a.findViewById(R.id.default_toolbar_title);
        // The title is the 1-based page number over the page count, so switching to index 1 gives
        // "2/2".
        assertEquals("1/2", title.getText().toString());
        ((ViewPager) a.findViewById(R.id.m_view_pager)).setCurrentItem(1);
        assertEquals("2/2", title.getText().toString());
    }
}
