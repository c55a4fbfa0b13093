package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import app.ids.alt.IdRes;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The alarm screens of the remote config list, opened from their rows: the switches edited there
 * (here the alarm's own switch and its record link) are saved to the simulated device, whether or
 * not the device has the flash light whose row the screen hides, and read back when the row is
 * opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmConfigSaveTest {

    @After
    public void closeDatabase() {
        RemoteConfigRows.close();
    }

    /** Switches the alarm and its recording over, saves, and opens the row again. */
    private static void saveAndReadBack(RemoteConfigRows rows, String row, int channel) {
        Activity screen = rows.open(row, channel);
        String enabled = (String) screen.findViewById(IdRes.alarm_startup).getTag();
        String recorded = (String) screen.findViewById(IdRes.alarm_record).getTag();
        screen.findViewById(IdRes.alarm_startup_layout).performClick();
        screen.findViewById(IdRes.alarm_record_layout).performClick();
        screen.findViewById(IdRes.title_right_text).performClick();
        RemoteConfigRows.settle();
        assertEquals(row, "Save configuration succeeded", ShadowToast.getTextOfLatestToast());

        screen = rows.open(row, channel);
        assertEquals(row, "on".equals(enabled) ? "off" : "on", screen.findViewById(IdRes.alarm_startup).getTag());
        assertEquals(row, "on".equals(recorded) ? "off" : "on", screen.findViewById(IdRes.alarm_record).getTag());
    }

    private static RemoteConfigRows recorderAlarms() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37777", 4));
        rows.expand("Alarm");
        return rows;
    }

    @Test
    public void localAlarmInput() {
        saveAndReadBack(recorderAlarms(), "Alarm local", 1);
    }

    @Test
    public void networkAlarmInput() {
        saveAndReadBack(recorderAlarms(), "Alarm network", 2);
    }

    @Test
    public void cameraExternalAlarm() {
        saveAndReadBack(recorderAlarms(), "Alarm camera outside", 1);
    }

    @Test
    public void cameraOfflineAlarm() {
        saveAndReadBack(recorderAlarms(), "Alarm camera outline", 3);
    }

    /** The camera has a flash light and an alarm box with two inputs on it. */
    @Test
    public void alarmBoxInput() {
        RemoteConfigRows rows = new RemoteConfigRows(RemoteConfigRows.addDevice("37780", 1));
        rows.expand("Alarm box");
        saveAndReadBack(rows, "Alarm box alarm in", 1);
    }
}
