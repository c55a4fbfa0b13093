/*
 * Drives the phone's device settings screens under Robolectric against a cloud server that each
 * test starts and stops. Setup logs in, points the cloud clients at the app's server settings and
 * binds one recorder serial to the account. Each test opens a screen with the extras its caller
 * passes, works its views and dialogs, and waits with settle. It then opens a second copy of the
 * screen, or asks the provider directly, to check what the cloud kept. Helpers click dialog
 * buttons by their text, turn wheel pickers and refresh the phone's stored device list, which some
 * tests do before their screen opens.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.base.devicemain.ServerConfigHelper;
import com.mm.android.devicemodule.devicemanager_base.helper.CityHelper;
import com.mm.android.devicemodule.devicemanager_phone.SMB.HumanLimitActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmsound.CustomRingConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.VTOMotionActivity;
import com.mm.android.mobilecommon.base.dialog.ProgressDialogFragment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UploadRingRequest;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import app.core.common.R;
import app.ids.alt.ColorRes;
import app.ids.alt.IdRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import cloud.server.CloudServer;

/**
 * The cloud camera settings screens of a device bound to the logged-in account, opened as the
 * device's settings page opens them: what they save goes to the cloud server stand-in and is read
 * back when the screen opens again; a write that the cloud refuses is not reported saved.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudCameraSettingsTest {
    /**
     * The bound recorder built from its serial alone, assigned again before each test and passed
     * as the "device" extra to screens that take one.
     */
    private Device device;

    @Before
    public void bindDevice() throws Exception {
        // Routing is initialised with the test application before any screen opens, since screens
        // may route through it.
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice@example.com", "Secret123");
        // The login must answer with what equal to 1, or setup fails before any screen runs
        // against an account that is not logged in.
        assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
        // As the main screen does after a login: the cloud clients take the app's server settings.
        ServerConfigHelper.getInstance().initLogin(RuntimeEnvironment.getApplication(), true);
        // Binds the serial to the logged-in account; later reads and writes name the same serial,
        // so every test works on this one device.
        ProviderHub.getSaasProvider().bindDevice("SIMNVR0001", "", "", "", "", "", "", "", "", 5000);
        device = cloudDevice("SIMNVR0001");
    }

    @After
    public void tearDown() {
        // Stops the server started in bindDevice; this still runs after a test that has already
        // stopped the cloud server itself.
        CloudLogin.stopServer();
    }

    /** A cloud device as the account's device list holds it. */
    private static Device cloudDevice(String sn) {
        // Only the serial is set before conversion, so the screens get a device whose other fields
        // are left unset.
        DeviceEntity entity = new DeviceEntity();
        entity.setSN(sn);
        return entity.toDevice();
    }

    /**
     * Each of the 50 rounds advances the main looper by 20 ms of virtual time and then sleeps 20
     * ms of real time, about one second of each in all. Background work answering the server gets
     * real time to finish, and the results it posts to the main looper then run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Clicks the view under view whose text is text (a button of a dialog). */
    private static boolean clickText(View view, String text) {
        // contentEquals compares against any CharSequence, so styled dialog text still matches a
        // plain string.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            // The click's own result is returned, so a matching view with no click listener
            // returns false and the search goes on to later children.
            return view.performClick();
        }
        // The instanceof test in the loop condition makes a leaf view run zero iterations.
        // Children are searched depth-first in order, so the first matching view wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static void confirm(String text) {
        // Searches only the most recently shown dialog, so the dialog must already be up when this
        // is called.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /**
     * Depth-first search for the first NumberPicker under the view; it returns null when there is
     * none, and pick uses the result without a null check.
     */
    private static NumberPicker wheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            NumberPicker found = wheel(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Picks the option at index in the screen's wheel picker and confirms it. */
    private static void pick(FragmentActivity screen, int index) throws InterruptedException {
        // Settling first lets the picker's dialog fragment attach before it is looked up by tag.
        settle();
        View picker = ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("SingleWheelPickerDialog"))
                .getDialog().getWindow().getDecorView();
        // Setting the value in code does not fire the picker's change listener, so the chosen
        // index only counts through what the OK button reads.
        wheel(picker).setValue(index);
        clickText(picker, screen.getString(android.R.string.ok));
        settle();
    }

    /** The account's devices as the device list stores them on the phone after a refresh. */
    private static DeviceDao storedDevices() throws InterruptedException {
        // The task is run for the account name returned by getUsername(3), and the DAO is opened
        // for that same name. The settle between them gives the task time to store what it
        // fetched.
        new DeviceListTask(RuntimeEnvironment.getApplication(), ProviderHub.getApiAccountProvider().getUsername(3), "", null).execute();
        settle();
        return DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderHub.getApiAccountProvider().getUsername(3));
    }

    @Test
    public void sirenSwitchAndRingAreReadBack() throws Exception {
        // Both rings are uploaded in this order, so ring index 1 set below selects the second one,
        // which the read-back checks by its name.
        for (String name : new String[]{"Chime", "Bell"}) {
            UploadRingRequest ring = new UploadRingRequest();
            ring.setName(name);
            ring.setType(UploadRingRequest.RingType.aac);
            ring.setUrl("http://127.0.0.1/" + name + ".aac");
            ring.setRelateType(Device.RelateType.device);
            ProviderHub.getSaasProvider().uploadRing("SIMNVR0001", "", ring, 5000);
        }
        ProviderHub.getSaasProvider().setDeviceRingIndex("SIMNVR0001", "", 1, "device", 5000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SirenConfigActivity.class).putExtra("device", device);
        SirenConfigActivity<?> siren = Robolectric.buildActivity(SirenConfigActivity.class, open).setup().get();
        settle();
        // The switch's tag holds its state as text, "0" before the change. The click only asks for
        // confirmation, and the write goes out once the confirm button is pressed.
        assertEquals("0", siren.findViewById(IdRes.siren_switch).getTag());
        siren.findViewById(IdRes.siren_switch).performClick();
        confirm(siren.getString(StringRes.common_confirm));
        settle();

        // A new activity instance has no state from the first one, so the "1" tag and the ring
        // name shown must come from the cloud.
        SirenConfigActivity<?> again = Robolectric.buildActivity(SirenConfigActivity.class, open).setup().get();
        settle();
        assertEquals("1", again.findViewById(IdRes.siren_switch).getTag());
        assertEquals("Bell", ((TextView) again.findViewById(IdRes.ring_name)).getText().toString());
    }

    @Test
    public void searchlightModeIsReadBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchlightConfigActivity.class).putExtra("device", device);
        SearchlightConfigActivity<?> light = Robolectric.buildActivity(SearchlightConfigActivity.class, open).setup().get();
        settle();
        // A freshly bound device shows the manual mode; the label is read from the first screen's
        // resources and compared on both screens.
        assertEquals(light.getString(StringRes.device_function_manual), ((TextView) light.findViewById(IdRes.searchlight_mode)).getText().toString());

        ProviderHub.getSaasProvider().deleteRecord("SIMNVR0001", 1, 5000);
        // The record removed just above changes what a new screen loads, which then shows
        // dusk-to-dawn.
        SearchlightConfigActivity<?> again = Robolectric.buildActivity(SearchlightConfigActivity.class, open).setup().get();
        settle();
        assertEquals(light.getString(StringRes.device_function_dusk_to_dawn), ((TextView) again.findViewById(IdRes.searchlight_mode)).getText().toString());
    }

    @Test
    public void whiteLightLevelIsSavedAndReadBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WhitelightConfigActivity.class).putExtra("device", device);
        WhitelightConfigActivity<?> config = Robolectric.buildActivity(WhitelightConfigActivity.class, open).setup().get();
        settle();
        config.findViewById(IdRes.whitelight_value_setting).performClick();
        // The config screen starts the value page for a result, and the test builds that page from
        // the same intent. No result is ever handed back to the config screen, so the value shown
        // later can only come from the cloud.
        Intent pick = shadowOf(config).getNextStartedActivityForResult().intent;
        WhitelightValueActivity value = Robolectric.buildActivity(WhitelightValueActivity.class, pick).setup().get();
        // Selects level 3 on the value page; the title's right text then saves it.
        value.findViewById(IdRes.device_manager_value_3).performClick();
        value.findViewById(IdRes.title_right_text).performClick();
        settle();

        WhitelightConfigActivity<?> again = Robolectric.buildActivity(WhitelightConfigActivity.class, open).setup().get();
        settle();
        assertEquals("3", ((TextView) again.findViewById(IdRes.whitelight_value)).getText().toString());
    }

    @Test
    public void timeZoneIsSavedAndReadBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceTimeZoneActivity.class)
                .putExtra("deviceEntity", device.getCloudDevice()).putExtra("type", 1);
        CloudDeviceTimeZoneActivity zone = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, open).setup().get();
        settle();
        zone.findViewById(IdRes.add_device_time_zone).performClick();
        // Takes the city at index 20 of the helper's list and hands it back as the OK result of
        // the picker the screen just started, as a real picker would.
        CityHelper.City city = CityHelper.getHelper().getCityByIndex(zone, 20);
        shadowOf(zone).receiveResult(shadowOf(zone).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().putExtra("city", city));
        zone.findViewById(IdRes.title_right_text).performClick();
        settle();

        CloudDeviceTimeZoneActivity again = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, open).setup().get();
        settle();
        // The saved zone is shown as the zone in parentheses followed by the city name; the test
        // builds the expected text from the same city.
        assertEquals("(" + city.getTimeZone() + ")" + city.getName(), ((TextView) again.findViewById(IdRes.add_device_timezone_utc)).getText().toString());
    }

    @Test
    public void backKeyOnAChangedTimeZoneAsksBeforeLeaving() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CloudDeviceTimeZoneActivity.class)
                .putExtra("deviceEntity", device.getCloudDevice()).putExtra("type", 1);
        CloudDeviceTimeZoneActivity zone = Robolectric.buildActivity(CloudDeviceTimeZoneActivity.class, open).setup().get();
        settle();
        // Toggling summer time leaves the screen with an unsaved change, which is what makes the
        // back key ask before leaving.
        zone.findViewById(IdRes.add_device_summer_time_switch).performClick();
        // Both the down and the up event are dispatched, as a real key press sends them.
        zone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        zone.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));

        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The screen stays open while the question is shown.
        assertFalse(zone.isFinishing());
    }

    @Test
    public void deviceIsSharedToAnotherAccountNotToItsOwnerNorToAnUnknownOne() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceAddShareActivity.class)
                .putExtra("deviceSN", "SIMNVR0001").putExtra("shareUsers", new ArrayList<>());
        DeviceAddShareActivity<?> share = Robolectric.buildActivity(DeviceAddShareActivity.class, open).setup().get();
        ((TextView) share.findViewById(IdRes.device_function_add_share_edittext)).setText("alice@example.com");
        share.findViewById(IdRes.title_right_text).performClick();
        // Sharing with the logged-in account's own address fails with a toast before any
        // confirmation dialog appears.
        assertEquals(share.getString(R.string.device_function_add_share_not_to_self), ShadowToast.getTextOfLatestToast());

        ((TextView) share.findViewById(IdRes.device_function_add_share_edittext)).setText("nobody@example.com");
        share.findViewById(IdRes.title_right_text).performClick();
        // An address with no account passes the local checks, so the confirmation dialog appears
        // and the cloud's answer decides the outcome.
        confirm(share.getString(StringRes.common_confirm));
        settle();
        // the share page tells a refusal with the error tip of its code (40207 has none of its own)
        assertEquals(share.getString(R.string.mobile_common_bec_common_tip), ShadowToast.getTextOfLatestToast());
        // The refused share leaves the device's share list empty.
        assertTrue(ProviderHub.getSaasProvider().getDeviceShare("SIMNVR0001", "", 5000).getShareFriends().isEmpty());

        // The second account is registered with the lowercase MD5 of its password, the form
        // putAccount takes here.
        CloudServer.putAccount("bob@example.com", MD5Helper.encodeToLowerCase("Secret456"));
        ((TextView) share.findViewById(IdRes.device_function_add_share_edittext)).setText("bob@example.com");
        share.findViewById(IdRes.title_right_text).performClick();
        confirm(share.getString(StringRes.common_confirm));
        settle();
        assertEquals(share.getString(R.string.device_function_share_success), ShadowToast.getTextOfLatestToast());
        // The one share that succeeded is the first and only friend on the device's share list.
        assertEquals("bob@example.com", ProviderHub.getSaasProvider().getDeviceShare("SIMNVR0001", "", 5000)
                .getShareFriends().get(0).getAccount());
    }

    @Test
    public void deviceIsDepositedWithACompany() throws Exception {
        // The stored device list is refreshed before the deposit screen opens.
        storedDevices();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceDepositActivity.class).putExtra("deviceSN", "SIMNVR0001")
                .putExtra("companyId", "company-7").putExtra("companyName", "Guard Co").putExtra("operateType", "1");
        DeviceDepositActivity<?> deposit = Robolectric.buildActivity(DeviceDepositActivity.class, open).setup().get();
        // Ticks the preview permission, then opens the end time picker.
        deposit.findViewById(IdRes.preview_check).performClick();
        deposit.findViewById(IdRes.end_time_area).performClick();
        // the picker's double-tap guard keeps its time from test to test: a late time lets later tests' clocks read as set back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // Picks the option at index 1 of the end time wheel, then the title's right text submits
        // the deposit.
        pick(deposit, 1);
        deposit.findViewById(IdRes.title_right_text).performClick();
        settle();
        // The screen's result code is checked against 20000 as it stands. The deposit then shows
        // up as a share whose account is the company id passed in the intent.
        assertEquals(20000, shadowOf(deposit).getResultCode());
        assertEquals("company-7", ProviderHub.getSaasProvider().getDeviceShare("SIMNVR0001", "", 5000).getShareFriends().get(0).getAccount());
    }

    @Test
    public void refusedSensitivityIsNotReportedSaved() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetectionSensitivityActivity.class)
                .putExtra("device", cloudDevice("SIMIPC0001")).putExtra("sensitivity", 2);
        DetectionSensitivityActivity page = Robolectric.buildActivity(DetectionSensitivityActivity.class, open).setup().get();
        page.findViewById(IdRes.device_manager_sensitivity_4).performClick();
        page.findViewById(IdRes.title_right_text).performClick();
        settle();
        // The test only checks that no success toast was shown and that the page stayed open; it
        // does not fix which failure message appears.
        assertNotEquals(page.getString(StringRes.emap_save_success), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void customRingIsDeletedFromTheRingList() throws Exception {
        // Two rings are uploaded in this order, so list position 0 is the first one, Chime.
        for (String name : new String[]{"Chime", "Bell"}) {
            UploadRingRequest ring = new UploadRingRequest();
            ring.setName(name);
            ring.setType(UploadRingRequest.RingType.aac);
            ring.setUrl("http://127.0.0.1/" + name + ".aac");
            ring.setRelateType(Device.RelateType.device);
            ProviderHub.getSaasProvider().uploadRing("SIMNVR0001", "", ring, 5000);
        }
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SirenConfigActivity.class).putExtra("device", device);
        SirenConfigActivity<?> siren = Robolectric.buildActivity(SirenConfigActivity.class, open).setup().get();
        settle();
        siren.findViewById(IdRes.siren_sound_setting).performClick();
        Intent ringsOpen = shadowOf(siren).getNextStartedActivityForResult().intent;
        CustomRingConfigActivity<?> rings = Robolectric.buildActivity(CustomRingConfigActivity.class, ringsOpen).setup().get();
        settle();
        ListView list = rings.findViewById(IdRes.ringtone_listview);
        // A long click on position 0, called straight on the listener with a null view, asks
        // whether to delete that ring.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        confirm(rings.getString(StringRes.mobile_common_confirm));
        settle();
        // After the confirmed delete, both the list on screen and the cloud's ring list are down
        // to the remaining ring.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Bell", ProviderHub.getSaasProvider().queryRingtone("SIMNVR0001", "", "device", 5000).getList().get(0).getName());
    }

    @Test
    public void lightTimeOfMotionModeIsSavedAndReadBack() throws Exception {
        // Clears a server record before the screen opens, so the screen shows the light time row
        // used here.
        ProviderHub.getSaasProvider().deleteRecord("SIMNVR0001", 2, 5000);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchlightConfigActivity.class).putExtra("device", device);
        SearchlightConfigActivity<?> light = Robolectric.buildActivity(SearchlightConfigActivity.class, open).setup().get();
        settle();
        light.findViewById(IdRes.device_function_light_time).performClick();
        // The test expects the option at index 3 of the light time wheel to read back as 10
        // followed by the minute unit.
        pick(light, 3);

        SearchlightConfigActivity<?> again = Robolectric.buildActivity(SearchlightConfigActivity.class, open).setup().get();
        settle();
        assertEquals("10" + light.getString(StringRes.common_minute), ((TextView) again.findViewById(IdRes.lighttime_value)).getText().toString());
    }

    @Test
    public void sensitivityLevelIsTheStallThatTheDefencePageReads() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DetectionSensitivityActivity.class)
                .putExtra("device", device).putExtra("sensitivity", 2).putExtra("ability", true);
        DetectionSensitivityActivity page = Robolectric.buildActivity(DetectionSensitivityActivity.class, open).setup().get();
        page.findViewById(IdRes.device_manager_sensitivity_4).performClick();
        page.findViewById(IdRes.title_right_text).performClick();
        settle();
        assertEquals(4, ProviderHub.getSaasProvider().getMotionRegionInfo("SIMNVR0001", "0", 5000).getStall());
    }

    @Test
    public void motionAreaLoadsSavesAndReadsBack() throws Exception {
        storedDevices();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), VTOMotionActivity.class).putExtra("sn", "SIMNVR0001");
        VTOMotionActivity area = Robolectric.buildActivity(VTOMotionActivity.class, open).setup().get();
        settle();
        // A newly bound device starts with a motion range of 0%.
        assertEquals("0%", ((TextView) area.findViewById(IdRes.current_progress_value)).getText().toString());
        ((SeekBar) area.findViewById(IdRes.motion_range)).setProgress(40);
        area.findViewById(IdRes.title_right_text).performClick();
        settle();

        VTOMotionActivity again = Robolectric.buildActivity(VTOMotionActivity.class, open).setup().get();
        settle();
        assertEquals("40%", ((TextView) again.findViewById(IdRes.current_progress_value)).getText().toString());
    }

    @Test
    public void messageReceiveSwitchIsReadBack() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MsgReceiveActivity.class)
                .putExtra("deviceSN", "SIMNVR0001").putExtra("channelNum", "0");
        MsgReceiveActivity<?> receive = Robolectric.buildActivity(MsgReceiveActivity.class, open).setup().get();
        settle();
        // The test compares against whatever state the switch started in, so it does not depend on
        // the cloud's default.
        boolean before = receive.findViewById(IdRes.msg_receive_switch).isSelected();
        receive.findViewById(IdRes.msg_receive_switch).performClick();
        settle();

        MsgReceiveActivity<?> again = Robolectric.buildActivity(MsgReceiveActivity.class, open).setup().get();
        settle();
        assertEquals(!before, again.findViewById(IdRes.msg_receive_switch).isSelected());
    }

    @Test
    public void humanLimitIsSavedAndReadBack() throws Exception {
        storedDevices();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HumanLimitActivity.class).putExtra("deviceSN", "SIMNVR0001");
        ActivityController<HumanLimitActivity> first = Robolectric.buildActivity(HumanLimitActivity.class, open).setup();
        HumanLimitActivity limit = first.get();
        settle();
        // The bottom button opens the limit dialog; 30 is typed as the maximum and confirmed.
        limit.findViewById(IdRes.tv_bottom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(IdRes.et_max)).setText("30");
        dialog.findViewById(IdRes.btn_confirm).performClick();
        settle();

        ActivityController<HumanLimitActivity> second = Robolectric.buildActivity(HumanLimitActivity.class, open).setup();
        HumanLimitActivity again = second.get();
        settle();
        again.findViewById(IdRes.tv_bottom).performClick();
        // The second screen's dialog is opened only to read the limit it was filled in with.
        assertEquals("30", ((TextView) ShadowDialog.getLatestDialog().findViewById(IdRes.et_max)).getText().toString());
        // the screens poll the people count until they close
        first.pause().stop().destroy();
        second.pause().stop().destroy();
    }

    @Test
    public void savedHumanLimitRelightsTheShownCount() throws Exception {
        storedDevices();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HumanLimitActivity.class).putExtra("deviceSN", "SIMNVR0001");
        ActivityController<HumanLimitActivity> screen = Robolectric.buildActivity(HumanLimitActivity.class, open).setup();
        settle();
        // The count view is kept so its colour can be checked after the save.
        TextView stay = screen.get().findViewById(IdRes.tv_stay_num);
        // no limit yet: nobody may stay
        assertEquals(screen.get().getColor(ColorRes.color_red_light), stay.getCurrentTextColor());
        screen.get().findViewById(IdRes.tv_bottom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(IdRes.et_max)).setText("30");
        dialog.findViewById(IdRes.btn_confirm).performClick();
        // well before the page's next poll, 3 s after its last one
        for (int i = 0; i < 25 && stay.getCurrentTextColor() != screen.get().getColor(ColorRes.color_green_light); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertEquals(screen.get().getColor(ColorRes.color_green_light), stay.getCurrentTextColor());
        // The screen is closed so it stops polling the people count.
        screen.pause().stop().destroy();
    }

    @Test
    public void failedHumanLimitSaveHidesTheProgress() throws Exception {
        storedDevices();
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HumanLimitActivity.class).putExtra("deviceSN", "SIMNVR0001");
        ActivityController<HumanLimitActivity> screen = Robolectric.buildActivity(HumanLimitActivity.class, open).setup();
        settle();
        screen.get().findViewById(IdRes.tv_bottom).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(IdRes.et_max)).setText("30");
        // the phone loses the cloud: the save fails
        CloudServer.stop();
        dialog.findViewById(IdRes.btn_confirm).performClick();
        settle();
        // After a failed save, no progress dialog fragment is left in the screen's fragment
        // manager.
        assertFalse(screen.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ProgressDialogFragment));
        screen.pause().stop().destroy();
    }
}
