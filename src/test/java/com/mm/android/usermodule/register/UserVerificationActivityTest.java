/*
 * Drives the register and forgot-password screen under Robolectric against a cloud server that
 * CloudLogin starts with one known account. Each test opens the activity with a
 * USER_VERIFICATION_TYPE extra (0 register, 1 forgot password), fills step 1, waits for step 2's
 * code field, types the code the server stored, submits, and reads the result intent. The main
 * looper is idled after every click, because clicks and fragment changes post work that only runs
 * then. waitFor keeps idling and sleeping until the cloud's answer has moved the screen on.
 */
package com.mm.android.usermodule.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.util.SettingsPrefs;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.server.CloudServer;

/**
 * Register and forgot password, opened with the types that the login screen gives them: the
 * account and password of step 1, the code that the cloud sent in step 2, and the account handed
 * back to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UserVerificationActivityTest {
    /**
     * Fetched once per test in setUp; used to build intents, write settings and read strings.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = (Application) RuntimeEnvironment.getApplication();
        // Routing is initialised before any activity in these tests is built.
        ARouter.init(app);
        // Started before every test and stopped in tearDown, so no test sees another's server
        // state; the reset tests rely on this account existing.
        CloudLogin.startServer("erin@example.com", "Secret123");
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void registersByEmailWithTheSentCode() throws Exception {
        // With this first selected country the screen shows the account-type switch, which the
        // next lines assert visible and then click.
        SettingsPrefs.setFirstSelectCountry(app, "CN");
        UserVerificationActivity activity = open(0);
        View tabs = activity.findViewById(R.id.change_type_area);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        tabs.findViewById(R.id.change_type_email).performClick();
        // Lets the switch to the email tab take effect before submit fills the step 1 fields.
        shadowOf(Looper.getMainLooper()).idle();

        // The result carries the typed account and the plain password, not a hashed form.
        UniAccountUniversalInfo info = submit(activity, "bob@example.com", "Secret123x");
        assertEquals("bob@example.com", info.getAccount());
        assertEquals("Secret123x", info.getOriginalPassword());
    }

    @Test
    public void resetsThePasswordByEmail() throws Exception {
        // The reset flow needs an account that the cloud knows, so this checks first that it logs
        // in with its current password.
        assertEquals(1, CloudLogin.login("erin@example.com", "Secret123").what);
        UserVerificationActivity activity = open(1);
        assertEquals(app.getString(R.string.user_forget_pwd_forget_pwd), ((TextView) activity.findViewById(R.id.title_name)).getText().toString());
        // Switches step 1 to the email method before submit types an email account.
        activity.findViewById(R.id.change_method).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        UniAccountUniversalInfo info = submit(activity, "erin@example.com", "Newpass123");
        // Usage tells the login screen that the account comes back from a reset rather than from a
        // registration.
        assertEquals(UniAccountUniversalInfo.Usage.ResetPassword, info.getUsage());
        assertEquals("Newpass123", info.getOriginalPassword());
    }

    @Test
    public void aRotationKeepsTheUserOnTheCodeStep() throws Exception {
        Intent intent = new Intent(app, UserVerificationActivity.class).putExtra("USER_VERIFICATION_TYPE", 1);
        // Built here rather than through open(), because recreate() needs the controller.
        ActivityController<UserVerificationActivity> controller = Robolectric.buildActivity(UserVerificationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        controller.get().findViewById(R.id.change_method).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        toStep2(controller.get(), "erin@example.com", "Newpass123");

        // Simulates a rotation: the activity is destroyed and built again from its saved state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        List<Fragment> pages = controller.get().getSupportFragmentManager().getFragments();
        // Both steps come back from saved state, step 1 below and step 2 on top, so the user stays
        // on the code entry.
        assertEquals(2, pages.size());
        assertTrue(pages.get(1) instanceof UserVerificationStep2Fragment);
    }

    private UserVerificationActivity open(int type) {
        Intent intent = new Intent(app, UserVerificationActivity.class).putExtra("USER_VERIFICATION_TYPE", type);
        // setup() runs the activity through create, start and resume; the idle below flushes what
        // those posted.
        UserVerificationActivity activity = Robolectric.buildActivity(UserVerificationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Fills step 1, types the code that the cloud sent in step 2 and returns the screen's result. */
    private UniAccountUniversalInfo submit(FragmentActivity activity, String account, String password) throws Exception {
        // Reaches the code step first, so the code field below belongs to step 2's own view.
        View step2 = toStep2(activity, account, password);
        ((EditText) step2.findViewById(R.id.vciv_code_input)).setText(CloudServer.validCodeOf(account));
        step2.findViewById(R.id.submit_button).performClick();
        // Submitting waits on a cloud round trip, so the finish has to be polled for.
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The server drops a valid code once it has matched, so null here shows that the screen's
        // request used this very code.
        assertNull(CloudServer.validCodeOf(account));
        return (UniAccountUniversalInfo) shadowOf(activity).getResultIntent().getSerializableExtra("USER_VERIFICATION_PARAMETER");
    }

    /** Fills step 1 and submits it; returns the code step's page once it shows. */
    private View toStep2(FragmentActivity activity, String account, String password) throws Exception {
        ((EditText) activity.findViewById(R.id.account_username)).setText(account);
        ((EditText) activity.findViewById(R.id.account_password)).setText(password);
        // Guards that the typed text went into a live, visible step 1 form before submit is
        // pressed.
        assertTrue(activity.findViewById(R.id.account_username).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.account_password).getVisibility());
        activity.findViewById(R.id.submit_button).performClick();
        // The code field exists only once step 2 has been shown, so its presence marks the page
        // change.
        waitFor(() -> activity.findViewById(R.id.vciv_code_input) != null);

        List<Fragment> pages = activity.getSupportFragmentManager().getFragments();
        // The newest fragment is step 2, since it is added on top of step 1.
        return pages.get(pages.size() - 1).getView();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 10 seconds from now; on timeout the loop just ends, and the caller's own
        // asserts then report the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each round runs what was posted to the main thread, such as the screen's handling of
            // a cloud reply, then sleeps 20 ms.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
