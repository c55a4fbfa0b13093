/*
 * Exercises the camera live view under Robolectric. Each test stores a recorder through PlayTests,
 * passes its normal channel ids as gIds to the play provider's preview start, and then works on
 * the PlayActivity that opens and on its presenter. The checks cover the channel id and number of
 * each window, snapshot and video files under external storage, and the record state of windows
 * that a split of nine brings in. They also cover a password failure followed by recovery, a
 * removed card, the expandable menu's height, long-press talk in landscape, and the stream switch
 * in both orientations. openRecordersFirstChannel holds the shared one-channel opening, and
 * screens are closed after every test.
 */
package com.mm.android.playphone.preview.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;
import com.mm.android.playmodule.mvp.presenter.PlayPresenter;
import com.mm.android.playphone.playback.camera.PlaybackFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import app.main.DrawableRes;
import app.main.IdRes;
import app.main.StringRes;
import app.provider3.ProviderHub;
import app.util.PlayTests;

/**
 * "Play all" on the device list plays the recorder's channels, one window each with the channel's
 * id and number; the capture and record buttons write their files and a window shows a recording
 * only while one runs; the playback button opens playback of the selected channel. Channels beyond
 * the first page play once a split of nine shows them.
 */
@RunWith(RobolectricTestRunner.class)
public class PreviewFragmentTest {

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void playAllPlaysTheChannelsTakesSnapshotsAndRecordings() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device recorder = PlayTests.addRecorder();
        // Copying into a new ArrayList gives putIntegerArrayList the ArrayList type it requires,
        // and the copy keeps the channel order.
        ArrayList<Integer> ids = new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(recorder.getId()));
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), RuntimeEnvironment.getApplication());
        PlayActivity play = PlayTests.openStarted();

        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        PlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        // The first four windows map in list order, so window 2 must show ids.get(2) and channel
        // number 2. This means the recorder must supply at least four channel ids.
        for (int window = 0; window < 4; window++) {
            assertTrue(presenter.isStreamPlayed(window));
            WindowInfo info = presenter.getWindowInfo(window);
            assertEquals(String.valueOf(ids.get(window)), info.getChannelId());
            assertEquals(window, info.getChannelNum());
        }

        View view = preview.getView();
        // Snapshots are counted under external storage's snapshot folder, and recordings under its
        // video subfolder. Each count must be exactly one, so a file already present there would
        // break the count.
        File snapshots = new File(Environment.getExternalStorageDirectory(), "snapshot");
        view.findViewById(IdRes.home_menu_capture).performClick();
        // The filter counts only names ending in .jpg, so other files in the folder do not affect
        // the count.
        assertEquals(1, snapshots.list((dir, name) -> name.endsWith(".jpg")).length);

        // Recording applies to window 0, and its state is checked both before the first click and
        // after the second.
        assertFalse(presenter.getWindowView(0).isRecording());
        view.findViewById(IdRes.home_menu_record).performClick();
        assertTrue(presenter.getWindowView(0).isRecording());
        // The wait is real wall-clock time, a little over one second, taken with Thread.sleep
        // before the second click stops the recording.
        Thread.sleep(1100);
        view.findViewById(IdRes.home_menu_record).performClick();
        assertFalse(presenter.getWindowView(0).isRecording());
        assertEquals(1, new File(snapshots, "video").list((dir, name) -> name.endsWith(".mp4")).length);
        // nine windows a page: the windows that join the page are not recording
        view.findViewById(IdRes.spilt_switch).performClick();
        PlayTests.pass(1000);
        // Window 4 is the fifth window, which appears only once the page grows to nine.
        assertFalse(presenter.getWindowView(4).isRecording());

        // fullScreenAndBack returns the activity to use next, so the content view is looked up
        // again before the playback click.
        play = PlayTests.fullScreenAndBack(play);
        view = play.getSupportFragmentManager().findFragmentById(IdRes.content).getView();
        view.findViewById(IdRes.home_menu_playback).performClick();
        PlayTests.pass(2000);
        Fragment playback = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        assertTrue(playback instanceof PlaybackFragment);
        // The playback fragment's channelId argument must equal the first id in the list, which is
        // window 0's channel.
        assertEquals((int) ids.get(0), playback.getArguments().getInt("channelId"));
    }

    @Test
    public void channelsBeyondThePagePlayWhenASplitOfNineShowsThem() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device first = PlayTests.addRecorder();
        // a second recorder at the same address: the simulated devices hold one
        Device second = new Device();
        second.setDeviceName("NVR2");
        second.setIp("127.0.0.1");
        second.setPort("37777");
        second.setUserName("admin");
        second.setPassWord("admin123");
        // The second recorder takes the first recorder's type and four channels, so ids lists the
        // first recorder's channels followed by these four.
        second.setType(first.getType());
        second.setChannelCount(4);
        DeviceManager.instance().addDevice(second);
        ChannelManager.instance().insertChannelsByDid(second.getId(), 4, "NVR2");
        ArrayList<Integer> ids = new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(first.getId()));
        ids.addAll(ChannelManager.instance().getNormalChannelIdsByDid(second.getId()));
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", ids);
        // No settings flags are put in this bundle, unlike the first test's.
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), RuntimeEnvironment.getApplication());
        PlayActivity play = PlayTests.openStarted();
        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        PlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        // Window 4 plays nothing while the page shows only four windows.
        assertFalse(presenter.isStreamPlayed(4));

        preview.getView().findViewById(IdRes.spilt_switch).performClick();
        PlayTests.pass(1000);
        // After the switch, windows 0 to 7 must all play, so channels that were beyond the
        // four-window page now stream too.
        for (int window = 0; window < 8; window++) {
            assertTrue(presenter.isStreamPlayed(window));
        }
    }

    @Test
    public void liveViewWithAWrongStoredPasswordShowsThePasswordErrorAndWithTheRightOnePlays() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device recorder = PlayTests.addRecorder();
        // Only the stored password changes and the address stays the same, so the first opening
        // must fail to log in.
        DeviceManager.instance().updateDevicePwd("wrong", recorder.getId());
        Bundle bundle = new Bundle();
        // subList(0, 1) keeps just the first channel id. It is copied into a new ArrayList because
        // putIntegerArrayList takes an ArrayList.
        bundle.putIntegerArrayList("gIds", new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(recorder.getId()).subList(0, 1)));
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), RuntimeEnvironment.getApplication());
        PlayActivity play = PlayTests.openStarted();
        PlayPresenter<?, ?> presenter = PlayTests.presenter(play.getSupportFragmentManager().findFragmentById(IdRes.content));
        assertFalse(presenter.isStreamPlayed(0));
        View window = presenter.getWindowView(0);
        // The toolbar text is the password-error string, a hyphen, and then the stored name of the
        // window's channel. For example, a channel named Cam1 would give the error text followed
        // by -Cam1.
        assertEquals(play.getString(R.string.common_msg_pwd_modify_login_error) + "-" + ChannelManager.instance()
                .getChannelByID(Integer.parseInt(presenter.getWindowInfo(0).getChannelId())).getName(),
                ((TextView) window.findViewById(IdRes.tool_bar_txt)).getText().toString());
        assertEquals(View.VISIBLE, window.findViewById(IdRes.lock_view).getVisibility());

        // The password is put back and the same bundle starts preview again. This opens a new
        // screen, so its presenter is fetched anew before the play check.
        DeviceManager.instance().updateDevicePwd("admin123", recorder.getId());
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), RuntimeEnvironment.getApplication());
        play = PlayTests.openStarted();
        presenter = PlayTests.presenter(play.getSupportFragmentManager().findFragmentById(IdRes.content));
        assertTrue(presenter.isStreamPlayed(0));
    }

    @Test
    public void recordWithTheCardRemovedShowsTheNoCardTipAndNoRecording() throws Exception {
        PlayActivity play = openRecordersFirstChannel();
        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        PlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        assertTrue(presenter.isStreamPlayed(0));

        // The card is marked removed only after window 0 is already playing, so the failure can
        // only come from the record press and not from opening.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        preview.getView().findViewById(IdRes.home_menu_record).performClick();
        assertEquals(play.getString(R.string.common_msg_no_sdcard), ShadowToast.getTextOfLatestToast());
        assertFalse(presenter.getWindowView(0).isRecording());
    }

    @Test
    public void moreOpensTheMenuPanelToTheHeightOfItsItems() throws Exception {
        PlayActivity play = openRecordersFirstChannel();
        // expand_txt and expand_view come from the play module's R, while the other ids come from
        // IdRes.
        play.findViewById(com.mm.android.playmodule.R.id.expand_txt).performClick();
        PlayTests.pass(1000);
        ViewGroup panel = play.findViewById(com.mm.android.playmodule.R.id.expand_view);
        View ptz = play.findViewById(IdRes.menu_cloud);
        assertEquals(View.VISIBLE, ptz.getVisibility());
        assertTrue(ptz.getHeight() > 0);
        // The panel's height must equal the visible menu_cloud item's height, so a panel left
        // collapsed or sized some other way does not pass.
        assertEquals(ptz.getHeight(), panel.getHeight());
    }

    @Test
    public void longPressOnTheLandscapeTalkButtonStartsDeviceTalkAlone() throws Exception {
        // RECORD_AUDIO is granted before the screen opens, so permission checks on the talk path
        // pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PlayActivity play = openRecordersFirstChannel();
        play = PlayTests.turn(play, "land");
        View talk = play.findViewById(IdRes.menu_h_talk);
        // a finger held on the button past the long-press time, then lifted
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // The main looper runs 100 ms past the long-press timeout while the finger is still down;
        // for example, a 500 ms timeout gives 600 ms. This lets the long press fire before
        // ACTION_UP, whereas a shorter idle would make the gesture a plain tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        // The up event reuses down as its down time, so both events belong to one gesture.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        PlayTests.pass(2000);
        assertEquals(play.getString(StringRes.device_talk_open), ShadowToast.getTextOfLatestToast());
        // Besides the toast, the landscape talk button must be left selected.
        assertTrue(talk.isSelected());
    }

    @Test
    public void theStreamSwitchTurnsThePlayingChannelToTheMainStreamAndShowsIt() throws Exception {
        PlayActivity play = openRecordersFirstChannel();
        Fragment preview = play.getSupportFragmentManager().findFragmentById(IdRes.content);
        PlayPresenter<?, ?> presenter = PlayTests.presenter(preview);
        // A newly opened channel is expected on the sub stream. One click must move it to the main
        // stream while window 0 keeps playing.
        assertEquals(StreamTypeDispatcher.subStreamType, presenter.getStreamTypeOfCurrent());

        ImageView stream = preview.getView().findViewById(IdRes.stream_switch);
        stream.performClick();
        PlayTests.pass(2000);
        assertEquals(StreamTypeDispatcher.mainStreamType, presenter.getStreamTypeOfCurrent());
        assertTrue(presenter.isStreamPlayed(0));
        assertEquals(DrawableRes.livepreview_window_smooth_n, shadowOf(stream.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theLandscapeStreamButtonShowsTheStreamItSwitchedTo() throws Exception {
        PlayActivity play = openRecordersFirstChannel();
        play = PlayTests.turn(play, "land");
        PlayPresenter<?, ?> presenter = PlayTests.presenter(play.getSupportFragmentManager().findFragmentById(IdRes.content));
        ImageView stream = play.findViewById(IdRes.stream_btn);
        // Before the click the landscape button shows the clear icon, which matches the sub stream
        // a channel opens on. After the switch to main it must show the smooth icon.
        assertEquals(DrawableRes.horizontal_livepreview_window_clear_n, shadowOf(stream.getDrawable()).getCreatedFromResId());
        stream.performClick();
        PlayTests.pass(2000);
        assertEquals(StreamTypeDispatcher.mainStreamType, presenter.getStreamTypeOfCurrent());
        assertEquals(DrawableRes.horizontal_livepreview_window_smooth_n, shadowOf(stream.getDrawable()).getCreatedFromResId());
    }

    /** The live view, as the device list opens it, of a recorder's first channel, playing. */
    private static PlayActivity openRecordersFirstChannel() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device recorder = PlayTests.addRecorder();
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("gIds", new ArrayList<>(ChannelManager.instance().getNormalChannelIdsByDid(recorder.getId()).subList(0, 1)));
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), RuntimeEnvironment.getApplication());
        return PlayTests.openStarted();
    }
}
