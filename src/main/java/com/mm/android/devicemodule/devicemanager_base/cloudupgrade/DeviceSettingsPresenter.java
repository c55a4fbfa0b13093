/*
 * Presenter for a device settings screen. It runs device queries in the background through INetSDK
 * and helper tasks, then has a weakly held view show dialogs, toasts and results, or open the next
 * activity. The cloud upgrade check stores its outcome in shared fields (cloudUpgradeInfo,
 * hasLocalUpgrade, lastErrorCode, localUpgradeLatch), which checkLocalUpgrade and
 * LocalUpgradeWaiter read later. Remote config waits on a two-party CyclicBarrier until both
 * RemoteConfigLoader and the event manager caps query report into one shared Intent. The alarm
 * output query is a chain of AlarmOutputManager callbacks, each adding to one AllAlarmOutInfo
 * before starting the next query.
 */
package com.mm.android.devicemodule.devicemanager_base.cloudupgrade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.device.task.AlarmSoundGetTask;
import app.device.task.AlarmSoundSetTask;
import app.device.task.ArmScheduleGetTask;
import app.ids.alt.StringRes;
import app.alarm.output.AlarmOutputManager;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.CFG_CAP_EVENTMANAGER_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_ARMSCHEDULE_INFO;
import com.company.NetSDK.NET_CFG_DISABLE_LINKAGE;
import com.company.NetSDK.NET_IN_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.company.NetSDK.NET_OUT_GET_CLOUD_UPGRADER_STATE;
import com.company.NetSDK.SDK_TSECT;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.UpgradeView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSettingPresenter2;
import com.mm.android.devicemodule.devicemanager_phone.bean.DetectWeekTimeBean;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudUpgradeLatestActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.LocalUpgradeActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.CommonSpinnerActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.WeekDetectTimeListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigLoader;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.TeleConfigListActivity;
import com.mm.android.mobilecommon.cache.DeviceAbilityCache;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.buss.commonmodule.device.MDeviceUpdateQueryProgressTask;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CyclicBarrier;

import rx.Observable;

/**
 * Tasks, AlarmOutputManager and RemoteConfigLoader report back through these listener interfaces,
 * and each callback turns its result into view calls.
 */
