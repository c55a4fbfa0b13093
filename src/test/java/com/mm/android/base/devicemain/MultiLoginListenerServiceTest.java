package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.util.PlayTests;
import app.util.SessionUtil;
import app.util.ShadowXml;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.phone.account.UserAccountInfoActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.CloudLogin;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenClient;
import com.telberen.client.api.user.account.GetToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The app started logged out, a login from the "me" page, then the same account logging in on
 * another phone: the cloud component hears it from the cloud and the login listener that the main
 * screen binds logs this phone out to the login screen, with the app's message; ten logouts on the
 * account page and logins again in a row each keep their new session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.mm.android.direct.gdmssphone", shadows = ShadowXml.class)
public class MultiLoginListenerServiceTest {
    private ActivityController<CCTVMainActivity> main;

    @Before
    public void loginFromTheMePage() throws Exception {
        CloudLogin.startServer("alice@example.com", "Secret123");
        // The main screen binds the login listener; Robolectric creates a bound service with this.
        System.setProperty("robolectric.bindRealServices", "true");
        main = CloudLogin.loginFromMePage("alice@example.com", "Secret123");
    }

    @After
    public void tearDown() {
        try {
            main.pause().stop().destroy();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
            CloudLogin.stopServer();
        }
    }

    @Test
    public void reloginsAfterALogoutKeepTheirSession() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 10; i++) {
            // the "me" page's name opens the account page, whose logout logs this phone out
            main.get().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getView()
                    .findViewById(R.id.logined_name).performClick();
            ActivityController<UserAccountInfoActivity> account = Robolectric.buildActivity(UserAccountInfoActivity.class,
                    shadowOf(main.get()).getNextStartedActivity()).setup();
            account.get().findViewById(R.id.account_logout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(PlayTests.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_confirm)));
            for (int t = 0; t < 500 && !account.get().isFinishing(); t++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            account.pause().stop().destroy();
            assertFalse(SessionUtil.isLoggedIn(app));

            // the cloud component asks about its session each second, also while the reply waits
            CloudLogin.loginOnMePage(main.get(), "alice@example.com", "Secret123", 1100);
            settle();
            assertTrue("re-login " + (i + 1), SessionUtil.isLoggedIn(app));
            assertNull(shadowOf(app).getNextStartedActivity());
        }
        loginOnAnotherPhone();
        settle();
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("logout", false));
    }

    /** Lets the cloud component ask about the session, as it does every second, and the main thread run. */
    private static void settle() throws InterruptedException {
        for (int t = 0; t < 75; t++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static void loginOnAnotherPhone() throws Exception {
        TelberenClient otherPhone = new TelberenClient();
        otherPhone.setAuth("account\\alice@example.com", MD5Helper.encodeToLowerCase("Secret123"));
        assertEquals("0", ((SaasApiResponse) otherPhone.request(new GetToken(), 5000)).getApiRetCode());
    }

    @Test
    public void loginElsewhereLogsThisPhoneOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SessionUtil.isLoggedIn(app));

        loginOnAnotherPhone();

        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
            Thread.sleep(20);
        }
        assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("logout", false));
        ActivityController<UserLoginActivity> shown = Robolectric.buildActivity(UserLoginActivity.class, next).setup();
        assertEquals(app.getString(R.string.user_login_token_invalid), ShadowToast.getTextOfLatestToast());
        shown.pause().stop().destroy();
    }
}
