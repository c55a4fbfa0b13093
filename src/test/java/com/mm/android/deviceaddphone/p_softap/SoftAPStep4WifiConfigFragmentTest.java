package com.mm.android.deviceaddphone.p_softap;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.AddDeviceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.IdRes;
import app.ids.main.R;

/**
 * The soft AP Wi-Fi step logs into the device at the hotspot's gateway to fetch the networks it
 * sees (SoftApFlowTest goes on to their list); a refused password offers to change it, any other
 * failure offers to try again.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftAPStep4WifiConfigFragmentTest {
    /** 127.0.0.2, where the simulated alarm box of the hotspot stands. */
    private static final int HOTSPOT_GATEWAY = 0x0200007f;

    @Before
    public void setUp() {
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    /** Opens the step as the add flow does, with the device's login already entered. */
    private View open(int gateway, String password) {
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.gateway = gateway;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        DeviceAddHelper.getDeviceInfo().setUserName("admin");
        DeviceAddHelper.getDeviceInfo().setPassword(password);
        DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.ALARM_BOX_TYPE);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(IdRes.adddevice_framelayout, SoftAPStep4WifiConfigFragment.newInstance()).commit();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout).getView();
    }

    @Test
    public void refusedPasswordOffersToChangeIt() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        View page = open(HOTSPOT_GATEWAY, "wrong-password");
        assertEquals(View.VISIBLE, page.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain).getVisibility());
    }

    @Test
    public void noDeviceAtTheGatewayOffersToTryAgain() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        View page = open(0x0100000a, "admin123"); // 10.0.0.1
        assertEquals(View.GONE, page.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_pwd).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.deivce_soft_ap_step4_wificonifg_error_tryagain).getVisibility());
    }
}
