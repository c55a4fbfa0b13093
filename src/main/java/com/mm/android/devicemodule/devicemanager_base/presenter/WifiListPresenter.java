/*
 * Shows the Wi-Fi networks a device can see and lets the user switch it to one that needs no
 * password entry. registerWifiReceiver checks the phone's network, then on a worker thread checks
 * the device's status, reads its current network and its Wi-Fi config, and posts to listHandler.
 * listHandler filters and shows the list or picks a status code for the view. connectWifi sends a
 * connect request whose result reaches connectHandler, which updates curWifiInfo in place.
 * curWifiInfo, wifiConfig and selectedWifi are written on worker threads and read in the handlers
 * only after the matching message is posted.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiPresenter2;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiView;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.NetWorkUtility;

import java.util.ArrayList;
import java.util.List;

public class WifiListPresenter<T extends WifiView> extends BasePresenter<T> implements WifiPresenter2 {
    private DeviceEntity deviceEntity;
    /**
     * Cleared and refilled in place by listHandler on each successful load rather than being
     * replaced.
     */
    private List<WifiInfo> wifiList;
    /**
     * Starts as the intent value, is replaced by the server read in registerWifiReceiver, and is
     * then changed in place by filterWifiList and connectHandler.
     */
    private CurWifiInfo curWifiInfo;
    /**
     * Set by the connect task just before it posts, so connectHandler reads the network that was
     * requested.
     */
    private WifiInfo selectedWifi;
    /**
     * Written on the worker thread and read in listHandler case 1; a null value there shows status
     * 2.
     */
    private WifiConfig wifiConfig;

    public WifiListPresenter(T view) {
        super(view);
        wifiList = new ArrayList<>();
    }

    @Override
    public CurWifiInfo getCurrentWifi() {
        return curWifiInfo;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            curWifiInfo = (CurWifiInfo) intent.getSerializableExtra("curWifiInfo");
        }
    }

    @Override
    public void registerWifiReceiver(Context context) {
        boolean isConnected = NetWorkUtility.checkNetworkInfo(context);
        // With no phone network the view gets status 4 and no request is sent.
        if (!isConnected) {
            mView.get().showWifiStatus(4);
        } else {
            mView.get().showProgressDialog(((StringRes) null).common_msg_wait, false);
            BaseRxOnSubscribe task = new BaseRxOnSubscribe(listHandler) {
                @Override
                public void doTask() throws BusinessException {
                    Handler hander = getHander();
                    DeviceAddInfo deviceAddinfo;
                    // App type 101 uses queryDeviceInfo; every other type uses queryDeviceAddInfo
                    // with four empty strings.
                    if (ProviderHub.getAppProvider().getAppType() == 101) {
                        deviceAddinfo = ProviderHub.getSaasProvider().queryDeviceInfo(deviceEntity.getSN(), 15000);
                    } else {
                        deviceAddinfo = ProviderHub.getSaasProvider().queryDeviceAddInfo(deviceEntity.getSN(), "", "", "", "", 15000);
                    }
                    // A missing device info posts 3009, which listHandler shows as status 3.
                    if (deviceAddinfo == null) {
                        if (hander != null) {
                            hander.obtainMessage(3009).sendToTarget();
                        }
                        return;
                    }
                    String string = deviceAddinfo.getStatus();
                    if (TextUtils.isEmpty(string)) {
                        // An empty status is treated as offline, so it passes only when the device
                        // is both in the server and a P2P device.
                        string = DeviceAddInfo.Status.offline.name();
                    }
                    // Only read the wifi settings when the device can be reached
                    if (DeviceAddInfo.Status.online.name().equals(string) || DeviceAddInfo.Status.sleep.name().equals
                            (string) || DeviceAddInfo.Status.upgrading.name().equals(string) ||
                            (DeviceAddInfo.Status.offline.name().equals
                            (string) && deviceAddinfo.isDeviceInServer() && deviceAddinfo.isP2PDev())) {
                    } else {
                        // Any status not listed also posts 3009; for example, offline with
                        // isDeviceInServer true but isP2PDev false ends here.
                        if (hander != null) {
                            hander.obtainMessage(3009).sendToTarget();
                        }
                        return;
                    }
                    // This replaces the value from the intent, so the list and the header both
                    // reflect what the device reports now.
                    curWifiInfo = ProviderHub.getSaasProvider().getCurWifiInfo(deviceEntity.getSN(), 45000);
                    LogHelper.d("blue", "get cur wifi info again = " + curWifiInfo.getSSID(), null);
                    wifiConfig = ProviderHub.getSaasProvider().getWifiConfig(deviceEntity.getSN(),
                            45000);
                    if (hander != null) {
                        hander.obtainMessage(1).sendToTarget();
                    }
                }
            };
            new RxThread().createThread(task);
        }
    }

    private Handler listHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            // What 1 shows the list, 3009 shows status 3, and any other message shows status 1.
            switch (msg.what) {
                case 1:
                    // A config that is missing or disabled shows status 2 without looking at its
                    // networks.
                    if (wifiConfig == null || !wifiConfig.isEnable()) {
                        mView.get().showWifiStatus(2);
                    } else {
                        // The current network is removed here, so a config that lists only that
                        // network leaves an empty list and also shows status 2.
                        List<WifiInfo> wifiList = filterWifiList(wifiConfig.getWifiInfos(), curWifiInfo);
                        WifiListPresenter.this.wifiList.clear();
                        WifiListPresenter.this.wifiList.addAll(wifiList);
                        if (WifiListPresenter.this.wifiList.isEmpty()) {
                            mView.get().showWifiStatus(2);
                        } else {
                            mView.get().showWifiStatus(0);
                            mView.get().showWifiState(curWifiInfo.getSSID(), true);
                            mView.get().showWifiList(WifiListPresenter.this.wifiList);
                        }
                    }
                    break;
                case 3009:
                    mView.get().showWifiStatus(3);
                    break;
                default:
                    mView.get().showWifiStatus(1);
                    break;
            }
        }
    };

    // Drops duplicate SSIDs and the current network, whose signal strength is taken over if unknown
    public List<WifiInfo> filterWifiList(List<WifiInfo> wifiInfos, CurWifiInfo curWifiInfo) {
        List<WifiInfo> filterWifis = new ArrayList<>();
        // Null and empty input both give an empty list.
        if (wifiInfos == null || wifiInfos.isEmpty()) {
            return filterWifis;
        } else {
            boolean isContain;
            for (WifiInfo item : wifiInfos
                    ) {
                isContain = false;
                for (WifiInfo filterWifi : filterWifis
                        ) {
                    // Names are compared case-insensitively; an item with a null SSID never
                    // matches, so each such item is kept.
                    if (item.getSSID() != null && item.getSSID().equalsIgnoreCase(filterWifi.getSSID())) {
                        isContain = true;
                        break;
                    }
                }
                if (!isContain) {
                    // The current network never goes into the result, so each later copy of it is
                    // checked against curWifiInfo again. For example, ["Home","home","Office"]
                    // with current "HOME" at intensity 0 gives ["Office"], and the current
                    // intensity becomes that of "Home".
                    if (curWifiInfo != null && item.getSSID() != null && item.getSSID().equalsIgnoreCase(curWifiInfo.getSSID())) {
                        // The intensity is overwritten only while it is 0 or below; once a
                        // matching entry sets a positive value, later copies leave it alone.
                        if (curWifiInfo.getIntensity() <= 0) {
                            curWifiInfo.setIntensity(item.getIntensity());
                        }
                    } else {
                        filterWifis.add(item);
                    }
                }
            }
        }
        return filterWifis;
    }

    @Override
    public void connectWifi(final WifiInfo wifiInfo) {
        mView.get().showProgressDialog(((StringRes) null).common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(connectHandler) {
            @Override
            public void doTask() throws BusinessException {
                // An empty string is sent as the password, so this path works only for networks
                // that accept one.
                boolean result = ((ProviderHub) null).getSaasProvider().controlDeviceWifi(deviceEntity.getSN(), wifiInfo
                        .getSSID(), wifiInfo.getBSSID(), InterfaceConstant.DeviceWifiLink.connect.name(), "",
                        45000);
                Handler hander = getHander();
                if (hander != null) {
                    // selectedWifi is set only when a handler exists, right before the message, so
                    // connectHandler never sees an older choice for this result.
                    selectedWifi = wifiInfo;
                    hander.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    @Override
    public DeviceEntity getWifiDevice() {
        return deviceEntity;
    }

    private Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if (msg.what == 1) {
                if ((Boolean) msg.obj) {
                    // curWifiInfo is changed in place rather than replaced, so callers already
                    // holding it from getCurrentWifi see the new SSID and intensity.
                    curWifiInfo.setLinkEnable(true);
                    curWifiInfo.setSSID(selectedWifi.getSSID());
                    curWifiInfo.setIntensity(selectedWifi.getIntensity());
                    mView.get().showCurrentWifi(curWifiInfo);
                } else {
                    // Unlike WifiConnectPresenter, a false result shows the general timeout text
                    // here.
                    mView.get().showToastInfo(((StringRes) null).mobile_common_bec_common_timeout);
                }
            } else if (msg.arg1 == 3050) {
                mView.get().showToastInfo(((StringRes) null).login_psw_error);
            } else if (msg.arg1 == 3051) {
                mView.get().showToastInfo(((StringRes) null).common_msg_connect_timeout);
            } else {
                mView.get().showToastInfo(((StringRes) null).mobile_common_bec_common_timeout);
            }
        }
    };
}
