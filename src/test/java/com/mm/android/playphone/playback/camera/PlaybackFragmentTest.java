/*
 * End-to-end tests of the playback page, each starting from PlayTests.phoneOnWifiWithCard and a
 * stored recorder whose first normal channel is opened through openOnMay1. Steps that must finish
 * before a check are followed by PlayTests.pass with a millisecond count. The record info button
 * starts PlayBackRecordInfoActivity, and clicking its row at position 1 starts FilePlayActivity;
 * each screen is fetched with PlayTests.openStarted. The helpers dragTo, tap and pauseAndPlay turn
 * gestures into dispatched MotionEvents or clicks, and PlayTests.close runs after every test.
 */
package com.mm.android.playphone.playback.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PlayActivity;
import com.mm.android.playmodule.mvp.presenter.FilePlayPresenter;
import com.mm.android.playmodule.mvp.presenter.PlaybackFragmentPresenter;
import com.mm.android.playmodule.views.timebar.DateSeekBar;
import com.mm.android.playphone.pfile.FilePlayActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.main.IdRes;
import app.util.PlayTests;

/**
 * Playback of the recorder's first channel, opened from its live preview: on 1 May 2024, picked on
 * the date page, it lists and plays the 08:00 and 09:00 records and plays on from where its time bar
 * is dragged; the record info list opens file play, which plays the record; the next day queries the
 * same channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackFragmentTest {

    @After
    public void closeScreens() {
        // Runs after each test, passing or failing.
        PlayTests.close();
    }

    @Test
    public void playbackOfADayListsAndPlaysItsRecords() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        // The new recorder's first normal channel is the one every test plays.
        int channelId = ChannelManager.instance().getNormalChannelIdsByDid(PlayTests.addRecorder().getId()).get(0);
        PlaybackFragment<?> playback = openOnMay1(channelId);
        PlaybackFragmentPresenter<?, ?> presenter = PlayTests.presenter(playback);
        Calendar may1 = Calendar.getInstance();
        // clear() zeroes every field, so after set() the calendar stands at midnight of the picked
        // day, the same instant openOnMay1 hands the page.
        may1.clear();
        may1.set(2024, Calendar.MAY, 1);

        // Window 0 is the only one checked; it must be playing the picked day.
        assertTrue(presenter.isStreamPlayed(0));
        assertEquals(String.valueOf(channelId), presenter.getWindowInfo(0).getChannelId());
        List<String> starts = new ArrayList<>();
        for (NET_RECORDFILE_INFO record : presenter.getCurrentRecords()) {
            starts.add(record.starttime.toString());
        }
        // The presenter's records, by start time as their toString prints them, in the order it
        // holds them.
        assertEquals(List.of("2024-05-01 08:00:00", "2024-05-01 09:00:00"), starts);

        // a drag of the time bar to 09:05 plays on from 09:05; a tap on the bar then plays on from there
        DateSeekBar bar = playback.getView().findViewById(IdRes.playBackSeekBar);
        // A clone, so may1 stays at midnight for the next-day check further down.
        Calendar shown = (Calendar) may1.clone();
        shown.set(Calendar.HOUR_OF_DAY, 9);
        shown.set(Calendar.MINUTE, 5);
        dragTo(bar, shown.getTime());
        PlayTests.pass(2000);
        // After the 2000 ms passed, playback has run 2 s on: 09:05:00 becomes 09:05:02.
        shown.add(Calendar.SECOND, 2);
        assertEquals(shown.getTime(), bar.getDateAt(bar.getProgress()));
        long now = SystemClock.uptimeMillis();
        // Down and up at x 1 with no move between, so the bar is not dragged; one more second of
        // play brings it to 09:05:03.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 1, 1, 0));
        PlayTests.pass(1000);
        shown.add(Calendar.SECOND, 1);
        assertEquals(shown.getTime(), bar.getDateAt(bar.getProgress()));

        playback.getView().findViewById(IdRes.playback_record_info).performClick();
        PlayBackRecordInfoActivity<?> list = PlayTests.openStarted();
        RecyclerView records = list.findViewById(IdRes.rv_list);
        // Position 1 of the list is clicked; its row's root view starts file play.
        records.findViewHolderForAdapterPosition(1).itemView.findViewById(IdRes.root_view).performClick();
        // the list hands its records to file play, which finds them even after memory is collected in between
        System.gc();
        FilePlayActivity filePlay = PlayTests.openStarted();
        FilePlayPresenter<?, ?> file = PlayTests.presenter(filePlay.getSupportFragmentManager().getFragments().get(0));
        assertTrue(file.isStreamPlayed(0));
        // The record button was never touched in this test, so the file window must not be
        // recording.
        assertFalse(file.getWindowView(0).isRecording());

        // A real one-second wait before switching days.
        Thread.sleep(1000);
        // The next-day button queries the following day on the same channel.
        playback.getView().findViewById(IdRes.next_img).performClick();
        PlayTests.pass(3000);
        assertEquals(String.valueOf(channelId), presenter.getWindowInfo(0).getChannelId());
        may1.add(Calendar.DATE, 1);
        // The snapshot's date is midnight of the next day.
        assertEquals(may1.getTime(), presenter.takeSnapshot(0).getDate());
        // Null here checks that the records of the previous day are not kept.
        assertNull(presenter.getCurrentRecords());

        // back on its only page closes the screen
        PlayActivity play = (PlayActivity) playback.getActivity();
        // With only the playback page open, back finishes the activity.
        play.onBackPressed();
        assertTrue(play.isFinishing());
    }

    /** Drags the time bar, as a user does, until it stands at the time, and lets go. */
    private static void dragTo(DateSeekBar bar, Date time) {
        // The drag starts at the bar's middle.
        float x = bar.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        float before = bar.getProgress();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x - 1, 1, 0));
        // A one-pixel move left measures how many seconds a pixel is worth at the bar's current
        // zoom.
        float secondsPerPixel = bar.getProgress() - before;
        // Target seconds from the bar's start; the extra half second aims inside the target
        // second, not at its edge.
        float seconds = (time.getTime() - bar.getDateAt(0).getTime()) / 1000f + 0.5f;
        // Moves x left by the remaining seconds over seconds per pixel, plus the pixel already
        // moved: at x 500 with 14.4 s per pixel and 144 s to go, x becomes 500 - 1 - 10 = 489.
        x -= 1 + (seconds - bar.getProgress()) / secondsPerPixel;
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, x, 1, 0));
        // Lifting at the final x seeks there.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** Opens playback of the channel from its live preview and picks 1 May 2024 on the date page. */
    private static PlaybackFragment<?> openOnMay1(int channelId) throws Exception {
        // the bundle of the preview's playback button (BasePreviewPresenter.goPlayback)
        Bundle bundle = new Bundle();
        // Keys and values match what the preview's playback button sends: today's begin and end
        // dates as the range, and -1 as playbackType.
        bundle.putInt("channelId", channelId);
        bundle.putInt("playbackType", -1);
        bundle.putSerializable("startTime", TimeUtils.getBeginDate(new Date()));
        bundle.putSerializable("endTime", TimeUtils.getEndDate(new Date()));
        bundle.putString("data_form_param", "preview_nav");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayActivity.class)
                .putExtra("play_param", bundle).putExtra("play_type", AppDefine.PlayType.playback_video.ordinal());
        PlayActivity play = PlayTests.open(intent);
        // The playback page is the fragment in the content container.
        PlaybackFragment<?> playback = (PlaybackFragment<?>) play.getSupportFragmentManager().findFragmentById(IdRes.content);

        playback.getView().findViewById(IdRes.info_view).performClick();
        // The date page is not run; only its intent is read, to echo the "type" it was given.
        Intent datePage = shadowOf(play).getNextStartedActivityForResult().intent;
        Calendar may1 = Calendar.getInstance();
        may1.clear();
        may1.set(2024, Calendar.MAY, 1);
        // Delivers the date page's answer directly, with request code 0x133 and the picked
        // midnight.
        playback.onActivityResult(0x133, Activity.RESULT_OK, new Intent().putExtra("seria_param", may1.getTime())
                .putExtra("type", datePage.getBundleExtra("seria_param").getSerializable("type")));
        // Lets the query for the day and the stream of its first record finish.
        PlayTests.pass(3000);
        return playback;
    }

    @Test
    public void pauseThenPlayResumesAndFastAndRecordWorkAfterIt() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        int channelId = ChannelManager.instance().getNormalChannelIdsByDid(PlayTests.addRecorder().getId()).get(0);
        PlaybackFragment<?> playback = openOnMay1(channelId);
        PlaybackFragmentPresenter<?, ?> presenter = PlayTests.presenter(playback);
        View page = playback.getView();
        // The fast and record buttons below are clicked only after a pause and play, which these
        // checks cover.
        pauseAndPlay(page.findViewById(IdRes.playBackPlay));
        page.findViewById(IdRes.playBackfast).performClick();
        page.findViewById(IdRes.playback_menurecord).performClick();
        // After one fast click the presenter reports 2.
        assertEquals(2f, presenter.updateScreenResolution(), 0);
        assertTrue(presenter.getWindowView(0).isRecording());

        page.findViewById(IdRes.playback_record_info).performClick();
        PlayBackRecordInfoActivity<?> list = PlayTests.openStarted();
        ((RecyclerView) list.findViewById(IdRes.rv_list)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(IdRes.root_view).performClick();
        FilePlayActivity filePlay = PlayTests.openStarted();
        FilePlayPresenter<?, ?> file = PlayTests.presenter(filePlay.getSupportFragmentManager().getFragments().get(0));
        pauseAndPlay(filePlay.findViewById(IdRes.play_btn));
        filePlay.findViewById(IdRes.play_fast_btn).performClick();
        filePlay.findViewById(IdRes.menurecord_btn).performClick();
        assertEquals(2f, file.updateScreenResolution(), 0);
        assertTrue(file.getWindowView(0).isRecording());
        // a seek on the bar of a paused file resumes it
        filePlay.findViewById(IdRes.play_btn).performClick();
        PlayTests.pass(1000);
        assertFalse(file.isPlaying());
        View bar = filePlay.findViewById(IdRes.playback_cloud_seekbar);
        TextView start = filePlay.findViewById(IdRes.start_time);
        // The shown time while paused; the loop below waits until it changes.
        String paused = start.getText().toString();
        long now = SystemClock.uptimeMillis();
        // Down and up at the middle of the file's bar with no move between seek to the middle of
        // the file.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f, 1, 0));
        // the bar drops the time reports of the first 100 ms after a seek: waits for the next one shown
        for (int waited = 0; waited < 3000 && paused.equals(start.getText().toString()); waited += 100) {
            // Steps 100 ms at a time, giving up after 3000 ms.
            PlayTests.pass(100);
        }
        assertTrue(file.isPlaying());
        // the middle of the 08:00-08:30 file, a second on (two, if the first report fell in those 100 ms)
        assertTrue(start.getText().toString(), start.getText().toString().matches("08:15:0[12]"));
    }

    @Test
    public void playbackAndFilePlayTurnedToLandscapeAndBackGoOnPlayingAtTheirTime() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        int channelId = ChannelManager.instance().getNormalChannelIdsByDid(PlayTests.addRecorder().getId()).get(0);
        PlaybackFragment<?> playback = openOnMay1(channelId);
        PlayActivity play = (PlayActivity) playback.getActivity();
        DateSeekBar bar = playback.getView().findViewById(IdRes.playBackSeekBar);
        // Position before the turn, compared with the one after it.
        Date at = bar.getDateAt(bar.getProgress());
        // Turning to landscape and back gives a new activity, so the page and the bar are looked
        // up again.
        play = PlayTests.fullScreenAndBack(play);
        playback = (PlaybackFragment<?>) play.getSupportFragmentManager().findFragmentById(IdRes.content);
        assertTrue(PlayTests.<PlaybackFragmentPresenter<?, ?>>presenter(playback).isStreamPlayed(0));
        bar = playback.getView().findViewById(IdRes.playBackSeekBar);
        long played = bar.getDateAt(bar.getProgress()).getTime() - at.getTime();
        // The turn may take play on but by under 10 s, and never back.
        assertTrue(played + " ms", played >= 0 && played < 10000);
        // the bar keeps its zoom: a 50-px drag moves it minutes on, not to the day's end
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, 1, 0));
        // A drag 50 px left of the middle.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f - 50, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, bar.getWidth() / 2f - 50, 1, 0));
        long moved = bar.getDateAt(bar.getProgress()).getTime() - at.getTime();
        // The 50-px drag must move play forward but stay under 4 hours.
        assertTrue(moved + " ms", moved > 0 && moved < 4 * 3600000);

        playback.getView().findViewById(IdRes.playback_record_info).performClick();
        PlayBackRecordInfoActivity<?> list = PlayTests.openStarted();
        ((RecyclerView) list.findViewById(IdRes.rv_list)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(IdRes.root_view).performClick();
        FilePlayActivity filePlay = PlayTests.openStarted();
        // File play's shown time before the turn.
        String started = ((TextView) filePlay.findViewById(IdRes.start_time)).getText().toString();
        filePlay = PlayTests.fullScreenAndBack(filePlay);
        FilePlayPresenter<?, ?> file = PlayTests.presenter(filePlay.getSupportFragmentManager().getFragments().get(0));
        assertTrue(file.isStreamPlayed(0));
        String now = ((TextView) filePlay.findViewById(IdRes.start_time)).getText().toString();
        // The shown times compare as strings in their fixed format, so after the turn the time
        // must not go back and must stay before 08:01.
        assertTrue(started + " then " + now, now.compareTo(started) >= 0 && now.compareTo("08:01") < 0);
    }

    @Test
    public void filePlayNextLastBarShownAgainStaysItsFullTime() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        int channelId = ChannelManager.instance().getNormalChannelIdsByDid(PlayTests.addRecorder().getId()).get(0);
        PlaybackFragment<?> playback = openOnMay1(channelId);
        playback.getView().findViewById(IdRes.playback_record_info).performClick();
        PlayBackRecordInfoActivity<?> list = PlayTests.openStarted();
        ((RecyclerView) list.findViewById(IdRes.rv_list)).findViewHolderForAdapterPosition(1).itemView
                .findViewById(IdRes.root_view).performClick();
        FilePlayActivity filePlay = PlayTests.openStarted();
        // Taps go to the play window; the next-last bar is the view they show and hide.
        View window = filePlay.findViewById(IdRes.play_window);
        View nextLast = filePlay.findViewById(IdRes.play_next_last_container);
        // a tap shows the bar for 3 s, a second hides it, a third shows it again for 3 s from then
        tap(window);
        assertEquals(View.VISIBLE, nextLast.getVisibility());
        tap(window);
        assertEquals(View.GONE, nextLast.getVisibility());
        tap(window);
        assertEquals(View.VISIBLE, nextLast.getVisibility());
        // The third tap already idled 400 ms, so 2900 ms have passed since it: still under 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertEquals(View.VISIBLE, nextLast.getVisibility());
        // Now 3900 ms have passed since the third tap, over 3 s, so the bar is hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(View.GONE, nextLast.getVisibility());
    }

    /** Taps the view once, as a finger does, and waits until the tap counts as a single one. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The tap lands in the view's centre.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idles 400 ms of main-looper time after the lift, running callbacks that the tap delayed,
        // before the caller checks anything.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** Taps the play button twice: pause, then play. */
    private static void pauseAndPlay(View play) throws InterruptedException {
        play.performClick();
        // A second after each click lets the pause, then the play, take effect before the next
        // step.
        PlayTests.pass(1000);
        play.performClick();
        PlayTests.pass(1000);
    }
}
