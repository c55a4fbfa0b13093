/*
 * Opens the face-comparison detail screen under Robolectric and checks that it marks the stored
 * push record as read. A recorder with one channel is saved in the phone database, and a
 * "::"-separated push record is written under key "3" in the pushMessage preferences. The detail
 * activity is then opened from an intent carrying that same record. The test waits for the three
 * picture views to stop showing their loading indicator. It then requires the saved record to
 * differ from the original only in the field after "Gate", which turns from 0 to 1.
 */
package com.mm.android.messagemodule.phone;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.res.anim.IdRes;
import app.util.PlayTests;
import app.util.ShadowFileImageDecoder;

/**
 * A face comparison push tapped in the message list opens its detail and is marked read in the
 * stored push messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class FaceDetectStrangerDetailTest {

    @After
    public void close() {
        PlayTests.close();
    }

    @Test
    public void aFaceMatchWithoutMaskOrBeardDataOpensAndIsMarkedRead() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
        // The database has to be set up before DeviceManager and ChannelManager write to it; the
        // record below embeds recorder.getId() as read after addDevice, so the device must be
        // added first.
        DBHelper.instance().initDataBase(app, DBHelper.DB_TYPE.PHONE);
        Device recorder = new Device();
        recorder.setDeviceName("Gate NVR");
        recorder.setIp("127.0.0.1");
        recorder.setPort("37777");
        recorder.setUserName("admin");
        recorder.setPassWord("admin123");
        recorder.setChannelCount(1);
        DeviceManager.instance().addDevice(recorder);
        ChannelManager.instance().insertChannelsByDid(recorder.getId(), 1, "Channel");

        // as AlarmPushHandler stores a face match whose Mask and Beard came as empty strings
        String stored = "Gate NVR::" + recorder.getId() + "::0::FaceComparision::2026-12-17 10:00:00::1::0::3"
                + "::Staff::87::/obj.jpg::/cand.jpg::/ori.jpg::Alice::Gate::0::false::0::Woman::30::null::Smile::::";
        // commit, not apply, so the write has finished before the screen opens and reads it; key
        // "3" is the one read back at the end.
        app.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).edit().putString("3", stored).commit();

        // as PushFragment.openPushDetail opens it
        Intent intent = new Intent(app, FaceDetectStrangerDetail.class).putExtra("msg", stored)
                .putExtra("pushType", 0).putExtra("linkChannelNums", (int[]) null).putExtra("isFromNotification", true);
        FaceDetectStrangerDetail detail = PlayTests.open(intent);
        // its pictures' downloads end here, not in a later test whose phone reads no picture file
        for (int picture : new int[] {IdRes.capture_pic, IdRes.dataBase_pic, IdRes.original_pic}) {
            // Polls up to 50 times at 100 ms through PlayTests.pass, so at most about 5 s per
            // picture; a picture still loading after that does not fail here, the loop just moves
            // on to the next one.
            for (int i = 0; i < 50 && detail.findViewById(picture).findViewById(R.id.pic_loading).getVisibility() == View.VISIBLE; i++) {
                PlayTests.pass(100);
            }
        }

        String read = app.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).getString("3", null);
        // Only the flag after "Gate" may change; any other rewrite of the record, or a missing key
        // (null), fails this equality.
        assertEquals(stored.replace("::Gate::0::false::", "::Gate::1::false::"), read);
    }
}
