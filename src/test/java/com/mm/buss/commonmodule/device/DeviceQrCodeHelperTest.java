/*
 * Exercises the device card round trip on a real phone database opened before each test and closed
 * after it. nvr() stores one device with two named channels. The card is encoded from that device,
 * the device is deleted, and the card is checked and parsed back. The parse result maps a status
 * key to lists of device ids.
 */
package com.mm.buss.commonmodule.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The device card: exported local devices come back on another phone with their channels; a card
 * made with a password needs it, and a card of video devices is refused by the alarm screen.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceQrCodeHelperTest {

    @Before
    public void openDatabase() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        // Opens the phone database that DeviceManager and ChannelManager write to; init alone
        // comes first.
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    private static Device nvr() {
        Device device = new Device();
        device.setDeviceName("Shop NVR");
        device.setIp("192.168.1.108");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(0);
        device.setDeviceType(3);
        // The device is stored first, because the channels below are tied to the id that this call
        // gives it.
        DeviceManager.instance().addDevice(device);
        ChannelManager.instance().insertChannelsByDid(device.getId(), new String[]{"Door", "Yard"});
        return device;
    }

    @Test
    public void passwordCardImportsTheDevicesWithTheirChannels() {
        Device device = nvr();
        String card = DeviceQrCodeHelper.getInstance().encodeDevices(Arrays.asList(device), "s3cret");
        // Removes the device so that the import below has to create it again rather than match it.
        DeviceManager.instance().delDeviceById(device.getId());

        // Checking without a password flags this card; the next line shows that a wrong password
        // is flagged too.
        assertTrue(DeviceQrCodeHelper.getInstance().checkQrCode(card, -1).containsKey(-99));
        assertTrue(DeviceQrCodeHelper.getInstance().parseWithPassword(card, "wrong").containsKey(-66));

        // Key 0 lists the ids of devices newly made by the import; the new id is used to read name
        // and channels back.
        HashMap<Integer, List<Integer>> result = DeviceQrCodeHelper.getInstance().parseWithPassword(card, "s3cret");
        assertEquals(1, result.get(0).size());
        int id = result.get(0).get(0);
        assertEquals("Shop NVR", DeviceManager.instance().getDeviceByID(id).getDeviceName());
        assertEquals(Arrays.asList("Door", "Yard"), ChannelManager.instance().getNormalChannelNamesByDid(id));
        // A second import finds the device already on the phone.
        assertEquals(1, DeviceQrCodeHelper.getInstance().parseWithPassword(card, "s3cret").get(-1).size());
    }

    @Test
    public void alarmScreenRefusesACardOfVideoDevices() {
        String card = DeviceQrCodeHelper.getInstance().encodeDevices(Arrays.asList(nvr()), "");
        // A card made with no password still carries video devices, which the check for screen
        // type 2 refuses.
        assertTrue(DeviceQrCodeHelper.getInstance().checkQrCode(card, 2).containsKey(-11));
        // Text that is not a device card yields an empty list under key 0 rather than an error.
        assertTrue(DeviceQrCodeHelper.getInstance().checkQrCode("SN:4A1B2C", -1).get(0).isEmpty());
    }
}
