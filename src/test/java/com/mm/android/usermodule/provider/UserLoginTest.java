/*
 * Tests the user provider directly, without screens: a login, a wrong password, a nickname change
 * read back through requestUserInfo, and the checking of an emailed code. Each call is given a
 * recorder handler, and CloudLogin.await runs the main looper until the first reply, so every
 * result arrives as a Message whose what is 1 on success and 2 on refusal. Setup starts the server
 * with one account and fetches the provider, and teardown logs out and stops the server.
 */
package com.mm.android.usermodule.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Message;

import app.account.provider.UserProvider;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import cloud.server.CloudServer;

/**
 * The login job and the account calls behind the account screens, through the user provider, the
 * cloud client and the cloud server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
    /**
     * The app's shared provider. A login made in one test is cleared by tearDown's logout.
     */
    private UserProvider users;

    @Before
    public void setUp() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice", "Secret123");
        users = ProviderHub.getUserProvider();
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    @Test
    public void loginWithPasswordSignsIn() throws Exception {
        Message reply = CloudLogin.login("alice", "Secret123");
        // Checked first because await returns null when no reply came within 10 s, which would
        // otherwise fail as a NullPointerException on reply.what.
        assertNotNull(reply);
        assertEquals(1, reply.what);
        UniUserInfo user = (UniUserInfo) reply.obj;
        // On success, obj is the signed-in user's info, and the provider's session matches it: the
        // same account, and the same user id held as a string.
        assertTrue(user.getUserId() > 0);
        assertTrue(users.isLogin());
        assertEquals("alice", users.getAccount());
        assertEquals(String.valueOf(user.getUserId()), users.getUserId());
        // With this server, the open user token in the user info equals the account name.
        assertEquals("alice", users.getUserInfo().getOpenUserToken());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Message reply = CloudLogin.login("alice", "not-the-password");
        assertNotNull(reply);
        assertEquals(2, reply.what);
        // A refused login replies with what 2 and puts the failure in obj as a BusinessException
        // instead of throwing it.
        assertTrue(reply.obj instanceof BusinessException);
    }

    @Test
    public void nicknameIsKeptByTheCloud() throws Exception {
        // Logs in first, since the nickname update acts on the current session.
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
        List<Message> changed = new ArrayList<>();
        users.updateNickName("Bobby", CloudLogin.recorder(changed));
        assertEquals(1, CloudLogin.await(changed).what);

        List<Message> read = new ArrayList<>();
        // A second call reads the user info back, so the check sees what the server returns after
        // the update.
        users.requestUserInfo(CloudLogin.recorder(read));
        assertEquals("Bobby", ((UniUserInfo) CloudLogin.await(read).obj).getNickName());
    }

    @Test
    public void validCodeIsCheckedByTheCloud() throws Exception {
        UniAccountUniversalInfo info = new UniAccountUniversalInfo();
        info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
        info.setUsage(UniAccountUniversalInfo.Usage.BindAccount);
        info.setAccount("carol@example.com");
        List<Message> sent = new ArrayList<>();
        users.sendValidCode(info, CloudLogin.recorder(sent));
        assertEquals(1, CloudLogin.await(sent).what);

        // Picks a code that cannot be the real one: if the server's code is 000000 it sends
        // 111111, and otherwise it sends 000000.
        info.setValideCode("000000".equals(CloudServer.validCodeOf("carol@example.com")) ? "111111" : "000000");
        List<Message> wrong = new ArrayList<>();
        users.verifyValidCode(info, CloudLogin.recorder(wrong));
        // The wrong code is refused with what 2, before the right one is tried.
        assertEquals(2, CloudLogin.await(wrong).what);

        info.setValideCode(CloudServer.validCodeOf("carol@example.com"));
        List<Message> right = new ArrayList<>();
        users.verifyValidCode(info, CloudLogin.recorder(right));
        Message ok = CloudLogin.await(right);
        assertEquals(1, ok.what);
        // On success, obj is a non-empty String.
        assertTrue(((String) ok.obj).length() > 0);
    }
}
