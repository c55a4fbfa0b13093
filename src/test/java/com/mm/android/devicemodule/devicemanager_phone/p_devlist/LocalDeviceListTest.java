package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigRows;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.mobilecommon.entity.db.Device;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.core.base.res.Ids;
import app.ids.alt.IdRes;

/**
 * A recorder kept on the phone opens its settings page from the device list, which shows only the
 * rows that the page shows for it.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalDeviceListTest {
    private ActivityController<FragmentActivity> host;

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        RemoteConfigRows.close();
    }

    @Test
    public void recorderPageShowsNoChannelOrCloudRowsAndItsPushRowOpensThePushSettings() {
        ARouter.init((Application) RuntimeEnvironment.getApplication());
        Device recorder = RemoteConfigRows.addDevice("37777", 4);
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        DeviceListFragment<?> list = new DeviceListFragment<>();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RemoteConfigRows.settle();
        ListView rows = list.getView().findViewById(IdRes.device_listview);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if (((Device) rows.getAdapter().getItem(i)).getId() == recorder.getId()) {
                rows.performItemClick(null, i, i);
            }
        }
        Intent open = shadowOf(host.get()).getNextStartedActivity();
        Activity settings = Robolectric.buildActivity(DeviceFunctionCombineActivity.class, open).setup().get();

        assertEquals(View.GONE, settings.findViewById(Ids.device_function_channel_name).getVisibility());
        assertEquals(View.GONE, settings.findViewById(Ids.device_function_msg_receive).getVisibility());
        settings.findViewById(Ids.device_function_subscribe).performClick();
        assertEquals(PushConfigActivity.class.getName(), RemoteConfigRows.next(settings).getComponent().getClassName());
    }
}
