/*
 * Runs a shorter form of the hotspot search step. next waits three seconds and, if the current
 * SSID contains the device serial, stores the gateway IP, binds to Wi-Fi and starts the
 * PreInitDispatcher search. Otherwise it shows the empty state, with no reconnect attempt. Search
 * results come back through messageHandler, which sets the shared init flag and moves the view on.
 * resendCode only shows error 0 when the device info carries extra info.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;
import device.setup.contract.CodeCountdownPresenter;
import device.setup.contract.NetInfoView;

public class WifiSearchPresenter<T extends NetInfoView> extends BasePresenter<T> implements CodeCountdownPresenter {

    private PreInitDispatcher dispatcher;
    private Context context;

    /**
     * Each message hides the dialog and stops the search before branching. A what of 1 sets the
     * init flag and shows the network info in msg.obj, 3 clears it and shows the waiting state, 2
     * shows a failure toast, and any other value only stops.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            dispatcher.stopSearch();
            switch (msg.what) {
                case 1:
                    LogHelper.d("blue", "need init", null);
                    DeviceAddHelper.getDeviceInfo().setSoftApInit(true);
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddHelper.getDeviceInfo().setSoftApInit(false);
                    mView.get().showWaiting();
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, 0);
                    break;
            }
        }
    };

    public WifiSearchPresenter(T t, Context context) {
        super(t);
        this.context = context;
        // Relies on messageHandler being assigned by its field initialiser before this body runs.
        dispatcher = new PreInitDispatcher(messageHandler);
    }

    private boolean isConnectedToDeviceWifi() {
        WifiInfo wifiInfo = WifiHelper.getCurrentWifiInfo();
        if (wifiInfo == null) {
            return false;
        }

        // This is a substring match of the SSID against the serial, so surrounding quotes in the
        // SSID do not matter.
        if (wifiInfo.getSSID().contains(DeviceAddHelper.getDeviceInfo().getSn())) {
            return true;
        }

        return false;
    }

    @Override
    public void resendCode() {
        // When the extra info is empty or null, nothing happens.
        if (!TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getExtraInfo())) {
            mView.get().showError(0);
        }
    }

    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        // The int holds the address low byte first, so 0x0101A8C0 becomes 192.168.1.1.
        int ipAddress = wifiManager.getDhcpInfo().gateway;
        StringBuffer sbBuffer = new StringBuffer();
        sbBuffer.append(String.valueOf((int) (ipAddress & 0xFF)));
        sbBuffer.append('.');
        sbBuffer.append(String.valueOf((int) (ipAddress >> 8 & 0xFF)));
        sbBuffer.append('.');
        sbBuffer.append(String.valueOf((int) (ipAddress >> 16 & 0xFF)));
        sbBuffer.append('.');
        sbBuffer.append(String.valueOf((int) (ipAddress >> 24 & 0xFF)));
        return sbBuffer.toString();
    }

    @Override
    public void next() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The three-second wait runs on the calling thread's looper before the SSID is checked
        // once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDeviceWifi()) {
                    DeviceAddHelper.getDeviceInfo().setIp(getGatewayIp());
                    WifiHelper.bindWifiNetwork(context);
                    dispatcher.startSearch();
                } else {
                    // Not being on the hotspot ends the step here, with no retry.
                    mView.get().hideProgressDialog();
                    mView.get().showNetInfoEmpty();
                }
            }
        }, 3000);

    }
}
