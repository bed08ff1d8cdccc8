/*
 * Checks the app's first screen in two display languages with the same steps. The manifest's
 * launcher must resolve to WelcomeActivity, and its sign-in and sign-up views must be visible
 * after two seconds of looper time. Each click must start the expected form, and the sign-in form
 * must open with content and without finishing. The zh qualifier changes which form classes are
 * expected.
 */
package com.garretro.daycare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.garretro.daycare.R;
import com.garretro.daycare.ui.login.activity.Login2Activity;
import com.garretro.daycare.ui.login.activity.LoginActivity;
import com.garretro.daycare.ui.login.activity.Register2Activity;
import com.garretro.daycare.ui.login.activity.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The start: the manifest's launcher shows sign-in and sign-up, which open the forms for the display language. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheEnglishForms() throws Exception {
        assertButtonsOpen(LoginActivity.class, RegisterActivity.class);
    }

    @Test
    @Config(qualifiers = "zh")
    public void chineseDisplayLanguageOpensTheSecondForms() throws Exception {
        assertButtonsOpen(Login2Activity.class, Register2Activity.class);
    }

    private static void assertButtonsOpen(Class<?> signIn, Class<?> signUp) throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // Advances the clock two seconds, so that tasks the welcome screen delays within that time
        // run before the buttons are checked.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        View in = welcome.findViewById(R.id.welcome_sign_in), up = welcome.findViewById(R.id.welcome_sign_up);
        assertTrue(in.isShown() && up.isShown());

        in.performClick();
        // getNextStartedActivity consumes the recorded intent, so the sign-up click's intent is
        // the next one read.
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(signIn.getName(), next.getComponent().getClassName());
        up.performClick();
        assertEquals(signUp.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The form is built from the captured intent, so it gets the same extras that the welcome
        // screen put on it.
        Activity form = Robolectric.buildActivity(signIn.asSubclass(Activity.class), next).setup().get();
        assertTrue(!form.isFinishing() && ((ViewGroup) form.findViewById(android.R.id.content)).getChildCount() > 0);
    }
}
