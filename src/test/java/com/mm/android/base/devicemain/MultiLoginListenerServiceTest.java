package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.utils.MD5Helper;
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

import app.util.SessionUtil;

/**
 * The same account logging in on another phone: the cloud component hears it from the cloud and
 * the login listener that the main screen binds logs this phone out to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiLoginListenerServiceTest {
    @Before
    public void setUp() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void loginElsewhereLogsThisPhoneOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ServerConfigHelper.getInstance().initLogin(app, true);
        Robolectric.buildService(MultiLoginListenerService.class).create();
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
    }
}
