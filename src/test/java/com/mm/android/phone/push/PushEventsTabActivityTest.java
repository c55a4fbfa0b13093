/*
 * Robolectric tests that feed pushes through the push receiving service, then follow the
 * notification's tap intent or the message tab's rows to the push events screen. Each screen
 * controller built is added to opened so that an @After method can close it, and PlayTests, which
 * sets up the simulated phone and recorder, is closed after each test too. Two tests deliver
 * pushes as service start commands and poll for the notification or the stored messages. The door
 * station test binds a cloud device against a local server and delivers a raw data bundle.
 */
package com.mm.android.phone.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.provider3.ProviderHub;
import app.res.anim.IdRes;
import app.util.PlayTests;
import app.util.ShadowXml;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.BindDeviceTask;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.messagemodule.phone.PushCenterFragment;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.PullToRefreshListView;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.playmodule.mvp.presenter.PlayBasePresenter;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.usermodule.provider.CloudLogin;
import com.mm.db.PushMsgDao;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The events screen of a push: a tapped motion alarm of the simulated recorder's channel 1 leads
 * through the message page to its recorded video, which plays; each row of the message tab opens
 * its alarm's events; a cloud door station's tapped motion push opens its door events.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, instrumentedPackages = "com.mm.android.direct.gdmssphone", shadows = ShadowXml.class)
public class PushEventsTabActivityTest {

