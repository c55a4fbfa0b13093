/*
 * Starts device Wi-Fi setup. It takes the gateway from the phone's DHCP info as the device IP,
 * stores it in the shared device info, and launches one of two background tasks with the stored
 * credentials. In access point mode, GetDeviceSsidTask fetches the SSID list; otherwise
 * GetWlanListTask fetches WlanInfo entries. Either callback stores the login handle. On result 0
 * it stores the list and tells the view it is done; on any other result it passes the code to
 * showStep.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.net.wifi.WifiManager;

import device.setup.contract.FormPresenter;
import device.setup.contract.StepView;

import com.company.NetSDK.NET_OUT_WLAN_ACCESSPOINT;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.buss.commonmodule.device.GetDeviceSsidTask;
import com.mm.buss.commonmodule.device.GetWlanListTask;
import com.mm.buss.commonmodule.device.WlanInfo;

import app.deviceadd.DeviceAddHelper;

import java.util.List;

public class SoftApPresenter<T extends StepView> extends BasePresenter<T> implements FormPresenter, GetDeviceSsidTask.Callback, GetWlanListTask.Callback {
    private Context context;

    public SoftApPresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    @Override
    public boolean isValid() {
        // Valid means only that the shared device info reports soft AP initialised; no form fields
        // are checked.
        return DeviceAddHelper.getDeviceInfo().isSoftApInit();
    }

    @Override
    public void submitForm() {
        // The DHCP gateway of the phone's current Wi-Fi network is stored as the device IP that
        // the tasks below connect to.
        DeviceAddHelper.getDeviceInfo().setSoftApIp(getGatewayIp());
        LogHelper.d("blue", "current ip = " + DeviceAddHelper.getDeviceInfo().getSoftApIp(), null);
        if (DeviceAddHelper.getDeviceInfo().isAccessPointMode()) {

            new GetDeviceSsidTask(this, DeviceAddHelper.getDeviceInfo().getSoftApIp(), DeviceAddHelper.getDeviceInfo().getUserName(), DeviceAddHelper.getDeviceInfo().getPassword())
                    .execute();
        }
        else {
            // The last argument is always true here, because this branch runs only when access
            // point mode is off.
            new GetWlanListTask(this, DeviceAddHelper.getDeviceInfo().getSoftApIp(), DeviceAddHelper.getDeviceInfo().getUserName(), DeviceAddHelper.getDeviceInfo().getPassword(), !DeviceAddHelper.getDeviceInfo().isAccessPointMode())
                    .execute();
        }
    }

    @Override
    public void onDeviceSsidResult(int result, NET_OUT_WLAN_ACCESSPOINT net_out_wlan_accesspoint, long loginhandle) {
        LogHelper.d("blue", "onGetDeviceSSIDResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginhandle, null);
        // The handle is stored even on failure, and later SetWlanTask calls read it back from the
        // shared info.
        DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(loginhandle);
        if (result == 0) {
            DeviceAddHelper.getDeviceInfo().setSoftApSsids(net_out_wlan_accesspoint);
            mView.get().showDone();
        }
        else {
            // Nonzero result codes go to the view unchanged.
            mView.get().showStep(result);
        }
    }

    @Override
    public void onSupportedSsidResult(int result, List<WlanInfo> wlanInfoList, long loginhandle) {
        LogHelper.d("blue", "onGetDeviceSSIDBySupportResult =" + result, null);
        LogHelper.d("blue", "setSoftap_loginhandle = " + loginhandle, null);
        DeviceAddHelper.getDeviceInfo().setSoftApLoginHandle(loginhandle);
        if (result == 0) {
            DeviceAddHelper.getDeviceInfo().setSoftApWlanInfos(wlanInfoList);
            mView.get().showDone();
        }
        else {
            mView.get().showStep(result);
        }
    }

    private String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without DHCP info the stored IP becomes an empty string.
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        long ip = wifiManager.getDhcpInfo().gateway;// 网关
        StringBuffer buff = new StringBuffer();
        buff.append((int) (0xFF & ip)).append('.').append((int) (0xFF & (ip >> 8))).append('.')
                .append((int) (0xFF & (ip >> 16))).append('.').append(String.valueOf((int) (0xFF & (ip >> 24))));

        return buff.toString();
    }
}
