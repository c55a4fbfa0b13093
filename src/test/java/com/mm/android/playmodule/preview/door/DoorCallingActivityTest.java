package com.mm.android.playmodule.preview.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.mvp.presenter.DoorCallPresenter;
import com.mm.android.playphone.preview.door.DoorCallingFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.ids.main.R;
import app.main.IdRes;
import app.util.PlayTests;

/**
 * A door station's unanswered call, opened as the main screen opens it for a push: the calling
 * page plays the door's camera and asks the door how many locks it has; its lock button, once
 * confirmed, opens the door's one lock, and a second lock, which the door lacks, fails to open.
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
        Device door = PlayTests.addDoorStation();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the live view that adding opens is not looked at here
        }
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

        page.getView().findViewById(IdRes.lock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayTests.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), calling.getString(R.string.common_confirm)));
        PlayTests.pass(1000);
        assertEquals(calling.getString(R.string.open_door_success), ShadowToast.getTextOfLatestToast());
        // the second lock of the lock dialog of a door with two
        presenter.openDoor(1);
        PlayTests.pass(1000);
        assertEquals(calling.getString(R.string.open_door_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callOfARemovedDoorOpensItsPageWithoutPlaying() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device door = PlayTests.addDoorStation();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the live view that adding opens is not looked at here
        }
        // the user removes the door; a call that it sent before still comes in
        DeviceManager.instance().delDeviceById(door.getId());
        String msg = "0::NoAnswerCall::call::" + door.getId() + "::1::0::2024-05-01 08:00:00::0::0";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoorCallingActivity.class)
                .putExtra("source", 8).putExtra("type", true).putExtra("msg", msg).putExtra("NoAnswerCall", true);

        DoorCallingActivity calling = PlayTests.open(intent);
        PlayTests.pass(1000);

        Fragment page = calling.getSupportFragmentManager().findFragmentById(IdRes.content);
        DoorCallPresenter<?, ?> presenter = PlayTests.presenter(page);
        assertFalse(presenter.isStreamPlayed(0));
    }
}
