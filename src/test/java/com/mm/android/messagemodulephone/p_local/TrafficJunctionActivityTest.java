/*
 * A Robolectric test, run with ShadowFileImageDecoder, that follows a TrafficJunction push from
 * the receiver service to the traffic detail screen. PlayTests helpers set up the phone and a
 * recorder, and channel number 1 is subscribed to TrafficJunction. A push whose text ends in a
 * JSON event detail is delivered, and the test waits until it is stored. It then opens the
 * channel's message screen, taps the first row, and checks the plate text and the scene picture on
 * the detail activity that was started. PlayTests.close runs after each test.
 */
package com.mm.android.messagemodulephone.p_local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.res.anim.IdRes;
import app.util.PlayTests;
import app.util.ShadowFileImageDecoder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.direct.commonmodule.c2dm.ReceivePushMsgService;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.db.PushMsgDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A traffic alarm that the recorder pushes for its channel 1, tapped on that channel's message
 * page, opens its detail page, which shows the car's plate and the scene picture downloaded from
 * the recorder.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class TrafficJunctionActivityTest {

    @After
    public void close() {
        // Runs after every test, whether the test passed or failed.
        PlayTests.close();
    }

    @Test
    public void aTappedTrafficAlarmShowsItsScenePicture() throws Exception {
        PlayTests.phoneOnWifiWithCard();
        Device recorder = PlayTests.addRecorder();
        int channel1 = ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 1).getId();
        // Subscribes channel number 1 of the added recorder to TrafficJunction, so that a push for
        // that type is stored for the channel.
        PushManager.instance().insertPushItem(new PushItem(channel1, recorder.getId(), recorder.getUid(), "TrafficJunction", 0, 0));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        // After the "::"-joined fields, the text carries "::||" and a JSON object. Its
        // TrafficCar.PlateNumber "B 1234" is the text the detail screen must show.
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("msg", "NVR::" + recorder.getUid()
                + "::1::TrafficJunction::" + now + "::||{\"EventDetail\":{\"SceneImageUrl\":\"/mnt/sd/traffic/scene.jpg\","
                + "\"TrafficCar\":{\"PlateNumber\":\"B 1234\",\"CarType\":\"NormalCar\",\"PlateImageurl\":\"/mnt/sd/traffic/plate.jpg\"}}}");
        // Here the push arrives as a messaging-event intent through the service's start command,
        // not through a direct onMessageReceived call.
        Robolectric.buildService(ReceivePushMsgService.class, push).create().startCommand(0, 1);
        // Waits up to 50 × 100 ms for a stored type-0 message. The loop never idles the main
        // looper, so it ends early only if storing needs no main-thread work.
        for (int i = 0; i < 50 && PushMsgDao.getInstance().getMessagesByType(0).isEmpty(); i++) {
            Thread.sleep(100);
        }
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);

        // as the message center's showNotice opens the channel's messages
        MessageLocalChannelTimeActivity channel = PlayTests.open(new Intent(RuntimeEnvironment.getApplication(),
                MessageLocalChannelTimeActivity.class).putExtra("uid", recorder.getUid()).putExtra("channelNum", "1")
                .putExtra("CHANNEL_NAME", "Yard"));
        ListView list = null;
        // The last visible fragment's pull-to-refresh list is the one whose row gets tapped.
        for (Fragment page : channel.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                list = ((PullToRefreshListView) page.getView().findViewById(IdRes.refresh_layout)).getRefreshableView();
            }
        }
        PlayTests.tapRow(list, 0);
        // PlayTests.openStarted returns the activity started by the tap, typed here as the traffic
        // detail screen.
        TrafficJunctionActivity detail = PlayTests.openStarted();

        assertEquals("B 1234", ((TextView) detail.findViewById(IdRes.car_number)).getText().toString());
        // big_pic is a container, and the image view with id pic inside it must hold a drawable,
        // which is taken as the scene picture having been loaded.
        assertNotNull(((ImageView) detail.findViewById(IdRes.big_pic).findViewById(R.id.pic)).getDrawable());
    }
}
