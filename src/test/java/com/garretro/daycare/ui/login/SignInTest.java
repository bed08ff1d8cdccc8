/*
 * Signs in through both login screens against a fresh in-process backend seeded with accounts
 * whose password is 123456. The tabbed test checks the phone tab's wrong-password toast and a
 * phone sign-in that stores the token, last user name and school. After the activity is recreated,
 * it signs in on the e-mail tab. The single-form test checks that the send button stays disabled
 * until the password is long enough, and that a wrong password is refused. The last test shows
 * that a non-school account is sent to the upgrade screen, which turns it into a school account.
 */
package com.garretro.daycare.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.garretro.daycare.ui.login.Screens.assertStarted;
import static com.garretro.daycare.ui.login.Screens.awaitToast;
import static com.garretro.daycare.ui.login.Screens.click;
import static com.garretro.daycare.ui.login.Screens.type;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.cybetor.common.http.manager.TokenManager;
import com.garretro.daycare.R;
import com.garretro.daycare.TestSupport;
import com.garretro.daycare.server.BackendServer;
import com.garretro.daycare.server.Store;
import com.garretro.daycare.ui.login.activity.Login2Activity;
import com.garretro.daycare.ui.login.activity.LoginActivity;
import com.garretro.daycare.ui.login.activity.UpgradeAccountActivity;
import com.garretro.daycare.ui.main.MainActivity;
import com.garretro.daycare.utils.HawkUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;

/** Sign in (jobs 2 and 5): the tabbed and the single-form login store the session and open home; a parent account is upgraded. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Package-visible so that the registration and reset tests seed and compare the same stored
     * hash.
     */
    static final String PWD_MD5 = "E10ADC3949BA59ABBE56E057F20F883E"; // MD5 of "123456"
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
    @Config(qualifiers = "zh")
    public void tabbedLoginWithPhoneAndWithEmail() {
        Store.Account phone = server.store.addAccount("13800138000", PWD_MD5, "Amy", "Sunny Days", true);
        Store.Account email = server.store.addAccount("bob@example.com", PWD_MD5, "Bob", "Hill Top", true);
        Activity login = Robolectric.buildActivity(Login2Activity.class).setup().get();
        type(login, R.id.m_phone_edit_view, "13800138000");
        type(login, R.id.m_password_edit_view, "1234567");
        click(login, R.id.sheet_action_right);
        // The phone tab has its own wrong-credentials text, wrapped in brackets by awaitToast.
        assertEquals("[" + login.getString(R.string.tip_invalid_pwd_user_name_with_phone) + "]", awaitToast());

        type(login, R.id.m_password_edit_view, "123456");
        click(login, R.id.sheet_action_right);
        assertStarted(MainActivity.class);
        assertEquals(phone.accessToken, TokenManager.getAccessToken());
        assertEquals("13800138000", HawkUtils.getLastUserName());
        // The signed-in user's record is cached as well, as its school name shows.
        assertEquals("Sunny Days", HawkUtils.getUserEntity().getSchoolname());

        // recreated (as on a rotation), the screen signs in from its restored pages
        login = Robolectric.buildActivity(Login2Activity.class).setup().recreate().get();
        ((androidx.viewpager.widget.ViewPager) login.findViewById(R.id.m_view_pager)).setCurrentItem(1);
        // Index 1 above is the e-mail tab; its fields are found through its page because both tabs
        // reuse the password id.
        View emailTab = Screens.page(login, R.id.m_email_edit_view);
        type(emailTab, R.id.m_email_edit_view, "bob@example.com");
        type(emailTab, R.id.m_password_edit_view, "123456");
        click(login, R.id.sheet_action_right);
        assertStarted(MainActivity.class);
        assertEquals(email.accessToken, TokenManager.getAccessToken());
        assertEquals("Hill Top", HawkUtils.getUserEntity().getSchoolname());
    }

    @Test
    public void singleFormLoginRefusesShortPasswordAndWrongPassword() {
        server.store.addAccount("amy@example.com", PWD_MD5, "Amy", "Sunny Days", true);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertFalse(login.findViewById(R.id.sheet_action_right).isEnabled()); // an empty form can't be sent
        type(login, R.id.m_email_edit_view, "amy@example.com");
        type(login, R.id.m_password_edit_view, "12345");
        // Five characters still keep the button disabled, while the six below enable it.
        assertFalse(login.findViewById(R.id.sheet_action_right).isEnabled());

        type(login, R.id.m_password_edit_view, "654321");
        click(login, R.id.sheet_action_right);
        // 654321 has a valid length but the wrong hash, so the generic wrong-credentials toast
        // shows.
        assertEquals("[" + login.getString(R.string.tip_invalid_pwd_user_name) + "]", awaitToast());

        type(login, R.id.m_password_edit_view, "123456");
        click(login, R.id.sheet_action_right);
        assertStarted(MainActivity.class);
        assertEquals("amy@example.com", HawkUtils.getLastUserName());
    }

    @Test
    public void parentAccountIsUpgradedToASchoolAccount() {
        // A null school name with school set to false makes this a parent account.
        Store.Account parent = server.store.addAccount("pat@example.com", PWD_MD5, "Pat", null, false);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.m_email_edit_view, "pat@example.com");
        type(login, R.id.m_password_edit_view, "123456");
        click(login, R.id.sheet_action_right);
        Intent next = assertStarted(UpgradeAccountActivity.class);

        // Built with the started intent, so whatever extras the login passed reach the upgrade
        // screen.
        Activity upgrade = Robolectric.buildActivity(UpgradeAccountActivity.class, next).setup().get();
        assertFalse(upgrade.findViewById(R.id.sheet_action_right).isEnabled());
        // On this screen the school name goes into the field with id m_email_edit_view; filling it
        // enables the button.
        type(upgrade, R.id.m_email_edit_view, "Little Stars");
        click(upgrade, R.id.sheet_action_right);
        assertStarted(MainActivity.class);
        // Checked on the Account object that addAccount returned: it must now be a school named
        // Little Stars, matching the cached user.
        assertTrue(parent.school);
        assertEquals("Little Stars", parent.schoolName);
        assertEquals("Little Stars", HawkUtils.getUserEntity().getSchoolname());
    }
}
