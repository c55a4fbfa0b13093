/*
 * Checks the "me" page of the main screen as the login state changes. It logs out through
 * SessionUtil and logs in through the local cloud server. A pause and resume make the page show
 * the new state. page() looks the page fragment up again at each use.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.SessionUtil;
import app.util.ShadowXml;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.login.UserLoginActivity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;


/**
 * The main screen's "me" page: logged out it shows the login entry, which opens the login screen;
 * logged in it shows the user; after a logout it shows the login entry again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.mm.android.direct.gdmssphone", shadows = ShadowXml.class)
public class UniSettingFragmentTest {
    /**
     * Torn down after the test together with the server.
     */
    private ActivityController<CCTVMainActivity> main;

    @After
    public void tearDown() {
        main.pause().stop().destroy();
        CloudLogin.stopServer();
    }

    @Test
    public void showsTheLoginEntryOrTheUser() throws Exception {
        CloudLogin.startServer("alice@example.com", "Secret123");
        // Clears any session a previous test left, so the page starts logged out.
        SessionUtil.logout(RuntimeEnvironment.getApplication());
        main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        main.get().findViewById(R.id.menu_me).performClick();
        // Lets the fragment switch from the menu tap complete before the page is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.logining_layout).getVisibility());
        page(main).findViewById(R.id.logining_btn).performClick();
        // The login entry only starts the login screen; its intent is checked, not run.
        assertEquals(UserLoginActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());

        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        // Logging in does not touch the page; it is the resume that makes it show the user.
        main.pause().resume();
        assertEquals(View.GONE, page(main).findViewById(R.id.logining_layout).getVisibility());
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.logined_layout).getVisibility());
        assertEquals("alice@example.com", ((TextView) page(main).findViewById(R.id.logined_name)).getText().toString());

        SessionUtil.logout(RuntimeEnvironment.getApplication());
        main.pause().resume();
        assertEquals(View.VISIBLE, page(main).findViewById(R.id.logining_layout).getVisibility());
        assertEquals(View.GONE, page(main).findViewById(R.id.logined_layout).getVisibility());
    }

    /**
     * Returns the view of the fragment currently in the main content container.
     */
    private static View page(ActivityController<CCTVMainActivity> main) {
        return main.get().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment).getView();
    }
}
