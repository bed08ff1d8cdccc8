/*
 * Drives the two password-reset screens against an in-process backend that each test starts fresh
 * and stops afterwards. The phone test requests an SMS code and reads the code the server stored.
 * It shows that a wrong code is refused with an alert, resets with the right code, then signs in
 * with the new password on the tabbed login. The e-mail test shows that an unknown address is
 * refused, then checks the sent-confirmation dialog, the stored mail, and that confirming the
 * dialog closes the screen.
 */
package com.garretro.daycare.ui.login;

import static com.garretro.daycare.ui.login.Screens.assertStarted;
import static com.garretro.daycare.ui.login.Screens.awaitAlert;
import static com.garretro.daycare.ui.login.Screens.awaitToast;
import static com.garretro.daycare.ui.login.Screens.click;
import static com.garretro.daycare.ui.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.login.activity.ForgotPassword2Activity;
import com.garretro.daycare.ui.login.activity.ForgotPasswordActivity;
import com.garretro.daycare.ui.login.activity.Login2Activity;
import com.garretro.daycare.ui.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/** Reset a forgotten password (job 4): by phone with an SMS code, then sign in with the new one; by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        // A new server for each test keeps accounts, SMS codes and mails from one test out of the
        // next; tearDown must stop it.
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    @Config(qualifiers = "zh")
    public void resetByPhoneThenSignInWithTheNewPassword() {
        // The account starts with the PWD_MD5 hash; the reset below replaces it, and the later
        // sign-in with abcdef depends on that.
        Store.Account account = server.store.addAccount("13800138000", SignInTest.PWD_MD5, "Amy", "Sunny Days", true);
        Activity reset = Robolectric.buildActivity(ForgotPassword2Activity.class).setup().get();
        type(reset, R.id.m_phone_edit_view, "13800138000");
        click(reset, R.id.m_get_sms);
        // The SMS button turning disabled is taken as the sign that the code request has finished,
        // so the smscodes row exists before its yzm field is read.
        TestSupport.waitUntil(() -> !reset.findViewById(R.id.m_get_sms).isEnabled());
        String code = server.store.find("smscodes", "phone", "13800138000").get("yzm").getAsString();
        type(reset, R.id.m_password_edit_view, "abcdef");
        // Types a code that surely differs from the real one: 1111 if the server issued 0000,
        // otherwise 0000.
        type(reset, R.id.m_verify_code_edit_view, code.equals("0000") ? "1111" : "0000");
        click(reset, R.id.sheet_action_right);
        awaitAlert(reset, reset.getString(R.string.forget_password_error_tip_for_phone));

        type(reset, R.id.m_verify_code_edit_view, code);
        click(reset, R.id.sheet_action_right);
        // awaitToast returns the list of texts in the toast, so a single text reads as [text].
        assertEquals("[" + reset.getString(R.string.success) + "]", awaitToast());
        assertTrue(reset.isFinishing());

        // A fresh tabbed login proves the new password took effect: abcdef signs in, and the
        // stored access token is that account's.
        Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        type(login, R.id.m_phone_edit_view, "13800138000");
        type(login, R.id.m_password_edit_view, "abcdef");
        click(login, R.id.sheet_action_right);
        assertStarted(MainActivity.class);
        assertEquals(account.accessToken, TokenManager.getAccessToken());
    }

    @Test
    public void resetByEmailSendsTheMail() {
        server.store.addAccount("amy@example.com", SignInTest.PWD_MD5, "Amy", "Sunny Days", true);
        Activity reset = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        // No account has this address, so the screen must show the reset error alert.
        type(reset, R.id.m_email_edit_view, "nobody@example.com");
        click(reset, R.id.sheet_action_right);
        awaitAlert(reset, reset.getString(R.string.forget_password_error_tip));

        type(reset, R.id.m_email_edit_view, "amy@example.com");
        click(reset, R.id.sheet_action_right);
        // Waits until the latest dialog is the sent-confirmation one, found by its title view,
        // instead of accepting any dialog.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.m_denied_permission_title) != null);
        Dialog sent = ShadowDialog.getLatestDialog();
        assertEquals(reset.getString(R.string.tip_forget_pwd_send_success),
                ((TextView) sent.findViewById(R.id.m_denied_permission_title)).getText().toString());
        // Outgoing mail lands in the server's mails table; the first entry must be addressed to
        // the address typed.
        JsonObject mail = server.store.table("mails").get(0);
        assertEquals("amy@example.com", mail.get("to").getAsString());
        sent.findViewById(R.id.m_denied_permission_go_settings).performClick();
        // Runs the posted main-thread work so that the finish triggered by the dialog button has
        // happened before it is checked.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(reset.isFinishing());
    }
}
