package com.mm.android.playmodule.base;

import android.os.Bundle;

import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.helper.PlayHelper;

/**
 * The video of a cloud message: with IS_MESSAGE_PLAY_BACK the recording of the channel around the
 * time of MESSAGE_INFO, on the video playback page; else the live video of CHANNEL_UUID
 * ("sn$share$num"), on the preview page. Both pages are opened as a push's events open them.
 */
public class MediaPlayActivity extends PlayActivity {

    @Override
    protected void initData() {
        if (getIntent().getBooleanExtra("IS_MESSAGE_PLAY_BACK", false)) {
            UniAlarmMessageInfo message = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
            String msg = pushMessage(message.getDeviceId(), message.getChildId(), message.getAlarmMessageType(),
                    message.getTime());
            getIntent().putExtra("play_param", PlayHelper.buildAlarmBundle(this, null, msg));
            getIntent().putExtra("play_type", AppDefine.PlayType.playback_video.ordinal());
        } else {
            String[] channel = getIntent().getStringExtra("CHANNEL_UUID").split("\\$");
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPushEvent", true);
            bundle.putString("msg", pushMessage(channel[0], channel[channel.length - 1], "", System.currentTimeMillis()));
            getIntent().putExtra("play_param", bundle);
            getIntent().putExtra("play_type", AppDefine.PlayType.preview.ordinal());
        }
        super.initData();
    }

    /**
     * A push's "msg" for the channel of the cloud device sn: the device's name, its id as the
     * events number cloud devices (1000000 on), the channel, the alarm type and the time.
     */
    private String pushMessage(String sn, String channel, String type, long time) {
        DeviceEntity device = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(sn);
        return device.getDeviceName() + "::" + (device.getId() + 1000000) + "::" + channel + "::" + type
                + "::" + TimeUtils.long2String(time, "yyyy-MM-dd HH:mm:ss");
    }
}
