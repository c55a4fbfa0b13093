/*
 * Exercises HomeRepository's search and history with two devices: a recorder with one channel and
 * a device without channels. filterDevices returns sections, and the items taken from them are
 * passed to updateMenuItem to build the history. buildDeviceItems reads the history back against
 * the device list, and showMenu and initMenu remove entries from it.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page search: devices and channels found by name in any case, and the history of what
 * was opened from it, newest first and without repeats, cleared entry by entry or at once.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRepositoryTest {

    /**
     * Both names contain "door" in different case: the channel matches as "Back door" and the
     * second device as "Doorbell", while the recorder's own name does not match.
     */
    private static ArrayList<Device> devices() {
        Device nvr = new Device();
        nvr.setId(7);
        nvr.setDeviceName("Garage NVR");
        List<Channel> channels = new ArrayList<>();
        Channel door = new Channel();
        door.setNum(0);
        door.setName("Back door");
        channels.add(door);
        nvr.setChannelList(channels);
        Device cam = new Device();
        cam.setId(8);
        cam.setDeviceName("Doorbell");
        ArrayList<Device> list = new ArrayList<>();
        list.add(nvr);
        list.add(cam);
        return list;
    }

    @Test
    public void searchFindsChannelsAndDevicesByName() {
        // Searching in upper case finds lower-case names, so matching ignores case; the channel
        // section comes first with count -1, the device section second with count 1.
        List<HomeData> sections = new HomeRepository().filterDevices(devices(), "DOOR");
        assertEquals(2, sections.size());
        assertEquals(-1, sections.get(0).getCount());
        assertEquals("Back door", sections.get(0).getChannelItems().get(0).getName());
        assertEquals(1, sections.get(1).getCount());
        assertEquals("Doorbell", sections.get(1).getRecentItems().get(0).getName());
    }

    @Test
    public void historyKeepsNewestFirstWithoutRepeats() {
        Context context = RuntimeEnvironment.getApplication();
        HomeRepository repository = new HomeRepository();
        ArrayList<Device> devices = devices();
        List<HomeData> found = repository.filterDevices(devices, "door");
        DeviceChannelItem channel = found.get(0).getChannelItems().get(0);
        DeviceChannelItem bell = found.get(1).getRecentItems().get(0);
        // Each call passes the count of the section the item came from (-1 for the channel, 1 for
        // the device). Adding the channel again after the device moves it to the front instead of
        // adding a second entry, which leaves two entries with the channel first.
        repository.updateMenuItem(context, -1, channel);
        repository.updateMenuItem(context, 1, bell);
        repository.updateMenuItem(context, -1, channel);

        List<DeviceChannelItem> history = repository.buildDeviceItems(context, devices);
        assertEquals(2, history.size());
        assertEquals("Back door", history.get(0).getName());
        assertEquals("Doorbell", history.get(1).getName());

        // Removing entry 0 drops the channel and leaves the device first; initMenu then empties
        // the history.
        repository.showMenu(context, 0);
        assertEquals("Doorbell", repository.buildDeviceItems(context, devices).get(0).getName());
        repository.initMenu(context);
        assertEquals(0, repository.buildDeviceItems(context, devices).size());
    }
}
