/*
 * Opens the settings page of a stored door station, taps its edit entry, and saves a new name
 * twice on the edit page. After the first save, made with a wrong password, the stored name must
 * be unchanged. After the second, made with the right one, the page must close with the new name
 * stored. The shared helper stores the device and closes the database afterwards.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import app.ids.alt.IdRes;

import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigRows;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Editing the door station from its settings page: a save with a wrong password fails, and a
 * second save with the right one is made and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorDeviceEditTest {

    @After
    public void closeDatabase() {
        RemoteConfigRows.close();
    }

    @Test
    public void saveAfterWrongPasswordIsMade() {
        Device door = RemoteConfigRows.addDevice("37781", 1);
        // The helper stores type 0, so the type is changed and written back, and the row is read
        // again so the intent carries the stored device.
        door.setType(1);
        DeviceManager.instance().updateDevice(door);
        door = DeviceManager.instance().getDeviceByID(door.getId());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("device", door);
        Activity settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, intent).setup().get();
        settings.findViewById(app.core.base.res.Ids.device_function_edit).performClick();
        // next waits until the settings page has started the edit screen, and start builds that
        // screen from the intent.
        Activity edit = RemoteConfigRows.start(RemoteConfigRows.next(settings));

        ((EditText) edit.findViewById(IdRes.device_edit_name)).setText("Front door");
        ((EditText) edit.findViewById(IdRes.device_edit_password)).setText("wrong123");
        edit.findViewById(IdRes.title_right_text).performClick();
        RemoteConfigRows.settle();
        // Device 37781 is the name the helper gave the device, so the wrong-password save stored
        // nothing.
        assertEquals("Device 37781", DeviceManager.instance().getDeviceByID(door.getId()).getDeviceName());

        ((EditText) edit.findViewById(IdRes.device_edit_password)).setText("admin123");
        edit.findViewById(IdRes.title_right_text).performClick();
        RemoteConfigRows.settle();
        assertTrue(edit.isFinishing());
        assertEquals("Front door", DeviceManager.instance().getDeviceByID(door.getId()).getDeviceName());
    }
}
