/*
 * Connects a device to one Wi-Fi network using the password the user types. dispatchIntentData
 * stores the chosen network and the device from the launching intent and shows the SSID.
 * resetState later sends the connect request on a background thread through RxThread. The outcome
 * is posted to connectHandler on the main thread, which closes the progress dialog and shows
 * either the newly linked network or an error toast. Both fields are filled only by
 * dispatchIntentData, so it must run before resetState.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.InterfaceConstant;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.StateResetPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiPasswordView;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class WifiConnectPresenter<T extends WifiPasswordView> extends BasePresenter<T> implements StateResetPresenter {
    private WifiInfo wifiInfo;
    private DeviceEntity deviceEntity;

    public WifiConnectPresenter(T view) {
        super(view);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            wifiInfo = (WifiInfo) intent.getSerializableExtra("wifiInfo");
            deviceEntity = (DeviceEntity) intent.getSerializableExtra("deviceEntity");
            // The intent must carry a "wifiInfo" extra, because its SSID is read here without a
            // null check.
            mView.get().showPassword(wifiInfo.getSSID());
        }

    }

    @Override
    public void resetState() {
        mView.get().showProgressDialog(((StringRes)null).common_msg_wait,false);
        mView.get().hideSoftKeyBoard();
        // The task is bound to connectHandler; getHander is checked for null before anything is
        // posted, so a missing handler drops the result silently.
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(connectHandler) {
            @Override
            public void doTask() throws BusinessException {
                // The password is read from the view on the worker thread, at the moment the
                // request is built.
                boolean result = ((ProviderHub)null).getSaasProvider().controlDeviceWifi(deviceEntity.getSN(),wifiInfo.getSSID(),
                        wifiInfo.getBSSID(), InterfaceConstant.DeviceWifiLink.connect.name(),mView.get().getPwd
                        (), 45000);
                Handler hander = getHander();
                if(hander != null){
                    // Success posts what 1 with the boolean as obj; every other message reaching
                    // connectHandler is handled as an error whose code is read from arg1.
                    hander.obtainMessage(1,result).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);
    }

    private Handler connectHandler  = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            mView.get().hideProgressDialog();
            if(msg.what == 1){
                if((Boolean)msg.obj){
                    // A new object is built rather than changing one, marked as linked and given
                    // the chosen network's SSID and signal intensity.
                    CurWifiInfo curWifiInfo = new CurWifiInfo();
                    curWifiInfo.setLinkEnable(true);
                    curWifiInfo.setSSID(wifiInfo.getSSID());
                    curWifiInfo.setIntensity(wifiInfo.getIntensity());
                    mView.get().showWifi(curWifiInfo);
                }else {
                    LogHelper.d("blue", "HMC_SUCCESS result false", null);
                    mView.get().showToastInfo("net error");
                }
            }else{
                LogHelper.d("blue", "error code = "+msg.arg1, null);
                // Codes 3050 and 3051 each get their own text; any other code falls through to the
                // general timeout text.
                if(msg.arg1 == 3050){
                    mView.get().showToastInfo(((StringRes)null).login_psw_error);
                }else if (msg.arg1 == 3051) {
                    mView.get().showToastInfo(((StringRes)null).common_msg_connect_timeout);
                }else{
                    mView.get().showToastInfo(((StringRes)null).mobile_common_bec_common_timeout);
                }
            }
        }
    };
}
