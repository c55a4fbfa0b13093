/*
 * Robolectric tests that open the add activity, pick an entry from its type grid to reach the
 * details fragment, fill its fields, and then check the mode dialog, the save button's handling of
 * the port, and what ends up stored through DeviceManager. openDetails runs before each test and
 * leaves activity and page set. Each test then adds a port or taps, and idles the main looper so
 * that queued work has run before it asserts.
 */
package com.mm.android.deviceaddphone.p_deviceDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddphone.AddDeviceActivity;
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

import app.ids.main.IdRes;

/**
 * A recorder added by its address: the details page offers the register modes of an address (not
 * P2P), refuses a wrong port, and with the right credentials logs into the device, stores it with
 * its channels and leaves adding.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceDetailFragmentTest {
    /**
     * Built anew for each test by openDetails.
     */
    private AddDeviceActivity<?> activity;
    /**
     * Root view of the fragment in adddevice_framelayout. It is set only after the type pick, so
     * type() can be used from then on.
     */
    private View page;

    @Before
    public void openDetails() {
        ARouter.init(RuntimeEnvironment.getApplication());
        // The database is opened for the phone type before the activity is built, and
        // closeDatabase closes it after each test, so each test opens it anew.
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddDeviceActivity.class).putExtra("addWay", 101);
        activity = Robolectric.buildActivity(AddDeviceActivity.class, intent).setup().get();
        // Robolectric runs main-looper work only when idled; this lets the activity's start-up
        // settle before the grid is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        GridView types = activity.findViewById(IdRes.add_select_type_grid);
        // Clicks position 1, the second item, with no view. The idle that follows lets the
        // fragment transaction commit, so findFragmentById sees the details fragment.
        types.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.getSupportFragmentManager().findFragmentById(IdRes.adddevice_framelayout).getView();
        // Name, address and login are filled in for every test; the port is left for each test to
        // set.
        type(IdRes.device_edit_name, "Garage NVR");
        type(IdRes.device_edit_address, "127.0.0.1");
        type(IdRes.device_edit_user_name, "admin");
        type(IdRes.device_edit_password, "admin123");
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /**
     * Casts the view to EditText, so an id of any other kind of view throws ClassCastException. It
     * needs page to be set.
     */
    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void registerModesOfAnAddressAreOffered() {
        page.findViewById(IdRes.register_mode_row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is found by its tag. If the row click showed nothing, the lookup gives null
        // and getView throws.
        View modes = activity.getSupportFragmentManager().findFragmentByTag("DeviceAddModeDialogFragment").getView();

        assertEquals(View.VISIBLE, modes.findViewById(IdRes.addmode_dahua).getVisibility());
        assertEquals(View.VISIBLE, modes.findViewById(IdRes.addmode_quick).getVisibility());
        assertEquals(View.GONE, modes.findViewById(IdRes.addmode_p2p).getVisibility());
    }

    @Test
    public void wrongPortIsRefused() {
        // 70000 is above 65535, the largest TCP port, so saving must stop: the activity stays open
        // and nothing is stored under that port.
        type(IdRes.device_edit_port, "70000");
        page.findViewById(IdRes.title_right_text).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(activity.isFinishing());
        assertFalse(DeviceManager.instance().isDevExist("127.0.0.1", "70000", 0));
    }

    @Test
    public void recorderIsLoggedIntoAndStored() throws InterruptedException {
        type(IdRes.device_edit_port, "37777");
        page.findViewById(IdRes.title_right_text).performClick();
        // Polls up to 50 rounds of 100 ms, about five seconds of real time, idling the looper each
        // round so that results queued on it are handled. It stops early once the activity is
        // finishing.
        for (int i = 0; i < 50 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.isFinishing());
        assertTrue(DeviceManager.instance().isDevExist("127.0.0.1", "37777", 0));
        Device stored = null;
        // Keeps the last device whose name matches. stored stays null if none matches, which
        // assertNotNull then reports.
        for (Device device : DeviceManager.instance().getAllDevice(0)) {
            if ("Garage NVR".equals(device.getDeviceName())) {
                stored = device;
            }
        }
        assertNotNull(stored);
        assertEquals(4, stored.getChannelCount());
    }
}
