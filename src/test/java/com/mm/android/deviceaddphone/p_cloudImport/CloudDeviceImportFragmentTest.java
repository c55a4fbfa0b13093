/*
 * Tests the P2P account import opened with addWay 103. The login helper fills the username and
 * password, clicks login, and polls until the error tip reaches the wanted visibility or the
 * activity finishes. A wrong password must leave the screen open with a non-empty tip. The right
 * one must finish the activity and leave the recorder in the list model with its login and four
 * channels, and with no alarm box or door station stored.
 */
package com.mm.android.deviceaddphone.p_cloudImport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.AddDeviceActivity;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.ids.main.IdRes;

/**
 * Importing the devices of a P2P account: a refused login shows the tip, the right one stores the
 * account's devices (its cameras and recorders, the video devices that the import stores) with
 * their logins and channels and leaves adding.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudDeviceImportFragmentTest {

    /**
     * Only the database is closed here, since the router and the database are set up inside the
     * test itself.
     */
    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /** Logs in to the account and waits until the screen shows the tip or has left. */
    private void login(AddDeviceActivity<?> activity, View page, String password, int tip) throws InterruptedException {
        ((EditText) page.findViewById(IdRes.ddns_username)).setText("admin");
        ((EditText) page.findViewById(IdRes.ddns_password)).setText(password);
        page.findViewById(IdRes.ddns_login).performClick();
        // Up to 50 rounds of 100 ms, idling after each sleep. Passing -1 as tip matches no
        // visibility, so the loop then ends only when the activity finishes or time runs out.
        for (int i = 0; i < 50 && !activity.isFinishing() && page.findViewById(IdRes.ddns_login_error_tip).getVisibility() != tip; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void accountDevicesAreStoredWithTheirLogins() throws InterruptedException {
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // 103 opens the cloud import page, read below as the fragment filling the frame.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 103);
        AddDeviceActivity<?> activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout).getView();
        TextView tip = page.findViewById(IdRes.ddns_login_error_tip);
        // The tip starts hidden, so its later VISIBLE state can only come from the refused login.
        assertEquals(View.GONE, tip.getVisibility());

        login(activity, page, "wrong-password", View.VISIBLE);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertFalse(tip.getText().toString().isEmpty());
        // A refused login keeps the page open, so the same page and fields are reused for the
        // second try.
        assertFalse(activity.isFinishing());

        // -1 waits for the activity to finish instead of for a tip.
        login(activity, page, "admin123", -1);
        assertTrue(activity.isFinishing());
        Device recorder = null;
        for (Device device : new DeviceListModel2().loadDevices(DeviceConstantHelper.DeviceType.all, false, false, null)) {
            // Imported devices carry their serial in the ip field, so the recorder is matched on
            // it.
            if ("SIMNVR0001".equals(device.getIp())) {
                recorder = device;
            }
            // the alarm box and the door stations of the same login are no video devices
            assertFalse(device.getIp().startsWith("SIMALM") || device.getIp().startsWith("SIMVTO"));
        }
        assertNotNull(recorder);
        // The recorder keeps the login typed on the import page and its channel count from the
        // account.
        assertEquals(4, recorder.getChannelCount());
        assertEquals("admin", recorder.getUserName());
        assertEquals("admin123", recorder.getPassWord());
    }
}
