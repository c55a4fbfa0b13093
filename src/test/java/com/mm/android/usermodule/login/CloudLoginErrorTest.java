/*
 * Opens the login screen with test extras that carry the account and a wrong password, and waits
 * for its progress bar to go away. It then checks that the error tip is visible and holds the
 * app's wrong-credentials string. Setup starts the server with the right password and grants
 * location permission. Teardown logs out and stops the server.
 */
package com.mm.android.usermodule.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ui.resources.IdRes;
import app.ui.resources.StringRes;

/**
 * A wrong password given to the login screen is refused by the cloud and told in the screen's own
 * words. The screen logs in with the account and password of its test extras, as it does when typed.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudLoginErrorTest {
    @Before
    public void setUp() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Granted before the login screen is built; the other tests in this document that open the
        // login screen grant it too.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CloudLogin.startServer("alice@example.com", "Secret123");
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void wrongPasswordShowsTheLoginScreensMessage() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserLoginActivity.class)
                .putExtra("test_account", "alice@example.com").putExtra("test_password", "Secret999");
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();
        View progress = login.findViewById(IdRes.progressBar1);
        // Waits while the progress bar is visible, for at most 250 passes of idling plus a 20 ms
        // sleep, about 5 s of sleeping. If the bar is not visible at the start, the loop ends at
        // once and the assertions check the screen as it stands.
        for (int i = 0; i < 250 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TextView tip = login.findViewById(IdRes.login_error_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        // Compared with the screen's own resource string rather than a literal, so the check
        // follows whatever text the app resources hold.
        assertEquals(login.getString(StringRes.user_pwd_login_incorrect_username_or_password), tip.getText().toString());
    }
}
