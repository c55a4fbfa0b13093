/*
 * Moves the phone onto the device's soft-AP hotspot, then runs the pre-init search to learn
 * whether the device needs initialising. startScan turns Wi-Fi on and checks whether the current
 * SSID already contains the serial. If not, it drops the current network, joins the derived AP
 * SSID after 200 ms, and arms a 15 second check. Network-change broadcasts registered in bindScan
 * and that timed check both lead to onDeviceConnected, where the searching flag blocks a second
 * search. Results reach initResultHandler, which records in the shared device info whether soft-AP
 * init is needed. unbindScan clears pending work, stops any search and unregisters the receiver.
 */
package app.adddevice.presenter;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import device.setup.contract.DeviceNetView;
import device.setup.contract.ScanPresenter;
import app.deviceadd.DeviceAddHelper;
import app.ids.main.StringRes;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.deviceaddbase.dispatcher.PreInitDispatcher;
import com.mm.android.deviceaddbase.helper.WifiHelper;
import com.mm.android.mobilecommon.broadcast.NetworkChangeReceiver;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.NetWorkHelper;

public class WifiConnectPresenter<T extends DeviceNetView> extends BasePresenter<T> implements ScanPresenter, NetworkChangeReceiver.NetworkChangeListener {
    private PreInitDispatcher dispatcher;
    private Context context;
    private NetworkChangeReceiver networkReceiver;
    /**
     * True from startSearch until a result arrives or unbindScan runs. It keeps repeated
     * broadcasts and the timeout from starting overlapping searches.
     */
    private boolean searching;


