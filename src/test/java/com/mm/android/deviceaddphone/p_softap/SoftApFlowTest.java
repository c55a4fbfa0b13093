/*
 * A Robolectric walk through the whole soft AP flow of the add activity, from a scanned code to
 * the stored alarm box. The single test opens the database and builds the activity itself, and
 * closeDatabase closes the database afterwards. page, waitFor and tap idle the main looper before
 * each look or tap, so that fragment transactions have run. Joining the hotspot is done by giving
 * the shadow Wi-Fi manager a connection and a DHCP gateway, then handing the manual Wi-Fi page a
 * result as on returning from the system settings.
 */
package com.mm.android.deviceaddphone.p_softap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_init.InitCloudAccessFragment;
import com.mm.android.deviceaddphone.p_init.InitPwdFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.List;

import app.ids.main.IdRes;
import app.ids.main.R;
import app.provider3.ProviderHub;

/**
 * The soft AP add of a scanned alarm box that has no network yet: the phone joins the box's
 * hotspot, the box is initialised there, tells the Wi-Fi networks it sees, is given the home
 * network, and is stored in the device list as an alarm box.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftApFlowTest {
    /** 127.0.0.2, where the hotspot's alarm box answers. */
    private static final int HOTSPOT_GATEWAY = 0x0200007f;

    /**
     * Built in the test, so page() and the helpers work only after that point.
     */
    private AddDeviceActivity<?> activity;

    @After
    public void closeDatabase() {
        // Closes the database that the test opened.
        DBHelper.instance().close();
    }

    private Fragment page() {
        // Idles first so that a pending transaction has committed before the frame is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
    }

    private Fragment waitFor(Class<?> page) throws InterruptedException {
        // Waits up to 100 rounds of 100 ms, about ten seconds of real time, idling through page()
        // on each check. It then asserts and returns the page so its view can be reached in a
        // chain.
        for (int i = 0; i < 100 && !page.isInstance(page()); i++) {
            Thread.sleep(100);
        }
        assertTrue(page.isInstance(page()));
        return page();
    }

    /** Taps the view a second after the last tap, so that the pages' double-tap guard lets it through. */
    private void tap(int id) {
        // Idling for a second moves the looper clock on and runs whatever falls due. The page is
        // then fetched anew, since it may have just replaced the one seen before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page().getView().findViewById(id).performClick();
    }

    @Test
    public void alarmBoxIsGivenTheHomeNetworkAndStored() throws InterruptedException {
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // no cloud account: the scanned box is added the local way
        ProviderHub.getUserProvider().logout();
        // Granted before the activity starts, as Android gives out the Wi-Fi name only with
        // location permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        ((AddScanFragment<?>) page()).handleDecode("{SN:SIMAPB0001,DT:ARC2000E}");
        // After the decode, next leads to the guide page, whose prepare button is tapped with the
        // guard respected.
        page().getView().findViewById(R.id.add_edit_next).performClick();
        waitFor(SoftAPStep1GuideFragment.class);
        tap(IdRes.deivce_soft_ap_step_prepare_next);

        // the user joins the box's hotspot in the system settings and comes back
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        // The SSID names the box's hotspot after its serial, and the gateway is where the box
        // answers. Both are in place before the manual page gets its result.
        WifiInfo hotspot = ShadowWifiInfo.newInstance();
        shadowOf(hotspot).setSSID("Alarmbox-SIMAPB0001");
        shadowOf(wifi).setConnectionInfo(hotspot);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = HOTSPOT_GATEWAY;
        shadowOf(wifi).setDhcpInfo(dhcp);
        // onActivityResult is called directly with code 99, result 0 and no data, as on returning
        // from the system settings.
        waitFor(SoftAPStep2ManualWifiFragment.class).onActivityResult(99, 0, null);
        // Five seconds of looper time for the login at the gateway and the move to the init page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Fragment init = waitFor(InitPwdFragment.class);
        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("Abc12345");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        waitFor(InitCloudAccessFragment.class).getView().findViewById(R.id.confirm).performClick();

        ListView networks = waitFor(SoftAPStep5ShowWifiListFragment.class).getView().findViewById(R.id.deivce_soft_ap_step5_show_wifi_list_list);
        // The box reports two networks, and the first of them is picked.
        assertEquals(2, networks.getAdapter().getCount());
        networks.performItemClick(null, 0, 0);
        ((EditText) waitFor(SoftAPStep6EditSSIDFragment.class).getView().findViewById(R.id.deivce_soft_ap_step6_edit_ssid_password)).setText("wifi-pass");
        // Goes through tap so that the password step's double-tap guard lets the press through;
        // the confirm page is then answered yes the same way.
        tap(R.id.deivce_soft_ap_step6_edit_ssid_next_btn);
        waitFor(SoftAPStep7ConfirmNetFragment.class);
        tap(R.id.deivce_soft_ap_step7_confirm_net_yes);

        ((EditText) waitFor(DeviceDetailFragment.class).getView().findViewById(IdRes.device_edit_name)).setText("Hall alarm box");
        page().getView().findViewById(IdRes.title_right_text).performClick();
        // Polls up to about five seconds, idling each round, until saving finishes the activity.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Device> list = new DeviceListModel2().loadDevices(DeviceConstantHelper.DeviceType.all, false, false, null);
        assertEquals(1, list.size());
        // The single stored record comes back as an alarm box device, with the scanned serial in
        // its ip field.
        assertTrue(list.get(0) instanceof AlarmBoxDevice);
        assertEquals("SIMAPB0001", list.get(0).getIp());
        assertEquals(2, list.get(0).getType());
    }
}
