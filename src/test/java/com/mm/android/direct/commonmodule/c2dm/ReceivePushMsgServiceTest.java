/*
 * Robolectric tests feed push messages into ReceivePushMsgService and check what it stores and
 * notifies. setUp initialises ARouter and the phone database, adds a local camera with uid "UID-1"
 * and one channel, and subscribes that channel to "VideoMotion". deliver wraps a "::"-separated
 * string under the "msg" key in a RemoteMessage and hands it to a newly set-up service. Results
 * are read back from PushMsgDao by type and from the NotificationManager shadow. The last test
 * instead logs into CloudLogin's local server, binds a cloud device and loads it with
 * DeviceListTask, then sends a JSON "rawData" offline push.
 */
package com.mm.android.direct.commonmodule.c2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.os.Looper;

import app.provider3.ProviderHub;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.task.DeviceListTask;
import com.google.firebase.messaging.RemoteMessage;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.usermodule.provider.CloudLogin;
import com.mm.db.PushMsgDao;
import com.mm.db.PushMsgHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * A push delivered by the push service for a local camera channel is stored and shown as a
 * notification when the user subscribed to that alarm type there, and dropped when not; an offline
 * push of a cloud device is kept in the account's store.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceivePushMsgServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ARouter.init(app);
        // The database is initialised before any manager writes to it below.
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        Device camera = new Device();
        camera.setDeviceName("Garage");
        camera.setIp("10.0.0.2");
        camera.setUid("UID-1");
        camera.setType(0);
        DeviceManager.instance().addDevice(camera);
        ChannelManager.instance().insertChannelsByDid(camera.getId(), 1, "Channel");
        // Channel number 0's database id ties the push subscription to the one channel just
        // inserted.
        int channelId = ChannelManager.instance().getChannelByDIDAndNum(camera.getId(), 0).getId();
        PushManager.instance().insertPushItem(new PushItem(channelId, camera.getId(), "UID-1", "VideoMotion", 0, 0));
    }

    private void deliver(String msg) {
        Bundle data = new Bundle();
        data.putString("msg", msg);
        // Each delivery sets up a new service instance through its lifecycle before passing the
        // message.
        Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));
    }

    @Test
    public void subscribedAlarmIsStoredAndNotified() {
        deliver("Cam::UID-1::0::VideoMotion::2024-05-01 10:00:00");

        // Messages are read by type 0, the value given to the camera's setType; the door test sets
        // 1 and reads type 1.
        List<PushMsgHolder> stored = PushMsgDao.getInstance().getMessagesByType(0);
        assertEquals(1, stored.size());
        // The stored name is "Garage" from the device record, not "Cam" from the message's first
        // field.
        assertEquals("Garage", stored.get(0).getmStrDevName());
        assertEquals("VideoMotion", stored.get(0).getmStrAlarmType());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // Exactly one notification is expected for one subscribed alarm.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void alarmTypeNotSubscribedIsDropped() {
        // "VideoBlind" has no subscription for this channel, so neither a stored message nor a
        // notification may appear.
        deliver("Cam::UID-1::0::VideoBlind::2024-05-01 10:00:00");

        assertTrue(PushMsgDao.getInstance().getMessagesByType(0).isEmpty());
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void notificationOpensTheLatestAlarm() {
        deliver("Cam::UID-1::0::VideoMotion::2024-05-01 10:00:00");
        deliver("Cam::UID-1::0::VideoMotion::2024-05-01 11:00:00");

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        // After two deliveries only the first listed notification is read; its content intent must
        // carry the later message's time, so that notification opens the latest alarm.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        String msg = shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("msg");
        // The message is passed as the assertion text, so a failure shows what the intent carried.
        assertTrue(msg, msg.contains("2024-05-01 11:00:00"));
    }

    @Test
    public void unansweredDoorCallWithoutTargetIsStored() {
        Device door = new Device();
        door.setDeviceName("Gate");
        door.setIp("10.0.0.3");
        door.setUid("UID-2");
        door.setType(1);
        DeviceManager.instance().addDevice(door);

        // The door device has no push subscription, yet this call message, with its trailing "||"
        // JSON detail, must still be stored under type 1.
        deliver("Gate::UID-2::0::NoAnswerCall::2024-05-01 10:00:00::||{\"EventDetail\":{\"CallId\":\"7\"}}");

        List<PushMsgHolder> stored = PushMsgDao.getInstance().getMessagesByType(1);
        assertEquals(1, stored.size());
        assertEquals("NoAnswerCall", stored.get(0).getmStrAlarmType());
    }

    @Test
    public void offlinePushOfACloudCameraIsStoredForItsChannel() throws Exception {
        CloudLogin.startServer("alice@example.com", "Secret123");
        // The try/finally stops the local server even when an assertion fails.
        try {
            // A login result whose what field is 1 is required before binding.
            assertEquals(1, CloudLogin.login("alice@example.com", "Secret123").what);
            ProviderHub.getSaasProvider().bindDevice("SIMIPC0002", "", "", "", "", "", "", "", "", 5000);
            String user = ProviderHub.getApiAccountProvider().getUsername(3);
            new DeviceListTask(app, user, "", null).execute();
            // Fifty rounds of advancing the main looper 20 ms and sleeping 20 ms of real time let
            // both the background task and its main-thread callbacks progress, for about one
            // second in total.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(20);
            }
            ChannelDao channels = ChannelDao.getInstance(app, user);
            // The bound channel must be online (1) before the push, so the later 0 shows the
            // change.
            assertEquals(1, channels.getChannelListBySN("SIMIPC0002").get(0).getOnlineStatus());

            Bundle data = new Bundle();
            data.putString("rawData", "{\"msgType\":\"offline\",\"msgDeviceId\":\"SIMIPC0002\",\"msgId\":\"1\"}");
            // This push uses the "rawData" key with a JSON body rather than the "msg" string used
            // by deliver.
            Robolectric.setupService(ReceivePushMsgService.class).onMessageReceived(new RemoteMessage(data));

            // The offline push must set the channel's stored online status to 0.
            assertEquals(0, channels.getChannelListBySN("SIMIPC0002").get(0).getOnlineStatus());
        } finally {
            CloudLogin.stopServer();
        }
    }
}
