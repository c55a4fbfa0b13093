/*
 * Exercises the user provider's register, login, password change and password reset calls against
 * the test cloud server and checks the reply of each. Every call takes a recorder handler, and
 * CloudLogin.await runs the main looper until the first reply arrives. A what of 1 means success,
 * while refusals carry a BusinessException whose error code is checked. Setup starts the server
 * with one existing account, and teardown logs out and stops it.
 */
package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Message;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.account.provider.UserProvider;
import app.provider3.ProviderHub;
import cloud.server.CloudServer;

/**
 * The cloud keeps each account's password: an account made by registering logs in with its own
 * password alone, and after a change the new password works and the old one no longer does.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudAccountTest {
    /**
     * The app's shared user provider. Logins made through it change the app's session, which
     * tearDown clears.
     */
    private UserProvider users;

    @Before
    public void setUp() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
        users = ProviderHub.getUserProvider();
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    /**
     * Takes the error code from a refusal reply. It throws a ClassCastException if obj is not a
     * BusinessException, and a NullPointerException if await timed out and returned null.
     */
    private static int code(Message reply) {
        return ((BusinessException) reply.obj).errorCode;
    }

    @Test
    public void registeredPasswordIsCheckedAtLoginAndChange() throws Exception {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.Register);
        info.setAccount("bob@example.com");
        // Register and modifyPassword are given the password already passed through
        // getAccountPasswd, whereas CloudLogin.login is given the plain text.
        info.setPassword(StringUtils.getAccountPasswd("Bobpass123"));
        List<Message> sent = new ArrayList<>();
        users.sendValidCode(info, CloudLogin.recorder(sent));
        assertEquals(1, CloudLogin.await(sent).what);
        // Uses the code the server generated for this account, which it holds only after
        // sendValidCode has replied.
        info.setValideCode(CloudServer.validCodeOf("bob@example.com"));
        List<Message> registered = new ArrayList<>();
        users.registerAccount(info, "DE", CloudLogin.recorder(registered));
        assertEquals(1, CloudLogin.await(registered).what);

        // Against the newly registered account, a guessed password is refused with code 22001 and
        // only the registered password gets what 1.
        assertEquals(22001, code(CloudLogin.login("bob@example.com", "Guess1234")));
        assertEquals(1, CloudLogin.login("bob@example.com", "Bobpass123").what);
        // The country passed at registration comes back in the user info after login.
        assertEquals("DE", users.getUserInfo().getCountry());

        List<Message> wrong = new ArrayList<>();
        // A change with a wrong old password is refused with 23006 and leaves the password as it
        // was, which the next change with the right old password depends on.
        users.modifyPassword(StringUtils.getAccountPasswd("Guess1234"), StringUtils.getAccountPasswd("Newpass123"), CloudLogin.recorder(wrong));
        assertEquals(23006, code(CloudLogin.await(wrong)));
        List<Message> changed = new ArrayList<>();
        users.modifyPassword(StringUtils.getAccountPasswd("Bobpass123"), StringUtils.getAccountPasswd("Newpass123"), CloudLogin.recorder(changed));
        assertEquals(1, CloudLogin.await(changed).what);

        // After the change, the old password gets the same 22001 refusal that a guess got, and
        // only the new one logs in.
        assertEquals(22001, code(CloudLogin.login("bob@example.com", "Bobpass123")));
        assertEquals(1, CloudLogin.login("bob@example.com", "Newpass123").what);
    }

    @Test
    public void resetWithACodeNeverSentIsRefused() throws Exception {
        UniAccountUniversalInfo reset = new UniAccountUniversalInfo();
        reset.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        reset.setUsage(UniAccountUniversalInfo.Usage.ResetPassword);
        reset.setAccount("alice@example.com");
        reset.setPassword(StringUtils.getAccountPasswd("Reset1234"));
        // No code was ever requested for this account, so this code cannot match one the server
        // sent. The refusal is expected with 23021, and the login after it shows the original
        // password still works.
        reset.setValideCode("123456");
        List<Message> refused = new ArrayList<>();
        users.resetPassword(reset, CloudLogin.recorder(refused));
        assertEquals(23021, code(CloudLogin.await(refused)));
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
    }
}