    /**
     * Controllers of every screen a test builds, closed in order after the test.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the main screen as a tap on the notification does, and the screen it starts. */
    private PushEventsTabActivity openFromTap(Intent tap) {
        // The tapped main screen must start the events screen by itself; its intent is taken and
        // built here.
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class, tap).setup();
        opened.add(main);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), next.getComponent().getClassName());
        ActivityController<PushEventsTabActivity> events = Robolectric.buildActivity(PushEventsTabActivity.class, next).setup();
        opened.add(events);
        shadowOf(Looper.getMainLooper()).idle();
        return events.get();
    }

    /** The screens opened are closed, so that they take no later test's events. */
    @After
    public void close() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    @After
    public void closeScreens() {
        PlayTests.close();
    }

    @Test
    public void aMotionAlarmOpensTheChannelsRecordedVideoAndPlaysIt() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device recorder = PlayTests.addRecorder();
        // Database id of the recorder's channel number 1, which the page's arguments and the
        // player window are compared with.
        int channel1 = ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 1).getId();
        // A push item for channel 1 and VideoMotion is stored before the push arrives.
        PushManager.instance().insertPushItem(new PushItem(channel1, recorder.getId(), recorder.getUid(), "VideoMotion", 0, 0));
        // Push text of "::"-separated fields with the recorder's uid, channel 1, the event type
        // and the alarm time.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("msg", "NVR::" + recorder.getUid() + "::1::VideoMotion::2024-05-02 10:30:00");
        // Delivered as a service start carrying the messaging action.
        Robolectric.buildService(ReceivePushMsgService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        // Polls up to 50 times 100 ms, 5 s in all, for the notification; get(0) below fails if
        // none came.
        for (int i = 0; i < 50 && shadowOf(notifications).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(100);
        }
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

        ActivityController<CCTVMainActivity> opening = Robolectric.buildActivity(CCTVMainActivity.class, tap).setup();
        opened.add(opening);
        CCTVMainActivity<?> main = opening.get();
        shadowOf(Looper.getMainLooper()).idle();
        // The tapped notification opens the main screen on the message page, which then starts the
        // events screen.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_content_fragment) instanceof PushCenterFragment);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PushEventsTabActivity.class.getName(), next.getComponent().getClassName());
        PushEventsTabActivity events = PlayTests.open(next);

        // The events screen's first fragment holds the pages as child fragments; the first page
        // must be the playback page.
        Fragment parent = events.getSupportFragmentManager().getFragments().get(0);
        Fragment page = parent.getChildFragmentManager().getFragments().get(0);
        assertTrue(page instanceof BasePlaybackFragment);
        Bundle args = page.getArguments();
        assertEquals(channel1, args.getInt("channelId"));
        // The playback starts 15 s before the alarm: 10:30:00 gives hour 10, minute 29, second 45,
        // and day is the alarm's day of month, 2.
        assertEquals(2, args.getInt("day"));
        assertEquals(10, args.getInt("startHour"));
        assertEquals(29, args.getInt("startMinute"));
        assertEquals(45, args.getInt("startSecond"));
        PlayBasePresenter<?, ?> playing = PlayTests.presenter(page);
        // Window 0 is playing, and the channel id it keeps is channel1 as text.
        assertTrue(playing.isStreamPlayed(0));
        assertEquals(String.valueOf(channel1), playing.getWindowInfo(0).getChannelId());
    }

    @Test
    public void eachRowOfTheMessageTabOpensItsAlarmsEvents() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device recorder = PlayTests.addRecorder();
        int channel1 = ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 1).getId();
        PushManager.instance().insertPushItem(new PushItem(channel1, recorder.getId(), recorder.getUid(), "VideoMotion", 0, 0));
        // Expected row order in the list, newest first; the loop sends from the end of the array,
        // so the older push goes first.
        String[] newestFirst = {"2024-05-02 10:40:00", "2024-05-02 10:30:00"};
        for (int i = 1; i >= 0; i--) {
            Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                    .putExtra("msg", "NVR::" + recorder.getUid() + "::1::VideoMotion::" + newestFirst[i]);
            Robolectric.buildService(ReceivePushMsgService.class, push).create().startCommand(0, 1);
            // Waits until the stored count reaches 2 - i: 1 after the older push, 2 after the
            // newer, up to 5 s each.
            for (int t = 0; t < 50 && PushMsgDao.getInstance().getMessagesByType(0).size() < 2 - i; t++) {
                Thread.sleep(100);
            }
        }
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        ActivityController<CCTVMainActivity> main = Robolectric.buildActivity(CCTVMainActivity.class).setup();
        opened.add(main);
        main.get().findViewById(R.id.menu_message).performClick();
        PlayTests.pass(2000);
        // The message tab's pull-to-refresh list; its inner ListView holds the rows.
        ListView list = ((PullToRefreshListView) main.get().findViewById(IdRes.device_listview)).getRefreshableView();

        assertEquals(2, PlayTests.items(list).getCount());
        for (int row = 0; row < 2; row++) {
            // Each tap must start the events screen with that row's message, and row 0 carries the
            // later time.
            PlayTests.tapRow(list, row);
            Intent events = shadowOf(main.get()).getNextStartedActivity();
            assertEquals(PushEventsTabActivity.class.getName(), events.getComponent().getClassName());
            assertTrue(events.getStringExtra("msg").contains("::VideoMotion::" + newestFirst[row]));
        }
    }

    @Test
    public void aCloudDoorStationsPushTappedFromItsNotificationOpensItsDoorEvents() throws Exception {
        PlayTests.clearClickGuard();
        ARouter.init(RuntimeEnvironment.getApplication());
        // The server is stopped in the finally block even when a check fails.
        CloudLogin.startServer("alice", "Secret123");
        try {
            assertEquals(1, CloudLogin.login("alice", "Secret123").what);
            DeviceEntity doorbell = new DeviceEntity();
            doorbell.setSN("SIMVTO0001");
            doorbell.setDeviceName("Front door");
            doorbell.setUserName("admin");
            // The entity holds the device password encrypted with the account key.
            doorbell.setPassWord(Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getAccountKey(), "admin123"));
            final List<Integer> bound = new ArrayList<>();
            // The bind task gets the server's add info for the serial and passes each result code
            // it reports to bound.
            new BindDeviceTask(ProviderHub.getSaasProvider().queryDeviceAddInfo("SIMVTO0001", "", "", "", "", 5000),
                    new double[2], bound::add, "", doorbell, ProviderHub.getUserProvider().getAccountKey(),
                    ProviderHub.getApiAccountProvider().getUsername(3), RuntimeEnvironment.getApplication()).execute();
            PlayTests.pass(3000);
            // The first code reported must be 20000.
            assertEquals(20000, (int) bound.get(0));
            DeviceDao doorbells = DeviceDao.getInstance(RuntimeEnvironment.getApplication(), ProviderHub.getApiAccountProvider().getUsername(3));
            // The notification's message carries the stored device's id plus 1000000, as checked
            // below.
            int cloudId = doorbells.getDeviceBySN("SIMVTO0001").getId() + 1000000;
            // the platform's push of the door station's motion
            Bundle push = new Bundle();
            // msgDeviceTime is a timestamp made from the text time; the events screen's message
            // turns it back into text.
            push.putString("rawData", "{\"msgDeviceName\":\"Front door\",\"msgDeviceId\":\"SIMVTO0001\",\"msgChannelId\":\"0\","
                    + "\"msgType\":\"alarmPIR\",\"msgDeviceTime\":" + TimeUtils.changeTimeStrToStamp("2024-05-02 10:30:00",
                    "yyyy-MM-dd HH:mm:ss") + ",\"msgId\":\"7\"}");
            Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(push));
            NotificationManager notifications = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
            Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();

            // openFromTap also checks that the main screen starts the events screen, and records
            // both screens for closing.
            PushEventsTabActivity events = openFromTap(tap);

            // The raw data fields rearranged as name::id::channel::type::time, with the cloud id
            // in place of the serial.
            assertEquals("Front door::" + cloudId + "::0::alarmPIR::2024-05-02 10:30:00", events.getIntent().getStringExtra("msg"));
            Fragment parent = events.getSupportFragmentManager().getFragments().get(0);
            // The events screen's first page must be added to its parent.
            assertTrue(parent.getChildFragmentManager().getFragments().get(0).isAdded());
        } finally {
            CloudLogin.stopServer();
        }
    }
}
