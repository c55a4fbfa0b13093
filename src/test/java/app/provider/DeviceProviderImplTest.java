/*
 * Checks the device cache provider that ProviderHub hands out against rows written straight into
 * the account's device and channel tables. The rows are a hub, a type-5 device, an own camera and
 * a shared camera, with one channel, number 2, on the own camera. setUp first deletes every stored
 * device, so the cache sees only these four. The tests then read the sorting by kind and share,
 * and the existence of message children.
 */
package app.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.device.DeviceQuery;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

/**
 * The message screens' device cache sorts the account's devices into alarm hubs, door stations
 * and cameras, and knows which message children still exist.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceProviderImplTest {
    /**
     * Provider under test, taken from ProviderHub once the router is set up.
     */
    private DeviceQuery cache;

    @Before
    public void addDevices() {
        Application app = (Application) RuntimeEnvironment.getApplication();
        // ARouter is initialised before any ProviderHub look-up below.
        ARouter.init(app);
        cache = ProviderHub.getDeviceCacheProvider();
        // Both DAOs are opened for this one account name, and the cache is expected to read the
        // rows written here.
        String account = ProviderHub.getApiAccountProvider().getUsername(3);
        DeviceDao devices = DeviceDao.getInstance(app, account);
        // the account's database helper outlives a test's application: start from no devices
        for (DeviceEntity old : devices.getALLDeviceList()) {
            devices.deleteById(old.getId());
        }
        // The last argument is the shared flag. Only IPC2 is shared, so asking for own cameras
        // leaves just IPC1.
        devices.add(device("HUB1", AppConstant.HUB_TYPE, 0));
        devices.add(device("DOOR1", 5, 0));
        devices.add(device("IPC1", AppConstant.IPC_TYPE, 0));
        devices.add(device("IPC2", AppConstant.IPC_TYPE, 1));
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN("IPC1");
        channel.setNum(2);
        // The only channel written: number 2 on IPC1, which the child checks below depend on.
        ChannelDao.getInstance(app, account).addAllWithClear(Collections.singletonList(channel));
    }

    /**
     * Builds an unsaved device row with just serial, type and shared flag set.
     */
    private static DeviceEntity device(String sn, int type, int shared) {
        DeviceEntity device = new DeviceEntity();
        device.setSN(sn);
        device.setDeviceType(type);
        device.setIsShared(shared);
        return device;
    }

    @Test
    public void devicesAreSortedByKindAndShare() {
        // With both flags true, the boxes are the hub alone, and that hub can link an AP.
        List<UniDeviceInfo> boxes = cache.getBoxDevices(true, true);
        assertEquals(1, boxes.size());
        assertEquals("HUB1", boxes.get(0).getSnCode());
        assertTrue(cache.isCanLinkAp(boxes.get(0)));
        // The type-5 device is the first entry of the door-station list.
        assertEquals("DOOR1", ((UniDeviceInfo) cache.getDBDevices(true, true).get(0)).getSnCode());
        assertEquals(2, cache.getCCTVDevices(true, true).size());
        // With the second flag false, the shared IPC2 drops out. IPC1 remains and reports share
        // state 4, while IPC2, stored with shared 1, reports 1 in the other test.
        List<UniDeviceInfo> own = cache.getCCTVDevices(true, false);
        assertEquals(1, own.size());
        assertEquals(4, own.get(0).getShareState());
        assertFalse(cache.isCanLinkAp(own.get(0)));
        assertEquals(4, cache.getAllDevices(true, true).size());
    }

    @Test
    public void messageChildExistsWhileItsDeviceHasIt() throws Exception {
        // Keys read serial$channel$last part. Channel 2 of IPC1 and -1 on IPC1 are expected to
        // exist, while channel 3 was never written. HUB1 with channel 7 is expected to exist
        // although no hub channel was written, and an unknown serial is not.
        assertTrue(cache.isChildExist("IPC1$2$0"));
        assertTrue(cache.isChildExist("IPC1$-1$0"));
        assertFalse(cache.isChildExist("IPC1$3$0"));
        assertTrue(cache.isChildExist("HUB1$7$1"));
        assertFalse(cache.isChildExist("GONE$2$0"));
        assertNull(cache.getDeviceInfoBySnCode("GONE"));
        assertEquals(1, ((UniDeviceInfo) cache.getDeviceInfoBySnCode("IPC2")).getShareState());
    }
}
