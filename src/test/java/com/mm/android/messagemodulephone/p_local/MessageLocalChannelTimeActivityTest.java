/*
 * Two Robolectric tests of the per-channel local message screen. The first fills the local
 * database with a recorder, four channels and a VideoMotion subscription on channel number 1. It
 * feeds two pushes through the push receiver service and opens the screen with the UID that was
 * stored. It then checks that the visible page lists both messages newest first, and that tapping
 * each row starts the events tab screen with that row's push text and tab 2. The second test taps
 * one day on the date strip and checks that the page then shown was built for that day.
 */
package com.mm.android.messagemodulephone.p_local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.res.anim.IdRes;
import app.util.PlayTests;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.firebase.messaging.RemoteMessage;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.widget.MessageDateView;
import com.mm.android.phone.push.PushEventsTabActivity;
import com.mm.db.PushMsgDao;
import com.mm.db.PushMsgHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;

/**
 * A channel's local messages: the pushes that the recorder sends for its channel 1 are listed on
 * that channel's page for today, and each row opens its own alarm's events on the tab that the
 * channel's subscription names; the day before tapped on the date strip is the day of the page
 * shown.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageLocalChannelTimeActivityTest {

    @Test
    public void storedPushesAreListedOnTheirChannelsPageAndEachRowOpensItsEvents() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Device recorder = new Device();
        recorder.setDeviceName("Garage NVR");
        recorder.setIp("127.0.0.1");
        recorder.setUid("NVR-UID");
        DeviceManager.instance().addDevice(recorder);
        // Channel numbers count from zero, so number 1 is the second channel, which is why the
        // screen is opened with the name "Channel 2".
        ChannelManager.instance().insertChannelsByDid(recorder.getId(), 4, "Channel");
        int channel1 = ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 1).getId();
        // The 2 given here is the value that each started events intent must later carry as
        // pushType.
        PushManager.instance().insertPushItem(new PushItem(channel1, recorder.getId(), "NVR-UID", "VideoMotion", 2, 0));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        // Index 0 is the current time and index 1 is 60000 ms earlier. Both are formatted the way
        // the push text carries its time.
        String[] newestFirst = {format.format(new Date()), format.format(new Date(System.currentTimeMillis() - 60000))};
        // Sends index 1 first, so the older push is stored first, yet the list must still show the
        // newer one in row 0.
        for (int i = 1; i >= 0; i--) {
            Bundle push = new Bundle();
            // The push text joins the device name, UID, channel number, alarm type and time with
            // "::". The events intent is later checked for the "::VideoMotion::time" part of it.
            push.putString("msg", "Garage NVR::NVR-UID::1::VideoMotion::" + newestFirst[i]);
            // Each push gets a fresh service instance, and onMessageReceived is called directly on
            // the test thread.
            Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(push));
        }
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        // The first stored type-0 message supplies the UID that the screen is opened with, so the
        // intent matches what the service actually saved.
        PushMsgHolder stored = PushMsgDao.getInstance().getMessagesByType(0).get(0);

        // as the message center's showNotice opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageLocalChannelTimeActivity.class)
                .putExtra("uid", stored.getmStrUID()).putExtra("channelNum", "1").putExtra("CHANNEL_NAME", "Channel 2");
        MessageLocalChannelTimeActivity screen = Robolectric.buildActivity(MessageLocalChannelTimeActivity.class, intent).setup().get();
        ListView list = null;
        // At most 50 rounds, each sleeping 100 ms and then advancing the main looper by 300 ms.
        // The loop ends once a visible fragment's list has an adapter.
        for (int i = 0; i < 50 && (list == null || list.getAdapter() == null); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f.isVisible() && f.getView() != null) {
                    // If more than one fragment is visible, the last one in the manager's list
                    // supplies the list.
                    list = ((PullToRefreshListView) f.getView().findViewById(IdRes.refresh_layout)).getRefreshableView();
                }
            }
        }

        // Both pushes must be listed, and the first row's holder must carry the subscribed alarm
        // type.
        assertEquals(2, PlayTests.items(list).getCount());
        assertEquals("VideoMotion", ((PushMsgHolder) PlayTests.items(list).getItem(0)).getmStrAlarmType());
        // Row r is matched against newestFirst[r], so row 0 must be the newer push.
        // getNextStartedActivity takes each started intent in turn, so each tap is checked against
        // the intent it started.
        for (int row = 0; row < 2; row++) {
            PlayTests.tapRow(list, row);
            Intent events = shadowOf(screen).getNextStartedActivity();
            assertEquals(PushEventsTabActivity.class.getName(), events.getComponent().getClassName());
            assertTrue(events.getStringExtra("msg").contains("::VideoMotion::" + newestFirst[row]));
            // the channel's subscription for this alarm type names the tab the events open on
            assertEquals(2, events.getIntExtra("pushType", -1));
        }
    }

    @Test
    public void theDayBeforeTappedOnTheDateStripShowsThatDaysMessages() throws Exception {
        // Nothing is stored in this test, so it checks only which day the shown page is given, not
        // its contents.
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MessageLocalChannelTimeActivity.class)
                .putExtra("uid", "NVR-UID").putExtra("channelNum", "1").putExtra("CHANNEL_NAME", "Channel 2");
        MessageLocalChannelTimeActivity screen = Robolectric.buildActivity(MessageLocalChannelTimeActivity.class, intent).setup().get();
        // The strip's second child holds the day cells. The cell at index 6 is clicked and is
        // later compared with getDateList().get(6).
        MessageDateView strip = screen.findViewById(IdRes.alarm_message_date_view);
        ((ViewGroup) strip.getChildAt(1)).getChildAt(6).performClick();
        // Advancing the looper by 300 ms lets the page switch caused by the click take place
        // before the fragments are inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            // Only a MessageLocalChannelTimeFragment whose menu is visible counts as the page
            // shown, and the first one found settles the test.
            if (f instanceof MessageLocalChannelTimeFragment && f.isMenuVisible()) {
                // The page's "alarmDay" argument must equal the date behind the clicked cell.
                assertEquals(strip.getDateList().get(6), f.getArguments().getSerializable("alarmDay"));
                return;
            }
        }
        // Reached only when no fragment qualified as the page shown.
        throw new AssertionError("no page shown");
    }
}
