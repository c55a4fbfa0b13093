package com.mm.android.base.devicemain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import app.util.SettingsPrefs;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.views.PwdDialogActivity;
import com.mm.android.base.views.SplashCountrySelectActivity;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.phone.main.CCTVMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The app's start: MyApplication sets the app up, the splash screen loads the device lists and
 * then leads on to the main screen, unless a country is still to be chosen or the app password is
 * asked first. (MyApplication's package is instrumented so that its native-library loads are
 * skipped.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.mm.android.direct.gdmssphone")
public class SplashActivityTest {
    private MyApplication app;

    @Before
    public void grantStorage() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingsPrefs.setSplashGuideShown(app, true);
    }

    /** The device lists that the splash hands to the main screen, which no screen here takes. */
    @After
    public void dropHandedLists() {
        WeakDataHolder.getInstance().clearData("topDevices");
        WeakDataHolder.getInstance().clearData("originalDevices");
    }

    @Test
    public void startLeadsToTheMainScreen() {
        assertNotNull(MyApplication.getInstance());
        chooseCountry();

        SplashActivity<?> splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals(CCTVMainActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withoutACountryTheCountryIsChosenFirst() {
        Robolectric.buildActivity(SplashActivity.class).setup();

        assertEquals(SplashCountrySelectActivity.class.getName(), nextStartedScreen().getComponent().getClassName());
    }

    @Test
    public void aProtectedAppAsksForItsPasswordFirst() {
        chooseCountry();
        app.getSharedPreferences("dss_password", Context.MODE_PRIVATE).edit()
                .putInt("isOpen", 1).putString("password", "1234").commit();

        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = nextStartedScreen();
        assertEquals(PwdDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1234", next.getStringExtra("password"));
    }

    @Test
    public void aForcedNewChoiceCanConfirmTheSavedCountry() {
        chooseCountry();
        SettingsPrefs.setForceSelectCountry(app, true);
        Robolectric.buildActivity(SplashActivity.class).setup();

        Intent next = nextStartedScreen();
        assertEquals(SplashCountrySelectActivity.class.getName(), next.getComponent().getClassName());
        SplashCountrySelectActivity<?> select = Robolectric.buildActivity(SplashCountrySelectActivity.class, next).setup().get();
        assertTrue(select.findViewById(R.id.splash_country_select_complete).isClickable());
    }

    /** As after the first start: a country was chosen, and no new choice is asked for. */
    private void chooseCountry() {
        SettingsPrefs.setFirstSelectCountry(app, "US");
        SettingsPrefs.setForceSelectCountry(app, false);
    }

    /** The device lists load off the main thread; the chain goes on once they are shown. */
    private Intent nextStartedScreen() {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no screen was started");
    }
}
