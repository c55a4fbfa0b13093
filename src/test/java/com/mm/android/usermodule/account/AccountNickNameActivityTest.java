/*
 * Drives the nickname screen against the test cloud server during a session that setup logs in
 * from the main screen's "me" page. It checks the result the screen hands back, then logs in again
 * and checks that the account screen shows the nickname. Setup starts the server and logs in
 * before each test. Teardown destroys the current main screen, logs out and stops the server, so
 * every test starts from a clean session.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.phone.account.UserAccountInfoActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


/**
 * After a login from the "me" page, the nickname screen saves a new nickname on the cloud and hands
 * it back to the account screen, which shows it again after logging out and in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountNickNameActivityTest {
    /**
     * The main screen from the latest login. The test destroys it and replaces it with a new one
     * partway through, so tearDown destroys whichever one is live.
     */
    private ActivityController<CCTVMainActivity> main;

    @Before
    public void logIn() throws Exception {
        // Initialised before any screen is built, so routing calls made by the screens below find
        // ARouter ready.
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice", "Secret123");
        main = CloudLogin.loginFromMePage("alice", "Secret123");
    }

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        CloudLogin.stopServer();
    }

    @Test
    public void savedNicknameIsReturnedAndShownAfterLoggingInAgain() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountNickNameActivity.class);
        // Hands the screen the user info that the login in setup stored in the provider.
        intent.putExtra("USER_INFO", ProviderHub.getUserProvider().getUserInfo());
        AccountNickNameActivity activity = Robolectric.buildActivity(AccountNickNameActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.acc_modify_nickname_confirm)).setText("Bobby");
        activity.findViewById(R.id.title_right_text).performClick();
        // Polls for up to 10 s. Each pass runs the work queued on the main looper, where the cloud
        // reply is handled, then sleeps 20 ms so the request can progress. The loop stops early
        // once the screen finishes itself.
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The saved nickname comes back to the caller in the result intent under this key.
        assertEquals("Bobby", shadowOf(activity).getResultIntent().getStringExtra("USER_MODULE_NICK_NAME"));

        // Destroys the first main screen and logs in afresh, which logs out first, so the nickname
        // checked below must come back from the cloud and not from state left by the first
        // session.
        main.pause().stop().destroy();
        main = CloudLogin.loginFromMePage("alice", "Secret123");
        Intent account = new Intent(RuntimeEnvironment.getApplication(), UserAccountInfoActivity.class).putExtra("from", "0");
        ActivityController<UserAccountInfoActivity> shown = Robolectric.buildActivity(UserAccountInfoActivity.class, account).setup();
        // The label is read right after setup, so the nickname must already be in place when the
        // account screen is created.
        assertEquals("Bobby", ((TextView) shown.get().findViewById(R.id.account_nick_name)).getText().toString());
        shown.pause().stop().destroy();
    }
}
