/*
 * Builds a password-protected card with DeviceQrCodeHelper, hands it to the import screen through
 * the resultString extra, and drives the password field and the confirm button. A phone database
 * is opened before each test and closed after it, so the device the import adds is stored in it
 * and read back through DeviceManager.
 */
package com.mm.android.devicemodule.devicemanager_base.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.ids.alt.IdRes;

/**
 * Importing a password-protected device card: a wrong password keeps the screen open, the right
 * one adds the card's devices and closes it with result 0x63.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceManagerDeviceCardDePwdActivityTest {

    /**
     * init must come before initDataBase; the import writes through DeviceManager into this
     * database.
     */
    @Before
    public void openDatabase() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    @Test
    public void rightPasswordImportsTheCard() {
        Device device = new Device();
        device.setDeviceName("Warehouse");
        device.setIp("10.0.0.20");
        device.setPort("37777");
        device.setUserName("admin");
        device.setPassWord("pw");
        // The card is encoded with the password the screen must later accept, and the device's own
        // login travels inside the card.
        String card = DeviceQrCodeHelper.getInstance().encodeDevices(Collections.singletonList(device), "card-pw");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DeviceManagerDeviceCardDePwdActivity.class);
        intent.putExtra("resultString", card);
        DeviceManagerDeviceCardDePwdActivity activity =
                Robolectric.buildActivity(DeviceManagerDeviceCardDePwdActivity.class, intent).setup().get();
        EditText password = activity.findViewById(IdRes.password_new_text);

        // A wrong password must leave the screen open so the user can try again.
        password.setText("nope");
        activity.findViewById(IdRes.title_right_text).performClick();
        assertFalse(activity.isFinishing());

        password.setText("card-pw");
        activity.findViewById(IdRes.title_right_text).performClick();
        // Only the right password finishes the screen with the result code, and the device is then
        // found by its ip and port in the device table.
        assertTrue(activity.isFinishing());
        assertEquals(0x63, shadowOf(activity).getResultCode());
        assertTrue(DeviceManager.instance().isDevExist("10.0.0.20", "37777", 0));
    }
}
