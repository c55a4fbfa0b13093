package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.util.SessionUtil;
import app.util.ShadowXml;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.CloudLogin;
import com.telberen.client.SaasApiResponse;
import com.telberen.client.TelberenClient;
import com.telberen.client.api.user.account.GetToken;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The app started logged out, a login from the "me" page, then the same account logging in on
 * another phone: the cloud component hears it from the cloud and the login listener that the main
 * screen binds logs this phone out to the login screen, with the app's message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.mm.android.direct.gdmssphone", shadows = ShadowXml.class)
public class MultiLoginListenerServiceTest {
    private ActivityController<CCTVMainActivity> main;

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
    public void loginElsewhereLogsThisPhoneOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CloudLogin.startServer("alice@example.com", "Secret123");
        // The main screen binds the login listener; Robolectric creates a bound service with this.
        System.setProperty("robolectric.bindRealServices", "true");
        main = CloudLogin.loginFromMePage("alice@example.com", "Secret123");
        assertTrue(SessionUtil.isLoggedIn(app));

        TelberenClient otherPhone = new TelberenClient();
        otherPhone.setAuth("account\\alice@example.com", MD5Helper.encodeToLowerCase("Secret123"));
        assertEquals("0", ((SaasApiResponse) otherPhone.request(new GetToken(), 5000)).getApiRetCode());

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
