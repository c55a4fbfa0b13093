package com.mm.android.playphone.playback.camera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.cloud.db.DatabaseHelper;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.usermodule.provider.CloudLogin;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.ids.alt.IdRes;
import app.provider3.ProviderHub;

/**
 * The record list of a playback window of a cloud channel, opened as the playback screen opens it
 * for a device bound to the account: it shows the day's recordings of that channel on the device,
 * as the cloud lists them.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayBackRecordInfoActivityTest {
    @After
    public void tearDown() {
        CloudLogin.stopServer();
        // The account's database stays open in a static map; the next test's app has its own.
        DatabaseHelper.clearHelper();
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void listsTheCloudChannelsRecordsOfTheDay() throws Exception {
        Application app = (Application) RuntimeEnvironment.getApplication();
        ARouter.init(app);
        CloudLogin.startServer("carol@example.com", "Secret123");
        assertEquals(1, CloudLogin.login("carol@example.com", "Secret123").what);
        // As the add flow and the device list leave a bound device: bound on the cloud, stored
        // with its channels.
        ProviderHub.getSaasProvider().bindDevice("SIMNVR0001", "", "", "", "", "", "", "", "", 5000);
        String user = ProviderHub.getApiAccountProvider().getUsername(3);
        DeviceEntity device = new DeviceEntity();
        device.setSN("SIMNVR0001");
        device.setChannelCount(4);
        device.setDevPlatform(2);
        DeviceDao.getInstance(app, user).add(device);
        ChannelEntity channel = new ChannelEntity();
        channel.setDeviceSN("SIMNVR0001");
        channel.setNum(0);
        ChannelDao.getInstance(app, user).addAllWithClear(Collections.singletonList(channel));
        int channelId = ChannelDao.getInstance(app, user).getChannelBySNAndNum("SIMNVR0001", 0).getId();
        Date day = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-01");
        PBRecordType all = new PBRecordType("All", -1);
        Bundle bundle = new Bundle();
        bundle.putSerializable("PBExtandInfo", new PBExtandInfo(day, all));
        bundle.putSerializable("seria_param", day);
        bundle.putSerializable("type", all);
        bundle.putInt("channelId", 1000000 + channelId);
        bundle.putSerializable("devSN", device.toDevice());
        bundle.putBoolean("is_paas", true);
        Intent open = new Intent(app, PlayBackRecordInfoActivity.class).putExtra("seria_param", bundle);
        PlayBackRecordInfoActivity<?> records = Robolectric.buildActivity(PlayBackRecordInfoActivity.class, open).setup().get();
        settle();
        // The day's two recordings of the channel on the device (08:00 and 09:00), each under its hour.
        RecyclerView rows = records.findViewById(IdRes.rv_list);
        assertEquals(View.VISIBLE, rows.getVisibility());
        List<Integer> kinds = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            kinds.add(rows.getAdapter().getItemViewType(i));
        }
        assertEquals(Arrays.asList(1, 0, 0, 1, 0), kinds);
    }
}
