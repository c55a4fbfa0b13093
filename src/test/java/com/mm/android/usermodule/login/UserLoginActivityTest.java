package com.mm.android.usermodule.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.provider3.ProviderHub;
import app.util.SettingsPrefs;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.server.CloudServer;

/**
 * The login screen, opened as the "me" page opens it: its login button signs the account in and
 * closes the screen; its register button, where accounts may not use a phone number, registers
 * an email account with the code that the cloud sent and hands it back to log in with.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginActivityTest {

    @After
    public void tearDown() {
        CloudServer.stop();
    }

    @Test
    public void loginButtonSignsIn() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra("from", 0);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();

        ((EditText) login.findViewById(R.id.login_username)).setText("alice");
        ((EditText) login.findViewById(R.id.login_password)).setText("Secret123");
        login.findViewById(R.id.login_login).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!login.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(login.isFinishing());
        assertTrue(ProviderHub.getUserProvider().isLogin());
        assertEquals("alice", ProviderHub.getUserProvider().getAccount());
    }

    @Test
    public void registersByEmailWhereAccountsHaveNoPhone() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("alice", "Secret123");
        SettingsPrefs.setFirstSelectCountry(app, "DE");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(app, UserLoginActivity.class).putExtra("from", 0);
        UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, intent).setup().get();

        login.findViewById(R.id.title_direct_btn).performClick();
        ShadowActivity.IntentForResult register = shadowOf(login).getNextStartedActivityForResult();
        FragmentActivity page = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(register.intent.getComponent().getClassName()).asSubclass(Activity.class), register.intent).setup().get();
        ((EditText) page.findViewById(R.id.account_username)).setText("bob@example.com");
        ((EditText) page.findViewById(R.id.account_password)).setText("Bobpass123");
        page.findViewById(R.id.submit_button).performClick();
        waitFor(() -> page.findViewById(R.id.vciv_code_input) != null);
        List<Fragment> steps = page.getSupportFragmentManager().getFragments();
        ((EditText) steps.get(steps.size() - 1).getView().findViewById(R.id.vciv_code_input)).setText(CloudServer.validCodeOf("bob@example.com"));
        steps.get(steps.size() - 1).getView().findViewById(R.id.submit_button).performClick();
        waitFor(page::isFinishing);
        assertNull(CloudServer.validCodeOf("bob@example.com"));
        shadowOf(login).receiveResult(register.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());

        assertEquals("bob@example.com", ((EditText) login.findViewById(R.id.login_username)).getText().toString());
        login.findViewById(R.id.login_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(login.isFinishing());
        assertEquals("bob@example.com", ProviderHub.getUserProvider().getAccount());
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
