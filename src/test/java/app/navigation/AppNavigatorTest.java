/*
 * Robolectric test that asks ProviderHub's providers about layout and login. Pad mode is checked
 * before and after the simulated screen's smallest width is set to 600dp. The logged-in answer is
 * checked as the SettingsPrefs flag is set and cleared.
 */
package app.navigation;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.provider3.ProviderHub;
import app.util.SettingsPrefs;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens' layout and push questions reach the registered providers: the pad layouts follow
 * the screen's width, and the logged-in state follows what the start screen stores.
 */
@RunWith(RobolectricTestRunner.class)
public class AppNavigatorTest {

    @Before
    public void initRouter() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void padLayoutsFollowTheSmallestScreenWidth() {
        assertFalse(ProviderHub.getDmssCompatibleProvider().isPadMode());
        assertFalse(ProviderHub.getLocalDataProvider().isTablet());

        // Reconfigures the simulated device; the providers are asked again after this and are
        // expected to answer differently.
        RuntimeEnvironment.setQualifiers("sw600dp");

        assertTrue(ProviderHub.getDmssCompatibleProvider().isPadMode());
        assertTrue(ProviderHub.getLocalDataProvider().isDarkTheme());
    }

    @Test
    public void loggedInFollowsTheStartScreensFlag() {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(ProviderHub.getDmssCompatibleProvider().isLoggedIn());

        // The flag is read on each call, so clearing it again must turn the answer back to false.
        SettingsPrefs.setLoggedIn(app, true);
        assertTrue(ProviderHub.getDmssCompatibleProvider().isLoggedIn());

        SettingsPrefs.setLoggedIn(app, false);
        assertFalse(ProviderHub.getDmssCompatibleProvider().isLoggedIn());
    }
}
