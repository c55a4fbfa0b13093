/*
 * Runs a cloud firmware upgrade for one device, found by serial number, and shows its progress.
 * onCreate reads the version info and the device from the intent, binds the views, then resumes
 * any upgrade that is already running. Confirming the button calls startUpgrade, which takes one
 * of two paths depending on the device platform. Progress comes back in three ways: pushed through
 * onPrgress, pulled by a two-second timer whose answers arrive in onQueryResult, or ended by an
 * event bus message. Every callback posts to messageHandler, while upgradeDone, polling,
 * lastStatus and lastPercent decide which reports still apply.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.upgrade.QueryUpgradeProgressTask;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeDeviceTask;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeManager;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.easy4IpApi.IAppListener;

import java.util.Timer;
import java.util.TimerTask;

public class CloudUpgradeActivity extends BaseMvpActivity implements IAppListener, UpgradeDeviceTask.UpgradeDoneCallback, QueryUpgradeProgressTask.ProgressCallback {
    private ImageView titleLeftImage;
    private TextView  titleCenterText;
    private ImageView titleRightImage;

    private TextView currentVersion;
    private TextView latestVersion;
    private TextView upgradeDescription;
    private TextView upgradeButton;
    private ScrollView contentScrollView;
    private View       progressPanel;
    private ProgressBar progressBar;
    private TextView   progressText;

    /**
     * Version info passed in the intent under "deviecVersion". bindVersionInfo binds nothing when
     * it is null.
     */
    private DeviceVersion deviceVersion;
    /**
     * Looked up in the local device table by the serial number in the intent. Its platform value
     * picks the upgrade path.
     */
    private DeviceEntity  device;

    /**
     * A new Timer is made on each accepted onUpgradeDone, because a cancelled java.util.Timer
     * cannot be scheduled again.
     */
    private Timer   pollTimer;
    /**
     * Starts true, so onDestroy sends the upgrade event even if polling never began. Only
     * stopPolling clears it.
     */
    private boolean polling       = true;
    /**
     * Set once the finished message is handled. After that, onPrgress, updateUpgradeStatus and
     * onError drop further reports, so a late progress or error cannot replace the success state.
     */
    private boolean upgradeDone;
    /**
     * Used with lastStatus: onQueryResult applies a report only if the status changed or the
     * percent did not drop. For example, after "downloading" 40, a later "downloading" 35 is
     * skipped but "upgrading" 10 is shown.
     */
    private int     lastPercent   = 0;
    private String  lastStatus    = "";
    /**
     * Built while the activity is constructed, so messages posted from timer and network callbacks
     * are handled on that thread. what 1 updates the text (from obj) and the bar (from arg2), 2
     * shows failure and brings the button back, 3 marks the upgrade finished.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String message = (String) msg.obj;
                    progressText.setText(message);
                    progressBar.setProgress(msg.arg2);
                    break;
                case 2: // error
                    upgradeButton.setVisibility(View.VISIBLE);
                    progressPanel.setVisibility(View.GONE);
                    showToastInfo(StringRes.device_settings_cloud_upgrade_faild, 0);
                    break;
                case 3: // upgrade finished
                    upgradeDone = true;
                    currentVersion.setText(formatVersion(deviceVersion.getUpgradeVersion()));
                    contentScrollView.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.GONE);
                    showToastInfo(StringRes.device_settings_cloud_upgrade_success, 20000);
                    Bundle bundle = new Bundle();
                    if (device != null) {
                        // The finished event carries the device id plus 1000000, whereas onDestroy
                        // sends the plain id.
                        bundle.putInt("deviceId", device.getId() + 1000000);
                    }
                    CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, bundle);
                    break;
            }
        }
    };

    /**
     * Restores the screen when it is opened for an upgrade already under way, using the status and
     * percent strings in the intent extras.
     */
    private void handleEnterStatus() {
        Bundle bundle         = getIntent().getExtras();
        String upgradeStatus  = bundle.getString("upgradeStatus");
        String upgradePercent = bundle.getString("upgradePercent");
        LogUtil.d("lyw", "check is enter status:" + upgradeStatus + "--percent:" + upgradePercent);
        if (upgradeStatus != null) {
            // These three statuses restart the upgrade and map to onPrgress types 1, 2 and 3. For
            // example, "upgrade" with "40" shows the upgrading text at 40%, while "reboot" with
            // any percent counts as finished at once.
            if ("download".equals(upgradeStatus) || "upgrade".equals(upgradeStatus) || "reboot".equals(upgradeStatus)) {
                startUpgrade();
                if (upgradePercent != null && !"".equals(upgradePercent)) {
                    // The percent extra must be an integer string.
                    int persent = Integer.valueOf(upgradePercent);
                    int type;
                    if ("download".equals(upgradeStatus)) {
                        type = 1;
                    } else if ("upgrade".equals(upgradeStatus)) {
                        type = 2;
                    } else {
                        type = 3;
                    }
                    onPrgress(type, persent);
                }
            }

            // For platform 2 devices already "downloading" or "upgrading", no new request is sent.
            // onUpgradeDone(20000) is called directly just to start polling, then the intent
            // percent is shown with an empty version.
            if (device.getDevPlatform() == 2) {
                if ("downloading".equals(upgradeStatus) || "upgrading".equals(upgradeStatus)) {
                    upgradeDone = false;
                    upgradeButton.setVisibility(View.GONE);
                    progressPanel.setVisibility(View.VISIBLE);
                    onUpgradeDone(20000);
                    if (upgradePercent != null && !"".equals(upgradePercent)) {
                        updateUpgradeStatus("", upgradeStatus, upgradePercent);
                    }
                }
            }
        }
    }

    /**
     * Must run before initUpgradeViews, because bindVersionInfo and later handlers read
     * deviceVersion and device.
     */
    private void readIntentData() {
        Intent intent = getIntent();
        deviceVersion = (DeviceVersion) intent.getExtras().getSerializable("deviecVersion");

        String devSN = getIntent().getExtras().getString("devSN");
        device = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceBySN(
                devSN);
    }

    private void initUpgradeViews() {
        initTitleBar();
        currentVersion = (TextView) findViewById(IdRes.current_version);
        latestVersion = (TextView) findViewById(IdRes.latest_version);
        upgradeDescription = (TextView) findViewById(IdRes.upgrage_description);
        upgradeButton = (TextView) findViewById(IdRes.upgrade);
        contentScrollView = (ScrollView) findViewById(IdRes.cloud_upgrade_content);
        progressPanel = findViewById(IdRes.progress_panel);
        progressBar = (ProgressBar) findViewById(IdRes.progressbar);
        progressText = (TextView) findViewById(IdRes.progress_text);

        bindVersionInfo();

        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new CommonAlertDialog.Builder(CloudUpgradeActivity.this)
                        .setMessage(StringRes.device_settings_cloud_upgrade_hints).setNegativeButton(StringRes
                        .common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dlg, int index) {
                        dlg.dismiss();
                    }
                })
                        .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dlg, int index) {
                                startUpgrade();
                            }
                        }).show();
            }
        });
    }

    private void initTitleBar() {
        titleLeftImage = findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        titleLeftImage.setVisibility(View.VISIBLE);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleCenterText = (TextView) findViewById(IdRes.title_center);
        titleCenterText.setText(getString(StringRes.device_settings_cloud_upgrade_title));

        titleRightImage = (ImageView) findViewById(IdRes.title_right_image);
        titleRightImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Both versions go through formatVersion. When no upgrade is available, only the versions stay
     * visible; the description, the content area and the button are hidden.
     */
    private void bindVersionInfo() {
        if (deviceVersion == null) {
            return;
        }
        currentVersion.setText(formatVersion(deviceVersion.getSWVersion()));
        latestVersion.setText(formatVersion(deviceVersion.getUpgradeVersion()));

        if (!deviceVersion.isCanBeUpgrade()) {
            upgradeDescription.setVisibility(View.GONE);
            upgradeButton.setVisibility(View.GONE);
            contentScrollView.setVisibility(View.GONE);

            showToastInfo(StringRes.device_settings_cloud_upgrade_no_version, 0);
        } else {
            LogUtil.d("lyw", "getUpgradeDescription:" + deviceVersion.getUpgradeDescription());
            upgradeDescription.setText(deviceVersion.getUpgradeDescription());
            upgradeButton.setVisibility(View.VISIBLE);
            contentScrollView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUpgradeFinshed() {

    }

    @Override
    public void onUpgradeDone(int code) {
        LogUtil.d("lyw", "UpgradeDeviceResult result:" + code);
        if (code != 20000) {
            showToastInfo(StringRes.device_settings_cloud_upgrade_faild, 0);
            setUpgradingState(true);
            return;
        }

        polling = true;
        pollTimer = new Timer();
        // The first query runs at once, then one runs every 2000 ms on the timer's own thread.
        pollTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // polling is set back to true only when a new timer starts, so once stopPolling
                // has run, later ticks send no query.
                if (polling) {
                    UpgradeManager.getInstance().queryUpgradeProgress(CloudUpgradeActivity.this, device.getSN());
                }
            }
        }, 0, 2000);
    }

    public void stopPolling() {
        // The flag is cleared before cancelling so that a tick already under way sends no query.
        // This works when no timer exists, and calling it again has no further effect.
        polling = false;
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    public void startUpgrade() {
        // Connectivity is checked before any view changes. With no network, only a toast appears
        // and the button stays.
        if (!NetWorkHelper.isConnected(this)) {
            showToastInfo(StringRes.common_network_exception, 0);
            return;
        }
        upgradeDone = false;
        upgradeButton.setVisibility(View.GONE);
        progressPanel.setVisibility(View.VISIBLE);
        progressText.setText(getResources().getString(StringRes.device_settings_cloud_upgrade_download));
        progressBar.setProgress(0);
        LogUtil.d("lyw", "startUpgrade getDevPlatform:" + device.getDevPlatform());
        // Platform 2 devices get the upgrade URL and report through onUpgradeDone and then
        // polling. Other devices get the build time formatted as "yyyy-MM-dd HH:mm:ss", with this
        // activity passed as the callback.
        if (device.getDevPlatform() == 2) {
            UpgradeManager.getInstance().upgradeDevice(this, device.getSN(), deviceVersion.getUpgradeUrl());
        } else {
            UpgradeManager.getInstance().startUpgrade(device, TimeUtils.Date2String(deviceVersion.getUpgradeBuild
                    (), "yyyy-MM-dd HH:mm:ss"), this);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initData() {

    }

    /**
     * @param version
     * @description 获取可读的版本信息
     */
    public String formatVersion(String version) {
        // Null and empty input come back unchanged.
        if (version == null || TextUtils.isEmpty(version)) {
            return version;
        }
        String temp = version.toUpperCase();
        StringBuilder versionBuilder = new StringBuilder();
        String[] vers = temp.split("\\.");
        // With fewer than four dot-separated parts, or a first part without V, the uppercased
        // string is returned as it is.
        if (vers.length >= 4) {
            if (vers[0].contains("V")) {
                if (vers[0].length() < 2) {
                    return temp;
                }
                // For example, "v2.800.0000000.3.r.1234" becomes "V2.800.R.1234": the last two
                // characters of the first part, then the second part, then the last two parts.
                String t = vers[0].substring(vers[0].length() - 2, vers[0].length());
                String BT = vers[1];
                String BDT = vers[vers.length - 1];
                String DT = "R";
                if (vers.length >= 2) {
                    DT = vers[vers.length - 2];
                }
                versionBuilder.append(t).append(".").append(BT).append(".").append(DT).append(".").append(BDT);
            } else {
                return temp;
            }
        } else {
            versionBuilder.append(temp);
        }

        return versionBuilder.toString();
    }

    public void setUpgradingState(boolean done) {
        // true shows the upgrade button and hides the progress panel; false does the reverse.
        if (done) {
            upgradeButton.setVisibility(View.VISIBLE);
            progressPanel.setVisibility(View.GONE);
        } else {
            upgradeButton.setVisibility(View.GONE);
            progressPanel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_cloud_device_update);
        // Order matters: the views need the intent data, and handleEnterStatus needs the views.
        readIntentData();
        initUpgradeViews();

        handleEnterStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Still true means stopPolling has not run yet. Other screens then get the upgrade event
        // with the plain device id before polling stops.
        if (polling) {
            Bundle bundle = new Bundle();
            if (device != null) {
                bundle.putInt("deviceId", device.getId());
            }
            CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_CLOUD_UPGRAD, bundle);
        }
        stopPolling();
    }

    @Override
    public void onPrgress(int type, int percent) {
        // Type 1 is download, 2 upgrading, 3 installing and 4 complete. The percent is appended
        // only for types 1 and 2.
        if (upgradeDone) {
            return;
        }
        String message = null;
        switch (type) {
            case 1:
                message = getString(StringRes.device_settings_cloud_upgrade_download) + percent + '%';
                break;
            case 2:
                message = getString(StringRes.device_settings_cloud_upgrade_upgrading) + percent + '%';
                break;
            case 3:
                message = getString(StringRes.device_settings_cloud_upgrade_installing);
                break;
            case 4:
                message = getString(StringRes.device_settings_cloud_upgrade_complete);
                break;
        }

        // Upgrading at 100, or type 3 or 4, counts as finished and posts message 3, so the text
        // built for types 3 and 4 is never shown. Type 1 at 100 only moves the bar.
        if (type == 2 && percent == 100 || type > 2) {
            messageHandler.sendEmptyMessage(3);
            LogHelper.d("upgrade", "onUpgradeFinshed", null);
        } else {
            LogHelper.d("upgrade", "onPrgress " + message, null);

            Message msg = messageHandler.obtainMessage(1, type, percent, message);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onQueryResult(int code, String version, String status, String percent) {
        LogUtil.d("lyw", "QueryProgressResult result:" + code + "--version:" + version + "--status--mStatus:" +
                lastStatus + "--percent:" + percent);
        // Only code 20000 is applied; any other code leaves the view and the timer as they are.
        if (code == 20000) {
            if (!lastStatus.equals(status) || lastPercent <= Integer.parseInt(percent)) {
                updateUpgradeStatus(version, status, percent);
                lastStatus = status;
                lastPercent = Integer.parseInt(percent);
            }

            // Polling ends at "upgrading" 100, or at "idle" whatever percent it reports.
            if (status.equals("upgrading") && percent.equals("100") || status.equals("idle")) {
                stopPolling();
            }
        }
    }

    public void updateUpgradeStatus(String version, String status, String percent) {
        // Maps a queried status onto the view. "downloading" and "upgrading" show their percent,
        // "upgrading" or "idle" at "100" finishes, and "idle" below 100 shows failure.
        LogUtil.d("lyw", "version:" + version + "--status:" + status + "--percent:" + percent);
//        0.下载--downloading
//        1.升级中--upgrading
//        2.完成--idle且percent=100
//        3.失败--idle且percent小于100
        if (upgradeDone) {
            return;
        }
        int type = -1;
        String message = null;
        switch (status) {
            case "downloading":
                type = 0;
                break;
            case "upgrading":
                type = 1;
                break;
            case "idle":
                type = 2;
                break;
        }
        switch (type) {
            case 0:
                message = getString(StringRes.device_settings_cloud_upgrade_download) + percent + '%';
                break;
            case 1:
                message = getString(StringRes.device_settings_cloud_upgrade_upgrading) + percent + '%';
                break;
            case 2:
                message = getString(StringRes.device_settings_cloud_upgrade_complete);
                break;
        }

        if (status.equals("upgrading") && percent.equals("100") || status.equals("idle") && percent.equals("100")) {
            messageHandler.sendEmptyMessage(3);
        } else if (status.equals("idle")) {
            Message msg = messageHandler.obtainMessage(2, -123);
            messageHandler.sendMessage(msg);
        } else {
            // An unknown status leaves the message null and still reaches this branch. The percent
            // must parse as an integer.
            LogHelper.d("upgrade", "onPrgress " + message, null);
            Message msg = messageHandler.obtainMessage(1, 0, Integer.parseInt(percent), message);
            messageHandler.sendMessage(msg);
        }
    }

    @Override
    public void onError(int requestId, int errorId) {
        // Any error before completion shows failure and brings the button back. errorId travels in
        // obj, but the handler does not read it.
        if (upgradeDone) {
            return;
        }
        Message msg = messageHandler.obtainMessage(2, errorId);
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onMessageEvent(BaseEvent msg) {
        // Base handling runs first; after that, every event except DEVICE_CLOUD_UPGRAD is ignored.
        super.onMessageEvent(msg);
        String messageCode = msg.getCode();
        if (!DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equalsIgnoreCase(messageCode)) {
            return;
        }
        if (device != null) {
            Bundle bundle = ((DMSSCommonEvent) msg).getBundle();

            // Assumes the event carries a bundle. The bundles this class sends hold only deviceId,
            // so one of those arriving here is ignored.
            String devSN = bundle.getString("devSN");
            if (!TextUtils.isEmpty(devSN)) {
                if (devSN.equals(device.getSN())) {
                    stopPolling();
                    // Either success name means finished; any other or missing state shows
                    // failure.
                    String state = bundle.getString("upgradeState");
                    // the reported state is matched ignoring case
                    if (state != null && (UniAlarmMessageType.accessUpgradeSuccess.name().equalsIgnoreCase(state)
                            || UniAlarmMessageType.upgradeSuccess.name().equalsIgnoreCase(state))) {
                        messageHandler.sendEmptyMessage(3);
                    } else {
                        Message hdMsg = messageHandler.obtainMessage(2, -120);
                        messageHandler.sendMessage(hdMsg);
                    }
                }
            }
        }

        // Only a DEVICE_CLOUD_UPGRAD event carrying this device's SN stops polling.
    }
}
