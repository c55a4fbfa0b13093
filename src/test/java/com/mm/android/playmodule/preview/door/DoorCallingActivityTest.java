package com.mm.android.playmodule.preview.door;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.playmodule.mvp.presenter.DoorCallPresenter;
import com.mm.android.playphone.preview.door.DoorCallingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.main.IdRes;
import app.util.PlayTests;

/**
 * A door station's unanswered call, opened as the main screen opens it for a push: the calling
 * page plays the door's camera and asks the door how many locks it has.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorCallingActivityTest {

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void callOfADoorOpensItsCallingPage() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        // the simulated devices hold no door station: the recorder's address answers for it
        DoorDevice door = new DoorDevice();
        door.setDeviceName("Front door");
        door.setIp("127.0.0.1");
        door.setPort("37777");
        door.setUserName("admin");
        door.setPassWord("admin123");
        door.setType(1);
        door.setChannelCount(1);
        DeviceManager.instance().addDevice(door);
        ChannelManager.instance().insertChannelsByDid(door.getId(), 1, "Door");
        // the message that the door push handler builds: slot, type, sense, device, call, target, time
        String msg = "0::NoAnswerCall::call::" + door.getId() + "::1::0::2024-05-01 08:00:00::0::0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorCallingActivity.class)
                .putExtra("source", 8).putExtra("type", true).putExtra("msg", msg).putExtra("NoAnswerCall", true);

        DoorCallingActivity calling = PlayTests.open(intent);
        PlayTests.pass(1000);

        Fragment page = calling.getSupportFragmentManager().findFragmentById(IdRes.content);
        assertTrue(page instanceof DoorCallingFragment);
        DoorCallPresenter<?, ?> presenter = PlayTests.presenter(page);
        assertTrue(presenter.isStreamPlayed(0));
    }
}