    /**
     * Each code first hides the dialog, stops the search and clears searching. Code 3 marks
     * soft-AP init as not needed and shows loading, 1 marks it needed and shows the info in
     * msg.obj, and 2 toasts the failure and then calls showSuccess.
     */
    private Handler initResultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            dispatcher.stopSearch();
            searching = false;
            switch (msg.what) {
                case 3:
                    LogHelper.d("blue", "not need init", null);
                    DeviceAddHelper.getDeviceInfo().setSoftApInit(false);
                    mView.get().showLoading();
                    break;
                case 2:
                    mView.get().showToastInfo(StringRes.device_init_search_failed, Toast.LENGTH_SHORT);
                    mView.get().showSuccess();
                    break;
                case 1:
                    LogHelper.d("blue", "need init", null);
                    // 搜索成功
                    DeviceAddHelper.getDeviceInfo().setSoftApInit(true);
                    mView.get().showNetInfo((DEVICE_NET_INFO_EX) msg.obj);
                    break;
            }
        }
    };

    /**
     * Only code 0 reaches the view. timeoutRunnable sends it when the phone is still off the
     * hotspot after 15 s, and it leads to showSuccess.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            timeoutHandler.removeCallbacks(timeoutRunnable);
            switch (msg.what) {
                case 0:
                    // 网络连接失败
                    mView.get().showSuccess();
                    break;
            }
        }
    };

    /**
     * A late connection found at the 15 s mark still starts the search instead of reporting
     * failure.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (isConnectedToDevice()) {
                onDeviceConnected();
            } else {
                timeoutHandler.obtainMessage(0).sendToTarget();
            }
        }
    };

    /**
     * Example: for serial X, a DB11 type gives "Doorbell-X", and any L26, C26, C26E or ADC2W match
     * gives "Camera_X". Every other type also falls back to the "Doorbell-" prefix.
     */
    private String buildApSsid() {
        String apSsidTemp;
        if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_DB11)) {
            apSsidTemp = "Doorbell-" + DeviceAddHelper.getDeviceInfo().getSn();
        } else if (DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_L26)
                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.PREFIX_C26)
                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_C26E)
                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_IPC_L26)
                || DeviceAddHelper.getDeviceInfo().getDeviceType().contains(DeviceAddHelper.MODEL_ADC2W)) {
            apSsidTemp = "Camera_" + DeviceAddHelper.getDeviceInfo().getSn();
        }else {
            apSsidTemp = "Doorbell-" + DeviceAddHelper.getDeviceInfo().getSn();
        }
        return apSsidTemp;
    }

    private boolean isConnectedToDevice() {
        WifiInfo wifiInfo = WifiHelper.getCurrentWifiInfo();
        if (wifiInfo == null) {
            return false;
        }
        // A substring test on the serial matches either AP name pattern, and also an SSID wrapped
        // in quotes.
        return wifiInfo.getSSID().contains(DeviceAddHelper.getDeviceInfo().getSn());
    }

    private void onDeviceConnected() {
        if (searching) {
            return;
        }
        LogHelper.d("blue", "已连上设备热点", null);
        // Removing timeoutRunnable stops the 15 s check from reporting failure after the
        // connection has already succeeded.
        timeoutHandler.removeCallbacks(timeoutRunnable);
        WifiHelper.bindWifiNetwork(context);
        // Setting the flag before startSearch means any trigger arriving during the search returns
        // early above.
        searching = true;
        dispatcher.startSearch();
    }

    public WifiConnectPresenter(T view, Context context) {
        super(view);
        this.context = context;
        dispatcher = new PreInitDispatcher(initResultHandler);
    }

    @Override
    public void startScan() {
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        LogHelper.d("blue", "openWifi", null);
        WifiHelper.enableWifi();

        if (isConnectedToDevice()) {
            onDeviceConnected();
        } else {
            LogHelper.d("blue", "未连上设备热点 断开当前wifi", null);
            // Both the delayed connect and the 15 s check are posted on timeoutHandler, so
            // unbindScan's removeCallbacksAndMessages(null) cancels them. The AP is joined with an
            // empty password string.
            WifiHelper.disconnectWifi();
            timeoutHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WifiHelper.connectWifi(buildApSsid(), "");
                }
            }, 200);
            timeoutHandler.postDelayed(timeoutRunnable, 15000);
        }
    }

    @Override
    public void release() {
        String deviceModel = DeviceAddHelper.getDeviceInfo().getDeviceType();
        // Same label order as ModelLabelPresenter, but the label goes to showName.
        if (deviceModel.contains(DeviceAddHelper.MODEL_DB11) || deviceModel.contains(DeviceAddHelper.DOORBELL_TYPE)) {
            mView.get().showName("DB");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_L26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_L26)) {
            mView.get().showName("L26");
        } else if (deviceModel.contains(DeviceAddHelper.PREFIX_C26) || deviceModel.contains(DeviceAddHelper.MODEL_IPC_C26E) || deviceModel.contains(DeviceAddHelper.MODEL_ADC2W)) {
            mView.get().showName("C26");
        } else if (DeviceAddHelper.getDeviceInfo().isDoorDevice()) {
            mView.get().showName("VTO");
        }else if(deviceModel.contains(DeviceAddHelper.ALARM_BOX_TYPE)){
            mView.get().showName("ALARMBOX");
        } else {
            mView.get().showName("Other");
        }

        // showIndex(0) is called only when extra info is non-empty.
        if (!TextUtils.isEmpty(DeviceAddHelper.getDeviceInfo().getExtraInfo())) {
            mView.get().showIndex(0);
        }
    }

    @Override
    public void onNetworkChange() {
        // Changes are ignored while the view reports not connected. The branches below only log;
        // the action depends on isConnectedToDevice alone.
        if (!mView.get().isConnected()) {
            return;
        }
        boolean isWifiConnected = NetWorkHelper.isWifiNetworkAvailable(context);
        WifiInfo wifiInfo = WifiHelper.getCurrentWifiInfo();
        if (wifiInfo == null || !isWifiConnected) {
            if (!isWifiConnected) {
                LogHelper.d("blue", "isWifiConnected：" + isWifiConnected + ", wifiInfo是否为空:" + (wifiInfo == null ? "空" : "不为空"), null);
            }
            if (wifiInfo != null) {
                LogHelper.d("blue", "当前热点1：" + wifiInfo.getSSID(), null);
            }
        } else {
            LogHelper.d("blue", "当前热点2：" + wifiInfo.getSSID(), null);
        }
        if (isConnectedToDevice()) {
            onDeviceConnected();
        }
    }

    @Override
    public void bindScan(Context context) {
        // Each call registers a new receiver. It must be paired with unbindScan given a non-null
        // context, because a null context leaves the receiver registered.
        networkReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        context.registerReceiver(networkReceiver, filter);
        networkReceiver.setNetworkChangeListener(this);
    }

    @Override
    public void unbindScan(Context context) {
        // Removes the pending 200 ms connect, the 15 s check and any queued search result before
        // the search is stopped.
        timeoutHandler.removeCallbacksAndMessages(null);
        initResultHandler.removeCallbacksAndMessages(null);
        if (searching) {
            dispatcher.stopSearch();
            searching = false;
        }
        if (context != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver.setNetworkChangeListener(null);
        }
    }
}
