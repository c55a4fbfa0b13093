package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.usermodule.provider.CloudLogin;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.ids.alt.IdRes;
import app.provider3.ProviderHub;

/**
 * A device bound to the logged-in account, as the add flow binds it once the cloud knows it, shows
 * in the device list with its channels, and the login it was bound with, when the list is pulled to refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceListTest {
    @Before
    public void login() throws Exception {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
    }

    @After
    public void tearDown() {
        CloudLogin.stopServer();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void boundDeviceShowsInTheDeviceList() throws Exception {
        DeviceAddInfo info = ProviderHub.getSaasProvider().queryDeviceAddInfo("SIMNVR0001", "", "", "", "", 5000);
        assertEquals("exist", info.getDeviceExist());
        DeviceEntity device = new DeviceEntity();
        device.setSN("SIMNVR0001");
        device.setDeviceName("Garage NVR");
        device.setUserName("admin");
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getAccountKey(), "admin123"));
        final List<Integer> bound = new ArrayList<>();
        new BindDeviceTask(info, new double[2], bound::add, "", device, ProviderHub.getUserProvider().getAccountKey(),
                ProviderHub.getApiAccountProvider().getUsername(3), RuntimeEnvironment.getApplication()).execute();
        settle();
        assertEquals(20000, (int) bound.get(0));

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DeviceListFragment<?> list = new DeviceListFragment<>();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        list.onRefresh();
        settle();
        ListView rows = list.getView().findViewById(IdRes.device_listview);
        assertEquals(1, rows.getAdapter().getCount());
        Device shown = (Device) rows.getAdapter().getItem(0);
        assertEquals("SIMNVR0001", shown.getCloudDevice().getSN());
        assertEquals(4, shown.getCloudDevice().getChannelCount());
        // the refresh keeps the login that the phone bound the device with
        assertEquals("admin123", Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getAesKey(),
                shown.getCloudDevice().getPassWord()));
    }
}
