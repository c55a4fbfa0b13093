/*
 * Saves a record plan for channel 2 of a recorder stored in the phone database, then reads that
 * channel's plan back and compares the saved values. AsyncTasks run inline, and the main looper is
 * idled after each call, so each callback has fired before its asserts run.
 */
package app.remoteconfig.record;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.remoteconfig.record.callback.RecordInfoCallback;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The record plan of a recorder channel: a plan saved from the plan editor is what the plan
 * screen reads back from the device.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordConfigManagerTest {
    /**
     * Result codes from the save and read callbacks: -1 until a callback runs, and 0 expected as
     * success.
     */
    private int saved = -1;
    private int read = -1;
    /**
     * Plan delivered by the read callback; it stays null if the callback never runs.
     */
    private CFG_RECORD_INFO readInfo;

    @Before
    public void openDatabase() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // AsyncTasks run on the calling thread, so the device work finishes inside each call;
        // idling the main looper then delivers what is posted back.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /**
     * Stores the recorder in the database and returns it, without logging it in here.
     */
    private Device recorder() {
        Device device = new Device();
        device.setDeviceName("NVR");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(1);
        device.setDeviceType(3);
        DeviceManager.instance().addDevice(device);
        return device;
    }

    private void read(Device device, int channel) {
        RecordConfigManager.getInstance().getRecordConfig(device, channel, new RecordInfoCallback() {
            @Override
            public void onRecordInfo(int result, CFG_RECORD_INFO info) {
                read = result;
                readInfo = info;
            }
        });
        // Runs the posted callback, so read and readInfo are set once this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savedPlanIsReadBack() {
        Device device = recorder();
        CFG_RECORD_INFO plan = new CFG_RECORD_INFO();
        // Only slot [2][0] is filled: mask 5 and hours 8 to 18. The read checks the mask and end
        // hour of the same slot.
        plan.stuTimeSection[2][0].dwRecordMask = 5;
        plan.stuTimeSection[2][0].nBeginHour = 8;
        plan.stuTimeSection[2][0].nEndHour = 18;

        // The save runs before the read; the read reflects the save only because the save's
        // callback has already been idled through.
        RecordConfigManager.getInstance().saveRecordConfig(device, 2, plan, new RecordConfigManager.SaveCallback() {
            @Override
            public void onSaveResult(int result) {
                saved = result;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, saved);

        read(device, 2);
        assertEquals(0, read);
        assertEquals(5, readInfo.stuTimeSection[2][0].dwRecordMask);
        assertEquals(18, readInfo.stuTimeSection[2][0].nEndHour);
    }
}
