/*
 * Goes from an access device's settings screen to its open-record screen and checks the page shown
 * after a tap on the date strip. The device comes from RemoteConfigRows.addDevice and is saved
 * again after its type is changed. The records screen is then built from what the settings tap
 * started, and pending work is settled before the pages are inspected.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.ids.alt.IdRes;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigRows;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.widget.MessageDateView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The door-open records of an access device, opened from its settings page: the day tapped on the
 * date strip is the day of the page shown.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessControlOpenRecordActivityTest {

    @After
    public void closeDatabase() {
        RemoteConfigRows.close();
    }

    @Test
    public void theDayBeforeTappedOnTheDateStripShowsThatDaysRecords() {
        // The type is set and saved before the settings screen reloads the device by id, so that
        // screen has the open-door record row tapped below.
        Device door = RemoteConfigRows.addDevice("37781", 1);
        door.setType(4);
        DeviceManager.instance().updateDevice(door);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", DeviceManager.instance().getDeviceByID(door.getId()));
        Activity settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        settings.findViewById(app.core.base.res.Ids.device_function_open_door_record).performClick();
        AccessControlOpenRecordActivity records = RemoteConfigRows.start(RemoteConfigRows.next(settings));

        // Child 6 of the strip's second child is tapped, and the same index into getDateList()
        // gives the date that the shown page must carry.
        MessageDateView strip = records.findViewById(IdRes.alarm_message_date_view);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(6).performClick();
        RemoteConfigRows.settle();

        // Several record pages can sit in the fragment manager; the one with its menu visible is
        // taken as the page on screen, and its open_record_time argument must equal the tapped
        // date.
        for (Fragment page : records.getSupportFragmentManager().getFragments()) {
            if (page instanceof AccessControlOpenRecordFragment && page.isMenuVisible()) {
                assertEquals(strip.getDateList().get(6), page.getArguments().getSerializable("open_record_time"));
                return;
            }
        }
        // Reached only when no visible record page exists, so the test fails instead of passing
        // without an assert.
        throw new AssertionError("no page shown");
    }
}
