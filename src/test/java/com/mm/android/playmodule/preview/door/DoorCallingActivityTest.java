package com.mm.android.playmodule.preview.door;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.entity.db.Device;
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
    }
}
