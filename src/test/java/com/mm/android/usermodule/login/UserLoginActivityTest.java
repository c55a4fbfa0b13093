/*
 * Builds the login screen with the extra the "me" page sends, types the account and password the
 * server was started with, presses login and waits for the screen to finish. It then checks
 * through the user provider that the session is logged in as that account. Teardown logs out and
 * stops the server so the session does not carry into later tests.
 */
package com.mm.android.usermodule.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The login screen, opened as the "me" page opens it: its login button signs the account in and
 * closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void loginButtonSignsIn() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Here "from" is the int 0, whereas the account screens in other tests are given the
        // string "0".
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra("from", 0);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.login_username)).setText("alice");
        ((EditText) login.findViewById(R.id.login_password)).setText("Secret123");
        login.findViewById(R.id.login_login).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to 10 s, idling the main looper and sleeping 20 ms on each pass, until the
        // screen finishes itself after the login reply.
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(login.isFinishing());
        // Login state and account are read from the shared user provider, which the login screen's
        // sign-in filled.
        assertTrue(ProviderHub.getUserProvider().isLogin());
        assertEquals("alice", ProviderHub.getUserProvider().getAccount());
    }
}
