package com.mm.android.usermodule.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import app.account.provider.UserProvider;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.account.UserAccountInfoActivity;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cloud.server.CloudServer;

/**
 * After a login from the "me" page with the main screen running, the account screen's cancellation
 * entry opens the cancellation screen; applying, confirming the code sent to the account's phone
 * (an account registered by phone in the US, with or without an email bound) or email (one
 * registered by email in CN), whose masked name the confirmation shows, and typing it cancels the
 * account on the cloud and logs out; the account can no longer log in. A turn of the phone while the
 * code is being sent leaves the screen running.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountCancellationActivityTest {
    /** The account screen, destroyed after each test so that it no longer takes the bus's "logout". */
    private ActivityController<UserAccountInfoActivity> accountScreen;
    private ActivityController<CCTVMainActivity> main;

    @After
    public void tearDown() {
        accountScreen.pause().stop().destroy();
        main.pause().stop().destroy();
        CloudLogin.stopServer();
    }

    @Test
    public void cancelsAPhoneAccountOfTheUsWithTheCodeSentToThePhone() throws Exception {
        cancelsWithTheSentCode(UniAccountUniversalInfo.createChangePhoneInfo("12025550123", UniAccountUniversalInfo.Usage.Register), "US", null);
    }

    @Test
    public void namesThePhoneThatTheCodeGoesToWhenThePhoneAccountAlsoHasAnEmail() throws Exception {
        cancelsWithTheSentCode(UniAccountUniversalInfo.createChangePhoneInfo("12025550123", UniAccountUniversalInfo.Usage.Register), "US", "erin@example.com");
    }

    @Test
    public void cancelsAnEmailAccountOfCnWithTheCodeSentToTheEmail() throws Exception {
        cancelsWithTheSentCode(UniAccountUniversalInfo.createChangeEmailInfo("dave@example.com", UniAccountUniversalInfo.Usage.Register), "CN", null);
    }

    @Test
    public void aTurnOfThePhoneWhileTheCodeIsSentLeavesTheScreenRunning() throws Exception {
        UniAccountUniversalInfo info = UniAccountUniversalInfo.createChangePhoneInfo("12025550123", UniAccountUniversalInfo.Usage.Register);
        ActivityController<AccountCancellationActivity> cancel = openAndApply(info, "US", null);
        // the cloud answers the code's request only after the turn
        synchronized (CloudServer.class) {
            assertTrue(click(decor(cancel.get()), RuntimeEnvironment.getApplication().getString(R.string.mobile_common_confirm)));
            cancel.recreate();
        }
        waitFor(() -> CloudServer.validCodeOf(info.getAccount()) != null);
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(cancel.get().isFinishing());
    }

    private void cancelsWithTheSentCode(UniAccountUniversalInfo info, String country, String boundEmail) throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        String account = info.getAccount();
        AccountCancellationActivity cancel = openAndApply(info, country, boundEmail).get();
        UserAccountInfoActivity screen = accountScreen.get();
        // the title names where the code goes: the account itself, masked
        String masked = info.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? StringHelper.getSecretPhone(account) : StringHelper.getSecretEmail(account);
        assertNotNull(find(decor(cancel), app.getString(R.string.user_account_valid_code_sent_to_email_address, masked)));
        assertTrue(click(decor(cancel), app.getString(R.string.mobile_common_confirm)));
        Intent[] verify = new Intent[1];
        waitFor(() -> (verify[0] = verification(cancel)) != null);

        Activity code = open(verify[0]);
        ((EditText) code.findViewById(R.id.vciv_code_input)).setText(CloudServer.validCodeOf(account));
        code.findViewById(R.id.submit_button).performClick();
        waitFor(code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
        assertNull(CloudServer.validCodeOf(account));
        shadowOf(cancel).receiveResult(verify[0], Activity.RESULT_OK, null);
        waitFor(screen::isFinishing);

        assertTrue(cancel.isFinishing());
        assertTrue(screen.isFinishing());
        assertFalse(ProviderHub.getUserProvider().isLogin());
        assertNotEquals(1, CloudLogin.login(account, "Secret123").what);
    }

    /**
     * Registers info's account in country and logs it in; boundEmail, if not null, is bound to it
     * then, through the user provider as the bind screen does. The account screen's cancellation
     * entry opens the cancellation screen, whose apply button brings up the confirmation.
     */
    private ActivityController<AccountCancellationActivity> openAndApply(UniAccountUniversalInfo info, String country, String boundEmail) throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        String account = info.getAccount();
        CloudLogin.startServer("alice", "Secret123");
        UserProvider users = ProviderHub.getUserProvider();
        info.setPassword(StringUtils.getAccountPasswd("Secret123"));
        List<Message> sent = new ArrayList<>();
        users.sendValidCode(info, CloudLogin.recorder(sent));
        assertEquals(1, CloudLogin.await(sent).what);
        info.setValideCode(CloudServer.validCodeOf(account));
        List<Message> registered = new ArrayList<>();
        users.registerAccount(info, country, CloudLogin.recorder(registered));
        assertEquals(1, CloudLogin.await(registered).what);
        main = CloudLogin.loginFromMePage(account, "Secret123");
        if (boundEmail != null) {
            UniAccountUniversalInfo email = UniAccountUniversalInfo.createChangeEmailInfo(boundEmail, UniAccountUniversalInfo.Usage.BindAccount);
            List<Message> bound = new ArrayList<>();
            users.sendValidCode(email, CloudLogin.recorder(bound));
            assertEquals(1, CloudLogin.await(bound).what);
            email.setValideCode(CloudServer.validCodeOf(boundEmail));
            bound.clear();
            users.bindAccount(email, CloudLogin.recorder(bound));
            assertEquals(1, CloudLogin.await(bound).what);
        }

        Intent intent = new Intent(app, UserAccountInfoActivity.class).putExtra("from", "0");
        accountScreen = Robolectric.buildActivity(UserAccountInfoActivity.class, intent).setup();
        UserAccountInfoActivity screen = accountScreen.get();
        screen.findViewById(R.id.account_cancellation).performClick();
        ActivityController<AccountCancellationActivity> cancel =
                Robolectric.buildActivity(AccountCancellationActivity.class, shadowOf(screen).getNextStartedActivity()).setup();
        cancel.get().findViewById(R.id.user_module_cancellation_apply).performClick();
        waitFor(() -> dialog(cancel.get()) != null);
        return cancel;
    }

    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The verification screen that the cancellation screen opened for request 33, if it has. */
    private static Intent verification(AccountCancellationActivity activity) {
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (next.requestCode == 33) {
                return next.intent;
            }
        }
        return null;
    }

    /** The confirmation's window. */
    private static View decor(AccountCancellationActivity activity) {
        return dialog(activity).getDialog().getWindow().getDecorView();
    }

    private static DialogFragment dialog(AccountCancellationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean click(View view, String text) {
        TextView found = find(view, text);
        return found != null && found.performClick();
    }

    /** The TextView under view that shows text, if one does. */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
