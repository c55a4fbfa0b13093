/*
 * Drives an access-control screen: it picks which access device to show, queries its access state,
 * sends an open-door request and loads its open records. Each request goes to a
 * DeviceAccessRepository together with a DHBaseHandler built on the view, and the handler's
 * message decides what the view shows, with what 1 as the success case in every handler. The IP of
 * the shown device is kept in the local data provider so a later visit can reselect the same
 * device.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.os.Bundle;
import android.os.Message;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAccessModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceAccessRepository;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessControlView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DevicePresenter;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DeviceAccessPresenter<T extends AccessControlView, M extends DeviceAccessModel>
        extends BasePresenter<T>
        implements DevicePresenter {
    protected M accessModel;
    /**
     * Start time of the latest open-door request, read by its handler to pick the progress
     * dialog's cancel delay.
     */
    private long lastRequestTime;

    public DeviceAccessPresenter(T tView) {
        super(tView);
        accessModel = (M) new DeviceAccessRepository();
    }

    /**
     * Choice order: the device passed in the bundle, then the LAN device whose IP equals the
     * stored last IP, then the first LAN device, then the empty state. A device taken from the
     * bundle or as first fallback has its IP stored as the new last IP; a match on the stored IP
     * leaves the store unchanged.
     */
    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
        if (data != null) {
            Device cDevice = (Device) data.getSerializable("device");
            // Defaults to true when the key is absent, and is only applied to a device that came
            // in the bundle.
            boolean isShowCloudConfig = data.getBoolean("play_show_settings", true);
            String ip = ProviderHub.getDmssLocalDataProvider().getLastAccessDeviceIp();
            if (cDevice != null) {
                ProviderHub.getDmssLocalDataProvider().setLastAccessDeviceIp(cDevice.getIp());
                mView.get().showAccessDevice(cDevice);
                mView.get().setLockEnabled(isShowCloudConfig);
            } else {
                if (ip != null) {
                    List<Device> lanDevices = DeviceManager.instance().getAllDevice(4);
                    for (int i = 0; i < lanDevices.size(); i++) {
                        if (ip.equals(lanDevices.get(i).getIp())) {
                            mView.get().showAccessDevice(lanDevices.get(i));
                            cDevice = lanDevices.get(i);
                            break;
                        }
                    }
                    // No LAN device had the stored IP; with three LAN devices and no match, index
                    // 0 is shown and its IP becomes the stored one.
                    if (cDevice == null) {
                        if (lanDevices == null || lanDevices.size() == 0) {
                            mView.get().showAccessEmpty();
                        } else {
                            mView.get().showAccessDevice(lanDevices.get(0));
                            ProviderHub.getDmssLocalDataProvider().setLastAccessDeviceIp(lanDevices.get(0).getIp());
                        }
                    }
                } else {
                    List<Device> lanDevices = DeviceManager.instance().getAllDevice(4);
                    if (lanDevices != null && lanDevices.size() != 0) {
                        mView.get().showAccessDevice(lanDevices.get(0));
                        ProviderHub.getDmssLocalDataProvider().setLastAccessDeviceIp(lanDevices.get(0).getIp());
                    } else {
                        mView.get().showAccessEmpty();
                    }
                }
            }
        }
    }

    /**
     * A null device does nothing. On what 1 the view gets the result with arg1 and arg2 and the
     * progress dialog is left as is; any other message hides the dialog and shows the status code
     * from obj, or -1 when obj is not an Integer.
     */
    @Override
    public void setDeviceEnabled(Device device, boolean isShowLoading) {
        if (device == null) return;
        if (isShowLoading) {
            mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        }
        final Device cDevice = device;
        DHBaseHandler controlRequestHandle = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                if (msg.what == 1) {
                    mView.get().showAccessResult(cDevice, msg.arg1, msg.arg2);
                } else {
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof Integer) {
                        mView.get().showAccessStatus((Integer) msg.obj);
                    } else {
                        mView.get().showAccessStatus(-1);
                    }
                }
            }
        };
        accessModel.queryAccessState(device, controlRequestHandle);
    }

    /**
     * The request sent is accessModel.openDoor; success enables refresh from the Boolean in obj,
     * and failure shows a toast and disables refresh.
     */
    @Override
    public void deleteDevice(Device device) {
        lastRequestTime = System.currentTimeMillis();
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        DHBaseHandler openDoorRequestHandle = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                // keep the progress dialog visible for at least 1.5 seconds
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mView.get().cancelProgressDialog();
                    }
                }, (System.currentTimeMillis() - lastRequestTime) > 1500 ? 0 : 1500);
                if (msg.what == 1) {
                    mView.get().setRefreshEnabled((Boolean) msg.obj);
                } else {
                    mView.get().showToastInfo(StringRes.open_access_failed);
                    mView.get().setRefreshEnabled(false);
                }
            }
        };
        accessModel.openDoor(device, openDoorRequestHandle);
    }

    /**
     * Loads up to limit open records; a null device returns after logging. isShowLoading only
     * enables the open control until the reply, which disables it and hides the progress dialog
     * whatever the outcome.
     */
    @Override
    public void setDeviceState(Device device, int limit, boolean isShowLoading) {
        LogUtil.d("jdoe","getAccessDeviceOpenRecords device:"+device+"--count:"+limit+"--showLoading:"+isShowLoading);
        if (device == null) return;
        if (isShowLoading) {
            mView.get().setOpenEnabled(true);
        }
        DHBaseHandler openDoorRequestHandle = new DHBaseHandler(mView) {
            @Override
            protected void handleBussiness(Message msg) {
                mView.get().hideProgressDialog();
                mView.get().setOpenEnabled(false);
                if (msg.what == 1) {
                    Bundle data = msg.getData();
                    if (data != null) {
                        // Records arrive under "openRecords" in the message's bundle; a success
                        // without a bundle shows nothing.
                        ArrayList records = data.getParcelableArrayList("openRecords");
                        mView.get().showOpenRecords(records);
                    }
                } else {
                    if (msg.obj instanceof Integer) {
                        mView.get().showAccessProgress((Integer) msg.obj);
                    } else {
                        mView.get().showAccessProgress(-1);
                    }
                }
            }
        };
        accessModel.getOpenRecords(device, openDoorRequestHandle, limit);
    }
}
