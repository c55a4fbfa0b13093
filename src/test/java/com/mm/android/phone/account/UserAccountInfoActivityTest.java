package com.mm.android.phone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.account.provider.UserProvider;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


/**
 * Logging out from the account screen, opened as the "me" page opens it, forgets the user: what
 * the "me" page reads to show the user (the token) is gone, and the login screen keeps the name.
 */
@RunWith(RobolectricTestRunner.class)
public class UserAccountInfoActivityTest {
    private ActivityController<UserAccountInfoActivity> screen;

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
        CloudLogin.stopServer();
    }

    @Test
    public void logoutForgetsTheUser() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
        UserProvider users = ProviderHub.getUserProvider();
        assertFalse(users.getHeadImageUrl().isEmpty());

        Intent intent = new Intent(app, UserAccountInfoActivity.class).putExtra("from", "0");
        screen = Robolectric.buildActivity(UserAccountInfoActivity.class, intent).setup();
        UserAccountInfoActivity account = screen.get();
        account.findViewById(R.id.account_logout).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.common_confirm)));
        long end = System.currentTimeMillis() + 10000;
        while (!account.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(account.isFinishing());
        assertFalse(users.isLogin());
        assertEquals("", users.getToken());
        assertEquals("", users.getHeadImageUrl());
        assertEquals("", users.getAccount());
        assertEquals("alice", users.getLastUsername());
    }

    private static boolean click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
