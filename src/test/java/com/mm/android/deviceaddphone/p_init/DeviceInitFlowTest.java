package com.mm.android.deviceaddphone.p_init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2SameNetTipFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.IdRes;
import app.ids.main.R;

/**
 * The wired add looks for the device on the local network: an unknown serial leads to the error
 * page, the uninitialised device to its init page, where a password initialises it and the flow
 * goes on to the cloud options of the device.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInitFlowTest {
    private AddDeviceActivity<?> activity;

    @Before
    public void setUp() {
        ARouter.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class);
        activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        DeviceAddHelper.getDeviceInfo().setDeviceType(DeviceAddHelper.WIRED_CAMERA_TYPE);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(IdRes.adddevice_framelayout, WiredStep2SameNetTipFragment.newInstance()).commit();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment searchFor(String sn) {
        DeviceAddHelper.getDeviceInfo().setSn(sn);
        page().getView().findViewById(IdRes.wired_step2_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return page();
    }

    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
    }

    @Test
    public void unknownSerialLeadsToTheErrorPage() {
        assertTrue(searchFor("NOSUCHDEVICE") instanceof WiredStep2ErrorFragment);
    }

    @Test
    public void uninitialisedDeviceIsInitialisedWithThePassword() throws InterruptedException {
        Fragment init = searchFor("SIMIPC0001");
        assertTrue(init instanceof InitPwdFragment);

        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("Abc12345");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        for (int i = 0; i < 50 && !(page() instanceof InitCloudAccessFragment); i++) {
            Thread.sleep(100);
        }

        assertTrue(page() instanceof InitCloudAccessFragment);
        assertEquals("Abc12345", DeviceAddHelper.getDeviceInfo().getPassword());
        assertEquals("admin", DeviceAddHelper.getDeviceInfo().getUserName());
    }
}
