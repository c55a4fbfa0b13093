/*
 * Adds a door station through PlayTests and works on the live view that opens. The first test
 * expects the door's camera to play and the lock button, once confirmed in a dialog, to bring the
 * success toast. It then checks that the stream still plays after going full screen and back. The
 * other two tests click the stream button in portrait and in landscape, and expect the stream type
 * to change and the button to show the icon for the new type. Screens are closed after every test.
 */
package com.mm.android.playphone.preview.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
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
        // No startPlay call comes before this, so the live view that openStarted returns comes
        // from addDoorStation alone.
        PlayActivity play = PlayTests.openStarted();

        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        assertTrue(preview instanceof DoorPreviewFragment);
        RealPlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        assertTrue(presenter.isStreamPlayed(0));

        preview.getView().findViewById(IdRes.lock_btn).performClick();
        // Idling the main looper lets the confirmation dialog show before it is searched for the
        // confirm text.
        shadowOf(Looper.getMainLooper()).idle();
        // The confirm click must report success, and only after that is the open-door toast
        // checked.
        assertTrue(PlayTests.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), play.getString(R.string.common_confirm)));
        PlayTests.pass(1000);
        assertEquals(play.getString(R.string.open_door_success), ShadowToast.getTextOfLatestToast());
        // fullScreenAndBack returns the activity to use, and the presenter is taken from its
        // content fragment, so the play check sees the state after the round trip.
        assertTrue(PlayTests.<RealPlayPresenter<?, ?>>presenter(PlayTests.fullScreenAndBack(play)
                .getSupportFragmentManager().findFragmentById(IdRes.content)).isStreamPlayed(0));
    }

    @Test
    public void theStreamButtonShowsTheStreamItSwitchedTo() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        PlayTests.addDoorStation();
        PlayActivity play = PlayTests.openStarted();
        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        RealPlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        // Only a change from this opening type is required, because the test does not fix which
        // stream the door opens on.
        int before = presenter.getStreamTypeOfCurrent();

        ImageView stream = preview.getView().findViewById(R.id.stream_btn);
        stream.performClick();
        PlayTests.pass(2000);
        assertNotEquals(before, presenter.getStreamTypeOfCurrent());
        // The expected icon follows the type now playing: the clear drawable for the sub stream
        // and the smooth one for any other type.
        assertEquals(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType
                ? R.drawable.livepreview_window_clear_n : R.drawable.livepreview_window_smooth_n,
                shadowOf(stream.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theLandscapeStreamButtonShowsTheStreamItSwitchedTo() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        PlayTests.addDoorStation();
        // The turn happens before any lookup, so the fragment and presenter belong to the
        // landscape screen.
        PlayActivity play = PlayTests.turn(PlayTests.openStarted(), "land");
        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        RealPlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        int before = presenter.getStreamTypeOfCurrent();

        // The search is scoped to bottom_control_view_hor, which picks the landscape bar's stream
        // button.
        ImageView stream = preview.getView().findViewById(IdRes.bottom_control_view_hor).findViewById(R.id.stream_btn);
        stream.performClick();
        PlayTests.pass(2000);
        assertNotEquals(before, presenter.getStreamTypeOfCurrent());
        // In landscape the same mapping uses the horizontal_livepreview_body drawables.
        assertEquals(presenter.getStreamTypeOfCurrent() == StreamTypeDispatcher.subStreamType
                ? R.drawable.horizontal_livepreview_body_clear_n : R.drawable.horizontal_livepreview_body_smooth_n,
                shadowOf(stream.getDrawable()).getCreatedFromResId());
    }
}
