/*
 * Robolectric test that stores one recorder, opens the analog message screen with an intent built
 * from the check tool screen, and checks what its two buttons do to the push message store. Insert
 * is checked by counting events for the recorder's uid on channel "0"; clear is checked by the
 * store having no records at all.
 */
package com.mm.android.phone.me.checkTool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.db.PushMsgDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The analog message tool, opened as the check tools open it, with a recorder in the store that
 * the add flow writes: insert keeps a test message for that recorder, clear removes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalogMsgInsertActivityTest {

    @Test
    public void insertsAndClearsAMessageForTheAddedDevice() {
        // The phone database is set up before any device is written.
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Device recorder = new Device();
        recorder.setDeviceName("NVR");
        recorder.setIp("127.0.0.1");
        // The uid is the key that the event count below looks up.
        recorder.setUid("NVR-UID");
        DeviceManager.instance().addDevice(recorder);
        // The check tools screen is used only as the context of the intent that opens the analog
        // screen.
        CheckToolActivity tools = Robolectric.buildActivity(CheckToolActivity.class).setup().get();
        AnalogMsgInsertActivity screen = Robolectric.buildActivity(AnalogMsgInsertActivity.class,
                new Intent(tools, AnalogMsgInsertActivity.class)).setup().get();

        screen.findViewById(R.id.analog_msg_insert).performClick();
        // Exactly one event for uid NVR-UID on channel "0" after one insert; a second event or a
        // different channel fails the check.
        assertEquals(1, PushMsgDao.getInstance().getChannelEventsCount("NVR-UID", "0"));
        screen.findViewById(R.id.analog_msg_clear).performClick();
        // Clear is checked against the whole store, so it must leave no record for any device.
        assertFalse(PushMsgDao.getInstance().hasRecords());
    }
}
