/*
 * Robolectric tests of the local device and channel tables. The phone database is opened before
 * each test and closed after it. The first test stores a DoorDevice, gives it three channels,
 * reads it back by serial and checks its type, room, channel count and existence. It then cuts the
 * device to two channels through a rename and deletes it together with its channels. The second
 * test adds zero channels to a six-channel NVR and checks how they map back to ordinary channels.
 */
package com.mm.android.mobilecommon.mm.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Locally added devices and their channels survive the database: a door station comes back as a
 * DoorDevice with its room, channel renames follow the device's channel count, and deleting the
 * device takes its channels along.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceStoreTest {

    @Before
    public void openDatabase() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void closeDatabase() {
        // Closing after each test means the next @Before opens the database afresh.
        DBHelper.instance().close();
    }

    @Test
    public void doorStationRoundTripsWithChannels() {
        DoorDevice door = new DoorDevice();
        door.setDeviceName("Gate");
        // The serial-like value sits in the IP field. The later lookup uses it in lower case, so
        // the lookup by serial must ignore case.
        door.setIp("4L0ABC1234567");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("secret");
        door.setType(1);
        door.setDeviceType(4);
        door.setmRoomNo("9901");
        door.setUid("uid-1");
        DeviceManager.instance().addDevice(door);
        int id = door.getId();
        // addDevice sets the new id on the object, and that id must equal the last sequence value
        // handed out for "devices".
        assertEquals(id, DBHelper.instance().getSequence("devices"));

        ChannelManager.instance().insertChannelsByDid(id, 3, "Channel");
        // Channel number 1 is the second channel, and names are the prefix plus a two-digit count
        // from 1: number 1 gives "Channel 02".
        assertEquals("Channel 02", ChannelManager.instance().getChannelByDIDAndNum(id, 1).getName());

        Device loaded = DeviceManager.instance().getDeviceBySN("4l0abc1234567");
        assertTrue(loaded instanceof DoorDevice);
        assertEquals("9901", ((DoorDevice) loaded).getmRoomNo());
        assertEquals(3, loaded.getChannelCount());
        // The existence check matches on address, port and the type value, so the same address
        // with type 0 reports no device.
        assertTrue(DeviceManager.instance().isDevExist("4L0ABC1234567", "37777", 1));
        assertFalse(DeviceManager.instance().isDevExist("4L0ABC1234567", "37777", 0));

        // the device now reports two channels: the third goes, the others are renamed
        ChannelManager.instance().updateChannelNames(id, new String[]{"Front", "Back"});
        List<String> names = ChannelManager.instance().getNormalChannelNamesByDid(id);
        assertEquals(2, names.size());
        assertEquals("Back", names.get(1));
        // The rename also updates the device row's channel count, from 3 to 2.
        assertEquals(2, DeviceManager.instance().getDeviceByID(id).getChannelCount());
        Channel back = ChannelManager.instance().getChannelByDIDAndNum(id, 1);
        // A channel id resolves back to the device that owns it.
        assertEquals(id, DeviceManager.instance().getDeviceByChannelID(back.getId()).getId());

        DeviceManager.instance().delDeviceById(id);
        assertNull(DeviceManager.instance().getDeviceByID(id));
        // Deleting the device leaves no channels under its id.
        assertTrue(ChannelManager.instance().getChannelsByDid(id).isEmpty());
    }

    @Test
    public void zeroChannelsCoverTheirGroupOfChannels() {
        Device nvr = new Device();
        nvr.setDeviceName("NVR");
        nvr.setIp("192.168.1.108");
        nvr.setPort("37777");
        nvr.setDeviceType(3);
        nvr.setSupportPreview(true);
        DeviceManager.instance().addDevice(nvr);
        ChannelManager.instance().insertChannelsByDid(nvr.getId(), 6, "Channel");
        // With six channels this adds two zero channels, numbered -1 and -2.
        ChannelManager.instance().insertZeroChannel(nvr, 6);

        List<Channel> zeros = ChannelManager.instance().getZeroChannelsByDid(nvr.getId());
        assertEquals(2, zeros.size());
        Channel second = zeros.get(1);
        assertEquals(-2, second.getNum());
        List<Channel> shown = ChannelManager.instance().getZeroChannelsByCid(second.getId());
        // The second zero channel covers two channels, starting at number 4, that is numbers 4 and
        // 5. Splitting six channels that way leaves four for the first zero channel.
        assertEquals(2, shown.size());
        assertEquals(4, shown.get(0).getNum());
        // Zero channels are not counted, so the count stays at six.
        assertEquals(6, ChannelManager.instance().getChannelCountByDid(nvr.getId()));
    }
}
