/*
 * Manages the upgrade-related state of a device settings screen: its share status, its cloud
 * firmware upgrade state and its current Wi-Fi, reported to a view held through a weak reference.
 * checkUpgradeState starts an UpgradeManager task. The task's callback, onUpgradeResult, stores
 * the status, percent and version and counts down upgradeLatch. openUpgradePage uses the stored
 * values at once when no check is pending. If a check is pending, it waits on the latch in a new
 * thread and then opens either the upgrade page or the latest-version page. Most operations apply
 * only to devices whose id is 1000000 or higher.
 */
package com.mm.android.devicemodule.devicemanager_base.cloudupgrade;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.CloudUpgradeModel;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSettingPresenter2;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.UpgradeView;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeManager;
import com.mm.android.devicemodule.devicemanager_base.upgrade.UpgradeStatusTask;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class CloudUpgradePresenter<T extends UpgradeView> implements UpgradeStatusTask.UpgradeCallback {
    /**
     * The view is held weakly. The async handlers below check get() for null before they use it.
     */
    protected WeakReference<T> viewRef;
    private CloudUpgradeModel model;
    /**
     * True from the start of an upgrade check until onUpgradeResult. openUpgradePage uses it to
     * choose between waiting on the latch and acting at once.
     */
    private boolean upgradeChecking = false;
    /**
     * Only onUpgradeResult counts this latch down. checkUpgradeState replaces it before each
     * check, so await waits for that check's result.
     */
    private CountDownLatch upgradeLatch = new CountDownLatch(1);

    /**
     * These four fields are written only by onUpgradeResult and read by openUpgradePage.
     */
    private String upgradeStatus;
    private String upgradePercent;
    private DeviceVersion deviceVersion;
    private CurWifiInfo curWifiInfo;

    public CloudUpgradePresenter(T view, DeviceSettingPresenter2 settingPresenter, Handler mNoticedHandler) {
        viewRef = new WeakReference<T>(view);
        model = new CloudUpgradeModel();
    }

    /**
     * A device shared with this user (isShared 1) gets the shared notice at once. Other devices
     * with an id of 1000000 or higher and a device type other than 6 fetch their share list, keyed
     * by the device's IP.
     */
    public void checkShareStatus(final Device device){
        if(viewRef == null){
            return;
        }

        if (device.getCloudDevice() != null && device.getCloudDevice().getIsShared() == 1) {
            viewRef.get().showUpgradeNotice(viewRef.get().getContextInfo().getString(StringRes.device_function_share_be_shared));
        } else {
            if (device.getId() >= 1000000 && device.getCloudDevice().getDeviceType() != 6) {
                LCBusinessHandler handler = new LCBusinessHandler() {
                    @Override
                    public void handleBusiness(Message message) {
                        if (viewRef == null || viewRef.get() == null)
                            return;
                        // Message 1000 carries the share list; other message codes are ignored. A
                        // share type of "1" counts as a deposit and any other type counts as a
                        // share. When both kinds are present, the two notices are joined with "/".
                        // A null or empty list shows an empty notice.
                        if (message.what == 1000) {
                            List<ShareFriendInfo> shareList = (List<ShareFriendInfo>) message.obj;
                            if (shareList != null && shareList.size() > 0) {
                                boolean hasShare = false;
                                boolean hasDeposit = false;
                                for (ShareFriendInfo info : shareList) {
                                    if ("1".equals(info.getShareType())) {
                                        hasDeposit = true;
                                    } else {
                                        hasShare = true;
                                    }
                                }
                                if (hasShare && hasDeposit) {
                                    viewRef.get().showUpgradeNotice(viewRef.get().getContextInfo().getString(StringRes.device_function_share_has_share) + "/" + viewRef.get().getContextInfo().getString(StringRes.deposit_has_deposit));
                                } else if (hasShare) {
                                    viewRef.get().showUpgradeNotice(viewRef.get().getContextInfo().getString(StringRes.device_function_share_has_share));
                                } else if (hasDeposit) {
                                    viewRef.get().showUpgradeNotice(viewRef.get().getContextInfo().getString(StringRes.deposit_has_deposit));
                                }
                            } else {
                                viewRef.get().showUpgradeNotice("");
                            }
                        }
                    }
                };

                model.getShareFriends(handler, device.getIp());
            }
        }
    }

    /**
     * Cloud upgrade is supported when the platform is 2 or the capacity string contains
     * "CloudUpdate". Example: platform 1 with capacity "CloudUpdate,WLAN" qualifies, while
     * platform 1 with a null capacity does not.
     */
    public void checkUpgradeState(final Device device) {
        // 检测设备升级，是否支持云升级
        if (device.getId() >= 1000000) {
            String mCapacity = device.getCloudDevice().getCapacity();
            if (device.getCloudDevice().getDevPlatform() == 2 || (mCapacity != null && mCapacity.contains("CloudUpdate"))) {
                LogHelper.d("blue", "device go get upgrade state", null);
                upgradeLatch = new CountDownLatch(1);
                // Set before the task starts, so a result delivered immediately still clears it.
                upgradeChecking = true;
                UpgradeManager.getInstance().startUpgradeTask(device.getCloudDevice(), this);
            } else {
                LogHelper.d("blue", "device not contains upgrade condition", null);
            }
        }
    }

    /**
     * Opens CloudUpgradeActivity with the SN, status, percent and version when an upgrade is
     * possible. Otherwise it opens CloudUpgradeLatestActivity when a software version is known,
     * and opens nothing when no version was received.
     */
    public void openUpgradePage(final Device device) {
        if (upgradeChecking) {
            // 等待升级状态返回后跳转到界面
            viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Has no timeout, so the thread waits until onUpgradeResult counts down.
                        // If interrupted, it goes on with whatever the fields hold.
                        upgradeLatch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final T view = viewRef.get();
                    if (view == null)
                        return;
                    view.hideProgressDialog();

                    if (deviceVersion != null && deviceVersion.isCanBeUpgrade()) {
                        Intent intent = new Intent();
                        intent.putExtra("devSN", device.getCloudDevice().getSN());
                        intent.putExtra("upgradeStatus", upgradeStatus);
                        intent.putExtra("upgradePercent", upgradePercent);
                        intent.putExtra("deviecVersion", deviceVersion);
                        viewRef.get().startActivity2(intent, CloudUpgradeActivity.class);
                    } else if (deviceVersion != null && !TextUtils.isEmpty(deviceVersion.getSWVersion())) {
                        Intent intent = new Intent();
                        intent.putExtra("currentVersion", deviceVersion.getSWVersion());
                        viewRef.get().startActivity2(intent, CloudUpgradeLatestActivity.class);
                    }
                }
            }).start();
        } else {
            // 已经返回结果直接进入
            if (deviceVersion != null && deviceVersion.isCanBeUpgrade()) {
                Intent intent = new Intent();
                intent.putExtra("devSN", device.getCloudDevice().getSN());
                intent.putExtra("upgradeStatus", upgradeStatus);
                intent.putExtra("upgradePercent", upgradePercent);
                intent.putExtra("deviecVersion", deviceVersion);
                viewRef.get().startActivity2(intent, CloudUpgradeActivity.class);
            } else if (deviceVersion != null && !TextUtils.isEmpty(deviceVersion.getSWVersion())) {
                Intent intent = new Intent();
                intent.putExtra("currentVersion", deviceVersion.getSWVersion());
                viewRef.get().startActivity2(intent, CloudUpgradeLatestActivity.class);
            }
        }
    }

    /**
     * Runs only for cloud devices not shared with this user that report the WLAN ability. The
     * Handler is bound to the calling thread's looper, so the result is handled there.
     */
    public void loadWifiInfo(final Device device) {
        if (device.getId() >= 1000000 && device.getCloudDevice().getIsShared() != 1) {
            if (device.getCloudDevice().hasAbility("WLAN")) {
                LogHelper.d("blue", "start get cur wifi info", null);
                Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        LogHelper.d("blue", "over get cur wifi info", null);
                        if (viewRef == null || viewRef.get() == null)
                            return;
                        // When the view is gone or inactive the message is dropped before
                        // curWifiInfo is stored, so getCurWifiInfo keeps its previous value.
                        if (!viewRef.get().isViewActive())
                            return;
                        switch (msg.what) {
                            case 1:
                                curWifiInfo = (CurWifiInfo) msg.obj;
                                // Only a Wi-Fi link that is enabled is reported, and its SSID goes
                                // to showUpgradeError.
                                if (curWifiInfo != null && curWifiInfo.isLinkEnable()) {
                                    viewRef.get().showUpgradeError(curWifiInfo.getSSID());
                                } else {
                                    LogHelper.d("blue", "isLinkEnable false", null);
                                }
                                break;

                            default:
                                break;
                        }

                    }
                };
                // 获取设备当前正连接的wifi信息,请求时间45s
                BaseRxOnSubscribe onsubscribe = new BaseRxOnSubscribe(handler) {

                    @Override
                    public void doTask() throws BusinessException {
                        // Blocks for up to 45 seconds (45 * 1000 ms) waiting for the device's
                        // current Wi-Fi.
                        CurWifiInfo info = ((ProviderHub)null).getSaasProvider().getCurWifiInfo(device.getCloudDevice().getSN(), 45 * 1000);
                        Handler hander = getHander();
                        // The handler can be absent, and then the result is dropped.
                        if (hander != null) {
                            hander.obtainMessage(1, info).sendToTarget();
                        }
                    }

                };
                RxThread thread = new RxThread();
                thread.createThread(onsubscribe);
            }
        }
    }

    /**
     * Null until a Wi-Fi result has reached an active view.
     */
    public CurWifiInfo getCurWifiInfo() {
        return curWifiInfo;
    }

    /**
     * The values are stored and the latch counted down before the view is checked. This releases a
     * thread waiting in openUpgradePage even when the view is gone. A null deviceVersion is stored
     * too, so that openUpgradePage opens nothing.
     */
    @Override
    public void onUpgradeResult(int result, String upgradeStatus, String upgradePercent, DeviceVersion deviceVersion) {
        LogHelper.d("blue", "get cloud upgrade state result = " + result, null);
        upgradeChecking = false;
        this.upgradeStatus = upgradeStatus;
        this.upgradePercent = upgradePercent;
        this.deviceVersion = deviceVersion;
        upgradeLatch.countDown();
        if (deviceVersion != null) {
            if (viewRef == null || viewRef.get() == null)
                return;
            viewRef.get().showDeviceVersion(upgradeStatus, upgradePercent, deviceVersion);
        } else {
            LogHelper.d("blue", "cloud upgrade state get failed", null);
        }
    }
}
