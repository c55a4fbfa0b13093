package com.mm.android.playphone.preview.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.presenter.RealPlayPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.main.IdRes;
import app.ids.main.R;
import app.util.PlayTests;

/**
 * A door station added from the local search opens its live view, which plays the door's camera,
 * and the lock button, once confirmed, opens the door.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorPreviewFragmentTest {

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void doorStationAddedOpensItsLiveViewWhoseLockOpensTheDoor() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        PlayTests.addDoorStation();
        PlayActivity play = PlayTests.openStarted();

        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        assertTrue(preview instanceof DoorPreviewFragment);
        RealPlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        assertTrue(presenter.isStreamPlayed(0));

        preview.getView().findViewById(IdRes.lock_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlayTests.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), play.getString(R.string.common_confirm)));
        PlayTests.pass(1000);
        assertEquals(play.getString(R.string.open_door_success), ShadowToast.getTextOfLatestToast());
        assertTrue(PlayTests.<RealPlayPresenter<?, ?>>presenter(PlayTests.fullScreenAndBack(play)
                .getSupportFragmentManager().findFragmentById(IdRes.content)).isStreamPlayed(0));
    }
}
