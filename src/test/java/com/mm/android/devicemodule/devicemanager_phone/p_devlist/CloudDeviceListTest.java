/*
 * Checks, end to end against a local cloud server, that devices bound to a logged-in account reach
 * the device list and the home page, and that their settings rows open working screens. Before
 * each test an account is logged in and the account's stored devices and channels are deleted,
 * because the database stays open from test to test. A device is bound the way the add flow binds
 * it: its add info is queried, then BindDeviceTask is run. The device list comes from a
 * DeviceListFragment hosted in a bare FragmentActivity and refreshed. A settings page is found by
 * serial number in that list and opened with the row's Device as its extra, and open taps a row,
 * checks which screen it started and builds that screen. Between steps, settle lets background
 * replies and main-thread work run together.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.BindDeviceTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAddShareActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DetectionSensitivityActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceAboutDoorBellActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceRingVolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceWifiConfigListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.PirAlarmConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SearchlightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.WhitelightConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDBConfig1x7Activity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelCommonSelecteActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.usermodule.provider.CloudLogin;
import com.mm.android.playmodule.p_areadetect.DetectAreaActivity;
import com.mm.android.playmodule.views.NewMotionAreaView;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.core.base.device.ViewIds;
import app.core.base.res.Ids;
import app.ids.alt.IdRes;
import app.provider3.ProviderHub;
import app.util.PlayTests;
import app.util.SettingsPrefs;
import cloud.server.CloudServer;

/**
 * A device bound to the logged-in account, as the add flow binds it once the cloud knows it, shows
 * in the device list with its channels, and the login it was bound with, when the list is pulled to
 * refresh, and on the home page after a login from the "me" page, without a pull; its settings
 * page, opened from the list, shows the rows of what the device can do, and they open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceListTest {
    /**
     * The activity that hosts the list or home page; refreshedList or CloudLogin.loginFromMePage
     * sets it, and tearDown drives it to destroyed. Every test here assigns it; one that did not
     * would make tearDown throw a NullPointerException.
     */
    private ActivityController<? extends FragmentActivity> host;

    @Before
    public void login() throws Exception {
        // ARouter is set up on the application before the login, which goes through the providers.
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
        // The login must report what == 1 before any test step runs.
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        // the account's store starts empty: the database stays open from test to test with what earlier tests stored
        String user = ProviderHub.getApiAccountProvider().getUsername(3);
        DeviceDao stored = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), user);
        // Each stored device is deleted by id and its channels by serial number, so a channel of
        // an earlier test's device cannot show up under a new bind.
        for (DeviceEntity device : stored.getALLDeviceList()) {
            stored.deleteById(device.getId());
            ChannelDao.getInstance(RuntimeEnvironment.getApplication(), user).deleteBySn(device.getSN());
        }
    }

    @After
    public void tearDown() {
        // the list leaves the event bus, so that a later test's refresh result goes to that test's list alone
        host.pause().stop().destroy();
        CloudLogin.stopServer();
    }

    /** Lets the background work answer, the main thread's clock running (so that a refresh's result is not taken for a double tap). */
    private static void settle() throws InterruptedException {
        // 100 rounds of 20 ms, about 2 s of main-looper time and 2 s of wall time: the real sleep
        // lets background threads reply, and the idle runs what they posted to the main thread.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Binds the device as the add flow does once the cloud knows it: asks the cloud about it, then binds it. */
    private static void bind(String sn, String name) throws Exception {
        // The add info is queried with a 5000 timeout and must report "exist" before the bind is
        // tried.
        DeviceAddInfo info = ProviderHub.getSaasProvider().queryDeviceAddInfo(sn, "", "", "", "", 5000);
        assertEquals("exist", info.getDeviceExist());
        DeviceEntity device = new DeviceEntity();
        device.setSN(sn);
        device.setDeviceName(name);
        device.setUserName("admin");
        // The device password is stored encrypted with the account key, the form the bind task
        // sends.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getAccountKey(), "admin123"));
        final List<Integer> bound = new ArrayList<>();
        // The callback adds each code it receives to bound; the empty strings and the two-element
        // double array are passed exactly as the add flow's values would be.
        new BindDeviceTask(info, new double[2], bound::add, "", device, ProviderHub.getUserProvider().getAccountKey(),
                ProviderHub.getApiAccountProvider().getUsername(3), RuntimeEnvironment.getApplication()).execute();
        settle();
        // The first code the task reports must be 20000; if no code arrives within settle,
        // bound.get(0) throws IndexOutOfBoundsException.
        assertEquals(20000, (int) bound.get(0));
    }

    /** The device list's rows after a pull to refresh. */
    private ListView refreshedList() throws InterruptedException {
        // Assigning host here lets tearDown destroy this list after the test.
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeviceListFragment<?> list = new DeviceListFragment<>();
        // commitNow adds the fragment at once, so its view exists before onRefresh is called on
        // the next line.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        // onRefresh is called directly, the same entry point a pull to refresh uses.
        list.onRefresh();
        settle();
        return list.getView().findViewById(IdRes.device_listview);
    }

    /** The settings page of the listed device with the serial number, opened as the list opens it. */
    private static Activity settingsOf(ListView rows, String sn) throws InterruptedException {
        // A linear search over the adapter; the first row whose cloud device has the serial number
        // wins.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            Device device = (Device) rows.getAdapter().getItem(i);
            if (sn.equals(device.getCloudDevice().getSN())) {
                Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class).putExtra("device", device);
                // The page is built with the row's own Device object in the "device" extra, then
                // settled so that its queries to the device have been answered.
                Activity settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, open).setup().get();
                settle();
                return settings;
            }
        }
        // A serial number missing from the list fails the test here, not later with a null page.
        throw new AssertionError(sn + " not listed");
    }

    /** Taps the row of the page and opens the screen that it starts; checks that it is of type screen. */
    private static Activity open(Activity page, int row, Class<? extends Activity> screen) throws InterruptedException {
        // performClick still works on a hidden view, so the row's visibility is asserted before it
        // is tapped.
        assertEquals(View.VISIBLE, page.findViewById(row).getVisibility());
        page.findViewById(row).performClick();
        // Takes the started intent off the page's queue; if the tap started nothing, getComponent
        // throws a NullPointerException.
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // The screen is built from that exact intent, so it sees the extras the settings page put
        // in.
        Activity opened = Robolectric.buildActivity(screen, started).setup().get();
        settle();
        return opened;
    }

    @Test
    public void boundDeviceShowsInTheDeviceList() throws Exception {
        bind("SIMNVR0001", "Garage NVR");

        ListView rows = refreshedList();
        // The account's store was emptied in login, so the bound recorder must be the only row.
        assertEquals(1, rows.getAdapter().getCount());
        Device shown = (Device) rows.getAdapter().getItem(0);
        assertEquals("SIMNVR0001", shown.getCloudDevice().getSN());
        // The channel count comes from the server's answer for this serial number.
        assertEquals(4, shown.getCloudDevice().getChannelCount());
        // the refresh keeps the login that the phone bound the device with
        assertEquals("admin123", Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getAesKey(),
                shown.getCloudDevice().getPassWord()));
    }

    @Test
    public void boundDeviceShowsOnTheHomePageAfterALoginFromTheMePage() throws Exception {
        bind("SIMNVR0001", "Garage NVR");
        // the clock restarts with each test, the list's last refresh time does not: the clock moves
        // past an earlier test's refresh, so that the list's result is not taken for a double tap
        ShadowSystemClock.advanceBy(Duration.ofHours(1));

        host = CloudLogin.loginFromMePage("alice@example.com", "Secret123");
        // The home tab is tapped after the login from the "me" page, with no pull on the list.
        host.get().findViewById(com.mm.android.FrontlineWatcher.R.id.menu_index).performClick();
        settle();
        RecyclerView list = host.get().findViewById(app.common.module.device.ViewIds.rv_devices_list);
        // shows walks the list's views for a TextView with the device name.
        assertTrue(shows(list, "Garage NVR"));

        // bound by another phone of the account: a pull on the list shows it too
        ProviderHub.getSaasProvider().bindDevice("SIMVTO0001", "", "", "", "", "", "", "", "", 5000);
        // The gesture starts 10 px inside the list's top-left corner in window coordinates.
        int[] at = new int[2];
        list.getLocationInWindow(at);
        // Each pair is an action and a downward offset: a down at 0, two moves at 200 px and an up
        // at 200 px. It is sent to the root view so that the pull-to-refresh container holding the
        // list gets it.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_UP, 200}}) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], at[0] + 10, at[1] + 10 + touch[1], 0));
        }
        settle();
        // After the pull the list holds both devices: the recorder bound in this test and the door
        // station.
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void deviceSharedToAnotherAccountShowsInItsHomeListAndPlays() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        bind("SIMNVR0001", "Garage NVR");
        // The second account is stored with the lower-case MD5 of its password, the form
        // CloudServer compares against.
        CloudServer.putAccount("bob@example.com", MD5Helper.encodeToLowerCase("Secret456"));
        // alice shares the recorder on its share page
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceAddShareActivity.class)
                .putExtra("deviceSN", "SIMNVR0001").putExtra("shareUsers", new ArrayList<>());
        DeviceAddShareActivity<?> share = Robolectric.buildActivity(DeviceAddShareActivity.class, open).setup().get();
        ((TextView) share.findViewById(IdRes.device_function_add_share_edittext)).setText("bob@example.com");
        share.findViewById(IdRes.title_right_text).performClick();
        // The share asks a question first; click returns whether a view with the confirm text was
        // found and tapped.
        assertTrue(PlayTests.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), share.getString(app.ids.alt.StringRes.common_confirm)));
        settle();
        ShadowSystemClock.advanceBy(Duration.ofHours(1));

        // The home page is built again, logged in as the account the device was shared to.
        host = CloudLogin.loginFromMePage("bob@example.com", "Secret456");
        host.get().findViewById(com.mm.android.FrontlineWatcher.R.id.menu_index).performClick();
        settle();
        RecyclerView list = host.get().findViewById(app.common.module.device.ViewIds.rv_devices_list);
        assertTrue(shows(list, "Garage NVR"));
        // The shared row carries the label for a device shared by someone else.
        assertTrue(shows(list, host.get().getString(com.mm.android.FrontlineWatcher.R.string.device_moudle_clouddev_othershare)));
        // the row's play button plays its channels
        list.findViewById(com.mm.android.FrontlineWatcher.R.id.item_iv_device_playall).performClick();
        settle();
        PlayActivity play = PlayTests.openStarted();
        // The finally block closes the play session even when the stream assertion fails.
        try {
            // The play page's presenter must report stream 0 as played.
            assertTrue(PlayTests.<PlayPresenter<?, ?>>presenter(play.getSupportFragmentManager().findFragmentById(app.main.IdRes.content)).isStreamPlayed(0));
        } finally {
            PlayTests.close();
        }
    }

    @Test
    public void deviceThePhoneHoldsReadsSharedWithMeOnceSharedToTheAccount() throws Exception {
        bind("SIMNVR0001", "Garage NVR");
        // from other phones: alice gives the recorder up, bob binds it and shares it to her
        ProviderHub.getSaasProvider().unbindDevice("SIMNVR0001", "retain", 5000);
        CloudServer.putAccount("bob@example.com", MD5Helper.encodeToLowerCase("Secret456"));
        // From here the providers act as the second account, which binds the recorder and shares
        // it back to the first.
        assertEquals(1, CloudLogin.login("bob@example.com", "Secret456").what);
        ProviderHub.getSaasProvider().bindDevice("SIMNVR0001", "", "", "", "", "", "", "", "", 5000);
        ShareInfo toAlice = new ShareInfo();
        toAlice.setAccount("alice@example.com");
        ProviderHub.getSaasProvider().addDeviceShare("SIMNVR0001", "", Collections.singletonList(toAlice), 5000);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));

        host = CloudLogin.loginFromMePage("alice@example.com", "Secret123");
        host.get().findViewById(com.mm.android.FrontlineWatcher.R.id.menu_index).performClick();
        settle();
        RecyclerView list = host.get().findViewById(app.common.module.device.ViewIds.rv_devices_list);
        // After the first account logs in again, its home list must show the recorder under the
        // label for a device shared by someone else.
        assertTrue(shows(list, host.get().getString(com.mm.android.FrontlineWatcher.R.string.device_moudle_clouddev_othershare)));
    }

    /** Whether a view under the given one shows the text. */
    private static boolean shows(View view, String text) {
        // A TextView is a leaf: its text is compared whole with contentEquals, so a longer text
        // holding the wanted one does not match.
        if (view instanceof TextView) {
            return text.contentEquals(((TextView) view).getText());
        }
        // Depth-first over a ViewGroup's children; any other view, and a null view, gives false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void boundCameraAndRecorderShowTheRowsOfWhatTheyCanDo() throws Exception {
        bind("SIMIPC0002", "Porch camera");
        bind("SIMNVR0001", "Garage NVR");

        ListView rows = refreshedList();
        Activity camera = settingsOf(rows, "SIMIPC0002");
        // A camera has no door-station row.
        assertEquals(View.GONE, camera.findViewById(Ids.device_function_about_vto).getVisibility());
        SirenConfigActivity<?> siren = (SirenConfigActivity<?>) open(camera, Ids.device_function_bell_setting, SirenConfigActivity.class);
        // The siren page shows the camera's switch state in its tag, "0" here.
        assertEquals("0", siren.findViewById(IdRes.siren_switch).getTag());
        open(camera, Ids.device_function_searchlight_setting, SearchlightConfigActivity.class);
        // the white light shows the camera's own level before any is set
        Activity light = open(camera, Ids.device_function_whitelight_setting, WhitelightConfigActivity.class);
        assertEquals("2", ((TextView) light.findViewById(IdRes.whitelight_value)).getText().toString());
        open(camera, Ids.device_function_wifi_setting, DeviceWifiConfigListActivity.class);
        open(camera, Ids.device_function_cloud_time_zone, CloudDeviceTimeZoneActivity.class);

        // the recorder has no lights and no Wi-Fi, and rings the siren of its channel with a coaxial camera
        Activity recorder = settingsOf(rows, "SIMNVR0001");
        assertEquals(View.GONE, recorder.findViewById(Ids.device_function_searchlight_setting).getVisibility());
        assertEquals(View.GONE, recorder.findViewById(Ids.device_function_wifi_setting).getVisibility());
        open(recorder, Ids.device_function_cloud_time_zone, CloudDeviceTimeZoneActivity.class);
        Activity chooser = open(recorder, Ids.device_function_bell_setting, ChannelCommonSelecteActivity.class);
        ListView channels = chooser.findViewById(IdRes.channel_list);
        // The recorder lists one channel for its siren; the chooser's single row is tapped.
        assertEquals(1, channels.getAdapter().getCount());
        channels.performItemClick(null, 0, 0);
        Intent channelSiren = shadowOf(chooser).getNextStartedActivity();
        assertEquals(SirenConfigActivity.class.getName(), channelSiren.getComponent().getClassName());
        // The siren page must open for channel 1; the default of -1 makes a missing extra fail.
        assertEquals(1, channelSiren.getIntExtra("channelNum", -1));
    }

    @Test
    public void boundCameraJoinsAWifiNetworkItSees() throws Exception {
        bind("SIMIPC0002", "Porch camera");
        // the add flow still reads the camera as bound by this account
        assertEquals("bindByMe", ProviderHub.getSaasProvider().queryDeviceAddInfo("SIMIPC0002", "", "", "", "", 5000).getBindStatus());

        Activity wifi = open(settingsOf(refreshedList(), "SIMIPC0002"), Ids.device_function_wifi_setting, DeviceWifiConfigListActivity.class);
        // The offline notice is hidden, since the camera answered the network query.
        assertEquals(View.GONE, wifi.findViewById(IdRes.wifi_config_device_offline).getVisibility());
        ListView networks = wifi.findViewById(IdRes.select_wifi_list);
        // The camera reports two networks it can see.
        assertEquals(2, networks.getAdapter().getCount());
        for (int i = 0; i < networks.getAdapter().getCount(); i++) {
            // Only the row whose SSID is "CafeWifi" is tapped.
            if ("CafeWifi".equals(((WifiInfo) networks.getAdapter().getItem(i)).getSSID())) {
                networks.performItemClick(null, i, i);
            }
        }
        settle();
        // Joining a network closes the page.
        assertTrue(wifi.isFinishing());
        // The network is read back from the server, not from the page.
        assertEquals("CafeWifi", ProviderHub.getSaasProvider().getCurWifiInfo("SIMIPC0002", 5000).getSSID());
    }

    @Test
    public void doorStationBoundElsewhereShowsItsDoorRowsAndSavesItsMotionArea() throws Exception {
        // bound by another phone of the account: this phone first sees it in the list
        ProviderHub.getSaasProvider().bindDevice("SIMVTO0001", "", "", "", "", "", "", "", "", 5000);

        Activity door = settingsOf(refreshedList(), "SIMVTO0001");
        // Each of the door station's rows must be visible and must open its own screen.
        open(door, Ids.device_function_about_ring, AboutDBConfig1x7Activity.class);
        open(door, Ids.device_function_cloud_pir, PirAlarmConfigActivity.class);
        open(door, Ids.device_function_bell_setting, SirenConfigActivity.class);
        Activity edit = open(door, Ids.device_function_edit, CloudDeviceEditActivity.class);
        // The motion area page opens from the edit page, not from the settings page.
        VTOMotionActivity area = (VTOMotionActivity) open(edit, IdRes.pir_area, VTOMotionActivity.class);
        ((SeekBar) area.findViewById(IdRes.motion_range)).setProgress(60);
        area.findViewById(IdRes.title_right_text).performClick();
        settle();

        VTOMotionActivity again = (VTOMotionActivity) open(edit, IdRes.pir_area, VTOMotionActivity.class);
        // A freshly opened motion page must show the saved 60%.
        assertEquals("60%", ((TextView) again.findViewById(IdRes.current_progress_value)).getText().toString());
    }

    @Test
    public void boundCameraSavesMotionDetectionAndItsSensitivityOnItsDefencePage() throws Exception {
        // a phone with push: the motion switch subscribes its alarms
        com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), null);
        SettingsPrefs.setPushWay(RuntimeEnvironment.getApplication(), "google");
        bind("SIMIPC0004", "Yard camera");

        Activity camera = settingsOf(refreshedList(), "SIMIPC0004");
        Activity defence = open(camera, Ids.device_function_area_setting, DefenceSettingActivity.class);
        // The defence page starts from the camera's stored sensitivity, "3".
        assertEquals("3", ((TextView) defence.findViewById(lib.common.app.res.Ids.stall_value)).getText().toString());
        defence.findViewById(lib.common.app.res.Ids.motion_switch).performClick();
        settle();
        defence.findViewById(lib.common.app.res.Ids.device_function_stall_value).performClick();
        // The sensitivity page is started for a result, so it is taken from that queue and built
        // from its intent.
        Intent pick = shadowOf(defence).getNextStartedActivityForResult().intent;
        Activity sensitivity = Robolectric.buildActivity(DetectionSensitivityActivity.class, pick).setup().get();
        // Picking the first level and saving must close the sensitivity page.
        sensitivity.findViewById(IdRes.device_manager_sensitivity_1).performClick();
        sensitivity.findViewById(IdRes.title_right_text).performClick();
        settle();
        assertTrue(sensitivity.isFinishing());

        Activity again = open(camera, Ids.device_function_area_setting, DefenceSettingActivity.class);
        // The tag is compared with the boxed Integer 1, so a String "1" would not match.
        assertEquals(1, again.findViewById(lib.common.app.res.Ids.motion_switch).getTag());
        // The reopened defence page shows the level chosen, "1".
        assertEquals("1", ((TextView) again.findViewById(lib.common.app.res.Ids.stall_value)).getText().toString());
    }

    @Test
    public void boundCameraShowsHumanDetectionOnlyWithMotionDetectionOnAndSavesIt() throws Exception {
        com.google.firebase.FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), null);
        SettingsPrefs.setPushWay(RuntimeEnvironment.getApplication(), "google");
        bind("SIMIPC0004", "Yard camera");

        Activity camera = settingsOf(refreshedList(), "SIMIPC0004");
        Activity defence = open(camera, Ids.device_function_area_setting, DefenceSettingActivity.class);
        // The human detection row stays hidden while motion detection is off.
        assertEquals(View.GONE, defence.findViewById(lib.common.app.res.Ids.device_function_human_detect_layout).getVisibility());
        defence.findViewById(lib.common.app.res.Ids.motion_switch).performClick();
        settle();
        // A new defence page is opened after the switch; the row is checked there, not on the page
        // that was tapped.
        Activity motionOn = open(camera, Ids.device_function_area_setting, DefenceSettingActivity.class);
        assertEquals(View.VISIBLE, motionOn.findViewById(lib.common.app.res.Ids.device_function_human_detect_layout).getVisibility());
        motionOn.findViewById(lib.common.app.res.Ids.human_detect_switch).performClick();
        settle();

        Activity again = open(camera, Ids.device_function_area_setting, DefenceSettingActivity.class);
        assertEquals(1, again.findViewById(lib.common.app.res.Ids.motion_switch).getTag());
        // Both switches must read back as on from a page opened afterwards.
        assertEquals(1, again.findViewById(lib.common.app.res.Ids.human_detect_switch).getTag());
    }

    /** Confirms the question that the screen asks. */
    private static void confirm(Activity screen) {
        ArrayList<View> confirm = new ArrayList<>();
        // Looks for views showing the confirm text in the latest dialog.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(confirm,
                screen.getString(app.main.StringRes.common_confirm), View.FIND_VIEWS_WITH_TEXT);
        // get(0) throws if the dialog shows no confirm button.
        confirm.get(0).performClick();
    }

    /** The motion area editor that the defence page's motion area row opens, as it opens it. */
    private static ActivityController<DetectAreaActivity> areaEditor(Activity defence) throws InterruptedException {
        defence.findViewById(lib.common.app.res.Ids.device_function_motion_area).performClick();
        Intent started = shadowOf(defence).getNextStartedActivity();
        assertEquals(DetectAreaActivity.class.getName(), started.getComponent().getClassName());
        // The controller is returned instead of the activity, so the caller can destroy the editor
        // before opening the next one.
        ActivityController<DetectAreaActivity> editor = Robolectric.buildActivity(DetectAreaActivity.class, started).setup();
        settle();
        return editor;
    }

    @Test
    public void boundCameraEditsAndSavesTheMotionAreaOfItsChannel() throws Exception {
        // on Wi-Fi the editor plays the channel without asking
        PlayTests.phoneOnWifiWithCard();
        bind("SIMIPC0004", "Yard camera");

        Activity defence = open(settingsOf(refreshedList(), "SIMIPC0004"), Ids.device_function_area_setting, DefenceSettingActivity.class);
        ActivityController<DetectAreaActivity> editor = areaEditor(defence);
        NewMotionAreaView grid = editor.get().findViewById(app.main.IdRes.new_motion_areaView);
        // the camera's saved region: rows 12, 3 and 0 of its 3 x 4 grid
        assertArrayEquals(new byte[][]{{1, 1, 0, 0}, {0, 0, 1, 1}, {0, 0, 0, 0}}, grid.getAreas());
        // The clear asks a question, which confirm answers before the next tool is used.
        editor.get().findViewById(app.main.IdRes.motion_clear).performClick();
        confirm(editor.get());
        editor.get().findViewById(app.main.IdRes.motion_reverse).performClick();
        // the eraser wipes a stroke along the first row
        editor.get().findViewById(app.main.IdRes.motion_eraser).performClick();
        // A down at (1, 1) and a move to the right edge, one pixel from the top, drag the eraser
        // across every cell of the first row.
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, grid.getWidth() - 1, 1, 0));
        // After clear, reverse and the erased stroke, only the first row is empty.
        assertArrayEquals(new byte[][]{{0, 0, 0, 0}, {1, 1, 1, 1}, {1, 1, 1, 1}}, grid.getAreas());
        editor.get().findViewById(app.main.IdRes.motion_area_setting_save_btn).performClick();
        settle();
        assertTrue(editor.get().isFinishing());
        // The first editor is destroyed before a second is opened on the same defence page.
        editor.pause().stop().destroy();

        ActivityController<DetectAreaActivity> again = areaEditor(defence);
        NewMotionAreaView saved = again.get().findViewById(app.main.IdRes.new_motion_areaView);
        // A new editor reads back the grid that was saved.
        assertArrayEquals(new byte[][]{{0, 0, 0, 0}, {1, 1, 1, 1}, {1, 1, 1, 1}}, saved.getAreas());
        again.pause().stop().destroy();
    }

    @Test
    public void boundCameraOpensItsStorageAndItsSoftwareVersion() throws Exception {
        bind("SIMIPC0004", "Yard camera");

        Activity camera = settingsOf(refreshedList(), "SIMIPC0004");
        camera.findViewById(Ids.rl_special_device_storage).performClick();
        settle();
        Intent storage = shadowOf(camera).getNextStartedActivity();
        assertEquals(DiskStateActivity.class.getName(), storage.getComponent().getClassName());
        Activity disk = Robolectric.buildActivity(DiskStateActivity.class, storage).setup().get();
        // The storage page's title is the device name given at bind.
        assertEquals("Yard camera", ((TextView) disk.findViewById(IdRes.title_center)).getText().toString());
        // the camera's card: 32 G, of which 8 G used
        assertEquals("32.00 G", ((TextView) disk.findViewById(IdRes.disk_item_total_value)).getText().toString());
        // Free space is total minus used: 32 G - 8 G = 24.00 G.
        assertEquals("24.00 G", ((TextView) disk.findViewById(IdRes.disk_item_free_value)).getText().toString());
        // the camera runs the latest version: its upgrade row shows it
        camera.findViewById(Ids.device_function_cloud_upgrade).performClick();
        settle();
        Intent upgrade = shadowOf(camera).getNextStartedActivity();
        assertEquals(CloudUpgradeLatestActivity.class.getName(), upgrade.getComponent().getClassName());
        Activity latest = Robolectric.buildActivity(CloudUpgradeLatestActivity.class, upgrade).setup().get();
        // The latest-version page shows the camera's own version, "1.0.0".
        assertEquals("1.0.0", ((TextView) latest.findViewById(IdRes.current_version)).getText().toString());
    }

    @Test
    public void boundCameraFormatsItsCardWithTheDevicePasswordAlone() throws Exception {
        bind("SIMIPC0004", "Yard camera");
        Activity camera = settingsOf(refreshedList(), "SIMIPC0004");
        camera.findViewById(Ids.rl_special_device_storage).performClick();
        settle();
        Intent storage = shadowOf(camera).getNextStartedActivity();
        Activity disk = Robolectric.buildActivity(DiskStateActivity.class, storage).setup().get();

        format(disk, "not-the-password");
        // A wrong password is refused with the password error toast, and the free space stays at
        // 24.00 G.
        assertEquals(disk.getString(app.ids.alt.StringRes.mobile_common_bec_account_password_error), ShadowToast.getTextOfLatestToast());
        assertEquals("24.00 G", ((TextView) disk.findViewById(IdRes.disk_item_free_value)).getText().toString());
        format(disk, "admin123");
        assertEquals(disk.getString(app.ids.alt.StringRes.dev_sdcard_format_success), ShadowToast.getTextOfLatestToast());
        // After the format the free space equals the total, 32.00 G.
        assertEquals("32.00 G", ((TextView) disk.findViewById(IdRes.disk_item_free_value)).getText().toString());
        // the card as the camera's storage page reads it again
        camera.findViewById(Ids.rl_special_device_storage).performClick();
        settle();
        disk = Robolectric.buildActivity(DiskStateActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        assertEquals("32.00 G", ((TextView) disk.findViewById(IdRes.disk_item_free_value)).getText().toString());
    }

    /** Taps the storage page's format button and confirms with the password typed. */
    private static void format(Activity disk, String password) throws InterruptedException {
        disk.findViewById(IdRes.rtv_format).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setText(password);
        // The confirm button is found by its text; click must report that it tapped one.
        assertTrue(PlayTests.click(dialog, disk.getString(app.ids.alt.StringRes.common_confirm)));
        settle();
    }

    @Test
    public void boundCameraUpgradesToTheNewerVersionThatThePlatformHolds() throws Exception {
        bind("SIMIPC0002", "Porch camera");
        ListView rows = refreshedList();

        Activity camera = settingsOf(rows, "SIMIPC0002");
        camera.findViewById(Ids.device_function_cloud_upgrade).performClick();
        Intent page = shadowOf(camera).getNextStartedActivity();
        assertEquals(CloudUpgradeActivity.class.getName(), page.getComponent().getClassName());
        ActivityController<CloudUpgradeActivity> upgrade = Robolectric.buildActivity(CloudUpgradeActivity.class, page).setup();
        // The upgrade page shows the newer version the platform holds, "1.1.0".
        assertEquals("1.1.0", ((TextView) upgrade.get().findViewById(IdRes.latest_version)).getText().toString());
        upgrade.get().findViewById(IdRes.upgrade).performClick();
        // Starting the upgrade asks a question first, which confirm answers.
        confirm(upgrade.get());
        // the page follows the upgrade's progress until the camera runs the new version
        TextView current = upgrade.get().findViewById(IdRes.current_version);
        // Up to 10 settle rounds, about 20 s of main-looper time, stopping as soon as the current
        // version reads "1.1.0".
        for (int i = 0; i < 10 && !"1.1.0".equals(current.getText().toString()); i++) {
            settle();
        }
        assertEquals("1.1.0", current.getText().toString());
        // The upgrade page is destroyed before the settings page's upgrade row is tapped again.
        upgrade.pause().stop().destroy();
        // back on its settings page, which checks the version again once the upgrade is done
        settle();
        Activity latest = open(camera, Ids.device_function_cloud_upgrade, CloudUpgradeLatestActivity.class);
        // The settings page now routes to the latest-version page, which shows the new version.
        assertEquals("1.1.0", ((TextView) latest.findViewById(IdRes.current_version)).getText().toString());
    }

    @Test
    public void doorStationListsTheDoorbellLinkedToItAndSavesItsRingVolume() throws Exception {
        bind("SIMVTO0001", "Front bell");
        bind("SIMVTO0002", "Gate station");
        ListView rows = refreshedList();
        // the doorbell links the door station on its about-ring page
        Activity about = open(settingsOf(rows, "SIMVTO0001"), Ids.device_function_about_ring, AboutDBConfig1x7Activity.class);
        ListView stations = about.findViewById(IdRes.ds_list);
        // Row 0's view comes straight from the adapter, since this list is never measured or laid
        // out and has no child views.
        stations.getAdapter().getView(0, null, stations).findViewById(IdRes.check_icon).performClick();
        about.findViewById(IdRes.title_right_text).performClick();
        settle();

        Activity station = settingsOf(rows, "SIMVTO0002");
        Activity bells = open(station, Ids.device_function_about_vto, DeviceAboutDoorBellActivity.class);
        // The station's page lists the linked doorbell by its bind name.
        assertEquals("Front bell", ((ListView) bells.findViewById(IdRes.relative_bell_lv)).getAdapter().getItem(0));
        // the ring volume shows the station's own level, then the one saved
        Activity volume = open(station, Ids.device_function_volume, DeviceRingVolumeConfigActivity.class);
        // Before any change the station shows its own level, marked by the low image.
        assertEquals(View.VISIBLE, volume.findViewById(ViewIds.device_function_ring_volume_low_img).getVisibility());
        // Choosing high and saving from the title's right text stores the new level.
        volume.findViewById(ViewIds.device_function_ring_volume_high).performClick();
        volume.findViewById(ViewIds.title_right_text).performClick();
        settle();
        Activity again = open(station, Ids.device_function_volume, DeviceRingVolumeConfigActivity.class);
        assertEquals(View.VISIBLE, again.findViewById(ViewIds.device_function_ring_volume_high_img).getVisibility());
        // On a freshly opened page only the high mark shows: visible for high, gone for low.
        assertEquals(View.GONE, again.findViewById(ViewIds.device_function_ring_volume_low_img).getVisibility());
    }
}
