package com.mm.android.deviceaddphone.p_init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDKDEV_SYSTEM_ATTR_CFG;
import com.company.NetSDK.SimDevices;
import com.company.NetSDK.USER_INFO_NEW;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep2ErrorFragment;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.IdRes;
import app.ids.main.R;
import app.provider3.ProviderHub;
import app.util.PlayTests;
import app.util.SettingsPrefs;

/**
 * The wired add of a scanned camera that is not online yet looks for it on the local network: an
 * unknown serial leads to the error page, the uninitialised camera to its init page, where a
 * password initialises it; its cloud options and the video standard of the user's country are set
 * on it and the flow goes on to its details, which store it in the device list; a camera that
 * refuses them is told not set, and the page stays.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceInitFlowTest {
    private AddDeviceActivity<?> activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // the simulated devices as listed, new: a camera that an earlier case initialised is not yet
        Field devices = SimDevices.class.getDeclaredField("devices");
        devices.setAccessible(true);
        devices.set(null, null);
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // no cloud account: the scan goes the local way
        ProviderHub.getUserProvider().logout();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 100);
        activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
    }

    @After
    public void closeDatabase() throws ReflectiveOperationException {
        DBHelper.instance().close();
        PlayTests.clearClickGuard();
    }

    /** Scans the camera's code; offline, it is to be added with a cable: the guide, then the search. */
    private Fragment searchFor(String sn) throws InterruptedException {
        ((AddScanFragment<?>) page()).handleDecode("{SN:" + sn + ",DT:IPC-HFW1230}");
        page().getView().findViewById(R.id.add_edit_next).performClick();
        for (int i = 0; i < 50 && page().getView().findViewById(IdRes.wired_step1_next) == null; i++) {
            Thread.sleep(100);
        }
        page().getView().findViewById(IdRes.wired_step1_next).performClick();
        page().getView().findViewById(IdRes.wired_step2_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return page();
    }

    private Fragment page() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
    }

    private void waitFor(Class<?> page) throws InterruptedException {
        for (int i = 0; i < 100 && !page.isInstance(page()); i++) {
            Thread.sleep(100);
        }
        assertTrue(page.isInstance(page()));
    }

    @Test
    public void unknownSerialLeadsToTheErrorPage() throws InterruptedException {
        assertTrue(searchFor("NOSUCHDEVICE") instanceof WiredStep2ErrorFragment);
    }

    @Test
    public void uninitialisedDeviceIsInitialisedAndStored() throws InterruptedException {
        SettingsPrefs.setFirstSelectCountry(RuntimeEnvironment.getApplication(), "US");
        Fragment init = searchFor("SIMIPC0001");
        assertTrue(init instanceof InitPwdFragment);

        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("Abc12345");
        init.getView().findViewById(R.id.device_init_sure).performClick();
        waitFor(InitCloudAccessFragment.class);
        assertEquals("Abc12345", DeviceAddHelper.getDeviceInfo().getPassword());
        assertEquals("admin", DeviceAddHelper.getDeviceInfo().getUserName());

        page().getView().findViewById(R.id.confirm).performClick();
        waitFor(DeviceDetailFragment.class);
        ((EditText) page().getView().findViewById(IdRes.device_edit_name)).setText("Porch camera");
        page().getView().findViewById(IdRes.title_right_text).performClick();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        List<Device> list = new DeviceListModel2().loadDevices(DeviceConstantHelper.DeviceType.all, false, false, null);
        assertEquals(1, list.size());
        assertEquals("SIMIPC0001", list.get(0).getIp());
        assertEquals(0, list.get(0).getType());
        assertEquals(1, list.get(0).getChannelCount());
        // the cloud options went to the camera: its time is kept by NTP
        long camera = INetSDK.Login("SIMIPC0001", 0, "admin", "Abc12345");
        char[] ntp = new char[1024];
        assertTrue(INetSDK.GetNewDevConfig(camera, "NTP", -1, ntp, ntp.length, null, 1000));
        assertTrue(new String(ntp).contains("\"bEnable\":true"));
        // and it films in NTSC, the standard of the United States
        SDKDEV_SYSTEM_ATTR_CFG attr = new SDKDEV_SYSTEM_ATTR_CFG();
        assertTrue(INetSDK.GetDevConfig(camera, 1, 0, new SDKDEV_SYSTEM_ATTR_CFG[]{attr}, null, 1000));
        assertEquals(1, attr.byVideoStandard);
    }

    @Test
    public void cameraWhosePasswordChangedBeforeItsCloudOptionsIsToldNotSet() throws InterruptedException {
        Fragment init = searchFor("SIMIPC0001");
        ((EditText) init.getView().findViewById(R.id.device_init_password)).setText("Abc12345");
        // a second to type it (a tap within half a second of the last one is dropped as a double tap)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        init.getView().findViewById(R.id.device_init_sure).performClick();
        waitFor(InitCloudAccessFragment.class);
        // meanwhile its password is changed on the camera from elsewhere
        long camera = INetSDK.Login("SIMIPC0001", 0, "admin", "Abc12345");
        USER_INFO_NEW old = new USER_INFO_NEW();
        old.name = "admin".toCharArray();
        old.passWord = "Abc12345".toCharArray();
        USER_INFO_NEW now = new USER_INFO_NEW();
        now.passWord = "Xyz98765".toCharArray();
        assertTrue(INetSDK.OperateUserInfoNew(camera, 6, now, old, 1000));
        INetSDK.Logout(camera);

        page().getView().findViewById(R.id.confirm).performClick();
        String failed = activity.getString(R.string.device_init_failed);
        for (int i = 0; i < 100 && !failed.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        assertTrue(page() instanceof InitCloudAccessFragment);
    }
}
