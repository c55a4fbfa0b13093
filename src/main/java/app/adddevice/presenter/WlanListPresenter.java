/*
 * Backs the Wi-Fi list screen of setup. It reads the network lists that earlier steps stored in
 * the shared device info, refreshes them from the device, and sends the user's choice. Access
 * point mode uses the NET_OUT_WLAN_ACCESSPOINT array and SetAccessPointTask; the other mode uses
 * the WlanInfo list and SetWlanTask with the stored login handle. Open entries, with auth mode and
 * encryption both 0, are saved at once. Secured entries are stored for WlanPasswordPresenter and
 * the view gets showSaving. Each task callback hides the progress dialog and reports through a
 * toast or setSwitch.
 */
package app.adddevice.presenter;

import device.setup.contract.SaveView;
import device.setup.contract.WlanPresenter;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.GetDeviceSsidTask;
import com.mm.buss.commonmodule.device.GetWlanListTask;
import com.mm.buss.commonmodule.device.SetAccessPointTask;
import com.mm.buss.commonmodule.device.SetWlanTask;
import com.mm.buss.commonmodule.device.WlanInfo;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

import java.util.List;

public class WlanListPresenter<T extends SaveView> extends BasePresenter<T> implements WlanPresenter, SetAccessPointTask.Callback, SetWlanTask.Callback, GetDeviceSsidTask.Callback, GetWlanListTask.Callback {

    public WlanListPresenter(T view) {
        super(view);
    }

    @Override
    public List<WlanInfo> getWlanList() {
        return DeviceAddHelper.getDeviceInfo().getSoftApWlanInfos();
    }

    @Override
    public NET_OUT_WLAN_ACCESSPOINT getAccessPoint() {
        return DeviceAddHelper.getDeviceInfo().getSoftApSsids();
    }

    @Override
    public void onSetWlanResult(int result) {
        mView.get().hideProgressDialog();
        // result 1 means saved, giving a success toast and showFinish; any other value shows the
        // failure toast and keeps the screen.
        if (result == 1) {
            mView.get().showToastInfo(StringRes.emap_save_success, 20000);
            mView.get().showFinish();
        } else {
            mView.get().showToastInfo(StringRes.emap_save_failed, 0);
        }
    }

    @Override
    public void onSetWlanDone(int result) {
        mView.get().hideProgressDialog();
        mView.get().showToastInfo(StringRes.emap_save_success, 20000);
        mView.get().showFinish();
    }

    @Override
    public boolean isConnected() {
        // Reads the shared soft AP init flag rather than checking a live network.
        return DeviceAddHelper.getDeviceInfo().isSoftApInit();
    }

