package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.direct.gdmssphone.ViewIds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * The about page shows the app's version; its debug switch turns the user's debug log on and off;
 * the page opens with the debug area while the log is on, and turning it off hides the area.
 */
@RunWith(RobolectricTestRunner.class)
public class UniAboutActivityTest {

    @Before
    public void initRouter() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        ProviderHub.getEventCollectionProvider().setLogSwitchOn(false);
    }

    @Test
    public void debugSwitchTurnsTheLogSwitchOnAndOff() {
        UniAboutActivity activity = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        assertEquals(View.GONE, activity.findViewById(ViewIds.debug_container).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        activity.findViewById(ViewIds.debug_switch).performClick();
        assertTrue(ProviderHub.getEventCollectionProvider().isLogSwitchOn());

        // While the log is on, the page opens with the debug area shown.
        UniAboutActivity again = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        View debugArea = again.findViewById(ViewIds.debug_container);
        assertEquals(View.VISIBLE, debugArea.getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        again.findViewById(ViewIds.debug_switch).performClick();
        assertFalse(ProviderHub.getEventCollectionProvider().isLogSwitchOn());
        assertEquals(View.GONE, debugArea.getVisibility());
    }

    @Test
    public void showsTheVersion() {
        UniAboutActivity activity = Robolectric.buildActivity(UniAboutActivity.class).setup().get();
        assertEquals("Version 1.0", ((TextView) activity.findViewById(ViewIds.version)).getText().toString());
    }
}
