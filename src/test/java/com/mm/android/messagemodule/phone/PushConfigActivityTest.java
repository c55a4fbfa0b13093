/*
 * Subscribes a push type by driving the real configuration screens while logged out. A
 * four-channel recorder is stored and PushConfigActivity is built for it, then push is switched
 * on. The first event kind is opened in PushSelectActivity, its second type is ticked, and the
 * select screen's result is replayed into the config screen before saving. Success is judged by
 * the latest toast and by PushManager, which must then hold exactly one item for the device: a
 * "VideoMotion" item on channel number 0. waitFor and the toast loop sleep in real time while
 * idling the main looper, so background work gets time and anything it posts to the main thread
 * runs.
 */
package com.mm.android.messagemodule.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import app.res.anim.IdRes;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.FrontlineWatcher.R;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;
import com.mm.android.mobilecommon.mm.db.PushItem;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Push subscription while logged out: motion detection chosen on channel 0 of the simulated
 * recorder and saved is registered with the device and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class PushConfigActivityTest {

    /**
     * Gives up after 50 rounds (about 5 s) without reporting whether the visibility was reached;
     * callers go on either way.
     */
    private static void waitFor(View view, int visibility) throws InterruptedException {
        for (int i = 0; i < 50 && view.getVisibility() != visibility; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void motionDetectionOnChannelZeroIsSubscribed() throws Exception {
        ARouter.init(RuntimeEnvironment.getApplication());
        DBHelper.instance().initDataBase(RuntimeEnvironment.getApplication(), DBHelper.DB_TYPE.PHONE);
        Device recorder = new Device();
        recorder.setDeviceName("Garage NVR");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        recorder.setChannelCount(4);
        DeviceManager.instance().addDevice(recorder);
        ChannelManager.instance().insertChannelsByDid(recorder.getId(), 4, "Channel");

        // as DevicePushActivity opens it for the recorder
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PushConfigActivity.class)
                .putExtra("isDirectVTO", false).putExtra("name", "Garage NVR").putExtra("deviceId", recorder.getId())
                .putExtra("alarmInCount", 4).putExtra("supportPushEventSchedule", true);
        PushConfigActivity config = Robolectric.buildActivity(PushConfigActivity.class, intent).setup().get();
        View save = config.findViewById(IdRes.title_right_text);
        // the double-click guard keeps an earlier test's last tap, on a clock that started where this one's did
        UIUtils.isFastDoubleClick(-1);
        // Moving the shadow clock forward keeps the enable tap from being treated as a repeat of
        // the tap the guard remembers.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        config.findViewById(IdRes.push_config_enable_img).performClick();
        // Save becoming visible is the sign that enabling push has been handled, so the kind list
        // below is read only after it.
        waitFor(save, View.VISIBLE);

        ListView kinds = config.findViewById(IdRes.common_list);
        // Clicking row 0 of the kinds list makes the config screen start PushSelectActivity; the
        // started intent is taken so the select screen is built from exactly that intent and its
        // result can be matched back to it.
        kinds.performItemClick(kinds.getAdapter().getView(0, null, kinds), 0, 0);
        Intent select = shadowOf(config).getNextStartedActivity();
        PushSelectActivity types = Robolectric.buildActivity(PushSelectActivity.class, select).setup().get();
        ListView typeList = types.findViewById(IdRes.list);
        // the second type under motion detection is plain motion detection (the first: smart)
        typeList.getAdapter().getView(1, null, typeList).findViewById(R.id.device_arrow).performClick();
        // Back is what makes PushSelectActivity set its result; Robolectric does not pass results
        // between separately built activities, so the code and intent are copied into config by
        // hand.
        types.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        shadowOf(config).receiveResult(select, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        // A second of looper time lets config apply the returned selection before save reads it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        save.performClick();
        // Waits up to about 5 s for any toast; the assertion below then tells success apart from
        // an error toast.
        for (int i = 0; i < 50 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(config.getString(R.string.push_push_success), ShadowToast.getTextOfLatestToast());
        List<PushItem> items = PushManager.instance().getPushItemsByDid(recorder.getId());
        // Exactly one stored item means only the ticked type was saved, not one per channel or per
        // kind.
        assertEquals(1, items.size());
        // Push items are looked up by the channel's row id, so channel number 0 is first resolved
        // to that id for this device.
        int channel0 = ChannelManager.instance().getChannelByDIDAndNum(recorder.getId(), 0).getId();
        assertTrue(PushManager.instance().getPushItemByChannelIDAndType(channel0, "VideoMotion") != null);
    }
}
