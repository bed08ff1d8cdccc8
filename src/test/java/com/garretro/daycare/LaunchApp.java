/*
 * Runs the whole app once in a Robolectric JVM to inspect its first screen. launch() starts the
 * backend server and the Mia1 device server and publishes their URLs as system properties. It then
 * resolves the launcher activity through the package manager and drives it through create, start
 * and resume. After idling the main looper, it prints the decor view tree and renders the window
 * into a bitmap that is saved as a PNG. main() wraps the test in JUnitCore so it can run outside
 * surefire, and turns the outcome into a process exit code.
 */
package com.garretro.daycare;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Mia1Device;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app: the backend and Mia1 device stand-ins on 127.0.0.1 (the app's settings pointed at them), then the launcher
 * activity named by AndroidManifest.xml under Robolectric; prints its view tree and writes a PNG. Not matched by surefire's default includes; run it with
 *   mvn test -Dtest=LaunchApp
 * or via main() (JUnitCore) with exec:java / exec:exec.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {
    /**
     * Failures are printed as full stack traces to stderr, and the exit status is 0 only when the
     * single test passed, so a calling script can branch on it.
     */
    public static void main(String[] args) {
        Result r = JUnitCore.runClasses(LaunchApp.class);
        for (Failure f : r.getFailures()) System.err.println(f.getTrace());
        System.out.println("LaunchApp: " + (r.wasSuccessful() ? "OK" : "FAILED"));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launch() throws Exception {
        // Both properties are set before the activity is built below, so they are already in place
        // when the app's startup code runs.
        BackendServer server = BackendServer.start();
        System.setProperty("daycare.server.url", server.url());
        System.out.println("backend stand-in: " + server.url());
        Mia1Device mia1 = Mia1Device.start();
        System.setProperty("daycare.mia1.url", mia1.url());
        System.out.println("Mia1 device stand-in: " + mia1.url());
        android.content.Context ctx = RuntimeEnvironment.getApplication();
        // The intent comes from the manifest's launcher entry, so the test follows whichever
        // activity the manifest names instead of a fixed class; a null result means none is
        // declared.
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        if (launch == null) throw new AssertionError("no launcher activity in manifest");
        String cls = launch.getComponent().getClassName();
        System.out.println("launcher activity: " + cls);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(cls);
        // setup() runs create, start, post-create and resume and makes the window visible, so the
        // decor view is attached and laid out; the qualifiers give a 360x640dp xhdpi display, i.e.
        // 720x1280 pixels.
        Activity activity = Robolectric.buildActivity(activityClass, launch).setup().get();
        // Runs what the activity posted to the main thread during startup, so the dump and the
        // screenshot include those effects.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        dump(root, "");
        // The bitmap takes the decor view's laid-out size; a width or height of zero would make
        // createBitmap throw.
        Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // PixelCopy of the window draws elevation shadows; root.draw(new Canvas(bmp)) would not
        java.util.concurrent.atomic.AtomicInteger rc = new java.util.concurrent.atomic.AtomicInteger(-1);
        // The result is delivered through a handler on the main looper, so rc is only set once
        // that looper is idled on the next line.
        android.view.PixelCopy.request(activity.getWindow(), bmp, rc::set,
                new android.os.Handler(android.os.Looper.getMainLooper()));
        ShadowLooper.idleMainLooper();
        // If the copy did not succeed, the view tree is drawn in software instead, which gives an
        // image without the window-level shadows.
        if (rc.get() != android.view.PixelCopy.SUCCESS) root.draw(new Canvas(bmp));
        // The directory defaults to target/screens and can be changed with -Dscreenshot.dir; the
        // file is named after the activity's simple class name, so each run overwrites it.
        File out = new File(System.getProperty("screenshot.dir", "target/screens"), activityClass.getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        // PNG is lossless, so the quality value of 100 does not change the output.
        try (OutputStream os = new FileOutputStream(out)) { bmp.compress(Bitmap.CompressFormat.PNG, 100, os); }
        System.out.println("screenshot: " + out.getAbsolutePath());
        server.stop();
        mia1.stop();
    }

    /**
     * Prints depth-first in pre-order, indented two spaces per level, e.g. TextView #title "Hi"
     * [0,48 720x96]; left and top are relative to the parent view, not to the screen.
     */
    private static void dump(View v, String indent) {
        String id = v.getId() == View.NO_ID ? "" : " #" + safeName(v);
        // Only TextView and its subclasses, such as Button and EditText, print text.
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
        }
    }

    /**
     * Ids that are not in the resource table, such as ids generated at runtime, make
     * getResourceEntryName throw, so the numeric id is printed instead.
     */
    private static String safeName(View v) {
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { return String.valueOf(v.getId()); }
    }
}
