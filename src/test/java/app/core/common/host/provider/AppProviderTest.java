/*
 * Robolectric test that sets up routing and OEM server settings, then drives the app provider from
 * ProviderHub through a platform switch and a login-type change. It checks that the push provider
 * sees the new login type and that the server address is built as host:port from the OEM keys of
 * the chosen type.
 */
package app.core.common.host.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import app.provider.module.AppProvider;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's app provider answers ProviderHub.getAppProvider(), and a platform switch made under
 * any of the modules' names moves the server address to the server of that type.
 */
@RunWith(RobolectricTestRunner.class)
public class AppProviderTest {

    @Before
    public void setUp() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        // Keys without a suffix hold the server of type 100 and the DCloud-suffixed keys that of
        // type 101; each expected address below is built from these values.
        OEMMoudle oem = OEMMoudle.instance();
        oem.put("TokenSvrAddr", "home.test");
        oem.put("HttpsEnable", "false");
        oem.put("TokenSvrAddrPortHttp", "8080");
        oem.put("TokenSvrAddrDCloud", "dcloud.test");
        oem.put("HttpsEnableDCloud", "true");
        oem.put("TokenSvrAddrPortHttpsDCloud", "443");
    }

    @Test
    public void platformSwitchMovesTheServerAddress() {
        AppProvider provider = ProviderHub.getAppProvider();

        // Switching to 101 must reach the push provider too, and the address must take the HTTPS
        // DCloud port 443.
        provider.setCurrentPlatform(101);
        assertEquals(101, ProviderHub.getPushProvider().getLoginType());
        assertEquals("dcloud.test:443", provider.getServerAddress());

        // Setting the login type to 100 is expected to move the server type back to 100.
        provider.setLoginType(100);
        assertEquals(100, provider.getServerType());
        assertEquals("home.test:8080", provider.getAccount());
    }
}
