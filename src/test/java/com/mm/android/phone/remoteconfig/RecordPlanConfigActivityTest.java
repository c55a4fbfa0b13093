/*
 * Robolectric tests of the record plan screen against a database seeded with one recorder of two
 * channels. Each test launches the activity with a plan and a chosen channel in its intent extras,
 * clicks the title's right image, and reads the intent that click started. The @Before method
 * seeds the database and the @After method closes it, so each test starts from its own stored
 * recorder.
 */
package com.mm.android.phone.remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.company.NetSDK.CFG_RECORD_INFO;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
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
 * The record plan screen shows the plan it was opened with, and its modify button opens the plan
 * editor on the plan last received (from the intent or from a reload). A channel whose plan fails
 * to load leaves the editor on the channel whose plan it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RecordPlanConfigActivityTest {
    /**
     * Id assigned when addRecorder stores the recorder; tests pass it as the "deviceId" extra so
     * the screen looks up that recorder.
     */
    private int deviceId;

    @Before
    public void addRecorder() {
        // The database is set up on the Robolectric application before the managers below write
        // the recorder and its channels.
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Device device = new Device();
        device.setDeviceName("NVR");
        device.setIp("127.0.0.1");
        device.setPort("37777");
        device.setType(1);
        device.setDeviceType(3);
        DeviceManager.instance().addDevice(device);
        // Read after addDevice, so it holds the id that storing the device gave it.
        deviceId = device.getId();
        // Two channels are stored so both channel 0 and channel 1 exist; the second test switches
        // from 1 to 0.
        ChannelManager.instance().insertChannelsByDid(deviceId, 2, "Channel");
    }

    @After
    public void closeDatabase() {
        // Closed after each test; the next test's addRecorder sets it up again.
        DBHelper.instance().close();
    }

    @Test
    public void modifyOpensTheEditorOnTheCurrentPlan() {
        CFG_RECORD_INFO plan = new CFG_RECORD_INFO();
        // Mask 4 marks the opening plan, so the editor's "time" extra can be told apart from the
        // reloaded plan, which has mask 1.
        plan.stuTimeSection[0][0].dwRecordMask = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPlanConfigActivity.class)
                .putExtra("deviceId", deviceId).putExtra("recordPlan", plan).putExtra("chooseChannel", 1);
        RecordPlanConfigActivity activity = Robolectric.buildActivity(RecordPlanConfigActivity.class, intent).setup().get();

        // Modify button: it starts the editor with the channel number and the current plan as
        // extras.
        activity.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image).performClick();
        // getNextStartedActivity consumes the intent, so the call after the second click sees only
        // that click's intent.
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecordPlanSettingActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(1, editor.getIntExtra("channelNum", -1));
        assertEquals(4, ((CFG_RECORD_INFO) editor.getSerializableExtra("time")).stuTimeSection[0][0].dwRecordMask);

        CFG_RECORD_INFO reloaded = new CFG_RECORD_INFO();
        reloaded.stuTimeSection[0][0].dwRecordMask = 1;
        // Delivers the reloaded plan straight to the activity, as a finished load would, with 0 as
        // the first argument; the next editor must get mask 1.
        activity.onRecordInfo(0, reloaded);
        activity.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image).performClick();
        editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, ((CFG_RECORD_INFO) editor.getSerializableExtra("time")).stuTimeSection[0][0].dwRecordMask);
    }

    @Test
    public void aChannelWhosePlanFailsToLoadIsNotTheOneModified() {
        // AsyncTask work now runs on the calling thread, so the channel 0 load finishes before the
        // looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        CFG_RECORD_INFO plan = new CFG_RECORD_INFO();
        plan.stuTimeSection[0][0].dwRecordMask = 4;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordPlanConfigActivity.class)
                .putExtra("deviceId", deviceId).putExtra("recordPlan", plan).putExtra("chooseChannel", 1);
        RecordPlanConfigActivity activity = Robolectric.buildActivity(RecordPlanConfigActivity.class, intent).setup().get();

        // The recorder is stored without its login, so loading channel 0's plan fails.
        activity.findViewById(com.mm.android.FrontlineWatcher.R.id.channel_choose_layout).performClick();
        // Answers the channel picker that the click started with RESULT_OK and channel 0, as a
        // user's pick would.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("channelNum", 0));
        // Runs the main-thread work the failed load posted before the modify button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image).performClick();
        Intent editor = shadowOf(activity).getNextStartedActivity();
        // Channel 1 and mask 4 prove the failed switch left the editor on the channel and plan it
        // still shows.
        assertEquals(1, editor.getIntExtra("channelNum", -1));
        assertEquals(4, ((CFG_RECORD_INFO) editor.getSerializableExtra("time")).stuTimeSection[0][0].dwRecordMask);
    }
}
