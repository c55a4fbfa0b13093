/*
 * Drives a device's cloud firmware upgrade screen. dispatchIntentData loads the device and the
 * check result from the intent and fills the view; if the intent also carries a state snapshot, it
 * restores the progress display and starts polling. startSearch runs CloudUpgradeTask, and a zero
 * result from onUpgradeResult starts a Timer that queries the upgrade state every 3 seconds. Each
 * query reports back through onUpgradeStateChanged, which updates progress and stops the timer
 * when a state ends the upgrade. device and upgradeInfo must be set by dispatchIntentData before
 * startSearch or getDeviceName is called.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceInfoView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.IUpgradePresenter;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.buss.commonmodule.device.CloudUpgradeStateTask;
import com.mm.buss.commonmodule.device.CloudUpgradeTask;

import app.ids.alt.StringRes;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own listener for both the upgrade task and the state task, so every async result
 * comes back into this instance and its shared fields.
 */
public class CloudUpgradePresenter<T extends DeviceInfoView> extends BasePresenter<T> implements IUpgradePresenter,
        CloudUpgradeTask.OnUpgradeResultListener, CloudUpgradeStateTask.OnUpgradeStateListener {

    /**
     * Check result taken from the intent; it feeds CloudUpgradeTask and supplies the version and
     * notes strings shown to the user.
     */
    private NET_OUT_CHECK_CLOUD_UPGRADER upgradeInfo;
    private Device device;
    /**
     * A cancelled Timer cannot be rescheduled, so startProgressPolling builds a new one each time.
     */
    private Timer progressTimer;
    /**
     * stopProgressPolling sets this flag to false and startProgressPolling sets it back to true.
     * While it is false, timer ticks skip the query.
     */
    private boolean polling = true;
    private Context context;
    /**
     * Used only in log lines, to number the polling ticks; reset whenever polling starts.
     */
    private int progressLoopCount = 0;

    public CloudUpgradePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Resets the counter and flag, then schedules with a delay of 0 and a period of 3000 ms, so
     * queries fire at 0 s, 3 s, 6 s and so on until stopProgressPolling runs. Each tick starts a
     * new CloudUpgradeStateTask for the current device, with this presenter as the listener.
     */
    private void startProgressPolling() {
        progressLoopCount = 0;
        polling = true;
        progressTimer = new Timer();
        progressTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // Timer.cancel stops future ticks, but a tick already running still checks this
                // flag, so it skips the query once polling has been stopped.
                if (polling) {
                    LogHelper.d("blue", "getUpgradeProgress loop" + progressLoopCount++, null);
                    new CloudUpgradeStateTask(device, 0, CloudUpgradePresenter.this).execute();
                }
            }
        }, 0, 3000);
    }

    /**
     * Safe to call before polling ever started because of the null check, and calling cancel a
     * second time on a Timer has no effect.
     */
    public void stopProgressPolling() {
        polling = false;
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void startSearch() { //开始升级
        // Shows a wait dialog that onUpgradeResult hides once the task reports back.
        LogHelper.d("blue", "executeUpgrade", null);
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        new CloudUpgradeTask(device, upgradeInfo, this).execute();
    }

    @Override
    public void onUpgradeResult(int result) {
        mView.get().hideProgressDialog();
        LogHelper.d("blue", "executeUpgrade result = " + result, null);
        if (result == 0) {
            mView.get().showStatus(1);
            startProgressPolling();
        } else {
            mView.get().showToastInfo(StringRes.device_settings_cloud_upgrade_faild);
            mView.get().showStatus(0);
        }
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
        if (data != null) {
            int deviceID = data.getIntExtra("deviceId", -1);
            upgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) data.getSerializableExtra("upgradeInfo");
            if (deviceID != -1) {
                device = DeviceManager.instance().getDeviceByID(deviceID);
            }

            if (upgradeInfo != null) {
                int state = upgradeInfo.emState;
                // Versions and notes are shown only when emState is neither 0 nor 1;
                // byteArray2String turns the SDK's byte buffers into strings.
                if (state != 0 && state != 1) { //可升级
                    String oldVersion = StringUtility.byteArray2String(upgradeInfo.szOldVersion);
                    String newVersion = StringUtility.byteArray2String(upgradeInfo.szNewVersion);
                    String attention = StringUtility.byteArray2String(upgradeInfo.szAttention);
                    mView.get().showCurrentVersion(oldVersion);
                    mView.get().showLatestVersion(newVersion);
                    mView.get().showDescription(attention);
                    mView.get().showStatus(0);
                }
            }
            // The boolean extra signals that a NET_OUT_GET_CLOUD_UPGRADER_STATE is stored under
            // "stout".
            boolean hasStoutState = data.getBooleanExtra("stout_state", false);
            if (hasStoutState) { //正在升级或准备升级
                NET_OUT_GET_CLOUD_UPGRADER_STATE stout = (NET_OUT_GET_CLOUD_UPGRADER_STATE) data.getSerializableExtra("stout");
                // States 2, 3 and 5 restore the progress bar, set status 2 and resume polling.
                // Other states leave the view unchanged. Example: state 3 with nProgress 40 shows
                // 40 and the download text followed by " 40%".
                switch (stout.emState) {
                    case 2:
                        mView.get().showProgress(0);
                        mView.get().showProgressText("Preparing");
                        mView.get().showStatus(2);
                        startProgressPolling();
                        break;
                    case 3:
                        mView.get().showProgress(stout.nProgress);
                        mView.get().showProgressText(context.getString(StringRes.device_settings_cloud_upgrade_download) + " " + stout.nProgress + "%");
                        mView.get().showStatus(2);
                        startProgressPolling();
                        break;
                    case 5:
                        mView.get().showProgress(stout.nProgress);
                        mView.get().showProgressText(context.getString(StringRes.device_settings_cloud_upgrade_upgrading) + " " + stout.nProgress + "%");
                        mView.get().showStatus(2);
                        startProgressPolling();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public String getDeviceName() {
        return StringUtility.byteArray2String(upgradeInfo.szNewVersion);
    }

    @Override
    public void stopSearch() {
        stopProgressPolling();
    }

    @Override
    public void onUpgradeStateChanged(int result, int state, NET_OUT_GET_CLOUD_UPGRADER_STATE states) {
        // A nonzero result is only logged. Polling keeps running, so the next tick queries again.
        if (result == 0) {
            LogHelper.d("blue", "getUpgradeProgress loop state = " + states.emState + ", progress = " + states.nProgress, null);
            // States 2, 3 and 5 update progress and keep polling. State 8 completes the upgrade.
            // States 0, 1, 4, 6 and 7 show a retry button through showUpgradeButton and stop
            // polling. Any other value is ignored.
            switch (states.emState) {
                case 5:
                    mView.get().showProgress(states.nProgress);
                    mView.get().showProgressText(context.getString(StringRes.device_settings_cloud_upgrade_upgrading) + " " + states.nProgress + "%");
                    // Polling continues until a final state such as 8 is reported.
                    break;
                // Forces the bar to 100, stops polling, sets status 3 and sends a
                // DEVICE_CLOUD_UPGRAD event with the device id; device must not be null here.
                case 8: //升级成功
                    mView.get().showProgress(100);
                    mView.get().showProgressText(context.getString(StringRes.device_settings_cloud_upgrade_complete));
                    stopProgressPolling();
                    mView.get().showStatus(3);
                    Bundle bundle = new Bundle();
                    bundle.putInt("deviceId", device.getId());
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD,bundle);
                    mView.get().showToastInfo(StringRes.device_settings_cloud_upgrade_success, 20000);
                    break;
                case 7: //升级失败
                    mView.get().showProgress(states.nProgress);
                    mView.get().showProgressText("Failed");
                    mView.get().showUpgradeButton(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 6: //无效的新版本
                    mView.get().showProgress(states.nProgress);
                    mView.get().showProgressText("Invalid");
                    mView.get().showUpgradeButton(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 4: //下载失败
                    mView.get().showProgress(states.nProgress);
                    mView.get().showProgressText("DownloadFailed");
                    mView.get().showUpgradeButton(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 3: //下载中
                    mView.get().showProgress(states.nProgress);
                    mView.get().showProgressText(context.getString(StringRes.device_settings_cloud_upgrade_download) + " " + states.nProgress + "%");
                    break;
                case 2: //准备升级中
                    mView.get().showProgress(0);
                    mView.get().showProgressText("Preparing");
                    break;
                case 1: //无需升级
                    mView.get().showProgress(0);
                    mView.get().showProgressText("Noupgrade");
                    mView.get().showUpgradeButton(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                case 0: //未知错误
                    mView.get().showProgress(0);
                    mView.get().showProgressText("Unknown");
                    mView.get().showUpgradeButton(context.getString(StringRes.smartconfig_retry), 0);
                    stopProgressPolling();
                    break;
                default:
                    break;
            }
        } else {
            LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
        }
    }
}
