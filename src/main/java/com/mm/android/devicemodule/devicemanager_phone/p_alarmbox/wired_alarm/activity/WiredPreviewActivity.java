/*
 * Opens a live preview for one channel linked to an alarm box. It reads the "preview_key" bundle
 * that ModifyZoneConfigActivity builds, taking the box from "device" and the channel from
 * "ChannelID". It then asks the provider from ProviderHub for a preview fragment and places it in
 * the preview container.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;

import java.util.ArrayList;

public class WiredPreviewActivity extends BaseFragmentActivity {
    private Bundle previewArgs;

    private void initData() {
        if (null != getIntent()) {
            previewArgs = getIntent().getBundleExtra("preview_key");
        }
    }

    private void initView() {
        if (null != previewArgs) {
            // If the channel key is missing, Bundle returns its default of 0.
            startPreview((AlarmBoxDevice) previewArgs.getSerializable("device"), previewArgs.getInt("ChannelID"));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_moudle_activity_wired_preview);
        initData();
        initView();
    }

    /**
     * device must be non-null because its type is read. Type 3 marks the request as a single
     * wired-alarm push; any other type marks it as an alarm-box push. The channel is passed as a
     * one-element gIds list.
     */
    public void startPreview(Device device, int channelId) {
        ArrayList<Integer> list = new ArrayList<Integer>();
        list.add(channelId);
        Bundle data = new Bundle();
        data.putSerializable("alarm_device", device);
        data.putIntegerArrayList("gIds", list);
        if (device.getType() == 3) {
            data.putBoolean("isPushWireAlarm", true);
            data.putBoolean("isWireAlarmSingle", true);
        } else {
            data.putBoolean("isPushAlarmBox", true);
        }
        Fragment videoTabFragment = ProviderHub.getDmssCompatibleProvider().createPreviewFragment(data);
        getSupportFragmentManager().beginTransaction().replace(IdRes.preview, videoTabFragment)
                .commitAllowingStateLoss();
    }
}
