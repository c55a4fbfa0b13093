/*
 * Drives an access controller's live view under Robolectric. openGate stores a one-channel device,
 * asks the play provider to start access play for it, and returns the PlayActivity that every test
 * then inspects. The first test checks that window 0 plays and that the lock button brings the
 * success toast. The second checks that sensor orientation returns after leaving and coming back.
 * The third checks that the stream button changes the stream type in portrait, that the landscape
 * button changes it back, and that each button then shows the icon for the stream now playing.
 * Screens are closed after every test.
 */
package com.mm.android.playphone.preview.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.mvp.presenter.BasePreviewPresenter;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.ids.main.R;
import app.main.IdRes;
import app.provider3.ProviderHub;
import app.util.PlayTests;

/**
 * The preview button of an access controller's page opens its live view, which plays, and whose
 * lock button opens the door.
 */
@RunWith(RobolectricTestRunner.class)
public class AccessPreviewFragmentTest {

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void previewOfAnAccessControllerPlays() throws Exception {
        PlayActivity play = openGate();

        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        assertTrue(preview instanceof AccessPreviewFragment);
        // The presenter is taken from the fragment so that stream state can be asserted directly
        // rather than through the views.
        PlayBasePresenter<?, ?> presenter = PlayTests.presenter(preview);
        assertTrue(presenter.isStreamPlayed(0));

        View lock = preview.getView().findViewById(IdRes.lock_btn);
        // The lock button must be enabled before it is clicked; a disabled button would not run
        // its click action.
        assertTrue(lock.isEnabled());
        lock.performClick();
        PlayTests.pass(1000);
        assertEquals(play.getString(R.string.open_access_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhoneFollowsTheSensorAgainAfterLeavingTheLiveViewAndComingBack() throws Exception {
        PlayActivity play = openGate();

        PlayTests.leaveAndReturn(play);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, play.getRequestedOrientation());
    }

    @Test
    public void theStreamButtonsShowTheStreamTheySwitchedTo() throws Exception {
        PlayActivity play = openGate();
        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        PlayBasePresenter<?, ?> presenter = PlayTests.presenter(preview);
        // before holds the stream type at open. The portrait click must change it, and the
        // landscape click must bring it back to this same value.
        int before = ((BasePreviewPresenter<?, ?>) presenter).getStreamTypeOfCurrent();

        ImageView stream = preview.getView().findViewById(IdRes.top_control_view).findViewById(R.id.stream_btn);
        stream.performClick();
        PlayTests.pass(2000);
        int after = ((BasePreviewPresenter<?, ?>) presenter).getStreamTypeOfCurrent();
        assertNotEquals(before, after);
        // The sub stream expects the clear drawable and any other type expects the smooth one. For
        // example, when after equals subStreamType the expected icon is
        // livepreview_window_clear_n.
        assertEquals(after == StreamTypeDispatcher.subStreamType ? R.drawable.livepreview_window_clear_n : R.drawable.livepreview_window_smooth_n,
                shadowOf(stream.getDrawable()).getCreatedFromResId());

        // The turn returns the activity to use from here on, so the fragment and presenter are
        // fetched again from it instead of being reused from portrait.
        play = PlayTests.turn(play, "land");
        preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        presenter = PlayTests.presenter(preview);
        // The search is scoped to bottom_control_view_hor, so the stream_btn found is the one in
        // the landscape bottom bar.
        ImageView landStream = preview.getView().findViewById(IdRes.bottom_control_view_hor).findViewById(R.id.stream_btn);
        landStream.performClick();
        PlayTests.pass(2000);
        // Two switches in a row return to the type the view opened with, whichever that type was.
        assertEquals(before, ((BasePreviewPresenter<?, ?>) presenter).getStreamTypeOfCurrent());
        // The landscape icons follow the same mapping but use the horizontal_livepreview_body
        // drawables.
        assertEquals(before == StreamTypeDispatcher.subStreamType ? R.drawable.horizontal_livepreview_body_clear_n : R.drawable.horizontal_livepreview_body_smooth_n,
                shadowOf(landStream.getDrawable()).getCreatedFromResId());
    }

    /** Opens the live view of an access controller, as the device list's play does. */
    private static PlayActivity openGate() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        // the simulated devices hold no access controller: the door station's address answers for it
        Device gate = new Device();
        // The device is stored with fixed login details and a single channel, and
        // insertChannelsByDid adds that one channel under the name Gate.
        gate.setDeviceName("Gate");
        gate.setIp("127.0.0.1");
        gate.setPort("37781");
        gate.setUserName("admin");
        gate.setPassWord("admin123");
        gate.setType(4);
        gate.setChannelCount(1);
        DeviceManager.instance().addDevice(gate);
        ChannelManager.instance().insertChannelsByDid(gate.getId(), 1, "Gate");
        Bundle bundle = new Bundle();
        // Here gIds is a single int holding the device's id, not a list of channel ids.
        bundle.putInt("gIds", gate.getId());
        bundle.putBoolean("play_show_settings", false);
        bundle.putBoolean("play_show_none", true);
        // The play type goes in as the ordinal of AppDefine.PlayType.access, so the provider
        // receives an int. openStarted then returns the PlayActivity that this request opened.
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.access.ordinal(), RuntimeEnvironment.getApplication());
        return PlayTests.openStarted();
    }
}
