/*
 * Robolectric test of the DeviceAddHelper rules used when adding a device: which category and kind
 * a model leads to, which stored device class buildDevice makes, how a searched device maps to a
 * type key, the video standard for the chosen country, and the summer-time range check.
 */
package app.deviceadd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddbase.bean.AddDeviceConfig;
import com.mm.android.deviceaddbase.bean.DeviceSearchInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import app.util.SettingsPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules that device adding rests on: which network-config flow and which kind of stored
 * device a model leads to, how a searched device maps to a type, the video standard of the
 * country chosen, and the one-hour summer-time rule.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddHelperTest {

    /**
     * DeviceAddHelper keeps one shared AddDeviceConfig, so each test starts with a phone database
     * and cleared device info.
     */
    @Before
    public void setUp() {
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        DeviceAddHelper.clearDeviceInfo();
    }

    @After
    public void tearDown() {
        DBHelper.instance().close();
    }

    /**
     * Clears the shared info before setting the model, so nothing an earlier call set, such as a
     * room number, carries over. It returns that same shared object.
     */
    private static AddDeviceConfig config(String type) {
        DeviceAddHelper.clearDeviceInfo();
        DeviceAddHelper.getDeviceInfo().setDeviceType(type);
        return DeviceAddHelper.getDeviceInfo();
    }

    /**
     * DB11 leads to the alarm-box flow with kind 1, an IPC model to the NVR flow with kind 0, the
     * alarm-host type to the NVR flow with kind 3, and an unknown model to kind -1.
     */
    @Test
    public void modelChoosesTheConfigFlowAndTheKind() {
        assertEquals(DeviceAddHelper.CATEGORY_ALARM_BOX, config("DB11").getDeviceCategory());
        assertEquals(1, config("DB11").getDeviceKind());
        assertEquals(DeviceAddHelper.CATEGORY_NVR, config("IPC-HFW1230").getDeviceCategory());
        assertEquals(0, config("IPC-HFW1230").getDeviceKind());
        assertEquals(DeviceAddHelper.CATEGORY_NVR, config(DeviceAddHelper.ALARM_HOST_TYPE).getDeviceCategory());
        assertEquals(3, config(DeviceAddHelper.ALARM_HOST_TYPE).getDeviceKind());
        assertEquals(DeviceAddHelper.CATEGORY_CAMERA, config(DeviceAddHelper.WIRELESS_CAMERA_TYPE).getDeviceCategory());
        assertEquals(-1, config("XYZ").getDeviceKind());
    }

    @Test
    public void kindDecidesTheStoredDevice() {
        // The room number goes on the shared info after config() and is read by buildDevice, so
        // the order matters.
        config("VTO2101E").setRoomNum("9901");
        Device door = new DeviceAddHelper().buildDevice("Gate", "4L0ABC", "37777", "admin", "pw", "901");
        assertTrue(door instanceof DoorDevice);
        assertEquals(1, door.getType());
        assertEquals("9901", ((DoorDevice) door).getmRoomNo());

        config(DeviceAddHelper.ALARM_HOST_TYPE);
        Device host = new DeviceAddHelper().buildDevice("Host", "10.0.0.5", "37777", "user", "pw", "");
        assertTrue(host instanceof AlarmBoxDevice);
        assertEquals("adminpw", host.getUserName());

        // An unknown model falls back to a plain device of type 0.
        config("XYZ");
        assertEquals(0, new DeviceAddHelper().buildDevice("Cam", "10.0.0.6", "37777", "admin", "pw", "").getType());
    }

    @Test
    public void searchedDeviceMapsToAType() {
        DeviceSearchInfo found = new DeviceSearchInfo();
        found.setDeviceType("IPC");
        found.setDetailType("IPC-C26E");
        assertEquals(DeviceAddHelper.PREFIX_C26, DeviceAddHelper.getDeviceTypeKey(found));
        found.setDeviceType("XVR");
        assertEquals(DeviceAddHelper.NVR_DEVICES_TYPE, DeviceAddHelper.getDeviceTypeKey(found));
        found.setDeviceType("BSC");
        found.setDetailType("BSC-X");
        assertEquals("", DeviceAddHelper.getDeviceTypeKey(found));
    }

    @Test
    public void videoStandardFollowsTheCountryChosen() {
        SettingsPrefs.setFirstSelectCountry(RuntimeEnvironment.getApplication(), "US");
        assertEquals(2, new DeviceAddHelper().getVideoStandard(RuntimeEnvironment.getApplication()));
        SettingsPrefs.setFirstSelectCountry(RuntimeEnvironment.getApplication(), "DE");
        assertEquals(1, new DeviceAddHelper().getVideoStandard(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void summerTimeRangeMustSpanMoreThanAnHour() {
        DeviceAddHelper helper = new DeviceAddHelper();
        assertTrue(helper.isTimeRangeOverlap("03-01 10:00:00", "03-01 11:00:00"));
        assertFalse(helper.isTimeRangeOverlap("03-01 10:00:00", "03-01 11:00:01"));
        assertTrue(helper.isTimeRangeOverlap("03-01 23:30:00", "03-02 00:20:00"));
        assertFalse(helper.isTimeRangeOverlap("03-01 10:00", "03-01"));
    }

    @Test
    public void octoberWeekRuleFromSaturdayNightToSundayIsWithinAnHour() {
        // week rules as the picker's converter gives them: month-week-weekday, Sunday 0
        assertTrue(new DeviceAddHelper().isTimeRangeOverlap("10-2-6 23:30:00", "10-2-0 00:20:00"));
    }
}
