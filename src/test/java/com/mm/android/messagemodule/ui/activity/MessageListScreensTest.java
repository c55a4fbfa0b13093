/*
 * Exercises the cloud message screens against CloudServer, with account "alice" signed in and
 * recorder "SIMNVR0001" bound before each test. Each test pushes alarms or messages to the server,
 * opens a screen with the intent its caller would send, and waits with settle. It then inspects
 * list adapters, started intents or the opened screens' arguments, or queries the cloud back
 * through ProviderHub. shownList finds the visible message page's inner ListView, and clickText
 * walks a view tree to tap a button by its label. After each test, PlayTests.close and
 * CloudLogin.stopServer tear down what the tests started.
 */
package com.mm.android.messagemodule.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.provider3.ProviderHub;
import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.StringRes;
import app.util.PlayTests;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.BindDeviceTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.messagemodule.phone.PersonMessageActivity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.push.PushEventsTabActivity;
import com.mm.android.playmodule.base.MediaPlayActivity;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;
import com.mm.android.usermodule.provider.CloudLogin;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cloud.server.CloudServer;

/**
 * The cloud message lists of a signed-in account with the recorder bound, each of whose rows opens
 * its own item: a channel's alarm messages that the recorder pushed, each opening its event screen
 * at its time (a row checked and unchecked in edit mode looks as before; the day before tapped on
 * the date strip is the day of the page shown), and the personal
 * messages of the "me" page are listed; an accessory's alarm lists
 * the cameras' videos that it set off, which play back or live, and one deleted from its list is
 * gone from the cloud; a video message plays its recording and, deleted, is gone from the cloud;
 * the platform's system messages are listed, each opening its own detail; signing in from the
 * personal messages' page shows them in its place; the message page's cloud
 * tab shows each channel's latest alarm under the channel's name and a new personal message's mark.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageListScreensTest {
    /**
     * Formatted once per test instance (JUnit makes a new one for each test), so the pushes and
     * the expectations of one test carry the very same timestamp string.
     */
    private final String now = TimeUtils.long2String(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");

    @Before
    public void signInAndBindTheRecorder() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        CloudLogin.startServer("alice", "Secret123");
        // what == 1 is the login outcome the bind needs; anything else stops the test here, before
        // any binding.
        assertEquals(1, CloudLogin.login("alice", "Secret123").what);
        DeviceEntity device = new DeviceEntity();
        device.setSN("SIMNVR0001");
        device.setDeviceName("Garage NVR");
        device.setUserName("admin");
        // The device password is encrypted with the signed-in account's key, which is why login
        // comes first.
        device.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getAccountKey(), "admin123"));
        final List<Integer> bound = new ArrayList<>();
        // bound::add collects the task's reported codes; the assertion below requires 20000 as the
        // first of them.
        new BindDeviceTask(ProviderHub.getSaasProvider().queryDeviceAddInfo("SIMNVR0001", "", "", "", "", 5000),
                new double[2], bound::add, "", device, ProviderHub.getUserProvider().getAccountKey(),
                ProviderHub.getApiAccountProvider().getUsername(3), RuntimeEnvironment.getApplication()).execute();
        // The task completes asynchronously; without settling, bound could still be empty and
        // bound.get(0) would throw IndexOutOfBoundsException instead of failing the assertion.
        settle();
        assertEquals(20000, (int) bound.get(0));
    }

    @After
    public void stopServer() {
        PlayTests.close();
        CloudLogin.stopServer();
    }

    /**
     * 30 rounds of a 100 ms real sleep plus 300 ms of looper time: about 3 s of wall time and 9 s
     * of simulated main-thread time, so both background threads and delayed main-thread posts get
     * to run.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** The list of the screen's shown message page, once it has loaded. */
    private static ListView shownList(FragmentActivity screen) throws InterruptedException {
        settle();
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // getFragments may also hold hidden pages, so only a visible BaseMessageFragment
            // counts; its pull-to-refresh wrapper is unwrapped to the real ListView.
            if (page.isVisible() && page instanceof BaseMessageFragment) {
                return ((PullToRefreshListView) page.getView().findViewById(IdRes.refresh_layout)).getRefreshableView();
            }
        }
        // Reached when no message page is visible; callers do not check for null.
        return null;
    }

    @Test
    public void alarmAndPersonalMessagesAreListedAndEachRowOpensItsMessage() throws Exception {
        // Two alarms on different channels; the channel "1" screen below should list only the
        // first.
        CloudServer.pushAlarm("SIMNVR0001", "1", false, "videoMotion", now, 0);
        CloudServer.pushAlarm("SIMNVR0001", "2", false, "videoBlind", now, 0);
        CloudServer.pushUserMessage("alice", "1", "Welcome", "Your account is ready.", now);
        CloudServer.pushUserMessage("alice", "1", "Card full", "The recorder's card is full.", now);

        // as the message center's showChannelLatest opens a channel's
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "1").putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001")
                .putExtra("CHANNEL_NAME", "Channel 2");
        ListAdapter alarmList = PlayTests.items(shownList(PlayTests.<AlarmMessageActivity>open(alarms)));
        PersonMessageActivity personal = PlayTests.open(new Intent(RuntimeEnvironment.getApplication(), PersonMessageActivity.class));
        ListView personalList = shownList(personal);

        assertEquals(1, alarmList.getCount());
        // The single row is the channel "1" alarm, so the channel "2" one was filtered out.
        assertEquals("videoMotion", ((UniAlarmMessageInfo) alarmList.getItem(0)).getAlarmMessageType());
        assertEquals(2, PlayTests.items(personalList).getCount());
        // Rows are expected in the reverse of the order pushed.
        String[] newestFirst = {"Card full", "Welcome"};
        for (int row = 0; row < 2; row++) {
            PlayTests.tapRow(personalList, row);
            settle();
            // getNextStartedActivity takes the intent off the queue, so each round sees only the
            // activity its own tap started.
            Intent detail = shadowOf(personal).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            assertEquals(newestFirst[row], ((UniUserPushMessageInfo) detail.getSerializableExtra("userPushMessageInfo")).getTitle());
        }
    }

    @Test
    public void eachSystemMessageOpensItsDetail() throws Exception {
        // Two system messages with fixed times, the expected detail times below use slashes, so
        // the screen must also reformat the time it receives.
        CloudServer.pushSystemMessage("Maintenance", "The service pauses tonight.", "", "2024-05-01 08:00:00");
        CloudServer.pushSystemMessage("Holiday hours", "Support answers from 9 to 12.", "", "2024-05-02 09:30:00");
        // as the message center's system entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMessageListActivity.class).putExtra("system_message", true);
        CommonMessageListActivity screen = PlayTests.open(intent);
        ListView list = shownList(screen);

        String[][] newestFirst = {{"Holiday hours", "Support answers from 9 to 12.", "2024/05/02 09:30:00"},
                {"Maintenance", "The service pauses tonight.", "2024/05/01 08:00:00"}};
        for (int row = 0; row < 2; row++) {
            PlayTests.tapRow(list, row);
            Intent detail = shadowOf(screen).getNextStartedActivity();
            assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
            // The detail's content is the fragment in IdRes.comment; its title, body and time
            // views are compared with the row's expected values.
            View page = PlayTests.<DetailActivity>open(detail).getSupportFragmentManager().findFragmentById(IdRes.comment).getView();
            assertEquals(newestFirst[row][0], ((TextView) page.findViewById(IdRes.tv_content_title)).getText().toString());
            assertEquals(newestFirst[row][1], ((TextView) page.findViewById(IdRes.tv_content)).getText().toString());
            assertEquals(newestFirst[row][2], ((TextView) page.findViewById(IdRes.tv_content_time)).getText().toString());
        }
    }

    @Test
    public void signingInFromThePersonalMessagesPageShowsTheMessagesInItsPlace() throws Exception {
        // as the message center's personal entry opens it for a signed-out user
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMessageListActivity.class)
                .putExtra("personal_no_login_message", true);
        CommonMessageListActivity screen = PlayTests.open(intent);
        // For a signed-out user, the login button starts a screen for a result; the test answers
        // that request itself instead of running the login screen.
        screen.findViewById(IdRes.tv_login_button).performClick();
        // the login screen ends with 10087 on a login
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, 10087, null);
        settle();

        List<Fragment> shown = new ArrayList<>();
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // Counting fragments in the IdRes.comment container checks that the personal list
            // replaced the signed-out page rather than being added next to it.
            if (page.getId() == IdRes.comment) {
                shown.add(page);
            }
        }
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) instanceof PersonalMessageFragment);
    }

    @Test
    public void theMessagePagesCloudTabShowsEachChannelsLatestAlarmWhichOpensItsAlarmsAndANewPersonalMessage() throws Exception {
        // Both channel "1" alarms are a minute older than channel "2"'s, so channel "2" should
        // come first and the channel "1" row should report "videoMotion", the later pushed of its
        // two.
        String minuteAgo = TimeUtils.long2String(System.currentTimeMillis() - 60000, "yyyy-MM-dd HH:mm:ss");
        CloudServer.pushAlarm("SIMNVR0001", "1", false, "videoBlind", minuteAgo, 0);
        CloudServer.pushAlarm("SIMNVR0001", "1", false, "videoMotion", minuteAgo, 0);
        CloudServer.pushAlarm("SIMNVR0001", "2", false, "videoMotion", now, 0);
        CloudServer.pushUserMessage("alice", "1", "Welcome", "Your account is ready.", now);
        // none seen yet (the helper keeps the first test's preferences, with an earlier server's ids)
        PreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).set("UserPushMessage", 0L);
        // try/finally so the main activity is torn down even when an assertion fails.
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        try {
            // Message menu, then the cloud tab; settle gives the channel list time to load.
            main.get().findViewById(R.id.menu_message).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = main.get().getSupportFragmentManager().findFragmentById(R.id.main_content_fragment);
            page.getView().findViewById(IdRes.cloud).performClick();
            settle();
            View cloud = page.getChildFragmentManager().findFragmentById(IdRes.push_content).getView();
            ListView list = ((PullToRefreshListView) cloud.findViewById(IdRes.refresh_layout)).getRefreshableView();
            ListAdapter channels = PlayTests.items(list);

            assertEquals(2, channels.getCount()); // below the header of personal, system and video messages
            // Index 1, not 0: channel "2", with the newer alarm, is expected at 0.
            assertEquals("1", ((UniChannelLatestMessageInfo) channels.getItem(1)).getChildId());
            assertEquals("videoMotion", ((UniChannelLatestMessageInfo) channels.getItem(1)).getAlarmMessageType());
            assertEquals(View.VISIBLE, cloud.findViewById(IdRes.personal_news_dot).getVisibility());
            String[][] newestFirst = {{"2", "Garage"}, {"1", "Yard"}}; // the recorder's channel titles
            for (int row = 0; row < 2; row++) {
                // Each tap must start AlarmMessageActivity with that row's channel id and the
                // recorder's title for the channel.
                PlayTests.tapRow(list, row);
                Intent opened = shadowOf(main.get()).getNextStartedActivity();
                assertEquals(AlarmMessageActivity.class.getName(), opened.getComponent().getClassName());
                assertEquals(newestFirst[row][0], opened.getStringExtra(AlarmMessageFragment.childIdKey));
                assertEquals(newestFirst[row][1], opened.getStringExtra("CHANNEL_NAME"));
            }
        } finally {
            // Pause, stop and destroy in lifecycle order, as the framework would end the activity.
            main.pause().stop().destroy();
        }
    }

    @Test
    public void theDayBeforeTappedOnTheDateStripShowsThatDaysAlarms() throws Exception {
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "1").putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001")
                .putExtra("CHANNEL_NAME", "Yard");
        AlarmMessageActivity screen = PlayTests.open(alarms);
        MessageDateView strip = screen.findViewById(IdRes.alarm_message_date_view);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(6).performClick();
        settle();

        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            // The pager keeps neighbouring pages as fragments too; isMenuVisible picks the one in
            // front.
            if (page instanceof AlarmMessageFragment && page.isMenuVisible()) {
                assertEquals(strip.getDateList().get(6), page.getArguments().getSerializable(AlarmMessageFragment.alarmTimeKey));
                return;
            }
        }
        // No AlarmMessageFragment was in front after the tap.
        throw new AssertionError("no page shown");
    }

    @Test
    public void eachCloudAlarmOpensItsEventScreenWhosePlaybackStartsAtItsTime() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        String minuteAgo = TimeUtils.long2String(System.currentTimeMillis() - 60000, "yyyy-MM-dd HH:mm:ss");
        CloudServer.pushAlarm("SIMNVR0001", "1", false, "videoMotion", minuteAgo, 0);
        CloudServer.pushAlarm("SIMNVR0001", "1", false, "videoBlind", now, 0);
        // as the message page's cloud tab opens a channel's
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "1").putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001")
                .putExtra("CHANNEL_NAME", "Yard");
        AlarmMessageActivity screen = PlayTests.open(alarms);
        ListView list = shownList(screen);

        PlayTests.tapRow(list, 0);
        // Newest first: row 0 is the "videoBlind" alarm pushed at now, and its "msg" string ends
        // with the type and that time.
        assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("msg").endsWith("::videoBlind::" + now));
        PlayTests.tapRow(list, 1);
        Intent event = shadowOf(screen).getNextStartedActivity();
        // Row 1's "msg" starts with the CHANNEL_NAME passed to the list screen.
        assertTrue(event.getStringExtra("msg").startsWith("Yard::"));
        PushEventsTabActivity events = PlayTests.open(event);
        Fragment parent = events.getSupportFragmentManager().getFragments().get(0);
        // The playback tab creates the child fragment whose arguments are checked; pass(1000)
        // gives it time to start.
        parent.getView().findViewById(R.id.video_pb_tab).performClick();
        PlayTests.pass(1000);

        Bundle playback = parent.getChildFragmentManager().getFragments().get(0).getArguments();
        Calendar start = Calendar.getInstance();
        start.setTime(TimeUtils.stringToDate(minuteAgo, "yyyy-MM-dd HH:mm:ss"));
        // Calendar.add carries into the hour and day, e.g. an alarm at 10:00:10 gives a start of
        // 09:59:55, so hour and minute are both taken from start, not from the alarm.
        start.add(Calendar.SECOND, -15); // the window opens before the alarm
        assertEquals(1, playback.getInt("channelNum"));
        assertEquals(start.get(Calendar.DATE), playback.getInt("day"));
        assertEquals(start.get(Calendar.HOUR_OF_DAY), playback.getInt("startHour"));
        assertEquals(start.get(Calendar.MINUTE), playback.getInt("startMinute"));
    }

    @Test
    public void anAlarmCheckedAndUncheckedInEditModeGetsTheListsBackgroundBack() throws Exception {
        CloudServer.pushAlarm("SIMNVR0001", "1", false, "videoMotion", now, 0);
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "1").putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001")
                .putExtra("CHANNEL_NAME", "Yard");
        AlarmMessageActivity screen = PlayTests.open(alarms);
        ListView list = shownList(screen);
        screen.findViewById(IdRes.title_right_txt).performClick();
        settle();

        // performItemClick positions count header views, so the first data row sits after them.
        int position = list.getHeaderViewsCount();
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, 0);
        // getCreatedFromResId shows which drawable the row's background was made from: the first
        // click selects it, and the second must restore the list's own background.
        assertEquals(DrawableRes.message_module_message_list_item_select_bg, shadowOf(row.getBackground()).getCreatedFromResId());
        list.performItemClick(row, position, 0);
        assertEquals(DrawableRes.message_module_list_bg, shadowOf(row.getBackground()).getCreatedFromResId());
    }

    @Test
    public void anAccessorysAlarmListsTheVideosItSetRecordingWhichOpenTheirPlayScreen() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        // pushAlarm returns an id; the channel "2" video alarm passes it as its last argument to
        // link itself to the door alarm, where other pushes pass 0.
        long doorOpened = CloudServer.pushAlarm("SIMNVR0001", "3", true, "magnetomerAlarm", now, 0);
        CloudServer.pushAlarm("SIMNVR0001", "2", false, "videoMotion", now, doorOpened);
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "3").putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001")
                .putExtra("CHANNEL_NAME", "Door sensor").putExtra("deviceType", "WD1");
        AlarmMessageActivity screen = PlayTests.open(alarms);
        ListView list = shownList(screen);
        // Only the accessory's own alarm is listed on channel "3", not the linked video alarm.
        assertEquals(1, PlayTests.items(list).getCount());

        PlayTests.tapRow(list, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        AlarmPeripheralMessageActivity peripheral = PlayTests.open(detail);
        settle();
        ListView videos = peripheral.findViewById(IdRes.linkage_camera_list);
        assertEquals(1, videos.getAdapter().getCount());
        // A tap on row 0 of the linked cameras must open MediaPlayActivity for the channel "2"
        // alarm.
        videos.performItemClick(null, 0, 0);

        Intent play = shadowOf(peripheral).getNextStartedActivity();
        assertEquals(MediaPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("2", ((UniAlarmMessageInfo) play.getSerializableExtra("MESSAGE_INFO")).getChildId());

        // The row's live button opens live view instead; its presenter must be playing window 0 on
        // channel number 2.
        videos.getAdapter().getView(0, null, videos).findViewById(IdRes.live).performClick();
        MediaPlayActivity live = PlayTests.open(shadowOf(peripheral).getNextStartedActivity());
        PlayBasePresenter<?, ?> playing = PlayTests.presenter(live.getSupportFragmentManager().getFragments().get(0));
        assertTrue(playing.isStreamPlayed(0));
        assertEquals(2, playing.getWindowInfo(0).getChannelNum());
    }

    @Test
    public void anAccessorysAlarmDeletedFromItsListLeavesTheCloud() throws Exception {
        CloudServer.pushAlarm("SIMNVR0001", "3", true, "magnetomerAlarm", now, 0);
        Intent alarms = new Intent(RuntimeEnvironment.getApplication(), AlarmMessageActivity.class)
                .putExtra(AlarmMessageFragment.childIdKey, "3").putExtra(AlarmMessageFragment.deviceIdKey, "SIMNVR0001")
                .putExtra("CHANNEL_NAME", "Door sensor").putExtra("deviceType", "WD1");
        AlarmMessageActivity screen = PlayTests.open(alarms);
        ListView list = shownList(screen);

        // Long-pressing opens the delete confirmation dialog, whose confirm button clickText finds
        // by its text.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getString(StringRes.mobile_common_confirm));
        settle();

        // The first ten characters of now are the day; querying that whole day and getting nothing
        // back shows the delete reached the cloud.
        String day = now.substring(0, 10);
        assertTrue(ProviderHub.getSaasProvider().queryApAlarmMessages("SIMNVR0001", "3", day + " 00:00:00", day + " 23:59:59",
                -1, -1, 100, 5000).isEmpty());
    }

    @Test
    public void eachVideoMessageIsListedAndPlaysItsRecording() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        // Channel "1"'s alarm is the later one; row 0 is expected to be channel "0"'s, the
        // earlier.
        CloudServer.pushAlarm("SIMNVR0001", "1", false, "videoMotion", "2024-05-02 10:30:00", 0);
        CloudServer.pushAlarm("SIMNVR0001", "0", false, "videoMotion", "2024-05-01 08:10:00", 0);
        // as the message center's video entry opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonMessageListActivity.class).putExtra("video_message", true);
        CommonMessageListActivity screen = PlayTests.open(intent);
        ListView list = shownList(screen);
        assertEquals(2, PlayTests.items(list).getCount());
        assertEquals("0", ((VideoMessageInfo) PlayTests.items(list).getItem(0)).getChanneIndex());

        PlayTests.tapRow(list, 0);
        assertEquals("0", ((UniAlarmMessageInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("MESSAGE_INFO")).getChildId());
        PlayTests.tapRow(list, 1);
        MediaPlayActivity play = PlayTests.open(shadowOf(screen).getNextStartedActivity());
        Fragment page = play.getSupportFragmentManager().getFragments().get(0);
        // Day 2 and hour 10 are taken from the channel "1" alarm's time, so playback starts where
        // that alarm happened.
        assertEquals(2, page.getArguments().getInt("day"));
        assertEquals(10, page.getArguments().getInt("startHour"));
        PlayBasePresenter<?, ?> playing = PlayTests.presenter(page);
        assertTrue(playing.isStreamPlayed(0));

        // the list item's delete menu
        ((PushVideoMessageFragment) screen.getSupportFragmentManager().getFragments().get(0)).onMenuItemClick(0, 0, 0);
        settle();
        // One of the two video messages remains in the cloud after the delete.
        assertEquals(1, ProviderHub.getSaasProvider().getVideoMessageList(-1, "", "", 20, 5000).size());
    }

    @Test
    public void aVideoMessageRowSwipedLeftShowsItsDeleteMenuAndATapOnItOpensTheMessage() throws Exception {
        CloudServer.pushAlarm("SIMNVR0001", "0", false, "videoMotion", "2024-05-01 08:10:00", 0);
        CommonMessageListActivity screen = PlayTests.open(new Intent(RuntimeEnvironment.getApplication(), CommonMessageListActivity.class)
                .putExtra("video_message", true));
        ListView list = shownList(screen);
        // The first data row, whose position in the window anchors the touches below.
        View row = list.getChildAt(list.getHeaderViewsCount());
        int[] at = new int[2];
        row.getLocationInWindow(at);
        // a finger's tap, then a swipe to the left
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Down and up at the same point, 250 px right and 10 px below the row's corner, make a
            // tap, which opens the message.
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 250, at[1] + 10, 0));
        }
        settle();
        assertEquals("0", ((UniAlarmMessageInfo) shadowOf(screen).getNextStartedActivity().getSerializableExtra("MESSAGE_INFO")).getChildId());
        // Down at +250, a move to +50, then up at +50: a 200 px drag to the left, after which the
        // row's swipe menu must be visible.
        for (int[] touch : new int[][]{{MotionEvent.ACTION_DOWN, 250}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_UP, 50}}) {
            list.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, touch[0], at[0] + touch[1], at[1] + 10, 0));
        }
        assertEquals(View.VISIBLE, row.findViewById(IdRes.swipe).getVisibility());
    }

    /**
     * Depth-first search that clicks the first TextView whose text equals text and returns
     * performClick's result; a match without a click listener returns false, so the search goes on
     * to later siblings, and false comes back when nothing matches.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        // The loop condition also checks the type, so views that are not groups end the search
        // here.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (clickText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
