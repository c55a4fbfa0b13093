/*
 * Runs the general settings screen in an app whose startup sees Google Play services installed,
 * against a local cloud login server. The remind switch is followed until its cloud round trip is
 * done, then read back by a new screen instance. The playback switches and the default preview
 * choice are checked by opening the screen again. waitFor polls the main looper because the cloud
 * replies arrive from other threads.
 */
package com.mm.android.phone.kotlin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.util.ShadowXml;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.personcenter.UniDefaultPreviewActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;


/**
 * On a phone with Google Play services (so that the app starts its push and has a push token),
 * the general settings' remind switch turns the account's message push on at the cloud, where
 * the screen, opened again, reads it back as on. The playback switches and the default preview
 * page chosen from the screen are kept when it opens again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UniGeneralSettingActivityTest.PlayServicesPhone.class,
        instrumentedPackages = "com.mm.android.direct.gdmssphone", shadows = ShadowXml.class)
public class UniGeneralSettingActivityTest {

    /** The app on a phone where Google Play services is installed. */
    public static class PlayServicesPhone extends MyApplication {
        @Override
        public void onCreate() {
            // The Play services package is installed before super.onCreate(), so that the app's
            // startup already sees it.
            PackageInfo playServices = new PackageInfo();
            playServices.packageName = "com.google.android.gms";
            shadowOf(getPackageManager()).installPackage(playServices);
            super.onCreate();
        }
    }

    @After
    public void tearDown() {
        // Stops the local server after each test, including the test that never started it.
        CloudLogin.stopServer();
    }

    @Test
    public void remindSwitchTurnsPushOn() throws Exception {
        CloudLogin.startServer("alice", "Secret123");
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
        UniGeneralSettingActivity settings = Robolectric.buildActivity(UniGeneralSettingActivity.class).setup().get();
        View remind = settings.findViewById(R.id.remind_switch);
        // The switch is read only once it is enabled, after the screen has loaded its state.
        waitFor(remind::isEnabled);
        assertFalse(remind.isSelected());

        remind.performClick();
        // A click is settled only when the switch is enabled again and shows on.
        waitFor(() -> remind.isEnabled() && remind.isSelected());
        assertTrue(remind.isSelected());
        // No toast means no error message came with the change.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        settings.finish();
        // A new instance has to fetch the push state again, so a selected switch means the cloud
        // kept the change.
        UniGeneralSettingActivity again = Robolectric.buildActivity(UniGeneralSettingActivity.class).setup().get();
        View reread = again.findViewById(R.id.remind_switch);
        waitFor(reread::isSelected);
        assertTrue(reread.isSelected());
    }

    @Test
    public void playbackSwitchesAndDefaultPreviewAreKept() {
        UniGeneralSettingActivity settings = Robolectric.buildActivity(UniGeneralSettingActivity.class).setup().get();
        settings.findViewById(R.id.auto_playback).performClick();
        settings.findViewById(R.id.memory_playback).performClick();
        settings.findViewById(R.id.default_preview_layout).performClick();
        // The preview page is built from the intent the settings screen started. Tapping its door
        // layout stores that choice.
        Robolectric.buildActivity(UniDefaultPreviewActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get()
                .findViewById(R.id.default_door_layout).performClick();

        UniGeneralSettingActivity again = Robolectric.buildActivity(UniGeneralSettingActivity.class).setup().get();
        assertTrue(again.findViewById(R.id.auto_playback).isSelected());
        assertTrue(again.findViewById(R.id.memory_playback).isSelected());
        // The row's label is the string for the door layout, so the choice outlived the screen.
        assertEquals(again.getString(R.string.home_menu_door), ((TextView) again.findViewById(R.id.default_preview_text)).getText().toString());
    }

    /**
     * Polls the condition up to 10 s, running main looper tasks and sleeping 20 ms between checks.
     * On a timeout it returns silently, and the caller's assertion reports the failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
