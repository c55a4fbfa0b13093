/*
 * Runs the channel name page against the phone's local database, opened from a recorder's channel
 * settings page as a user would reach it. Before each test the database is set up, and one
 * recorder with four channels is added. save opens the page, enters a name, taps the title's right
 * text and waits for a toast. The tests then check that toast, whether the page finished and the
 * name stored for the channel. After each test the database is closed and all logins are dropped.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import app.ids.alt.IdRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.cloud.commonmodule.LoginSAASModule;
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
import org.robolectric.shadows.ShadowToast;

/**
 * The channel name page, opened from a recorder channel's settings page, saves the name to that
 * channel; for a channel the recorder does not have, the save fails.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyChannelNameActivityTest {
    /**
     * The recorder added before each test; its id, set when it is added to the manager, links it
     * to its channels.
     */
    private Device recorder;

    @Before
    public void addRecorder() {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        recorder = new Device();
        recorder.setDeviceName("NVR");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        DeviceManager.instance().addDevice(recorder);
        // Gives the recorder four channels named from the "Channel" prefix; the tests use channel
        // 1 as one it has and channel 7 as one it lacks.
        ChannelManager.instance().insertChannelsByDid(recorder.getId(), 4, "Channel");
    }

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
        // no login kept under a device id that a later test's device may have
        LoginSAASModule.instance().disConnectAllSync();
    }

    /**
     * Opens the page from the channel name row of the channel's settings page, saves the name and
     * waits for the answer.
     */
    private ModifyChannelNameActivity<?> save(int channelNum, String name) throws InterruptedException {
        Intent settings = new Intent(RuntimeEnvironment.getApplication(), DeviceFunctionCombineActivity.class)
                .putExtra("channelNum", channelNum)
                .putExtra("device", DeviceManager.instance().getDeviceByID(recorder.getId()));
        Activity settingsPage = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, settings).setup().get();
        // Tapping the channel name row starts the name page for a result, and that intent is used
        // to build the page.
        settingsPage.findViewById(app.core.base.res.Ids.device_function_channel_name).performClick();
        Intent intent = shadowOf(settingsPage).getNextStartedActivityForResult().intent;
        ModifyChannelNameActivity<?> page = Robolectric.buildActivity(ModifyChannelNameActivity.class, intent).setup().get();
        // Clearing earlier toasts means only a toast from this save ends the wait below.
        ShadowToast.reset();
        ((EditText) page.findViewById(IdRes.area_name_edit)).setText(name);
        page.findViewById(IdRes.title_right_text).performClick();
        // Waits up to 100 rounds of 20 ms real sleep plus a main looper idle, about two seconds.
        // It returns even if no toast came, and the callers' assertions then fail.
        for (int i = 0; i < 100 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    @Test
    public void nameIsSavedToTheChannel() throws InterruptedException {
        ModifyChannelNameActivity<?> page = save(1, "Yard");

        assertEquals(page.getString(StringRes.common_msg_save_cfg_success), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        assertEquals("Yard", ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 1).getName());
    }

    @Test
    public void saveFailsForAChannelTheRecorderLacks() throws InterruptedException {
        ModifyChannelNameActivity<?> page = save(7, "Yard");

        assertEquals(page.getString(StringRes.common_msg_save_cfg_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }
}
