/*
 * Drives the cloud password page against a local cloud server and a simulated device bound to the
 * logged-in account. A wrong old password must bring up the error toast and leave the device's
 * password as it was. The right one must close the page and let the new password log in. Setup
 * starts and logs in to the server, binds the device and opens the page for it, and teardown puts
 * the device's password back and stops the server.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ids.alt.IdRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

/**
 * A cloud device's password, changed from its edit page: the platform checks the old password on
 * the device itself (the simulated alarm box) and sets the new one there.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceModifyPwdActivityTest {
    private CloudDeviceModifyPwdActivity page;

    @Before
    public void openPage() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        ProviderHub.getSaasProvider().bindDevice("SIMALM0001", "", "", "", "", "", "", "", "", 5000);
        DeviceEntity device = new DeviceEntity();
        device.setSN("SIMALM0001");
        device.setUserName("admin");
        device.setDevPlatform(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceModifyPwdActivity.class).putExtra("device", device);
        page = Robolectric.buildActivity(CloudDeviceModifyPwdActivity.class, intent).setup().get();
    }

    @After
    public void restore() {
        // Logging in with the new password only succeeds if a test changed it; the non-zero handle
        // is then used to set it back, so each test starts from the same password whatever order
        // they run in.
        long login = INetSDK.Login("SIMALM0001", 0, "admin", "Garage2024x");
        if (login != 0) {
            USER_INFO_NEW old = new USER_INFO_NEW();
            old.name = "admin".toCharArray();
            old.passWord = "Garage2024x".toCharArray();
            USER_INFO_NEW now = new USER_INFO_NEW();
            now.passWord = "admin123".toCharArray();
            INetSDK.OperateUserInfoNew(login, 6, now, old, 1000);
            // Logout with the same handle so no session is left open for the next test.
            INetSDK.Logout(login);
        }
        CloudLogin.stopServer();
    }

    private void save(String oldPassword) throws InterruptedException {
        ((EditText) page.findViewById(IdRes.password_old_text)).setText(oldPassword);
        ((EditText) page.findViewById(IdRes.password_new_text)).setText("Garage2024x");
        page.findViewById(IdRes.title_right_text).performClick();
        // Idling alone is not relied on: up to 100 rounds of idle plus a 20 ms sleep (about 2 s)
        // give the device's answer time to arrive, stopping early once the page finishes or any
        // toast appears.
        for (int i = 0; i < 100 && !page.isFinishing() && ShadowToast.getLatestToast() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void wrongOldPasswordIsRefusedWithItsMessage() throws Exception {
        save("not-admin123");
        // Printed only to show the toast in the test output when an assertion fails.
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast());
        assertEquals(page.getString(StringRes.common_msg_pwd_modify_pwd_error), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        // A non-zero login handle means the device still accepts the old password.
        assertNotEquals(0, INetSDK.Login("SIMALM0001", 0, "admin", "admin123"));
    }

    @Test
    public void rightOldPasswordChangesTheDevicePassword() throws Exception {
        save("admin123");
        System.out.println("toast=" + ShadowToast.getTextOfLatestToast());
        // The page finishing is the sign of a successful save, and the login then checks that the
        // device itself took the new password.
        assertTrue(page.isFinishing());
        assertNotEquals(0, INetSDK.Login("SIMALM0001", 0, "admin", "Garage2024x"));
    }
}
