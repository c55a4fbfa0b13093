/*
 * Maintains the device list for a grouped device screen. A refresh runs DeviceListTask in the
 * background and reports through deviceListResult into setDeviceListState; a 20000 result loads
 * the device menu, whose handler refills both lists and starts a chain of model calls,
 * removeDevices then loadDevices, whose replies set the shown list and remove devices from the
 * view. allDevices holds every loaded device and deviceList the shown order, which
 * selectDeviceItem rearranges for pinning. Each model call replies through a DHBaseHandler on the
 * view, with what 1 as success.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.os.Message;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;
import com.cloud.buss.task.DeviceListTask;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceMenuModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceGroupView;
import com.mm.android.devicemodule.devicemanager_base.ui.contract.DeviceListContract;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class DeviceListPresenter<T extends DeviceGroupView, M extends DeviceMenuModel>
        extends BasePresenter<T>
        implements DeviceListContract, DeviceListTask.DeviceListCallBack {
    private M deviceModel;
    /**
     * Shown order; reloadDevices replaces it with the list object from the model's reply.
     */
    private List<Device> deviceList;
    /**
     * showDeviceItems swaps in the caller's list object, so the clear() calls in later loads empty
     * that list too.
     */
    private List<Device> allDevices;

    public DeviceListPresenter(T tView) {
        super(tView);
        deviceList = new ArrayList<>();
        allDevices = new ArrayList<>();
        deviceModel = (M) new DeviceModel();
    }

    /**
     * The loading flag is set before the request and cleared in the reply; a failed reply leaves
     * both lists empty and shows nothing new.
     */
    private void loadAllDevices(boolean showLoading) {
        mView.get().setGroupVisible(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setGroupVisible(false);
                deviceList.clear();
                allDevices.clear();
                if (msg.what == 1) {
                    List<Device> list = (List<Device>) msg.obj;
                    allDevices.addAll(list);
                    deviceList.addAll(list);
                    reloadDevices(deviceList);
                }
            }
        };
        deviceModel.loadDeviceMenu(DeviceConstantHelper.DeviceType.all, false, handler);
    }

    /**
     * Each call starts a task on a newly created cached thread pool, marked as a manual refresh;
     * its result returns through deviceListResult with reload set.
     */
    @Override
    public void refreshDeviceList() {
        String mUserName = ProviderHub.getApiAccountProvider().getUsername(3);
        String mUserId = ProviderHub.getUserProvider().getUserId();
        DeviceListTask deviceListTask = new DeviceListTask(ProviderHub.getAppProvider().getAppContext(), mUserName, mUserId, this);
        deviceListTask.setIsManualRefresh(true);
        deviceListTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    public void deviceListResult(int result) {
        setDeviceListState(result, true);
    }

    /**
     * Pinning changes only after the device detail loads. Every device is unpinned and the full
     * order restored; an unpinned selection is then pinned and moved first, so [A, B, C] with C
     * selected becomes [C, A, B], while selecting a pinned device leaves [A, B, C] unpinned and
     * the group editable.
     */
    @Override
    public void selectDeviceItem(final Device selectedDevice) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    if (selectedDevice.isTopDevice()) {// device was pinned: unpin every device
                        for (Device device : allDevices) {
                            device.setTopDevice(false);
                        }
                        deviceList.clear();
                        deviceList.addAll(allDevices);
                        mView.get().showGroupDevices(deviceList, false);
                        mView.get().setGroupEditable(true);
                    } else {// pin the selected device to the top of the list
                        for (Device device : allDevices) {
                            device.setTopDevice(false);
                        }
                        deviceList.clear();
                        deviceList.addAll(allDevices);
                        selectedDevice.setTopDevice(true);
                        mView.get().setGroupSelectAll(true);
                        // Removing before inserting at 0 keeps a single copy of the selected
                        // device at the top.
                        deviceList.remove(selectedDevice);
                        deviceList.add(0, selectedDevice);
                        mView.get().showGroupDevices(deviceList, false);
                    }
                }
            }
        };
        deviceModel.loadDeviceDetail(selectedDevice, handler);
    }

    /**
     * Updates the online state of the first shown device whose cloud SN matches sn, ignoring case,
     * and refreshes only that row; null arguments or no match change nothing.
     */
    @Override
    public void renameDeviceItem(String sn, String online) {
        if (sn == null)
            return;
        if (online == null)
            return;
        if (deviceList == null)
           return;
        for (Device device : deviceList) {
            if (device.getCloudDevice() != null && sn.equalsIgnoreCase(device.getCloudDevice().getSN())) {
                device.getCloudDevice().setIsOnline(online);
                mView.get().refreshItemByIp(sn);
                return;
            }
        }
    }

    @Override
    public void showDeviceItems(List<Device> items) {
        allDevices = items;
    }

    @Override
    public void removeDeviceItems(List<Device> resultDevices) {
        // Copies the list so the model works on its own list rather than the caller's.
        List<Device> resultlist = new ArrayList<>();
        resultlist.addAll(resultDevices);
        updateXvrAndAlarmbox(resultlist);
    }

    public void updateXvrAndAlarmbox(List<Device> resultDevices) {
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    List<Device> list = (List<Device>) msg.obj;
                    mView.get().removeGroupDevices(list);
                } else {
                    LogUtil.d("asmith", "updateXvrAndAlarmboxDevice error");
                }
            }
        };
        deviceModel.loadDevices(resultDevices, handler);
    }

    /**
     * On success the reply's list becomes deviceList and is shown, and a copy goes to
     * updateXvrAndAlarmbox, whose reply removes devices from the view; on failure the current
     * deviceList is shown unchanged.
     */
    public void reloadDevices(List<Device> devices) {
        mView.get().setGroupVisible(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setGroupVisible(false);
                if (msg.what == 1) {
                    deviceList = (List<Device>) msg.obj;
                    mView.get().showGroupDevices(deviceList, false);
                    List<Device> childDevice = new ArrayList<>();
                    childDevice.addAll(deviceList);
                    updateXvrAndAlarmbox(childDevice);
                } else {
                    mView.get().showGroupDevices(deviceList, false);
                }
            }
        };
        deviceModel.removeDevices(devices, handler);
    }

    /**
     * Same flow as loadAllDevices for one device type, except that a failed reply still redraws
     * the now empty list.
     */
    @Override
    public void filterByType(DeviceConstantHelper.DeviceType deviceType) {
        mView.get().setGroupVisible(true);
        DHBaseHandler handler = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().setGroupVisible(false);
                deviceList.clear();
                allDevices.clear();
                if (msg.what == 1) {
                    List<Device> list = (List<Device>) msg.obj;
                    allDevices.addAll(list);
                    deviceList.addAll(list);
                    reloadDevices(deviceList);
                } else {
                    mView.get().showGroupDevices(deviceList, false);
                }
            }
        };
        deviceModel.loadDeviceMenu(deviceType, false, handler);
    }

    @Override
    public void setDeviceListState(int msgWhat, boolean reload) {
        // The refresh indicator is stopped first. A call inside the fast-double-click window is
        // then dropped: a finished refresh reports both by event and by callback, and reloads once.
        mView.get().setGroupRefreshing(false);
        if (UIUtils.isFastDoubleClick()) {
            return;
        }
        if (!mView.get().isViewActive()) {
            return;
        }
        // 20000 marks a successful refresh and reloads everything; result 1 gets the generic
        // refresh-failed toast and any other code the tip BusinessErrorTip maps it to.
        if (msgWhat == 20000) {
            loadAllDevices(reload);
        } else {
            if (1 != msgWhat) {
                mView.get().showToastInfo(BusinessErrorTip.getErrorTipInt(msgWhat), 0);
            } else {
                mView.get().showToastInfo(StringRes.cloud_device_list_refresh_fail_toast, 0);
            }
            // After a failed refresh with reload set, the group's empty state is turned off.
            if (reload) {
                mView.get().setGroupEmpty(false);
            }
        }
    }

    @Override
    public List<NewMenuItem> getMenuItems(String[] rights) {
        return deviceModel.getMenuItems(rights);
    }
}
