/*
 * Confirms the phone is on the device's hotspot, then starts the pre-init search. next shows a
 * wait dialog and checks after 3 s whether the current SSID contains the device serial. If it
 * does, the DHCP gateway address is stored as the soft-AP IP, the Wi-Fi network is bound and the
 * search starts; if not, the dialog is just hidden. initHandler takes the result and records in
 * the shared device info whether soft-AP init is needed.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import device.setup.contract.NetworkConfigView;
import device.setup.contract.StepPresenter;
import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;

public class WifiGatewayPresenter<T extends NetworkConfigView> extends BasePresenter<T> implements StepPresenter {
    private PreInitDispatcher dispatcher;
    private Context context;

    private Handler initHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each code hides the dialog and stops the search. Code 2 only toasts and leaves the
            // soft-AP init flag untouched.
            mView.get().hideProgressDialog();
            dispatcher.stopSearch();
            switch (msg.what) {
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddHelper.getDeviceInfo().setSoftApInit(false);
                    mView.get().showLoading();
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, Toast.LENGTH_SHORT);
                    break;
                case 1:
                    LogHelper.d("blue", "need init", null);
                    // 搜索成功
                    DeviceAddHelper.getDeviceInfo().setSoftApInit(true);
                    mView.get().showNetworkInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
            }
        }
    };

    private boolean isConnectedToDevice() {
        WifiInfo wifiInfo = WifiHelper.getCurrentWifiInfo();
        if (wifiInfo == null) {
            return false;
        }
        return wifiInfo.getSSID().contains(DeviceAddHelper.getDeviceInfo().getSn());
    }

    public WifiGatewayPresenter(T view, Context context) {
        super(view);
        this.context = context;
        dispatcher = new PreInitDispatcher(initHandler);
    }

    // Formats the DHCP gateway address, stored in little-endian byte order, as dotted IPv4.
    public String getGatewayIp() {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wm.getDhcpInfo();
        if (dhcpInfo == null) {
            // When there is no DHCP info, the empty string is what next stores as the soft-AP IP.
            return "";
        }
        int ipAddress = dhcpInfo.gateway;
        StringBuffer sb = new StringBuffer();
        sb.append(String.valueOf((int) (ipAddress & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ipAddress >> 8 & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ipAddress >> 16 & 0xff)));
        sb.append('.');
        sb.append(String.valueOf((int) (ipAddress >> 24 & 0xff)));
        return sb.toString();
    }

    @Override
    public void next() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The check runs 3000 ms later on the calling thread's Looper, and the wait dialog stays
        // up until it runs or a search result arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDevice()) {
                    // The soft-AP IP is stored in the shared device info before the search starts.
                    DeviceAddHelper.getDeviceInfo().setSoftApIp(getGatewayIp());
                    WifiHelper.bindWifiNetwork(context);
                    dispatcher.startSearch();
                } else {
                    mView.get().hideProgressDialog();
                }
            }
        }, 3000);

    }
}
