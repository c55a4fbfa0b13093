/*
 * Drives the device-add screen through its fragments. open starts the activity with an addWay
 * code, page idles the main looper and returns whichever fragment fills the frame, and waitFor
 * polls that page. Each test feeds input at one step (a decoded scan string, a tap on the search
 * list or type grid, an event) and checks the fragment that follows. It also checks the device
 * info held by DeviceAddHelper or the row that save reads back through DeviceListModel2. Setup
 * opens the phone database and logs out; teardown closes it and stops the cloud server that the
 * logged-in tests start.
 */
package com.mm.android.deviceaddphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.deviceaddphone.p_deivceType.AddDeviceTypeSelectFragment;
import com.mm.android.deviceaddphone.p_deviceDetail.DeviceDetailFragment;
import com.mm.android.deviceaddphone.p_onlinesearch.OnlineSearchFragment;
import com.mm.android.deviceaddphone.p_scan.AddEditFragment;
import com.mm.android.deviceaddphone.p_scan.AddScanFragment;
import com.mm.android.deviceaddphone.p_scan.BindByOtherFragment;
import com.mm.android.deviceaddphone.p_smartconfig.SmartConfigStep0Fragment;
import com.mm.android.deviceaddphone.p_wired.WiredStep1PowerTipFragment;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.deviceadd.DeviceAddHelper;
import app.event.ActionEvent;
import app.ids.main.IdRes;
import app.ids.main.R;
import app.provider3.ProviderHub;
import cloud.server.CloudServer;

