package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The nickname screen saves a new nickname on the cloud and hands it back to the account screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountNickNameActivityTest {

    @Before
    public void logIn() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice", "Secret123");
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void savedNicknameIsReturned() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountNickNameActivity.class);
        intent.putExtra("USER_INFO", ProviderHub.getUserProvider().getUserInfo());
        AccountNickNameActivity activity = Robolectric.buildActivity(AccountNickNameActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(R.id.acc_modify_nickname_confirm)).setText("Bobby");
        activity.findViewById(R.id.title_right_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Bobby", shadowOf(activity).getResultIntent().getStringExtra("USER_MODULE_NICK_NAME"));
        assertEquals("Bobby", ProviderHub.getUserProvider().getUserInfo().getNickName());
    }
}
