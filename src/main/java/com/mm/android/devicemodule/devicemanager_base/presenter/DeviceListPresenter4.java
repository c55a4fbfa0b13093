/*
 * Runs a device-list screen. It loads devices from the model into one shared list and hands that
 * list to the view, searches by text, refreshes from the cloud, tracks each device's online state
 * by serial number, and removes or unshares devices. Each asynchronous load goes through
 * model.loadDevicesAsync with a DHBaseHandler whose handleBussiness empties the list and refills
 * it only when msg.what is 1. A cloud refresh runs a DeviceListTask that reports to
 * deviceListResult, which passes the code to setModeState; on 20000 that method reloads through
 * loadDevices. Deletion results are reported against the device that openModeDevice last stored.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.buss.task.UnBindDeviceTask;
import com.cloud.buss.task.UnShareConfigTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceListModel4;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModePresenter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.PushManager;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarmStop;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import sdk.push.caps.DeviceCapsSource;

/**
 * The constructor installs a DeviceListModel2 as the model whatever M is declared as, so calls
 * through M reach that class.
 */
public class DeviceListPresenter4<T extends DeviceView, M extends DeviceListModel4> extends BasePresenter<T> implements ModePresenter,
        DeviceListTask.DeviceListCallBack, UnShareConfigTask.OnShareConfigResultListener {
    /**
     * Read by isModeEnabled and written by setModeChecked, starting false; refreshMode does not
     * consult it and sets the task's manual-refresh flag to true directly.
     */
    private boolean isManualRefresh;
    /**
     * Device from the latest openModeDevice call; onShareConfigResult and notifyDeviceDeleted read
     * it after their asynchronous work finishes, so a second openModeDevice in between changes
     * which device they use.
     */
    private Device device;
    private M model;
    /**
     * The one list instance passed to showDevices; every load and search clears and refills it,
     * and saveModeValue edits its entries in place.
     */
    private List<Device> devices;

    /**
     * Confirms an unshare; only the positive button acts, and because the dialog is not cancelable
     * the user must pick cancel or delete.
     */
    protected void showUnshareDialog(final Device data, Context context) {
        CommonAlertDialog.Builder alertDialogBuilder = new CommonAlertDialog.Builder(context);
        alertDialogBuilder.setMessage(StringRes.dev_msg_delete).setCancelable(false).
                setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_title_del, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which)
                    {
                        // The wait dialog shown here is hidden in onShareConfigResult, on both
                        // success and failure.
                        DeviceListPresenter4.this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                        List deviceList = new ArrayList();
                        deviceList.add(data.getCloudDevice());
                        // Unshares just this device's cloud entry on a new cached thread pool; the
                        // result comes back through this presenter's onShareConfigResult.
                        new UnShareConfigTask(String.valueOf(ProviderHub.getAccountProvider().getAccountId()), deviceList, DeviceListPresenter4.this).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
                    }
                }).show();
    }

    private void notifyDeviceDeleted()
    {
        // This reports this.device, which openModeDevice sets, so every delete path must go
        // through openModeDevice first or the view gets a stale or null device.
        CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_DELETED);
        mView.get().showDeviceDetail(this.device);
    }

    public DeviceListPresenter4(T mView) {
        super(mView);
        this.devices = new ArrayList<>();
        // Unchecked cast: the model is always a DeviceListModel2 here.
        this.model = (M) new DeviceListModel2();
        this.isManualRefresh = false;
    }

    public void requestViewUpdate()
    {
        this.mView.get().refreshDevices();
    }

    @Override
    public void setModeType(final DeviceConstantHelper.DeviceType type) {
        mView.get().setDeviceRefreshing(true);
        // handleBussiness stops the spinner and clears devices before checking the result, so on a
        // failed load the list is left empty and showDevices is not called.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setDeviceRefreshing(false);
                devices.clear();
                if (msg.what == 1) {
                    List<Device> deviceList = (List<Device>) msg.obj;
                    devices.addAll(deviceList);
                    mView.get().showDevices( devices, false);
                }
            }
        };
        // Same async load as loadDevices but for one device type, without hiding the list or
        // changing the empty state.
        model.loadDevicesAsync( type, false, false, "", handler);
    }

    @Override
    public void clearMode() {

    }

    /** Loads and shows the device list (all devices). */
    public void showDevicesView() {
        loadDevices(false);
    }

    private void loadDevices(final boolean isSearch) {
        mView.get().setDeviceRefreshing(true);
        // Handler for the all-types load; a result other than 1 only stops the spinner and empties
        // devices.
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setDeviceRefreshing(false);
                devices.clear();
                if (msg.what == 1) {
                    List<Device> deviceList = (List<Device>) msg.obj;
                    devices.addAll(deviceList);
                    mView.get().showDevices( devices, false);
                    // The list is shown first and hideDeviceList is called right after, on every
                    // successful load.
                    mView.get().hideDeviceList();
                    // Only a successful load finishes a search refresh here; failed refreshes are
                    // finished in setModeState.
                    if (isSearch) {
                        mView.get().setDeviceEmpty(true);
                    }
                }
            }
        };
        // Always loads every device type; isSearch only changes what the handler does after a
        // successful load.
        model.loadDevicesAsync(DeviceConstantHelper.DeviceType.all, false, false, "", handler);
    }

    @Override
    public void refreshMode() {
        String userName = ProviderHub.getLoginProvider().getUsername(3);
        String userId = ProviderHub.getAccountProvider().getUserId();
        // getUsername(3) supplies the user name and getUserId the user id; the context comes from
        // the app provider rather than the view.
        DeviceListTask task = new DeviceListTask(ProviderHub.getAppProvider().getContext(), userName, userId, this);
        task.setIsManualRefresh(true);
        // The task reports through deviceListResult, which calls setModeState with isSearch true.
        task.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
    }

    @Override
    public int getModeCount() {
        // Count comes from the model's cloud devices, not from the devices list on screen, so it
        // can differ after a search.
        return this.model.getCloudDeviceCount();
    }

    @Override
    public boolean isModeEnabled()
    {
        return this.isManualRefresh;
    }

    @Override
    public void deviceListResult(int errorCode)
    {
      // A cloud refresh is always finished as a search: on 20000 the reload ends with
      // setDeviceEmpty(true) if it succeeds, and on other codes setModeState calls
      // setDeviceEmpty(false).
      setModeState(errorCode, true);
    }

    @Override
    public void onShareConfigResult(int errorCode)
    {
        this.mView.get().hideProgressDialog();
        if (errorCode == 20000) {
            // 20000 is treated as success: the local cloud row is removed by cloud id before the
            // view is told, and the device used is the one stored by openModeDevice.
            this.model.deleteDeviceById(this.device.getCloudDevice().getId());
            notifyDeviceDeleted();
        } else {
            // Any code other than 20000 leaves the local data untouched and only shows the failure
            // toast.
            this.mView.get().showToastInfo(StringRes.play_module_delete_failed, 0);
        }
    }

    @Override
    public void saveModeValue(String sn, String isOnlineStr) {
        // Nothing changes when either argument is null. Serial numbers are compared ignoring case,
        // so "ab12" matches a device whose SN is "AB12". Only the first match is updated, and the
        // list is not re-shown.
        if ((sn != null) && (isOnlineStr != null)) {
            LogUtil.d("devlog", "updateDeviceOnlineOfflineState sn:" + sn + "--isOnlineStr:" + isOnlineStr);
            if (this.devices != null) {
                for (int i = 0; i < this.devices.size(); i++) {
                    // Entries without a cloud device are skipped and never match.
                    if ((this.devices.get(i).getCloudDevice() != null) && (sn.equalsIgnoreCase(this.devices.get(i).getCloudDevice().getSN()))) {
                        this.devices.get(i).getCloudDevice().setIsOnline(isOnlineStr);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void removeModeDevice(final Device data)
    {
        // ids from 1000000 up are unbound through the cloud
        if (data.getId() >= 1000000) {
            // The wait dialog is hidden on both outcomes of the unbind callback.
            this.mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            UnBindDeviceTask unBindDeviceTask = new UnBindDeviceTask(data.getCloudDevice().getSN(), new UnBindDeviceTask.OnUnBindDeviceResultListener()
            {
                public void onUnBindDeviceResult(int errorCode)
                {
                    // On failure only the dialog and error toast are handled; no local data is
                    // removed.
                    if (errorCode != 20000) {
                        DeviceListPresenter4.this.mView.get().hideProgressDialog();
                        DeviceListPresenter4.this.mView.get().showToastInfo(StringRes.cloud_delete_device_error, 0);
                    } else {
                        // Local cleanup is skipped when no user id is set, but the dialog is still
                        // hidden and the deletion still reported below.
                        if (!TextUtils.isEmpty(ProviderHub.getAccountProvider().getUserId())) {
                            // Removes the cloud row by cloud id and then the device's channels by
                            // serial number.
                            model.deleteDeviceById(data.getCloudDevice().getId());
                            model.deleteChannelsBySn(data.getCloudDevice().getSN());
                            ProviderHub.getDeviceProvider().updateDeviceStatus(data.getId(), 0);
                            // Only a device subscribed to push gets its push entry deleted and
                            // alarm push stopped.
                            if (PushManager.instance().isDeviceSubscribed(data.getId())) {
                                PushManager.instance().delPushByDeviceId(data.getId());
                                // Stopping alarm push and logging out run on a plain new thread,
                                // so the callback goes on to hide the dialog and report the
                                // deletion without waiting for them.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        String registerId = ProviderHub.getPushProvider().getRegisterId();
                                        // The login handle for the device supplies the handle the
                                        // stop-push call goes to; the device is logged out
                                        // afterwards.
                                        LoginHandle loginHandle = LoginModule.instance().getLoginHandle(data);
                                        IN_PushAlarmStop in = new IN_PushAlarmStop();
                                        in.strRegisterID = registerId;
                                        DeviceCapsSource.getInstance().stopPushAlarm(loginHandle.handle, in);
                                        LoginModule.instance().logOut(data.getId());
                                    }
                                }.start();
                            }
                        }
                        mView.get().hideProgressDialog();
                        notifyDeviceDeleted();
                    }
                }

            });
            unBindDeviceTask.executeOnExecutor(Executors.newCachedThreadPool(), new String[0]);
        } else {
            // Ids below 1000000 are removed through the model. msg.what 1 reports the deletion, 2
            // shows the failure toast, and any other value only hides the dialog.
            DHBaseHandler handler = new DHBaseHandler(mView) {
                @Override
                protected void handleBussiness(Message msg) {
                    mView.get().hideProgressDialog();
                    switch (msg.what) {
                        case 1:
                            notifyDeviceDeleted();
                            break;
                        case 2://删除失败
                            mView.get().showToastInfo(StringRes.play_module_delete_failed, 0);
                            break;
                    }
                }
            };
            model.removeDevice(data, handler);
        }
    }

    @Override
    public void setModeChecked(boolean checked)
    {
        // Only stores the flag; nothing is reloaded.
        isManualRefresh = checked;
    }

    @Override
    public void setModeName(String content) {
        // Runs synchronously on the caller's thread; both paths pass true as showDevices' second
        // argument, unlike the asynchronous loads, which pass false.
        devices.clear();
        // Blank or whitespace-only text shows an empty list, so "   " trims to "" and clears the
        // results instead of listing all devices.
        if (content == null || ("").equals(content.trim())) {
            mView.get().showDevices( devices, true);
        } else {
            List<Device> searchDevices = model.loadDevices(DeviceConstantHelper.DeviceType.all, false, true, content);
            devices.addAll(searchDevices);
            mView.get().showDevices( devices, true);
        }
    }

    @Override
    public void applyModeBundle(Bundle bundle, int position) {
        // These two flags overwrite any values the caller put in the bundle under the same keys.
        bundle.putBoolean("play_show_settings", false);
        bundle.putBoolean("play_show_none", true);
        ProviderHub.getPlayProvider().startPlay(bundle, position);
    }

    @Override
    public void openModeDevice(Device data, Context context)
    {
      // Stored first, so the delete callbacks that run later report this device.
      this.device = data;
      if (data.getId() >= 1000000)
      {
        // A cloud device (id 1000000 or more) marked shared (getIsShared() == 1) goes to the
        // unshare dialog; for example id 1000005 with isShared 1 is unshared, while id 42 or an
        // unshared cloud device goes to the view's removeDevice.
        if (data.getCloudDevice().getIsShared() == 1) {
          showUnshareDialog(data, context);
        } else {
          this.mView.get().removeDevice(data);
        }
      }
      else {
        this.mView.get().removeDevice(data);
      }
    }

    @Override
    public void setModeState(int errorCode, boolean isSearch) {
        // A result that arrives while isFastDoubleClick reports true is dropped entirely, so
        // setDeviceEditable(false) is skipped too.
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        mView.get().setDeviceEditable(false);

        // When the view is no longer active, processing stops after setDeviceEditable(false), with
        // no reload or toast.
        if (!mView.get().isViewActive()) {
            return;
        }

        if (errorCode == 20000) {
            // The empty state is shown before the reload; loadDevices then replaces it with the
            // loaded list.
            mView.get().showDeviceEmpty();
            loadDevices(isSearch);
        } else {
            // Codes 40004 and 40005 fail without the refresh-failure toast; every other non-20000
            // code shows it.
            if (((errorCode != 40004) && (errorCode != 40005))) {
                mView.get().showToastInfo(StringRes.cloud_device_list_refresh_fail_toast, 0);
            }
            if (isSearch) {
                mView.get().setDeviceEmpty(false);
            }
        }
    }
}
