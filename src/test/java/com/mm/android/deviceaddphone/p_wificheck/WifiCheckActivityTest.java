/*
 * Drives the Wi-Fi check screen under Robolectric by faking the active network and the Wi-Fi link,
 * then asserting which fragment fills the content container. The connectivity state is set on the
 * shadows before the activity is set up, so it is in place while the activity is created. Every
 * fragment lookup first drains the main looper, because fragment transactions run as posted work.
 * The slow-link test taps through to the result page and polls until that page appears.
 */
package com.mm.android.deviceaddphone.p_wificheck;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import app.ids.main.IdRes;
import app.ids.main.R;

/**
 * The Wi-Fi check tool: without Wi-Fi it asks to connect; on Wi-Fi the check measures the link and
 * shows the result, a slow link as a warning.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiCheckActivityTest {

    /**
     * Connected gives a CONNECTED network of type Wi-Fi, and not connected gives a DISCONNECTED
     * mobile network, so the no-Wi-Fi case differs in both type and state.
     */
    private static void wifi(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, connected ? ConnectivityManager.TYPE_WIFI
                : ConnectivityManager.TYPE_MOBILE, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Pending fragment commits run only when the looper is idled; without this the lookup can
     * return the earlier page or null.
     */
    private static Fragment page(WifiCheckActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.content);
    }

    @Test
    public void withoutWifiItAsksToConnect() {
        wifi(false);
        // The network state is set before setupActivity, so the screen sees it when it picks its
        // first page.
        WifiCheckActivity activity = Robolectric.setupActivity(WifiCheckActivity.class);
        assertTrue(page(activity) instanceof WifiConnectFragment);
    }

    @Test
    public void slowLinkIsShownAsAWarning() throws InterruptedException {
        wifi(true);
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // Network id 3 and a link speed of 1 give a connected link whose speed leads to the
        // warning text asserted at the end.
        WifiInfo link = ShadowWifiInfo.newInstance();
        shadowOf(link).setNetworkId(3);
        shadowOf(link).setLinkSpeed(1); // 1 Mbps
        shadowOf(wifiManager).setConnectionInfo(link);
        WifiCheckActivity activity = Robolectric.setupActivity(WifiCheckActivity.class);
        assertTrue(page(activity) instanceof WifiCheckTipFragment);

        page(activity).getView().findViewById(IdRes.btn_next_ll).performClick();
        // The check finishes asynchronously, so the test sleeps in 100 ms steps and re-idles
        // through page(), giving up after 50 tries (about five seconds); the assertion below then
        // reports a timeout.
        for (int i = 0; i < 50 && !(page(activity) instanceof WifiCheckResultFragment); i++) {
            Thread.sleep(100);
        }

        Fragment result = page(activity);
        assertTrue(result instanceof WifiCheckResultFragment);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.mine_tools_wifi_check_warning),
                ((TextView) result.getView().findViewById(IdRes.tv_tip)).getText().toString());
    }
}
