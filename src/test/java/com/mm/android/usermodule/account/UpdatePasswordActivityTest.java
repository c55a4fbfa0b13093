/*
 * Opens the password-change screen with the extras the account screen passes, types the old and
 * new passwords and presses done. It then confirms against the cloud that only the new password
 * logs in. Login happens inside the test, and teardown destroys the main screen, logs out and
 * stops the server.
 */
package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


/**
 * The password screen, opened as the account screen opens it after a login from the "me" page: its
 * done button changes the password on the cloud, so that the new one logs in and the old one no
 * longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {
    /**
     * Set by the login inside the test, and destroyed by tearDown.
     */
    private ActivityController<CCTVMainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        CloudLogin.stopServer();
    }

    @Test
    public void doneButtonChangesThePassword() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        main = CloudLogin.loginFromMePage("alice", "Secret123");
        Intent intent = new Intent(app, UpdatePasswordActivity.class).putExtra("password", "123456").putExtra("from", "0");
        UpdatePasswordActivity screen = Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().get();

        ((EditText) screen.findViewById(R.id.user_module_modify_passwd_old_et)).setText("Secret123");
        ((EditText) screen.findViewById(R.id.user_module_modify_passwd_new_et)).setText("Changed123");
        screen.findViewById(R.id.user_module_modify_passwd_done_btn).performClick();
        // The success toast text is the completion signal. The loop waits up to 10 s for the
        // latest toast to match it, idling the main looper and sleeping 20 ms on each pass.
        String done = app.getString(R.string.user_account_safe_modify_password_success);
        long end = System.currentTimeMillis() + 10000;
        while (!done.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(done, ShadowToast.getTextOfLatestToast());
        // After the change, the old password is refused with a BusinessException whose error code
        // is 22001. The new one gets what 1, the success reply.
        assertEquals(22001, ((BusinessException) CloudLogin.login("alice", "Secret123").obj).errorCode);
        assertEquals(1, CloudLogin.login("alice", "Changed123").what);
    }
}
