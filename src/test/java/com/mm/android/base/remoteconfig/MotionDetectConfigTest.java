/*
 * Runs a motion-detection config round trip against a device row stored in the phone database.
 * Setup registers the device and makes async tasks run inline. The test fills a config, saves it
 * on channel 3, then reads it back. Both callbacks copy their results into fields, and the
 * assertions check those fields once the main looper has been idled.
 */
package com.mm.android.base.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import core.module.business.config.motion.CoaxialInfoTask;
import core.module.business.config.motion.MotionConfigTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Motion detection of a camera channel: the settings edited on the motion page (enable, record
 * channels) are written to the device and read back with the device's alarm output count.
 */
@RunWith(RobolectricTestRunner.class)
public class MotionDetectConfigTest {
    /**
     * The callbacks are anonymous classes and cannot assign locals, so results land in fields. The
     * -1 start values mean an assertion on 0 fails if a callback never ran.
     */
    private Device device;
    private int saved = -1;
    private int read = -1;
    private int alarmOuts;
    private CFG_MOTION_INFO readInfo;

    @Before
    public void addSimulatedRecorder() {
        // The database is opened for the phone before any device is added, and both init calls
        // take the application context.
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        device = new Device();
        device.setDeviceName("NVR");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(1);
        device.setDeviceType(3);
        DeviceManager.instance().addDevice(device);
        // Async tasks now run their background work on the calling thread, so each config call has
        // done its work when the next line runs. Only the delivery of the result waits for the
        // main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    @Test
    public void editedMotionSettingsAreSavedAndReadBack() {
        CFG_MOTION_INFO info = new CFG_MOTION_INFO();
        // Enable and record channels are set through the config class rather than by writing the
        // struct fields directly.
        MotionDetectConfig.getInstance().setEnable(info, true);
        MotionDetectConfig.getInstance().setRecordMask(info, new int[]{0, 2});
        // Channels 0 and 2 set bits 0 and 2 of the mask: 1 + 4 = 5.
        assertEquals(5, info.stuEventHandler.dwRecordMask);

        // Channel 3 here is the same channel passed to the read below, and the read-back must
        // report it in nChannelID.
        MotionDetectConfig.getInstance().setConfigAsync(device, 3, info, new MotionConfigTask.MotionConfigCallback() {
            @Override
            public void onResult(int result) {
                saved = result;
            }
        });
        // Idling hands the finished task's result to onResult; the test requires 0 there.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, saved);

        MotionDetectConfig.getInstance().getConfigAsync(device, 3, new CoaxialInfoTask.CoaxialInfoCallback() {
            @Override
            public void onMotionInfo(int result, LoginHandle handle, int alarmOutCount, CFG_MOTION_INFO motion) {
                read = result;
                alarmOuts = alarmOutCount;
                readInfo = motion;
            }
        });
        // The read callback also runs only after this idle, so readInfo stays null until then.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, read);
        assertTrue(readInfo.bEnable);
        // The mask written above comes back unchanged, so both the enable flag and the record
        // channels survived the device round trip.
        assertEquals(5, readInfo.stuEventHandler.dwRecordMask);
        assertEquals(3, readInfo.nChannelID);
        // The alarm output count arrives as its own callback argument, beside the motion config
        // rather than inside it.
        assertEquals(2, alarmOuts);
    }
}
