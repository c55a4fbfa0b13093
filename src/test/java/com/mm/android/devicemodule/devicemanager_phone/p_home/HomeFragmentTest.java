package com.mm.android.devicemodule.devicemanager_phone.p_home;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.phone.main.CCTVMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.PlayTests;

/**
 * The home page's device tiles: an alarm box shows its wireless parts, each with its online state
 * as the box reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void alarmBoxTileShowsItsPartsOnlineState() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device box = new AlarmBoxDevice();
        box.setDeviceName("Alarm box");
        box.setIp("127.0.0.1");
        box.setPort("37779");
        box.setUserName("admin");
        box.setPassWord("admin123");
        box.setType(2);
        DeviceManager.instance().addDevice(box);
        CCTVMainActivity<?> main = PlayTests.open(new Intent(RuntimeEnvironment.getApplication(), CCTVMainActivity.class));
        main.findViewById(R.id.menu_index).performClick();
        PlayTests.pass(3000);

        RecyclerView parts = ((RecyclerView) main.findViewById(R.id.rv_devices_list)).findViewById(R.id.item_rv_device_channel);
        // eight detect areas, then the box's wireless parts: the first online, the second offline
        assertEquals(main.getString(R.string.part_state_online), stateShown(parts, 8));
        assertEquals(main.getString(R.string.part_state_offline), stateShown(parts, 9));
    }

    /** The state text of the part tile at position, scrolled into view. */
    private static String stateShown(RecyclerView parts, int position) {
        parts.scrollToPosition(position);
        parts.measure(1000, 3000);
        parts.layout(0, 0, 1000, 3000);
        return ((TextView) parts.getChildAt(0).findViewById(R.id.defend_text)).getText().toString();
    }
}
