/*
 * Runs registration through the verification screens. It requests the code through the user
 * provider, skips the step-one form by calling goToStep2 with the account info, and submits a
 * wrong code on step two. It waits for the error tip to fill and checks that it holds the app's
 * invalid-code text, then confirms with a login that the account was not created. Setup starts the
 * server with a different account, and teardown logs out and stops it.
 */
package com.mm.android.usermodule.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.usermodule.R;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.provider3.ProviderHub;
import cloud.server.CloudServer;

/**
 * Registering with a code other than the one the cloud sent: the code step shows the app's
 * invalid-code message at the code field and the account is not made.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudValidCodeTest {
    @Before
    public void setUp() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void wrongCodeIsToldAtTheCodeField() throws Exception {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount("bob@example.com");
        info.setPassword(StringUtils.getAccountPasswd("Bobpass123"));
        List<android.os.Message> sent = new ArrayList<>();
        ProviderHub.getUserProvider().sendValidCode(info, CloudLogin.recorder(sent));
        // Requested first so that the server holds a real code for this account to compare the
        // submitted one against.
        assertEquals(1, CloudLogin.await(sent).what);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserVerificationActivity.class)
                .putExtra("USER_VERIFICATION_TYPE", 1);
        UserVerificationActivity activity = Robolectric.buildActivity(UserVerificationActivity.class, intent).setup().get();
        // Idles once so the activity's first fragment is attached before it is looked up in the
        // container.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step1 = activity.getSupportFragmentManager().findFragmentById(R.id.comment);
        ((UserVerificationStep1Fragment) step1).goToStep2(info);
        // Idles again so the step-two fragment is committed and its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        View page = null;
        // Searches all attached fragments for step two and keeps the last match. If none is found,
        // page stays null and the next lines fail.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserVerificationStep2Fragment) {
                page = f.getView();
            }
        }
        // Same rule as the code chooser in the other tests: 111111 if the server's code is 000000,
        // and otherwise 000000, so it never matches.
        String wrong = "000000".equals(CloudServer.validCodeOf("bob@example.com")) ? "111111" : "000000";
        ((EditText) page.findViewById(R.id.vciv_code_input)).setText(wrong);
        page.findViewById(R.id.submit_button).performClick();
        TextView tip = page.findViewById(R.id.error_tip);
        // Waits until the error tip has text, for at most 250 passes of idling and a 20 ms sleep.
        for (int i = 0; i < 250 && tip.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(activity.getString(R.string.mobile_common_bec_user_invalid_valid_code), tip.getText().toString());
        // A login with the registration password is refused with what 2, which shows that the
        // wrong code stopped the account from being made.
        assertEquals(2, CloudLogin.login("bob@example.com", "Bobpass123").what);
    }
}
