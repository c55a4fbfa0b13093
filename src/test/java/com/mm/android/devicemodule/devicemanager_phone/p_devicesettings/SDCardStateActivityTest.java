/*
 * Opens the SD card page for a stored recorder with used and free sizes passed in the intent, and
 * checks they show in GB. It then taps the refresh control and checks that the sizes reported by
 * the simulated device replace them. Setup opens the phone database, stores the recorder and makes
 * AsyncTask work run inline. Teardown closes the database.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.ids.alt.IdRes;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The SD card page shows the space passed to it, and its refresh asks the device: the recorder's
 * card (1907729 MB, 953864 MB free) then shows as used and free GB.
 */
@RunWith(RobolectricTestRunner.class)
public class SDCardStateActivityTest {
    private int deviceId;

    @Before
    public void addRecorder() {
        // Both calls come before addDevice so that there is a database to store the recorder in.
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Device device = new Device();
        device.setDeviceName("NVR");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("admin123");
        device.setType(1);
        device.setDeviceType(3);
        DeviceManager.instance().addDevice(device);
        deviceId = device.getId();
        // Runs each AsyncTask's background work on the calling thread, so after the click only the
        // main looper must be idled for the result to reach the views.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    @Test
    public void refreshShowsTheCardSpaceOfTheDevice() {
        // Sizes go in as MB: 1536 / 1024 shows as 1.50 GB and 512 / 1024 as 0.50 GB.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SDCardStateActivity.class)
                .putExtra("DeviceId", deviceId).putExtra("UsedSpace", 1536).putExtra("UnuseSpace", 512);
        SDCardStateActivity activity = Robolectric.buildActivity(SDCardStateActivity.class, intent).setup().get();
        TextView used = activity.findViewById(IdRes.device_sdcard_used_text);
        TextView free = activity.findViewById(IdRes.device_sdcard_unuse_text);
        assertEquals("1.50 GB", used.getText().toString());
        assertEquals("0.50 GB", free.getText().toString());

        activity.findViewById(IdRes.device_sdcard_save_state).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Free is 953864 / 1024 = 931.508, shown as 931.51; used is 1907729 - 953864 = 953865 MB,
        // which also rounds to 931.51.
        assertEquals("931.51 GB", used.getText().toString());
        assertEquals("931.51 GB", free.getText().toString());
    }
}