/**
 * Adding a device: each way in opens its first page, a scanned code leads to the serial page with
 * the device recorded, a scanned recorder of a model the app does not know is stored as the type
 * chosen for it, a scanned door station is stored as a door of its room, the local search lists
 * the devices on the network and stores the chosen one at its address and port, a type chosen for
 * a device added by address leads to its details, and the title menu switches the network-config
 * flow. Logged in, a scan first asks the cloud who the device is bound to, and a searched
 * recorder added by P2P is bound to the account.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Before
    public void setUp() {
        // The router and the phone database are set up before any activity is built, in every
        // test.
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // no cloud account: a scanned device is added the local way
        ProviderHub.getUserProvider().logout();
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
        // This runs after every test, including those that never called startServer.
        CloudLogin.stopServer();
    }

    /**
     * addWay picks the first page. In these tests 100 opens the scanner, 101 the type grid for a
     * device added by address, 102 the local search and 103 the cloud import. The idle lets the
     * first fragment transaction commit before the caller reads the page.
     */
    private AddDeviceActivity<?> open(int addWay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", addWay);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Each call idles first, so a fragment swapped in by a click or an event just before is
     * already in the frame. It returns null when no fragment is attached there.
     */
    private Fragment page(AddDeviceActivity<?> activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout);
    }

    /**
     * Polls up to 50 times, 100 ms apart (about 5 s), for pages that appear after background work.
     * Each check goes through page, which idles the looper. The final assertion fails the test if
     * the page never shows.
     */
    private Fragment waitFor(AddDeviceActivity<?> activity, Class<?> type) throws InterruptedException {
        for (int i = 0; i < 50 && !type.isInstance(page(activity)); i++) {
            Thread.sleep(100);
        }
        assertTrue(type.isInstance(page(activity)));
        return page(activity);
    }

    /** Wi-Fi is on, for the local search. */
    private static void joinWifi() {
        // Registers a connected, available Wi-Fi network info for TYPE_WIFI on the shadowed
        // connectivity manager.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Lists the devices that the local search finds and taps the one with the serial number. */
    private static void pick(Fragment search, String sn) {
        // Advancing the looper clock by six seconds lets tasks posted up to that far ahead run
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = search.getView().findViewById(R.id.online_search_list);
        // If no row has the serial, nothing is clicked; the caller's next check of the page or the
        // saved device fails instead.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (sn.equals(((DeviceSearchInfo) list.getAdapter().getItem(i)).getSn())) {
                // A null view is allowed here; the row's position is passed as both position and
                // id.
                list.performItemClick(null, i, i);
                return;
            }
        }
    }

    /** Saves the details page with the name and login typed; the device as the main list has it. */
    private Device save(AddDeviceActivity<?> activity, String name, String password) throws InterruptedException {
        View details = page(activity).getView();
        ((EditText) details.findViewById(IdRes.device_edit_name)).setText(name);
        ((EditText) details.findViewById(IdRes.device_edit_user_name)).setText("admin");
        ((EditText) details.findViewById(IdRes.device_edit_password)).setText(password);
        // The loop then waits up to about 5 s for the activity to finish after the save, idling
        // after each sleep so that posted work can run.
        details.findViewById(IdRes.title_right_text).performClick();
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Returns the first device with the typed name among all devices the list model loads, or
        // null, in which case the caller's asserts throw.
        for (Device device : new DeviceListModel2().loadDevices(DeviceConstantHelper.DeviceType.all, false, false, null)) {
            if (name.equals(device.getDeviceName())) {
                return device;
            }
        }
        return null;
    }

    @Test
    public void scannedCodeRecordsTheDeviceAndAsksForItsSerial() {
        // 100 opens the scanner page, which takes the decoded string directly without a camera.
        AddDeviceActivity<?> activity = open(100);
        AddScanFragment<?> scan = (AddScanFragment<?>) page(activity);

        // The code's SN, DT and SC fields are the serial, model and security code that the asserts
        // below find in the shared device info.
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
    public void scannedRecorderOfAnUnknownModelIsStoredAsTheTypeChosen() throws InterruptedException {
        AddDeviceActivity<?> activity = open(100);
        ((AddScanFragment<?>) page(activity)).handleDecode("{SN:SIMNVR0001,DT:SIM-NVR4}");
        // Next on the serial page moves on, and for this model the type grid follows. The loop
        // waits up to about 5 s for it.
        page(activity).getView().findViewById(R.id.add_edit_next).performClick();
        for (int i = 0; i < 50 && !(page(activity) instanceof AddDeviceTypeSelectFragment); i++) {
            Thread.sleep(100);
        }
        GridView types = page(activity).getView().findViewById(IdRes.add_select_type_grid);
        // Position 1 of the grid is the type chosen; the stored device's type and channel count
        // below follow from that choice.
        types.performItemClick(null, 1, 1);
        for (int i = 0; i < 50 && !(page(activity) instanceof DeviceDetailFragment); i++) {
            Thread.sleep(100);
        }

        Device stored = save(activity, "Scanned NVR", "admin123");
        assertFalse(stored instanceof DoorDevice);
        assertEquals(0, stored.getType());
        assertEquals(4, stored.getChannelCount());
    }

    @Test
    public void scannedDoorStationIsStoredAsADoorOfItsRoom() throws InterruptedException {
        AddDeviceActivity<?> activity = open(100);
        ((AddScanFragment<?>) page(activity)).handleDecode("{SN:SIMVTO0001,DT:VTO2101E,INDEX:9901,SHOW:Room 9901}");
        page(activity).getView().findViewById(R.id.add_edit_next).performClick();
        // The door station goes from the serial page straight to the details, with no type grid
        // between.
        waitFor(activity, DeviceDetailFragment.class);

        Device stored = save(activity, "Gate", "admin123");
        assertTrue(stored instanceof DoorDevice);
        assertEquals(1, stored.getType());
        assertEquals(1, stored.getChannelCount());
        assertEquals("9901", ((DoorDevice) stored).getmRoomNo());
    }

    @Test
    public void localSearchListsTheDevicesFoundAndTakesTheChosenOne() throws InterruptedException {
        // Wi-Fi is set before the page opens; the search is then only idled, never started by
        // hand.
        joinWifi();
        AddDeviceActivity<?> activity = open(102);
        Fragment search = page(activity);
        assertTrue(search instanceof OnlineSearchFragment);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = search.getView().findViewById(R.id.online_search_list);
        // The list holds nine found devices once the search has run.
        assertEquals(9, list.getAdapter().getCount());
        pick(search, "SIMNVR0001");

        assertTrue(page(activity) instanceof DeviceDetailFragment);
        assertEquals("SIMNVR0001", DeviceAddHelper.getDeviceInfo().getSn());
        assertEquals("127.0.0.1", DeviceAddHelper.getDeviceInfo().getIp());
        // The searched recorder is taken as the NVR type without passing through the type grid.
        assertEquals(DeviceAddHelper.NVR_DEVICES_TYPE, DeviceAddHelper.getDeviceInfo().getDeviceType());

        Device stored = save(activity, "Found NVR", "admin123");
        assertEquals("127.0.0.1", stored.getIp());
        // Address and port come from the search result; the details page only had name and login
        // typed.
        assertEquals("37777", stored.getPort());
        assertEquals(4, stored.getChannelCount());
    }

    @Test
    public void searchingAgainListsEachDeviceOnce() {
        joinWifi();
        AddDeviceActivity<?> activity = open(102);
        Fragment search = page(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        // title_right_image starts the search again. The count still being nine shows the new
        // results replace the old ones instead of being appended.
        search.getView().findViewById(R.id.title_right_image).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        ListView list = search.getView().findViewById(R.id.online_search_list);
        assertEquals(9, list.getAdapter().getCount());
    }

    @Test
    public void loggedInScanAsksTheCloudWhoTheDeviceIsBoundTo() throws Exception {
        // Bob's account is served, alice's is added, and bob binds SIMIPC0002 before alice logs
        // in, so her scan meets a device bound to another account. A what of 1 is the login result
        // each step requires.
        CloudLogin.startServer("bob@example.com", "Secret456");
        CloudServer.putAccount("alice@example.com", MD5Helper.encodeToLowerCase("Secret123"));
        assertEquals(1, CloudLogin.login("bob@example.com", "Secret456").what);
        ProviderHub.getSaasProvider().bindDevice("SIMIPC0002", "", "", "", "", "", "", "", "", 5000);
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        AddDeviceActivity<?> activity = open(100);

        // bob's camera is refused with his name
        ((AddScanFragment<?>) page(activity)).handleDecode("{SN:SIMIPC0002,DT:SIM-IPC2}");
        // Logged in, next asks the cloud about the serial before going on, and waitFor gives that
        // reply up to about 5 s.
        page(activity).getView().findViewById(R.id.add_edit_next).performClick();
        TextView tip = waitFor(activity, BindByOtherFragment.class).getView().findViewById(R.id.bind_text);
        assertEquals("This device is bound to account bob@example.com.", tip.getText().toString());

        // a free recorder goes on to be added
        activity = open(100);
        ((AddScanFragment<?>) page(activity)).handleDecode("{SN:SIMNVR0001,DT:SIM-NVR4}");
        // A fresh activity is used for the free recorder, which passes the cloud check and reaches
        // the type grid as when logged out.
        page(activity).getView().findViewById(R.id.add_edit_next).performClick();
        GridView types = waitFor(activity, AddDeviceTypeSelectFragment.class).getView().findViewById(IdRes.add_select_type_grid);
        types.performItemClick(null, 1, 1);
        waitFor(activity, DeviceDetailFragment.class);
        Device stored = save(activity, "Scanned NVR", "admin123");
        assertEquals(0, stored.getType());
        assertEquals(4, stored.getChannelCount());
    }

    @Test
    public void loggedInSearchedRecorderAddedByP2pIsBoundToTheAccount() throws Exception {
        CloudLogin.startServer("alice@example.com", "Secret123");
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        joinWifi();
        AddDeviceActivity<?> activity = open(102);
        // The recorder is picked from the search list. The add-mode row then opens a dialog
        // fragment, found by its tag after an idle, whose P2P choice sets the mode before saving.
        pick(page(activity), "SIMNVR0001");
        page(activity).getView().findViewById(IdRes.register_mode_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getSupportFragmentManager().findFragmentByTag("DeviceAddModeDialogFragment").getView()
                .findViewById(IdRes.addmode_p2p).performClick();

        Device stored = save(activity, "Bound NVR", "admin123");
        // A P2P add leaves the stored device with a cloud device that holds the serial.
        assertEquals("SIMNVR0001", stored.getCloudDevice().getSN());
        assertEquals(0, stored.getType());
        assertEquals(4, stored.getChannelCount());
        // The account's device list is read back from the cloud server, and exactly one device,
        // the recorder, must be bound there.
        List<DHDeviceLite> bound = ProviderHub.getSaasProvider().getDeviceLiteList(new ArrayList<Boolean>(), -1, 10, "bindAndShare", "false", 5000);
        assertEquals(1, bound.size());
        assertEquals("SIMNVR0001", bound.get(0).getDeviceId());
    }

    @Test
    public void typeChosenForAnAddressLeadsToTheDetails() {
        // 101 opens the type grid directly for a device added by address.
        AddDeviceActivity<?> activity = open(101);
        GridView types = page(activity).getView().findViewById(IdRes.add_select_type_grid);
        types.performItemClick(null, 1, 1);

        assertTrue(page(activity) instanceof DeviceDetailFragment);
        assertEquals(DeviceAddHelper.NVR_DEVICES_TYPE, DeviceAddHelper.getDeviceInfo().getDeviceType());
        assertEquals(DeviceAddHelper.ADD_MODE_THREE, DeviceAddHelper.getDeviceInfo().getAddMode());
    }

    @Test
    public void titleMenuSwitchesTheNetworkConfigFlow() {
        // This activity is built directly instead of through open, and a smart-config page is
        // pushed onto the back stack so that the wired switch starts from it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 101);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(IdRes.adddevice_framelayout, SmartConfigStep0Fragment.newInstance())
                .addToBackStack("SmartConfigStep0Fragment").commit();
        shadowOf(Looper.getMainLooper()).idle();

        // The event is sent while the smart-config page is shown, and the activity answers by
        // showing the wired power-tip page.
        new ActionEvent(ActionEvent.CHANGE_TO_WIRED_ACTION).notifyEvent();

        assertTrue(page(activity) instanceof WiredStep1PowerTipFragment);
        assertEquals(DeviceAddHelper.CATEGORY_NVR, DeviceAddHelper.getDeviceInfo().getCategory());
        // One back-stack entry remains after the switch, not two.
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
