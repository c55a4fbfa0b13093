package com.mm.android.messagemodule.phone;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.util.ShadowFileImageDecoder;

/**
 * A face comparison push tapped in the message list opens its detail and is marked read in the
 * stored push messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowFileImageDecoder.class)
public class FaceDetectStrangerDetailTest {

    @Test
    public void aFaceMatchWithoutMaskOrBeardDataOpensAndIsMarkedRead() {
        Context app = RuntimeEnvironment.getApplication();
        ARouter.init(RuntimeEnvironment.getApplication());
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
        app.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).edit().putString("3", stored).commit();

        // as PushFragment.openPushDetail opens it
        Intent intent = new Intent(app, FaceDetectStrangerDetail.class).putExtra("msg", stored)
                .putExtra("pushType", 0).putExtra("linkChannelNums", (int[]) null).putExtra("isFromNotification", true);
        Robolectric.buildActivity(FaceDetectStrangerDetail.class, intent).setup();

        String read = app.getSharedPreferences("pushMessage", Context.MODE_PRIVATE).getString("3", null);
        assertEquals(stored.replace("::Gate::0::false::", "::Gate::1::false::"), read);
    }
}
