package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.alt.IdRes;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.WiredCommonActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The wired alarm box's zone tab lists the box's two areas (the device answers eight area slots,
 * two with zones); disarming and arming all areas read back as such.
 */
@RunWith(RobolectricTestRunner.class)
public class SecurityFragmentTest {

    @After
    public void closeDatabase() {
        DBHelper.instance().close();
    }

    /**
     * The status shown on the row, once it shows the wanted one (any, for null) or after five
     * seconds.
     */
    private static String status(RecyclerView list, int row, String wanted) throws InterruptedException {
        String text = null;
        for (int i = 0; i < 100 && (wanted == null ? text == null : !wanted.equals(text)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(1000, 1000);
            list.layout(0, 0, 1000, 1000);
            text = list.getChildCount() > row
                    ? ((TextView) list.getChildAt(row).findViewById(IdRes.rtv_status)).getText().toString() : null;
        }
        return text;
    }

    @Test
    public void areasAreListedAndArmAllReadsBack() throws InterruptedException {
        DBHelper.instance().init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        AlarmBoxDevice box = new AlarmBoxDevice();
        box.setDeviceName("Wired box");
        box.setIp("127.0.0.1");
        box.setPort("37779");
        box.setUserName("admin");
        box.setPassWord("admin123");
        box.setType(3);
        DeviceManager.instance().addDevice(box);
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", DeviceManager.instance().getDeviceByID(box.getId()));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WiredCommonActivity.class)
                .putExtra("seria_param", bundle).putExtra("integer_param", 1);
        WiredCommonActivity activity = Robolectric.buildActivity(WiredCommonActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(IdRes.wired_device_list);
        String disarmed = activity.getString(app.ids.alt.StringRes.arming_disarm);
        String total = activity.getString(app.ids.alt.StringRes.arming_total);
        status(list, 1, null);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Area2", ((TextView) list.getChildAt(1).findViewById(IdRes.tv_name)).getText().toString());

        activity.findViewById(IdRes.rtv_disarm_all).performClick();
        assertEquals(disarmed, status(list, 1, disarmed));

        activity.findViewById(IdRes.rtv_arm_all).performClick();
        assertEquals(total, status(list, 0, total));
        assertEquals(total, status(list, 1, total));
    }
}
