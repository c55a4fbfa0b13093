/*
 * Handles the step where the phone must join the device's own Wi-Fi hotspot. next waits two
 * seconds, checks whether the current SSID contains the device serial, and if so stores the
 * gateway IP, binds the app to Wi-Fi and starts a PreInitDispatcher search. If not, it
 * disconnects, asks to join the hotspot name derived from the device type, and checks again later.
 * Search results arrive in handler, which records whether the device needs initialisation and
 * updates the view. refreshWifiInfo, also run on each network change, shows the current SSID or a
 * no-Wi-Fi tip. release maps the device type to a short label for the view.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;

import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;
import device.setup.contract.NetInfoStatusView;
import device.setup.contract.TimerPresenter;

public class WifiPresenter<T extends NetInfoStatusView> extends BasePresenter<T> implements TimerPresenter, NetworkChangeReceiver.NetworkChangeListener {

    private Context context;
    private String ssid;
    private PreInitDispatcher dispatcher;

    /**
     * Field initialisers run before the constructor body, so this handler exists when the
     * constructor passes it to the dispatcher. Every message hides the progress dialog and stops
     * the search first. A what of 1 sets the init flag and shows msg.obj as DEVICE_NET_INFO_EX, 3
     * clears the flag and shows loading, 2 shows a failure toast, and other values only stop.
     */
    private Handler handler = new Handler() {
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
                    mView.get().showLoading();
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, 0);
                    break;
            }
        }
    };

    public WifiPresenter(T t, Context context) {
        super(t);
        this.context = context;
        dispatcher = new PreInitDispatcher(handler);
    }

    @Override
    public void next() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        // The delay runs on the looper of the thread that calls next, normally the UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isConnectedToDeviceWifi()) {
                    DeviceAddHelper.getDeviceInfo().setIp(getGatewayIp());
                    WifiHelper.bindWifiNetwork(context);
                    dispatcher.startSearch();
                } else {

                    LogHelper.d("blue", "error fragment 未连上设备热点 断开当前wifi", null);
                    WifiHelper.disconnectWifi();
                    // Both runnables are scheduled at the same moment, so the reconnect fires
                    // after 200 ms and the recheck after 15000 ms, about 14.8 s after the
                    // reconnect. Runnables posted to this handler run as callbacks and never reach
                    // handleMessage.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The hotspot is joined with an empty password.
                            WifiHelper.connectWifi(getDeviceDisplayName(), "");
                        }
                    }, 200);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (isConnectedToDeviceWifi()) {
                                DeviceAddHelper.getDeviceInfo().setIp(getGatewayIp());
                                WifiHelper.bindWifiNetwork(context);
                                dispatcher.startSearch();
                            } else {
                                // If the second check also fails, only the dialog is hidden and no
                                // message is shown.
                                mView.get().hideProgressDialog();
                            }
                        }
                    }, 15000);
                }
            }
        }, 2000);
    }

    @Override
    public void onNetworkChange() {
        refreshWifiInfo();
    }

    public void refreshWifiInfo() {
        // From Android 8.1 on, a GPS-off state produces a toast, but the method still goes on to
        // read the Wi-Fi state.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            //GPS开关检查
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(
                    LocationManager.GPS_PROVIDER)) {
                mView.get().showToastInfo(StringRes.add_device_gps_tips, 0);
            }

        }
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取当前的网络状态 ：连接或未连接
        NetworkInfo info = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // The SSID step below calls showTip again, so the tip that finally remains is decided
        // there.
        if (info.getState() != NetworkInfo.State.CONNECTED) {
            mView.get().showTip(context.getString(StringRes.device_soft_ap_step2_no_wifi_state));
        }

        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        ssid = "";
        if (null != wifiInfo) {
            // Quotes around the SSID are removed, so "\"Camera_X1\"" becomes Camera_X1.
            ssid = wifiInfo.getSSID().replaceAll("\"", "");
        }
        // Android reports this placeholder when the SSID cannot be read. It is treated the same as
        // no connection.
        if (ssid.equals("<unknown ssid>")) {
            ssid = "";
        }

        if ("".equals(ssid)) {
            mView.get().showTip(context.getString(StringRes.device_soft_ap_step2_no_wifi_state));
        } else {
            mView.get().showTip(ssid);
        }
    }

    /**
     * The DB11 test comes first, so it wins over the camera types. The listed camera types give
     * "Camera_" plus the serial, for example "Camera_X1" for serial X1. Every other type falls
     * back to "Doorbell-" plus the serial.
     */
    private String getDeviceDisplayName() {
        String name;
        if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DB11)) {
            name = "Doorbell-" + DeviceAddHelper.getDeviceInfo().getSn();
        } else if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_L26) ||
                DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_C26) ||
                DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_C26E) ||
                DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_L26) ||
                DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_ADC2W)) {
            name = "Camera_" + DeviceAddHelper.getDeviceInfo().getSn();
        } else {
            name = "Doorbell-" + DeviceAddHelper.getDeviceInfo().getSn();
        }
        return name;
    }

    @Override
    public void release() {
        String deviceType = DeviceAddHelper.getDeviceInfo().getDeviceType();
        // Branches are tested in order and the first match wins. For example, a type containing
        // both the DB11 constant and the L26 prefix yields "DB".
        if (deviceType.contains(DeviceAddHelper.MODEL_DB11) || deviceType.contains(DeviceAddHelper.DOORBELL_TYPE)) {
            mView.get().showMessage("DB");
        } else if (deviceType.contains(DeviceAddHelper.PREFIX_L26) || deviceType.contains(DeviceAddHelper.MODEL_IPC_L26)) {
            mView.get().showMessage("L26");
        } else if (deviceType.contains(DeviceAddHelper.PREFIX_C26) ||
                deviceType.contains(DeviceAddHelper.MODEL_IPC_C26E) ||
                deviceType.contains(DeviceAddHelper.MODEL_ADC2W)) {
            mView.get().showMessage("C26");
        } else if (DeviceAddHelper.getDeviceInfo().isDoorDevice()) {
            mView.get().showMessage("VTO");
        } else if (deviceType.contains(DeviceAddHelper.ALARM_BOX_TYPE)) {
            mView.get().showMessage("ALARMBOX");
        } else if (deviceType.contains(DeviceAddHelper.MODEL_DS11) || deviceType.contains(DeviceAddHelper.BELL_RING_TYPE)) {
            mView.get().showMessage("DS");
        } else {
            mView.get().showMessage("Other");
        }
    }

    private boolean isConnectedToDeviceWifi() {
        WifiInfo wifiInfo = WifiHelper.getCurrentWifiInfo();
        if (wifiInfo == null) {
            return false;
        }

        // This is a substring test, so quotes that Android adds around the SSID do not stop a
        // match.
        if (wifiInfo.getSSID().contains(DeviceAddHelper.getDeviceInfo().getSn())) {
            return true;
        }

        return false;
    }

    public String getGatewayIp() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Without DHCP info the stored IP becomes "".
        if (wifiManager.getDhcpInfo() == null) {
            return "";
        }
        // The gateway int holds the address low byte first, so 0x0101A8C0 is printed as
        // 192.168.1.1.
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

}