public class DeviceSettingsPresenter<T extends UpgradeView> implements
        ArmScheduleGetTask.ArmScheduleCallback, AlarmSoundGetTask.AlarmSoundCallback,
        AlarmSoundSetTask.AlarmSoundSetCallback, AlarmOutputManager.AlarmOutputListener,
        RemoteConfigLoader.ResultListener {

    /**
     * Held weakly, so the view can be garbage-collected while tasks are still running; get() then
     * returns null, and callbacks that check for it do nothing.
     */
    protected WeakReference<T> viewRef;

    private DeviceSettingPresenter2 deviceModel;

    /**
     * Replaced on each goRemoteConfig call; the threads started by onResult and by
     * queryEventManagerCaps's handler each await it once.
     */
    private CyclicBarrier remoteConfigBarrier;
    private CyclicBarrier alarmOutBarrier;
    /**
     * Filled step by step by the alarm output callbacks, and replaced with an empty one at each
     * startAlarmOutQuery.
     */
    private AllAlarmOutInfo alarmOutInfo;

    /**
     * Created once, so extras from earlier remote config runs stay in it until the same key is
     * written again.
     */
    private Intent resultIntent;
    /**
     * Starts true; onResult clears it on failure, and the barrier action sets it back to true
     * after showing the failure toast.
     */
    private boolean remoteConfigResult = true;

    /**
     * The handler argument is not stored; only the view, the model and the fresh alarm output and
     * result holders are kept.
     */
    public DeviceSettingsPresenter(T view, DeviceSettingPresenter2 deviceModel, Handler handler) {
        alarmOutBarrier = new CyclicBarrier(4);
        alarmOutInfo = new AllAlarmOutInfo();

        resultIntent = new Intent();
        this.viewRef = new WeakReference(view);
        this.deviceModel = deviceModel;
    }

    /**
     * Null until getLocalUpgrade first succeeds; later read by checkLocalUpgrade, by
     * queryUpgradeProgress (sent as "upgradeInfo") and by LocalUpgradeWaiter.
     */
    NET_OUT_CHECK_CLOUD_UPGRADER cloudUpgradeInfo;

    /**
     * Package-private so ShowLocalUpgradeRunnable can call it. It queries the upgrade state for
     * channel 0 and opens LocalUpgradeActivity whether or not that query succeeds. "stout_state"
     * tells the screen whether a "stout" state extra is present.
     */
    final void queryUpgradeProgress(final Device device) {
        LogHelper.d("blue", "getUpgradeProgress first", null);
        this.viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        new MDeviceUpdateQueryProgressTask(device, 0, new MDeviceUpdateQueryProgressTask.OnQueryProgressListener() {
            @Override
            public void onQueryProgress(int result, int channel, NET_OUT_GET_CLOUD_UPGRADER_STATE state) {
                // If the view was collected while the query ran, nothing is opened and the wait
                // dialog is not hidden.
                T view = viewRef.get();
                if (view == null) {
                    return;
                }
                view.hideProgressDialog();
                Intent intent = new Intent();
                if (result == 0) {
                    LogHelper.d("blue", "getUpgradeProgress first state = " + state.emState + ", progress = " + state.nProgress, null);
                    intent.putExtra("stout", state);
                    intent.putExtra("stout_state", true);
                } else {
                    LogHelper.d("blue", "CloudUpdateQueryProgress failed", null);
                    intent.putExtra("stout_state", false);
                }
                intent.putExtra("upgradeInfo", cloudUpgradeInfo);
                intent.putExtra("deviceId", device.getId());
                view.startActivity2(intent, LocalUpgradeActivity.class);
            }
        }).execute(new String[0]);
    }

    /**
     * Second party of the remote config barrier. It puts "notSupportEventManager" into
     * resultIntent and is false only when the device reports support and
     * deviceModel.isAllChannels() is true. For example, if the caps report support but not all
     * channels are selected, the extra is true.
     */
    private void queryEventManagerCaps(Device device) {
        // A Handler built with no Looper binds to the calling thread's Looper, so goRemoteConfig
        // must run on a thread that has one; handleMessage then runs there.
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                boolean notSupport = true;
                if (msg.what == 1) {
                    Boolean result = (Boolean) msg.obj;
                    if (result && DeviceSettingsPresenter.this.deviceModel.isAllChannels()) {
                        notSupport = false;
                    }
                    resultIntent.putExtra("notSupportEventManager", notSupport);
                } else {
                    // Any message other than what 1 counts as "not supported".
                    resultIntent.putExtra("notSupportEventManager", true);
                }

                // second party of the remote config barrier
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            LogHelper.d("blue", "mRemoteCyclicBarrier 2", null);
                            DeviceSettingsPresenter.this.remoteConfigBarrier.await();
                        } catch (BrokenBarrierException e) {
                            e.printStackTrace();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            public void doTask() throws BusinessException {
                CFG_CAP_EVENTMANAGER_INFO capInfo = new CFG_CAP_EVENTMANAGER_INFO();
                // The caps reply is written into this 10240-char buffer and then parsed into
                // capInfo.
                char[] capBuffer = new char[10240];
                boolean supportDisableLinkageTimeSection = false;
                Integer errorCode = new Integer(0);
                Boolean ret = INetSDK.QueryNewSystemInfo(LoginModule.instance().getLoginHandle(device).handle, "eventManager.getCaps",
                        0, capBuffer, errorCode, 5000);
                if (ret) {
                    ret = INetSDK.ParseData("eventManager.getCaps", capBuffer, capInfo, null);
                    if (!ret) {
                        LogHelper.d("gdmss", "INetSDK.ParseData CFG_CAP_CMD_EVENTMANAGER error", null);
                    } else {
                        // Only the value 1 counts as support; a failed query or parse leaves it
                        // false.
                        supportDisableLinkageTimeSection = capInfo.nSupportDisableLinkageTimeSection == 1;
                        LogHelper.d("gdmss", "nSupportDisableLinkageTimeSection is :" + capInfo.nSupportDisableLinkageTimeSection, null);
                    }
                } else {
                    LogHelper.d("gdmss", "INetSDK.QueryNewSystemInfo CFG_CAP_CMD_EVENTMANAGER error", null);
                }
                // If there is no handler, no message is posted and this party never reaches the
                // barrier.
                Handler mHandler = this.getHander();
                if (mHandler != null) {
                    mHandler.obtainMessage(1, supportDisableLinkageTimeSection).sendToTarget();
                }

            }
        };
        new RxThread().createThread(task);
    }

    /**
     * Reads the disable-linkage config and reports it through showUpgradeFraction. It sends (-1,
     * -1) when there is no login or the read fails, (0, 1) when bEnable is set and (0, 0)
     * otherwise.
     */
    public void queryLinkageEnabled(final Device device) {
        new RxThread().createThread(new Observable.OnSubscribe() {
            public void call(Object o) {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 means no login session exists for the device, so no config call is
                // made.
                if (loginHandle.handle == 0L) {
                    if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showUpgradeFraction(-1, -1);
                    }

                } else {
                    NET_CFG_DISABLE_LINKAGE config = new NET_CFG_DISABLE_LINKAGE();
                    // Uses the same config command number and channel -1 as setLinkageEnabled, so
                    // both read and write the same config.
                    int bitmask = 9300;
                    int ch = -1;
                    boolean ret = INetSDK.GetConfig(loginHandle.handle, bitmask, ch, config, 5000, null);
                    if (ret) {
                        if (config.bEnable) {
                            if (viewRef != null && viewRef.get() != null) {
                                viewRef.get().showUpgradeFraction(0, 1);
                            }
                        } else if (viewRef != null && viewRef.get() != null) {
                            viewRef.get().showUpgradeFraction(0, 0);
                        }
                    } else if (viewRef != null && viewRef.get() != null) {
                        viewRef.get().showUpgradeFraction(-1, -1);
                    }

                }
            }
        });
    }


    /**
     * There are three paths. If a check is still running, a LocalUpgradeWaiter waits for it. If an
     * earlier check succeeded, its stored result is reused. Otherwise a new check starts with
     * isCanJump true, and the handler does the same routing when the reply comes in.
     */
    public void checkLocalUpgrade(Device device) {
        LogHelper.d("blue", "mIsGetLocalUpgradeState = " + mIsGetLocalUpgradeState, null);
        if (mIsGetLocalUpgradeState) {
            // a query is still running: wait for it on a background thread
            viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
            // Built on the caller's thread so the waiter can post the progress query back to it.
            Handler handler = new Handler();
            new Thread(new LocalUpgradeWaiter(this, handler, device)).start();
        } else {
            if (hasLocalUpgrade) {
                if (cloudUpgradeInfo != null) {
                    // States 0 and 1 open the latest-version screen; any other state, or no stored
                    // info, goes to the progress query.
                    if ((cloudUpgradeInfo.emState == 0) || (cloudUpgradeInfo.emState == 1)) {
                        Intent intent = new Intent();
                        // trim drops leading and trailing characters up to the space character,
                        // including NULs left in the version buffer.
                        intent.putExtra("currentVersion", new String(cloudUpgradeInfo.szOldVersion).trim());
                        viewRef.get().startActivity2(intent, CloudUpgradeLatestActivity.class);
                        return;
                    }
                }
                queryUpgradeProgress(device);
            } else {
                viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
                getLocalUpgrade(device, true);
            }
        }

    }

    /**
     * Shows a wait dialog and then starts both barrier parties at once. The barrier action hides
     * the dialog and then either opens TeleConfigListActivity for request 204 with resultIntent,
     * or shows the failure toast.
     */
    public void goRemoteConfig(Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        // runs once both the remote config result and the event manager caps are in
        remoteConfigBarrier = new CyclicBarrier(2, new Runnable() {
            public void run() {
                LogHelper.d("blue", "mRemoteCyclicBarrier 3 mRemoteConfigResult = " + remoteConfigResult, null);
                viewRef.get().hideProgressDialog();
                if (remoteConfigResult) {
                    resultIntent.putExtra("id", deviceModel.getWifiDevice().getId());
                    resultIntent.putExtra("channelNum", deviceModel.getWifiStatus());
                    resultIntent.putExtra("device", deviceModel.getWifiDevice());
                    viewRef.get().startActivityForResult2(resultIntent, 204, TeleConfigListActivity.class);
                } else {
                    viewRef.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                    remoteConfigResult = true;
                }
            }
        });
        LogHelper.d("blue", "goRemoteConfig start", null);
        // THREAD_POOL_EXECUTOR lets the loader run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        new com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.RemoteConfigLoader(device, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        queryEventManagerCaps(device);
    }

    /**
     * Reports 0 through showUpgradePercent when the device supports disable-linkage, and -1 when
     * there is no login or the query fails. Only a success is cached under "ArmDisArm", so later
     * calls skip the network, while failures are queried again each time.
     */
    public void queryArmDisarmCap(final Device device) {
        if (device == null) {
            return;
        }

        // A multi-channel device with not all channels selected gets no report at all.
        if (deviceModel.isAllChannels() || device.getChannelCount() == 1) {
            if (DeviceAbilityCache.newInstance().hasAbility(device.getId(), "ArmDisArm")) {
                LogHelper.d("blue", "queryXVRProtectStateCap cache", null);
                this.viewRef.get().showUpgradePercent(0);
            } else {
                (new RxThread()).createThread(new Observable.OnSubscribe() {
                    public void call(Object o) {
                        LogHelper.d("blue", "queryXVRProtectStateCap start", null);
                        int retvalue = -1;
                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                        if (loginHandle.handle != 0L) {
                            CFG_CAP_EVENTMANAGER_INFO capInfo = new CFG_CAP_EVENTMANAGER_INFO();
                            // This caps query uses a 1024-char buffer, smaller than the one in
                            // queryEventManagerCaps.
                            char[] capBuffer = new char[1024];
                            Integer errorCode = new Integer(0);
                            boolean ret = INetSDK.QueryNewSystemInfo(loginHandle.handle, "eventManager.getCaps", 0, capBuffer, errorCode, 5000);
                            if (ret) {
                                ret = INetSDK.ParseData("eventManager.getCaps", capBuffer, capInfo, null);
                                // Any non-zero nSupportDisableLinkage counts as support here,
                                // unlike the check for exactly 1 in queryEventManagerCaps.
                                if (ret && capInfo.nSupportDisableLinkage != 0) {
                                    retvalue = 0;
                                }
                            }
                        }

                        if (viewRef.get() != null) {
                            LogHelper.d("blue", "queryXVRProtectStateCap", null);
                            (viewRef.get()).showUpgradePercent(retvalue);
                            if (retvalue == 0) {
                                DeviceAbilityCache.newInstance().setAbility(device.getId(), "ArmDisArm");
                                LogHelper.d("blue", "queryXVRProtectStateCap set", null);
                            }
                        }

                    }
                });
            }
        }
    }

    public void queryAlarmBoxState(final Device device) {
        // The reply arrives in onSoundLoaded, which hides this dialog.
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        (new AlarmSoundGetTask(device, this)).execute(new String[0]);
    }

    /**
     * Starts the chain trigger modes → (alarm controls) → alarm box outputs → horns, which ends in
     * showAlarmOutInfo. A new AllAlarmOutInfo is made so results from an earlier run are not mixed
     * in.
     */
    public void startAlarmOutQuery(Device device) {

        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        alarmOutInfo = new AllAlarmOutInfo();

        alarmOutBarrier.reset();
        // The listener is set before the first query so the first callback reaches this presenter.
        AlarmOutputManager.getInstance().setListener(this);
        AlarmOutputManager.getInstance().queryTriggerModes(device);
    }

    /**
     * Opens the wired settings screen through ARouter, passing the device in a bundle under
     * "seria_param" and the channel under "integer_param".
     */
    public void openWiredCommonActivity(int alarmChannel, Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        Postcard routeBuilder = ARouter.getInstance()
                .build("/DeviceModule/activity/ WiredCommonActivity");
        routeBuilder.withBundle("seria_param", bundle);
        routeBuilder.withInt("integer_param", alarmChannel);
        routeBuilder.navigation();

    }

    /**
     * Writes the chosen sound level sel to the device through AlarmSoundSetTask; the result
     * arrives in onSoundSet.
     */
    public void queryAlarmOutput(int sel, Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        (new AlarmSoundSetTask(device, this, sel)).execute(new String[0]);
    }

    /**
     * Reached only when the trigger mode query returned the error code that onTriggerModesQueried
     * checks for. The controls are kept only for a successful, non-empty reply, but the result
     * code is always stored before the chain moves on to alarm box outputs.
     */
    @Override
    public void onAlarmControlsQueried(final int result, final ALARM_CONTROL[] alarmControls) {
        new Thread(new Runnable() {
            public void run() {
                if (result == 0 && alarmControls != null && alarmControls.length > 0) {
                    alarmOutInfo.setHasSwithMode(true);
                    alarmOutInfo.setAlarmCtrol(alarmControls);
                }

                alarmOutInfo.setSwithModeResult(result);
                AlarmOutputManager.getInstance().queryAlarmBoxOutputs(deviceModel.getWifiDevice());
            }
        }).start();
    }

    public void queryAlarmBoxInfo(final Device device) {
        // The reply arrives in onScheduleLoaded, which hides this dialog.
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        (new ArmScheduleGetTask(device, this)).execute(new String[0]);
    }

    /**
     * On success it opens the weekly schedule screen with the day map from buildWeekTimeMap. It
     * returns with nothing shown if the model has no device or no schedule came back. On failure
     * it shows the provider's message for the error code.
     */
    @Override
    public void onScheduleLoaded(int result, NET_CFG_ARMSCHEDULE_INFO mArmScheduleInfo) {
        viewRef.get().hideProgressDialog();
        if (result == 0) {
            if ((deviceModel.getWifiDevice() == null) || (mArmScheduleInfo == null)) {
                return;
            }
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // "type_alarm_box" tells the shared schedule screen which kind of device's times it is
            // showing.
            bundle.putString("type", "type_alarm_box");
            bundle.putSerializable("time", buildWeekTimeMap(mArmScheduleInfo));
            bundle.putSerializable("device", deviceModel.getWifiDevice());
            intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
            viewRef.get().startActivity2(intent, WeekDetectTimeListActivity.class);

        } else {
            String msgString = ProviderHub.getDmssMainProvider().getErrorMessage(ProviderHub.getAppProvider().getAppContext(), result, "");
            viewRef.get().showToastInfo(msgString, 0);
        }

    }

    /**
     * On success it opens a three-item picker (close, middle, high) for request 118 with the
     * device's current level preselected. On failure it shows the provider's error message.
     */
    @Override
    public void onSoundLoaded(int result, int resultData) {
        viewRef.get().hideProgressDialog();
        if (result == 0) {
            ArrayList list = new ArrayList();
            list.addAll(Arrays.asList(new String[]{ProviderHub.getAppProvider().getAppContext().getString(StringRes.alarmbox_config_sound_close), ProviderHub.getAppProvider().getAppContext().getString(StringRes.alarmbox_config_sound_middle), ProviderHub.getAppProvider().getAppContext().getString(StringRes.alarmbox_config_sound_high)}));
            ArrayList selectIds = new ArrayList<Integer>();
            // Device levels start at 1 while list indexes start at 0, so resultData 2 selects
            // index 1, "middle".
            selectIds.add(resultData - 1);
            Intent intent = new Intent();
            intent.putExtra("title", ProviderHub.getAppProvider().getAppContext().getString(StringRes.alarmbox_config_sound));
            intent.putStringArrayListExtra("item_titles", list);
            intent.putIntegerArrayListExtra("item_selected_ids", selectIds);
            intent.putExtra("eventId", 154);
            viewRef.get().startActivityForResult2(intent, 118, CommonSpinnerActivity.class);
        } else {
            String msgString = ProviderHub.getDmssMainProvider().getErrorMessage(ProviderHub.getAppProvider().getAppContext(), result, "");
            viewRef.get().showToastInfo(msgString, 0);
        }
    }

    /**
     * Read-modify-write: GetConfig loads the full config first, so only bEnable changes when it is
     * written back. showUpgradeProgress gets 0 on success and -1 when there is no login or either
     * call fails.
     */
    public void setLinkageEnabled(final boolean enabled, final Device device) {
        viewRef.get().showProgressDialog(StringRes.common_msg_wait, false);
        new RxThread().createThread(new Observable.OnSubscribe() {
            public void call(Object o) {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                if (loginHandle.handle == 0L) {
                    viewRef.get().showUpgradeProgress(-1);
                    return;
                }
                NET_CFG_DISABLE_LINKAGE config = new NET_CFG_DISABLE_LINKAGE();
                int bitmask = 9300;
                int ch = -1;
                boolean ret = INetSDK.GetConfig(loginHandle.handle, bitmask, ch, config, 5000, null);
                if (ret) {
                    // Sets bEnable on the config that was just read before writing it back.
                    config.bEnable = enabled;
                    ret = INetSDK.SetConfig(loginHandle.handle, bitmask, ch, config, 5000, null, null);
                    if (ret) {
                        DeviceSettingsPresenter.this.viewRef.get().showUpgradeProgress(0);
                    } else {
                        DeviceSettingsPresenter.this.viewRef.get().showUpgradeProgress(-1);
                    }
                } else {
                    LogHelper.d("blue", "error = " + INetSDK.GetLastError(), null);
                    DeviceSettingsPresenter.this.viewRef.get().showUpgradeProgress(-1);
                }
            }
        });
    }

    /**
     * Set when getLocalUpgrade starts and cleared only in its handler while the view is alive;
     * checkLocalUpgrade uses it to decide whether to wait.
     */
    private boolean mIsGetLocalUpgradeState = false;
    /**
     * Package-private like lastErrorCode and localUpgradeLatch, because LocalUpgradeWaiter reads
     * them after the latch opens.
     */
    boolean hasLocalUpgrade = false;
    int lastErrorCode = -1;
    /**
     * Count of one, counted down by the getLocalUpgrade handler; it is never replaced, so once
     * open it stays open.
     */
    CountDownLatch localUpgradeLatch = new CountDownLatch(1);

    /**
     * Runs the cloud upgrade check in the background and posts the result to a handler on the
     * calling thread's Looper. If isCanJump is false, only the stored state and showCloudUpgrade
     * are updated. If it is true, the handler also routes to a screen or shows a toast.
     */
    public void getLocalUpgrade(final Device device, final boolean isCanJump) {
        LogHelper.d("blue", "getLocalUpgrade", null);
        mIsGetLocalUpgradeState = true;
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // When the view is gone, nothing is updated: the in-progress flag stays set and
                // the latch is not counted down.
                if (viewRef != null && viewRef.get() != null) {
                    viewRef.get().hideProgressDialog();
                    mIsGetLocalUpgradeState = false;
                    if (msg.what == 1) {
                        hasLocalUpgrade = true;
                        cloudUpgradeInfo = (NET_OUT_CHECK_CLOUD_UPGRADER) msg.obj;
                        LogHelper.d("blue", "szOldVersion = " + new String(cloudUpgradeInfo.szOldVersion).trim(), null);
                        LogHelper.d("blue", "szNewVersion = " + new String(cloudUpgradeInfo.szNewVersion).trim(), null);
                        viewRef.get().showCloudUpgrade(cloudUpgradeInfo);
                        if (isCanJump) {
                            if ((cloudUpgradeInfo.emState == 0) || (cloudUpgradeInfo.emState == 1)) {
                                Intent intent = new Intent();
                                intent.putExtra("currentVersion", new String(cloudUpgradeInfo.szOldVersion).trim());
                                viewRef.get().startActivity2(intent, CloudUpgradeLatestActivity.class);
                                return;
                            }
                            queryUpgradeProgress(device);
                        }
                    } else {
                        if (isCanJump) {
                            // This error code shows the "not supported" text; any other failure
                            // shows the generic config failure text, as LocalUpgradeWaiter does.
                            if (lastErrorCode == -2147483569) {
                                viewRef.get().showToastInfo(StringRes.livepreview_function_paas_not_support, 0);
                            } else {
                                viewRef.get().showToastInfo(StringRes.common_msg_get_cfg_failed, 0);
                            }
                        }

                        LogHelper.d("blue", "getLocalUpgrade failed", null);
                        hasLocalUpgrade = false;
                    }

                    localUpgradeLatch.countDown();
                } else {
                    LogHelper.d("blue", "getLocalUpgrade mView is null", null);
                }
            }
        };

        BaseRxOnSubscribe task = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                NET_IN_CHECK_CLOUD_UPGRADER inParam = new NET_IN_CHECK_CLOUD_UPGRADER();
                NET_OUT_CHECK_CLOUD_UPGRADER outParams = new NET_OUT_CHECK_CLOUD_UPGRADER();
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                boolean ret = INetSDK.CheckCloudUpgrader(loginHandle.handle, inParam, outParams, 5000);
                LogHelper.d("blue", "getLocalUpgrade ret = " + ret + ", errorCode = " + INetSDK.GetLastError(), null);
                // Stored for the handler and for LocalUpgradeWaiter, which choose the failure
                // toast from it.
                lastErrorCode = INetSDK.GetLastError();

                // what is 1 on success and 0 on failure; the out params are sent in both cases but
                // read only on success.
                handler.obtainMessage(ret ? 1 : 0, outParams).sendToTarget();
            }
        };
        new RxThread().createThread(task);

    }

    @Override
    public void onAlarmControlsSet(int result, ALARM_CONTROL[] allAlarmControls) {

    }

    /**
     * For this error code the chain falls back to querying alarm controls, which then continues to
     * outputs. Any other result stores the trigger modes and goes straight to outputs, so each run
     * records either three-mode or switch-mode data, not both.
     */
    @Override
    public void onTriggerModesQueried(int result, TRIGGER_MODE_CONTROL[] triggerModes) {
        if (result == -2147483569) {
            AlarmOutputManager.getInstance().queryAlarmControls(this.deviceModel.getWifiDevice());
        } else {
            // The next query runs on a new thread rather than inside this callback.
            new Thread(new Runnable() {
                public void run() {
                    if (result == 0 && triggerModes != null && triggerModes.length > 0) {
                        alarmOutInfo.setHasThreeMode(true);
                        alarmOutInfo.setAlarmTriggerMode(triggerModes);
                    }

                    alarmOutInfo.setThreeModeResult(result);
                    AlarmOutputManager.getInstance().queryAlarmBoxOutputs(deviceModel.getWifiDevice());
                }
            }).start();

        }
    }

    @Override
    public void onTriggerModesSet(final int result, final TRIGGER_MODE_CONTROL[] triggerModes) {

    }

    /**
     * Stores the alarm box outputs for a successful, non-empty reply, stores the result code in
     * any case, and then queries the horns.
     */
    @Override
    public void onAlarmBoxOutputsQueried(final int result, final ArrayList<AlarmboxAlarmOutInfo> alarmOutStates) {
        new Thread(new Runnable() {
            public void run() {
                if (result == 0 && alarmOutStates != null && alarmOutStates.size() > 0) {
                    alarmOutInfo.setHasAlarmboxMode(true);
                    alarmOutInfo.setExAlarmOutputStates(alarmOutStates);
                }

                alarmOutInfo.setAlarmboxModeResult(result);
                // The horn label comes from the view's context, so the view must still be present
                // at this point.
                AlarmOutputManager.getInstance().queryAlarmHorns(deviceModel.getWifiDevice(), viewRef.get().getContextInfo().getString(StringRes.alarm_out_horn));
            }
        }).start();

    }

    /**
     * The last step of the chain. It stores the horn states and passes the filled AllAlarmOutInfo
     * to the view from this new thread.
     */
    @Override
    public void onAlarmHornsQueried(final int result, final ArrayList<AlarmHornInfo> hornStates) {
        new Thread(new Runnable() {
            public void run() {
                if (result == 0 && hornStates != null && hornStates.size() > 0) {
                    alarmOutInfo.setHasAlarmLightMode(true);
                    alarmOutInfo.setAlarmLightOutStates(hornStates);
                }

                alarmOutInfo.setAlarmLightModeResult(result);
                viewRef.get().showAlarmOutInfo(alarmOutInfo);
            }
        }).start();

    }

    /**
     * Turns an end time of "24:00" into "23:59", so "08:00 - 24:00" becomes "08:00 - 23:59". A
     * "24:00" start is left as it is, and null or empty input is returned unchanged.
     */
    private String clampEndOfDay(String time) {
        if (StringUtils.notNullNorEmpty(time) && time.contains("24:00")) {
            // The " - " separator matches the format built in buildWeekTimeMap, so there are two
            // parts here.
            String[] timeArray = time.split(" - ");
            if (timeArray[1].equals("24:00")) {
                time = timeArray[0] + " - 23:59";
            }
            return time;
        }

        return time;
    }

    /**
     * Builds keys 0 to 6, one per weekday index, each holding six beans that keep every section,
     * including disabled ones, with its enable flag. For example, a section from 8:05 to 24:00
     * becomes "08:05 - 23:59".
     */
    private HashMap<Integer, ArrayList<DetectWeekTimeBean>> buildWeekTimeMap(NET_CFG_ARMSCHEDULE_INFO mArmScheduleInfo) {
        SDK_TSECT[][] stuTimeSection = mArmScheduleInfo.stuTimeSection;
        HashMap<Integer, ArrayList<DetectWeekTimeBean>> timeMap = new HashMap();

        for (int i = 0; i < 7; ++i) {
            ArrayList<DetectWeekTimeBean> timeList = new ArrayList();

            for (int j = 0; j < 6; ++j) {
                // Locale.US keeps the digits ASCII whatever the device locale is.
                String time = String.format(Locale.US, "%02d:%02d - %02d:%02d", stuTimeSection[i][j].iBeginHour, stuTimeSection[i][j].iBeginMin, stuTimeSection[i][j].iEndHour, stuTimeSection[i][j].iEndMin);
                time = clampEndOfDay(time);
                DetectWeekTimeBean bean = new DetectWeekTimeBean(stuTimeSection[i][j].bEnable, time);
                timeList.add(bean);
            }

            timeMap.put(i, timeList);
        }

        return timeMap;
    }

    @Override
    public void onSoundSet(int result) {
        // The raw result code goes to showUpgradeStatus without being turned into a message.
        viewRef.get().hideProgressDialog();
        viewRef.get().showUpgradeStatus(result);
    }

    /**
     * First party of the remote config barrier. On failure it only clears remoteConfigResult; on
     * success it copies the I/O and alarm box counts and lists into resultIntent. It then awaits
     * on a new thread so the caller is not blocked.
     */
    @Override
    public void onResult(int result, int ioCount, boolean hasFlash, int alarmBoxInCount, int alarmBoxOutCount, ArrayList<Integer> alarmBoxIn, ArrayList<Integer> alarmBoxOut) {
        if (result != 0) {
            remoteConfigResult = false;
        } else {
            resultIntent.putExtra("ioCount", ioCount);
            resultIntent.putExtra("hasFlash", hasFlash);
            resultIntent.putExtra("alarmBoxInCount", alarmBoxInCount);
            resultIntent.putExtra("alarmBoxOutCount", alarmBoxOutCount);
            resultIntent.putExtra("alarmBoxInArr", alarmBoxIn);
            resultIntent.putExtra("alarmBoxOutArr", alarmBoxOut);
        }

        // first party of the remote config barrier
        new Thread(new Runnable() {
            public void run() {
                try {
                    LogHelper.d("blue", "mRemoteCyclicBarrier 1", null);
                    DeviceSettingsPresenter.this.remoteConfigBarrier.await();
                } catch (BrokenBarrierException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }
}
