package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import app.deviceadd.DeviceAddHelper;
import app.event.ActionEvent;
import app.ids.main.IdRes;
import app.ids.main.R;

/**
 * Adding a device: each way in opens its first page, a scanned code leads to the serial page with
 * the device recorded, the local search lists the devices on the network, a type chosen for a device added by address leads to its details, and the
 * title menu switches the network-config flow.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Before
    public void setUp() {
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
    }

    private AddDeviceActivity<?> open(int addWay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", addWay);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private Fragment page(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
    }

    @Test
    public void scannedCodeRecordsTheDeviceAndAsksForItsSerial() {
        AddDeviceActivity<?> activity = open(100);
        AddScanFragment<?> scan = (AddScanFragment<?>) page(activity);

        scan.handleDecode("{SN:4K01234PAZ,DT:IPC-HDW1230,SC:a1b2}");

        Fragment serialPage = page(activity);
        assertTrue(serialPage instanceof AddEditFragment);
        assertEquals("4K01234PAZ", ((EditText) serialPage.getView().findViewById(R.id.add_edit_sn)).getText().toString());
        assertEquals("4K01234PAZ", DeviceAddHelper.getDeviceInfo().getSn());
        assertEquals("IPC-HDW1230", DeviceAddHelper.getDeviceInfo().getDeviceType());
        assertEquals("a1b2", DeviceAddHelper.getDeviceInfo().getSecurityCode());

        // back from the serial page forgets the device and shows the scanner again
        activity.onBackPressed();
        assertTrue(page(activity) instanceof AddScanFragment);
        assertEquals(null, DeviceAddHelper.getDeviceInfo().getSn());
    }

    @Test
    public void localSearchListsTheDevicesFoundAndTakesTheChosenOne() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AddDeviceActivity<?> activity = open(102);
        Fragment search = page(activity);
        assertTrue(search instanceof OnlineSearchFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = search.getView().findViewById(R.id.online_search_list);
        assertEquals(4, list.getAdapter().getCount());
        int recorder = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if ("SIMNVR0001".equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) {
                recorder = i;
            }
        }
        list.performItemClick(null, recorder, recorder);

        assertTrue(page(activity) instanceof DeviceDetailFragment);
        assertEquals("SIMNVR0001", DeviceAddHelper.getDeviceInfo().getSn());
        assertEquals("127.0.0.1", DeviceAddHelper.getDeviceInfo().getIp());
        assertEquals(DeviceAddHelper.NVR_DEVICES_TYPE, DeviceAddHelper.getDeviceInfo().getDeviceType());
    }

    @Test
    public void typeChosenForAnAddressLeadsToTheDetails() {
        AddDeviceActivity<?> activity = open(101);
        GridView types = page(activity).getView().findViewById(IdRes.add_select_type_grid);
        types.performItemClick(null, 1, 1);

        assertTrue(page(activity) instanceof DeviceDetailFragment);
        assertEquals(DeviceAddHelper.NVR_DEVICES_TYPE, DeviceAddHelper.getDeviceInfo().getDeviceType());
        assertEquals(DeviceAddHelper.ADD_MODE_THREE, DeviceAddHelper.getDeviceInfo().getAddMode());
    }

    @Test
    public void titleMenuSwitchesTheNetworkConfigFlow() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 101);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(IdRes.adddevice_framelayout, SmartConfigStep0Fragment.newInstance())
                .addToBackStack("SmartConfigStep0Fragment").commit();
        shadowOf(Looper.getMainLooper()).idle();

        new ActionEvent(ActionEvent.CHANGE_TO_WIRED_ACTION).notifyEvent();

        assertTrue(page(activity) instanceof WiredStep1PowerTipFragment);
        assertEquals(DeviceAddHelper.CATEGORY_NVR, DeviceAddHelper.getDeviceInfo().getCategory());
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
