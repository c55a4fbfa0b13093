/*
 * Opens WiredCommonActivity on its PGM list (integer_param 2) for a stored wired box and reads the
 * state column of the first two rows. The page controller and the list are kept in fields so the
 * helpers can reach them. switchOutputOne opens row 0 in ModifyPGMConfigActivity, taps its switch
 * and brings the list page through pause and resume. states polls until the list shows the
 * expected first value.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.IdRes;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The PGM page of the wired alarm box: switching siren output 1 on and then off again reads back
 * on output 1 alone.
 */
@RunWith(RobolectricTestRunner.class)
public class ModifyPGMConfigActivityTest {
    /**
     * Kept as a controller and not just the activity, so switchOutputOne can pause and resume the
     * page.
     */
    private ActivityController<WiredCommonActivity> page;
    /**
     * The page's pgm_list, set by the test before either helper runs.
     */
    private ListView list;

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /** The state column of the page's rows, once the first one shows first (any, for null). */
    private String states(String first) throws InterruptedException {
        String shown = null;
        // Loops up to 100 times at 50 ms and stops once both rows are read and, when first is
        // given, the text starts with it; on timeout the last text read, or null, is returned for
        // the assert to show.
        for (int i = 0; i < 100 && (shown == null || first != null && !shown.startsWith(first)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // Layout is done by hand each round so that rows for new data get child views.
            list.measure(1000, 1000);
            list.layout(0, 0, 1000, 1000);
            // Both rows must exist, and the result joins their states with a comma, for example
            // "open,close".
            if (list.getChildCount() >= 2) {
                shown = ((TextView) list.getChildAt(0).findViewById(IdRes.siren_output_state)).getText() + ","
                        + ((TextView) list.getChildAt(1).findViewById(IdRes.siren_output_state)).getText();
            }
        }
        return shown;
    }

    /** Opens output 1 from the list, taps its switch and comes back to the list. */
    private void switchOutputOne() throws InterruptedException {
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The list starts the output page for a result, and that intent is replayed into a real
        // ModifyPGMConfigActivity.
        Intent intent = shadowOf(page.get()).getNextStartedActivityForResult().intent;
        ModifyPGMConfigActivity output = Robolectric.buildActivity(ModifyPGMConfigActivity.class, intent).setup().get();
        output.findViewById(IdRes.switch_btn).performClick();
        // About one second of sleeping and idling for the switch write to finish.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Pausing and resuming the list page is how the return to it is played; the states read
        // afterwards depend on the page refreshing its rows then.
        page.pause().resume();
    }

    @Test
    public void outputOneSwitchesOnAndOff() throws InterruptedException {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setDeviceName("Wired box");
        box.setIp("127.0.0.1");
        box.setPort("37779");
        box.setUserName("admin");
        box.setPassWord("admin123");
        box.setType(3);
        // The box is stored with type 3 and reloaded by id into the bundle passed under
        // seria_param.
        DeviceManager.instance().addDevice(box);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", DeviceManager.instance().getDeviceByID(box.getId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiredCommonActivity.class)
                .putExtra("seria_param", bundle).putExtra("integer_param", 2);
        page = Robolectric.buildActivity(WiredCommonActivity.class, intent).setup();
        list = page.get().findViewById(IdRes.pgm_list);
        // Both outputs start closed, which is the state the later reads compare against.
        assertEquals("close,close", states(null));

        switchOutputOne();
        // Each read waits for the expected first state, so rows from before the switch are not
        // taken as the answer.
        assertEquals("open,close", states("open"));
        switchOutputOne();
        assertEquals("close,close", states("close"));
    }
}
