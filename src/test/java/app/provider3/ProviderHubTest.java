package app.provider3;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.util.DhFileDecoder;

import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A module service is looked up by its path: the registered class answers, and every look-up of
 * the same path, under any of its names, hands out the same object.
 */
@RunWith(RobolectricTestRunner.class)
public class ProviderHubTest {

    @Before
    public void initRouter() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
    }

    @Test
    public void decodeProviderIsTheRegisteredServiceAndIsShared() {
        assertTrue(ProviderHub.getDecodeProvider().getImageDecoder("snap.jpg", "key") instanceof DhFileDecoder);
        assertSame(ProviderHub.getDecodeProvider(), ProviderHub.getDecodeProvider());
        assertSame(ProviderHub.getDmssDeviceFunProvider(), ProviderHub.getInstance());
    }
}
