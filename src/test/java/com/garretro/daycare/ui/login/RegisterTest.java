/*
 * Exercises both registration forms against a fresh in-process backend. The e-mail test checks
 * three things: an incomplete address keeps the send button disabled; a successful registration
 * creates a school account with the hashed password, stores the token and last user name, and
 * opens home; and registering the same address again shows a dialog that leads to the e-mail login
 * with the address prefilled. The phone test walks through the SMS-code checks and registers with
 * the right code. It then shows that asking for a code on a taken number leads to the tabbed
 * login. awaitDialog is shared with other tests.
 */
package com.garretro.daycare.ui.login;

import static com.garretro.daycare.ui.login.Screens.assertStarted;
import static com.garretro.daycare.ui.login.Screens.awaitToast;
import static com.garretro.daycare.ui.login.Screens.click;
import static com.garretro.daycare.ui.login.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.login.activity.Register2Activity;
import com.garretro.daycare.ui.login.activity.RegisterActivity;
import com.garretro.daycare.ui.login.activity.LoginActivity;
import com.garretro.daycare.ui.login.activity.Login2Activity;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

/** Register a school account (job 3): the e-mail form, and the phone form with an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    private BackendServer server;

    @Before
    public void setUp() throws IOException {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerWithEmailThenTheNameIsTaken() {
        Activity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, R.id.m_name, "Amy");
        type(form, R.id.m_school_name_edit_view, "Sunny Days");
        type(form, R.id.m_password_edit_view, "123456");
        // An address without a domain suffix keeps the send button disabled; this is checked
        // before the valid address is typed.
        type(form, R.id.m_email_edit_view, "amy@example");
        assertFalse(form.findViewById(R.id.sheet_action_right).isEnabled());
        type(form, R.id.m_email_edit_view, "amy@example.com");
        click(form, R.id.sheet_action_right);
        assertStarted(MainActivity.class);

        Store.Account account = server.store.account("amy@example.com");
        // The plain 123456 typed above is stored as PWD_MD5, so the form sends the hash rather
        // than the text.
        assertEquals(SignInTest.PWD_MD5, account.pwd);
        assertTrue(account.school && "Sunny Days".equals(account.schoolName) && "Amy".equals(account.nickname));
        assertEquals(account.accessToken, TokenManager.getAccessToken());
        assertEquals("amy@example.com", HawkUtils.getLastUserName());

        // A second form with identical fields meets the now-existing account instead of creating
        // another one.
        form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(form, R.id.m_name, "Amy");
        type(form, R.id.m_school_name_edit_view, "Sunny Days");
        type(form, R.id.m_password_edit_view, "123456");
        type(form, R.id.m_email_edit_view, "amy@example.com");
        click(form, R.id.sheet_action_right);
        Dialog taken = awaitDialog(R.string.register_account_exits);
        taken.findViewById(R.id.tip_sheet_right).performClick();
        Intent login = assertStarted(LoginActivity.class);
        // The login screen receives the taken address as initAccount, so the field can be
        // prefilled.
        assertEquals("amy@example.com", login.getStringExtra("initAccount"));
    }

    @Test
    @Config(qualifiers = "zh")
    public void registerWithPhoneAndSmsCode() {
        Activity form = Robolectric.buildActivity(Register2Activity.class).setup().get();
        click(form, R.id.m_get_sms);
        // The zh qualifier makes the toasts Chinese, so these literal texts match: first for an
        // empty number, then for a too-short one.
        assertEquals("[请输入手机号]", awaitToast());
        type(form, R.id.m_phone_edit_view, "12345");
        click(form, R.id.m_get_sms);
        assertEquals("[请输入正确手机号]", awaitToast());

        type(form, R.id.m_phone_edit_view, "13800138000");
        click(form, R.id.m_get_sms);
        TestSupport.waitUntil(() -> !form.findViewById(R.id.m_get_sms).isEnabled());
        String code = server.store.find("smscodes", "phone", "13800138000").get("yzm").getAsString();
        // Both tabs have fields with the same ids, so the phone tab's page is located through its
        // phone field, and the remaining fields are typed inside that page.
        View phoneTab = Screens.page(form, R.id.m_phone_edit_view);
        type(phoneTab, R.id.m_name, "Amy");
        type(phoneTab, R.id.m_school_name_edit_view, "Sunny Days");
        type(phoneTab, R.id.m_password_edit_view, "123456");
        // Types a guaranteed-wrong code: 1111 if the real code is 0000, otherwise 0000.
        type(phoneTab, R.id.m_verify_code_edit_view, code.equals("0000") ? "1111" : "0000");
        click(form, R.id.sheet_action_right);
        assertEquals("[验证码无效，请重新输入]", awaitToast());
        type(phoneTab, R.id.m_verify_code_edit_view, code);
        click(form, R.id.sheet_action_right);
        assertStarted(MainActivity.class);
        Store.Account account = server.store.account("13800138000");
        assertTrue(account.school && SignInTest.PWD_MD5.equals(account.pwd));
        assertEquals("13800138000", HawkUtils.getLastUserName());

        Activity again = Robolectric.buildActivity(Register2Activity.class).setup().get();
        type(again, R.id.m_phone_edit_view, "13800138000");
        click(again, R.id.m_get_sms);
        // For a number that already has an account, the code request stops at the taken-number
        // dialog. Its right button opens the tabbed login with the number passed as initAccount.
        awaitDialog(R.string.register_account_exits_with_phone).findViewById(R.id.tip_sheet_right).performClick();
        assertEquals("13800138000", assertStarted(Login2Activity.class).getStringExtra("initAccount"));
    }

    /** Waits for the tip dialog with the given title. */
    public static Dialog awaitDialog(int title) {
        // Waits for a showing dialog that contains a tip title view; the isShowing check keeps an
        // already dismissed dialog from matching.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tip_sheet_title) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The expected title is resolved through the dialog's context, so it follows the running
        // test's locale qualifier.
        assertEquals(dialog.getContext().getString(title), ((TextView) dialog.findViewById(R.id.tip_sheet_title)).getText().toString());
        return dialog;
    }
}
