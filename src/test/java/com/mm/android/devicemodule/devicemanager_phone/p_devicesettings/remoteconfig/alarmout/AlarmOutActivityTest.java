/*
 * Renames an alarm output of a recorder on the phone's local database and checks that a duplicate
 * name is refused. The test fills the database first: one device, then two alarm channels for it.
 * It opens AlarmOutActivity with the extras built from those records, taps a name in its list and
 * takes the intent that tap started for a result. That intent must target DialogActivity, which is
 * then built from it. Typing a name another channel already has must leave the dialog open; a
 * fresh name must finish it with RESULT_OK and change only the first channel's stored name.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.phone.devicemanager.DialogActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.time.Duration;
import java.util.List;

/**
 * Renaming the recorder's first alarm output from the alarm output page: a name that another
 * output has is refused, a new one is kept for that output alone.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmOutActivityTest {

    /**
     * Runs after each test so that the next test's init and initDataBase calls start from a closed
     * DBHelper singleton.
     */
    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    @Test
    public void firstOutputIsRenamed() {
        // The database is opened on the Robolectric application; DeviceManager and
        // AlarmChannelManager below read and write through it.
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Device recorder = new Device();
        recorder.setDeviceName("NVR");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        // recorder.getId() is read only after addDevice, and that id keys both the alarm channels
        // and every intent extra below.
        DeviceManager.instance().addDevice(recorder);
        // Creates two alarm channels for the device from the base name; the last assertion expects
        // the second one to read "Alarm out 02", the name that is refused later.
        AlarmChannelManager.instance().insertAlarmChannelByDev(recorder.getId(), 2, "Alarm out");
        // as the device settings page opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlarmOutActivity.class)
                .putExtra("alarmout_channel", (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(recorder.getId()))
                .putExtra("alarmstate", "alarmstate").putExtra("deviceId", recorder.getId()).putExtra("device", recorder);
        // setup() drives the page through create, start and resume, so the list adapter is filled
        // from the extras before it is read.
        AlarmOutActivity page = Robolectric.buildActivity(AlarmOutActivity.class, intent).setup().get();
        ListView list = page.getListView();
        // Measuring and laying out the list makes it create its child views; without these two
        // calls getChildAt would find no rows to tap.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        // The list's child at index 1 is tapped; its name view starts the naming dialog.
        list.getChildAt(1).findViewById(app.ids.alt.IdRes.device_alarm_name).performClick();

        // The intent is taken from the started-for-result queue; a plain getNextStartedActivity
        // would not return it.
        Intent naming = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(DialogActivity.class.getName(), naming.getComponent().getClassName());
        DialogActivity<?> dialog = Robolectric.buildActivity(DialogActivity.class, naming).setup().get();
        EditText name = dialog.findViewById(R.id.groupname_edit);
        name.setText("Alarm out 02");
        dialog.findViewById(R.id.group_confirm).performClick();
        // Lets the main looper run 300 ms of posted work, so that the check of the typed name and
        // any finish call have happened before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // "Alarm out 02" is already the second output's name, so the dialog must stay open.
        assertFalse(dialog.isFinishing());

        name.setText("Siren");
        dialog.findViewById(R.id.group_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // A name no other output has closes the dialog with RESULT_OK.
        assertTrue(dialog.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(dialog).getResultCode());
        // The stored channels are read back in the same order they were inserted: index 0 renamed,
        // index 1 unchanged.
        List<AlarmChannel> outputs = AlarmChannelManager.instance().getAlarmChannelsByDev(recorder.getId());
        assertEquals("Siren", outputs.get(0).getName());
        assertEquals("Alarm out 02", outputs.get(1).getName());
    }
}
