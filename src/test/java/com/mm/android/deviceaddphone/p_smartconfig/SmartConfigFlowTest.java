package com.mm.android.deviceaddphone.p_smartconfig;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.IdRes;

/**
 * Smart config sends the Wi-Fi to the device and then watches the local network for it: once the
 * device answers, the search for its init state finds it ready and adding goes on to its details.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartConfigFlowTest {

    @Test
    public void deviceThatJoinsTheNetworkIsTakenToItsDetails() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        DeviceAddHelper.getDeviceInfo().setSn("SIMNVR0001");
        DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.WIRELESS_CAMERA_TYPE);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(IdRes.adddevice_framelayout, SmartConfigStep2Fragment.newInstance("HomeWifi", "wifi-pass"))
                .addToBackStack("SmartConfigStep2Fragment").commit();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
        assertTrue(page instanceof SmartConfigStep3Fragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        page = activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
        assertTrue(page instanceof DeviceDetailFragment);
    }
}
