/*
 * Static helpers that the login, registration and reset tests use to act on Robolectric screens.
 * They fill and tap views by id, wait for toast and alert text, and check which screen was started
 * next. All waiting goes through TestSupport.waitUntil. The toast and started-screen helpers
 * consume what they read, so each call sees the next toast or the next started activity.
 */
package com.garretro.daycare.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.garretro.daycare.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** What the sign-in tests do on screens: type, click, read the toast or the top alert, and follow to the next screen. */
public final class Screens {

    private Screens() {
    }

    /**
     * The view must be a TextView or a subclass such as EditText, or the cast fails; setText runs
     * the screen's text watchers just as typing would.
     */
    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The pager page (tab) that holds the view with the given id, for fields that both tabs have. */
    public static View page(Activity activity, int id) {
        // Climbs from the view to the child directly under the ViewPager, which is that tab's
        // page. The view must sit inside a ViewPager, or the climb leaves the view tree and the
        // cast fails.
        View view = activity.findViewById(id);
        while (!(view.getParent() instanceof androidx.viewpager.widget.ViewPager)) view = (View) view.getParent();
        return view;
    }

    public static void type(View page, int id, String text) {
        ((TextView) page.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // A disabled button fails the test here rather than being clicked in a way no user could.
        assertTrue(view.isEnabled());
        view.performClick();
    }

    /** Waits for a toast (utilcode's toast shows its text in its own view) and returns its text. */
    public static String awaitToast() {
        TestSupport.waitUntil(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        // Clearing the toast record makes the next awaitToast wait for a new toast instead of
        // returning this one again.
        ShadowToast.reset();
        // Collects every text in the toast's view, so one text comes back as [text].
        return texts(toast.getView()).toString();
    }

    /** Waits for the top alert (Alerter) with the given text on the activity. */
    public static void awaitAlert(Activity activity, String text) {
        // Matches the whole text of some view anywhere in the window, polling until the alert has
        // been added.
        TestSupport.waitUntil(() -> texts(activity.getWindow().getDecorView()).contains(text));
    }

    /**
     * Collects texts depth-first, each view before its children and children in index order.
     */
    private static ArrayList<CharSequence> texts(View view) {
        ArrayList<CharSequence> found = new ArrayList<>();
        if (view instanceof TextView) found.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) found.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return found;
    }

    /** Waits for the next started screen and checks it is the given one. */
    public static Intent assertStarted(Class<?> screen) {
        // peek only looks, so waiting leaves the intent in place; getNextStartedActivity then
        // removes it so the next call sees the following start.
        TestSupport.waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }
}