    @Override
    public void refreshWlan() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // Same branch as SoftApPresenter.submitForm, but with a progress dialog that each result
        // callback hides.
        if (DeviceAddHelper.getDeviceInfo().isAccessPointMode()) {
            new GetDeviceSsidTask(this, DeviceAddHelper.getDeviceInfo().getSoftApIp(), DeviceAddHelper.getDeviceInfo().getUserName(), DeviceAddHelper.getDeviceInfo().getPassword())
                    .execute();
        } else {
            new GetWlanListTask(this, DeviceAddHelper.getDeviceInfo().getSoftApIp(), DeviceAddHelper.getDeviceInfo().getUserName(), DeviceAddHelper.getDeviceInfo().getPassword(), !DeviceAddHelper.getDeviceInfo().isAccessPointMode())
                    .execute();
        }
    }

    @Override
    public void onDeviceSsidResult(int result, NET_OUT_WLAN_ACCESSPOINT net_out_wlan_accesspoint, long loginhandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginhandle, null);
        mView.get().hideProgressDialog();
        DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(loginhandle);
        if (result == 0) {
            DeviceAddHelper.getDeviceInfo().setSoftApSsids(net_out_wlan_accesspoint);
            // Access point results pass false to setSwitch, and WlanInfo results pass true.
            mView.get().setSwitch(false);
        } else {
            mView.get().showToastInfo(StringRes.solar_getdata_error);
        }
    }

    @Override
    public void onSupportedSsidResult(int result, List<WlanInfo> wlanInfoList, long loginhandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginhandle, null);
        mView.get().hideProgressDialog();
        DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(loginhandle);
        if (result == 0) {
            DeviceAddHelper.getDeviceInfo().setSoftApWlanInfos(wlanInfoList);
            mView.get().setSwitch(true);
        } else {
            mView.get().showToastInfo(StringRes.solar_getdata_error);
        }
    }

    @Override
    public void connectWlan(int position) {
        if (DeviceAddHelper.getDeviceInfo().isAccessPointMode()) {
            // position indexes stuInfo directly, so it must lie within the array. An entry with
            // auth mode and encryption algorithm both 0 is sent at once with an empty password;
            // for example, a 0/0 entry sends "", while a 0/4 entry is stored for the password
            // step.
            if (getAccessPoint().stuInfo[position].nAuthMode == 0 && getAccessPoint().stuInfo[position].nEncrAlgr == 0) {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                String gatwayIp = DeviceAddHelper.getDeviceInfo().getSoftApIp();
                String username = DeviceAddHelper.getDeviceInfo().getUserName();
                String password = DeviceAddHelper.getDeviceInfo().getPassword();
                new SetAccessPointTask(this, gatwayIp, username, password, getAccessPoint().stuInfo[position], "")
                        .execute();
            } else {
                // Stored in the shared info, where WlanPasswordPresenter reads it through
                // getSoftApSsidInfo.
                DeviceAddHelper.getDeviceInfo().setSoftApSsidInfo(getAccessPoint().stuInfo[position]);
                mView.get().showSaving();
            }
        } else {
            if (getWlanList().get(position).getWlanAuthMode() == 0 && getWlanList().get(position).getWlanEncrAlgr() == 0) {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
                String gatwayIp = DeviceAddHelper.getDeviceInfo().getSoftApIp();
                String username = DeviceAddHelper.getDeviceInfo().getUserName();
                String password = DeviceAddHelper.getDeviceInfo().getPassword();
                // The last argument is always true, because this branch runs only outside access
                // point mode.
                new SetWlanTask(DeviceAddHelper.getDeviceInfo().getSoftApLoginHandle(), this, gatwayIp, username, password, getWlanList().get(position), "", !DeviceAddHelper.getDeviceInfo().isAccessPointMode())
                        .execute();
            } else {
                // Stored in the shared info, where WlanPasswordPresenter reads it back through
                // getSoftApWlanInfo.
                DeviceAddHelper.getDeviceInfo().setSoftApWlanInfo(getWlanList().get(position));
                mView.get().showSaving();
            }

        }

    }

    @Override
    public void disconnectWlan() {
        // Without a device type in the shared info, nothing is done.
        if (null == DeviceAddHelper.getDeviceInfo().getDeviceType()) {
            return;
        }
        if (DeviceAddHelper.getDeviceInfo().isAccessPointMode()) {
            // A non-empty list only updates the switch. An empty one triggers a refresh when soft
            // AP is initialised and shows failure otherwise. A null list matches neither check and
            // does nothing.
            if (getAccessPoint() != null && getAccessPoint().nCount > 0) {
                mView.get().setSwitch(false);
            }

            if (getAccessPoint() != null && getAccessPoint().nCount == 0) {
                if (DeviceAddHelper.getDeviceInfo().isSoftApInit()) {
                    refreshWlan();
                } else {
                    mView.get().showFailed();
                }
            }
        } else {
            if (getWlanList() != null && getWlanList().size() > 0) {
                mView.get().setSwitch(true);
            }
            // For a size, <= 0 matches only 0, so a null list again falls through with no action.
            if (getWlanList() != null && getWlanList().size() <= 0) {
                if (DeviceAddHelper.getDeviceInfo().isSoftApInit()) {
                    refreshWlan();
                } else {
                    mView.get().showFailed();
                }
            }
        }
    }
}
