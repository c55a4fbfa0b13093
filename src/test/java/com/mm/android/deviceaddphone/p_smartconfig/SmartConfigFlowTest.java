/*
 * Robolectric tests of the smart config pages of the add activity. One puts step 2 straight into
 * the frame with a serial and type already set; the other walks the whole flow from a scanned code
 * while logged in to a local cloud server. setUp opens the phone database, and tearDown closes it
 * and stops that server; each test builds its own activity. page and waitFor idle the main looper
 * before reading the fragment in adddevice_framelayout, so the tests see a page only after queued
 * transactions have run.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.IdRes;
import app.ids.main.R;

/**
 * Smart config sends the Wi-Fi to the device and then watches the local network for it: once the
 * device answers, the search for its init state finds it ready and adding goes on to its details.
 * Logged in, a scanned camera that is not on the network yet, of the wireless type chosen, is
 * given the home Wi-Fi, found uninitialised, initialised and stored in the device list.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigFlowTest {
    /**
     * Built inside each test, after whatever state that test sets up first, such as the Wi-Fi and
     * the permission in the second one.
     */
    private AddDeviceActivity<?> activity;

    @Before
    public void setUp() {
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
        // Stops the cloud login server that the second test starts.
        CloudLogin.stopServer();
    }

    /**
     * Idles first so that any pending fragment transaction has committed. It returns null while
     * the frame is empty.
     */
    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
    }

    /**
     * Gives background work up to 100 rounds of 100 ms, about ten seconds of real time, to change
     * the page; each check idles through page(). The assert at the end makes a page that never
     * comes fail here, and the fragment is returned so a caller can reach into its view in one
     * chain.
     */
    private Fragment waitFor(Class<?> type) throws InterruptedException {
        for (int i = 0; i < 100 && !type.isInstance(page()); i++) {
            Thread.sleep(100);
        }
        assertTrue(type.isInstance(page()));
        return page();
    }

    @Test
    public void deviceThatJoinsTheNetworkIsTakenToItsDetails() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class);
        activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // Set on the shared helper after the activity exists and before step 2 is added, so step 2
        // has this serial and the wireless camera type to work with.
        DeviceAddHelper.getDeviceInfo().setSn("SIMNVR0001");
        DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.WIRELESS_CAMERA_TYPE);
        // Step 2 is put in directly with the network name and password. addToBackStack keeps it on
        // the back stack under the step that replaces it.
        activity.getSupportFragmentManager().beginTransaction()
                .replace(IdRes.adddevice_framelayout, SmartConfigStep2Fragment.newInstance("HomeWifi", "wifi-pass"))
                .addToBackStack("SmartConfigStep2Fragment").commit();

        // A single idle is enough for step 2 to hand over to step 3.
        assertTrue(page() instanceof SmartConfigStep3Fragment);

        // Three seconds of looper time let step 3's search find the simulated device ready and
        // open its details.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(page() instanceof DeviceDetailFragment);
    }

    @Test
    public void scannedCameraIsGivenTheWifiInitialisedAndStored() throws Exception {
        CloudLogin.startServer("alice@example.com", "Secret123");
        // A failed login stops the test here, before any page is opened.
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        // the phone is on the home Wi-Fi
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Android reports the Wi-Fi name only with location permission, so both the SSID and the
        // permission are set before the activity is built.
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("HomeWifi");
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(home);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();

        ((AddScanFragment<?>) page()).handleDecode("{SN:SIMIPC0003,DT:HFW1230W}");
        // Tapping next after the decode leads to the type page, which waitFor returns so that its
        // grid can be reached.
        page().getView().findViewById(R.id.add_edit_next).performClick();
        GridView types = waitFor(AddDeviceTypeSelectFragment.class).getView().findViewById(IdRes.add_select_type_grid);
        // The fifth entry, at position 4, picks the type that leads into smart config step 0.
        types.performItemClick(null, 4, 4);
        waitFor(SmartConfigStep0Fragment.class).getView().findViewById(R.id.wifi_step0_next).performClick();
        ((EditText) waitFor(SmartConfigStep1Fragment.class).getView().findViewById(IdRes.wifi_pwd)).setText("wifi-pass");
        // A second of looper time before the tap, so that the guard against a tap within half a
        // second of the last one does not drop it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page().getView().findViewById(IdRes.next).performClick();
        // Six seconds of looper time for sending the Wi-Fi and for the search that follows to
        // reach the init page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        Fragment init = waitFor(InitPwdFragment.class);
        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("Abc12345");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        waitFor(InitCloudAccessFragment.class).getView().findViewById(R.id.confirm).performClick();
        ((EditText) waitFor(DeviceDetailFragment.class).getView().findViewById(IdRes.device_edit_name)).setText("Wi-Fi camera");
        page().getView().findViewById(IdRes.title_right_text).performClick();
        // Same polling as the details test: up to about five seconds, idling each round, until the
        // activity finishes.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Device camera = null;
        // The last device with that name is kept.
        for (Device device : new DeviceListModel2().loadDevices(DeviceConstantHelper.DeviceType.all, false, false, null)) {
            if ("Wi-Fi camera".equals(device.getDeviceName())) {
                camera = device;
            }
        }
        // The stored record keeps the scanned serial in its ip field.
        assertEquals("SIMIPC0003", camera.getIp());
        assertEquals(0, camera.getType());
        assertEquals(1, camera.getChannelCount());
    }
}
