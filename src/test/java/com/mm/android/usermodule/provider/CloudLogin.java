package com.mm.android.usermodule.provider;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import app.account.provider.UserProvider;
import app.provider3.ProviderHub;
import app.util.SessionUtil;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.login.UserLoginActivity;

import org.robolectric.Robolectric;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloud.server.CloudServer;

/**
 * Test helper: starts the cloud server stand-in for the app and waits for the replies that the
 * user provider posts to the main thread.
 */
public final class CloudLogin {
    private CloudLogin() {
    }

    /** Starts the server, points the app at it and registers the app and account with password. */
    public static void startServer(String account, String password) throws Exception {
        System.setProperty("cloud.server", CloudServer.start(0));
        CloudServer.putApp(LoginModule.OPENAPI_APPID, LoginModule.OPENAPI_APPSECRET);
        CloudServer.putAccount(account, MD5Helper.encodeToLowerCase(password));
    }

    /** Logs the app's user out, as the account screen does, and stops the server: the next test starts logged out. */
    public static void stopServer() {
        SessionUtil.logout(RuntimeEnvironment.getApplication());
        CloudServer.stop();
    }

    /** A handler of the main thread that keeps each message it gets. */
    public static Handler recorder(final List<Message> got) {
        return new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
    }

    /** Runs the main thread until a message came or 10 s passed; returns the first one. */
    public static Message await(List<Message> got) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return got.isEmpty() ? null : got.get(0);
    }

    /** Logs account in as the login screen does, and returns the reply. */
    public static Message login(String account, String password) throws InterruptedException {
        List<Message> got = new ArrayList<>();
        UserProvider users = ProviderHub.getUserProvider();
        users.login(account, password, 0, 0, true, recorder(got));
        return await(got);
    }

    /**
     * Starts the app's main screen logged out and logs account in as a user does: the "me" page's
     * login button opens the login screen, which logs in. Returns the main screen, for the test to
     * destroy.
     */
    public static ActivityController<CCTVMainActivity> loginFromMePage(String account, String password) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SessionUtil.logout(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class, new Intent(app, CCTVMainActivity.class)).setup();
        main.get().findViewById(R.id.menu_me).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        loginOnMePage(main.get(), account, password, 0);
        return main;
    }

    /**
     * Logs account in from the "me" page that the main screen shows, as a user does; the main thread
     * comes to the login's reply replyLate ms after it arrived, as a busy phone's does.
     */
    public static void loginOnMePage(CCTVMainActivity<?> main, String account, String password, int replyLate) throws InterruptedException {
        main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getView().findViewById(R.id.logining_btn).performClick();
        ActivityController<UserLoginActivity> login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) login.get().findViewById(R.id.login_username)).setText(account);
        ((EditText) login.get().findViewById(R.id.login_password)).setText(password);
        login.get().findViewById(R.id.login_login).performClick();
        for (int i = 0; i < 500 && replyLate > 0 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(20);
        }
        Thread.sleep(replyLate);
        for (int i = 0; i < 500 && !login.get().isFinishing(); i++) {
            // the main thread's clock runs, as the login takes its time on a phone
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        login.pause().stop().destroy();
    }
}
