/*
 * Reads and writes a device's white-light settings: it reads the brightness gear, reads the
 * linkage switch, and writes the linkage switch. Each operation builds a BaseRxOnSubscribe task
 * that calls the SaaS provider with the device's IP and runs it through a shared RxThread. The
 * task then posts a what-1 Message to its own DHBaseHandler, which updates the PlayView. A device
 * must be dispatched first, because every task calls device.getIp(). Brightness is cached locally:
 * getStatusCount returns it and selectStatus overwrites it, with no device call.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceStatusPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PlayView;
import com.mm.android.mobilecommon.base.handler.DHBaseHandler;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WhiteLightPresenter<T extends PlayView> extends BasePresenter<T> implements DeviceStatusPresenter {

    private Device device;
    /**
     * Stays 0 until the first non-empty gear read or a selectStatus call.
     */
    private int brightness;
    private DHBaseHandler linkageHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if(msg.what==1){
                // obj is the Boolean built in clearStatus, true only when the state string equals
                // "on" ignoring case.
                boolean isLinkageEnable = (boolean) msg.obj;
                WhiteLightPresenter.this.mView.get().setPlayEnabled(isLinkageEnable);
            }else {
                // Any what other than 1 hides the play error.
                WhiteLightPresenter.this.mView.get().hidePlayError();
            }
        }
    };

    private DHBaseHandler controlHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            // This closes the dialog opened by setStatusVisible before the result is examined.
            WhiteLightPresenter.this.mView.get().hideProgressDialog();
            if(msg.what==1){
                Boolean isSuccess = (Boolean) msg.obj;
                // If the write succeeds, showPlayError is called; if it fails, or what is not 1,
                // showPlayLoading is called.
                if(isSuccess){
                    WhiteLightPresenter.this.mView.get().showPlayError();
                }else {
                    WhiteLightPresenter.this.mView.get().showPlayLoading();
                }
            }else {
                WhiteLightPresenter.this.mView.get().showPlayLoading();
            }
        }
    };

    private DHBaseHandler gearHandler = new DHBaseHandler(mView) {
        @Override
        protected void handleBussiness(Message msg) {
            if(msg.what==1){
                List<GearInfo> configList = (List<GearInfo>) msg.obj;
                // An empty list hides loading and keeps the old brightness; otherwise only the
                // first entry counts, so a list whose first value is 60 sets brightness to 60 and
                // calls setPlayPosition(60).
                if(configList.size()>0){
                    brightness = configList.get(0).getValue();
                    WhiteLightPresenter.this.mView.get().setPlayPosition(brightness);
                }else {
                    WhiteLightPresenter.this.mView.get().hidePlayLoading();
                }
            }else {
                WhiteLightPresenter.this.mView.get().hidePlayLoading();
            }
        }
    };

    /**
     * One RxThread serves all three tasks, and each call starts a new task.
     */
    private RxThread rxThread = new RxThread();

    public WhiteLightPresenter(T view){
        super(view);
    }

    @Override
    public int getStatusCount() {
        // Returns the cached brightness without querying the device.
        return brightness;
    }

    @Override
    public void refreshStatus() {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(gearHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> abilities = new ArrayList<>();
                abilities.add("bright");
                List<GearInfo> configList = ProviderHub.getSaasProvider().getGearInfo(device.getIp(), abilities, 15000);
                // If getHander returns null, the result is dropped and gearHandler never runs.
                Handler handler = getHander();
                if(handler!=null){
                    handler.obtainMessage(1,configList).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void clearStatus() {
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(linkageHandler) {
            @Override
            public void doTask() throws BusinessException {
                List<String> abilities = new ArrayList<>();
                abilities.add("linkageWhiteLight");
                AbilityStatusInfo info = ProviderHub.getSaasProvider().getAbilityStatus(device.getIp(), abilities, null, 15000);
                Handler handler = getHander();
                // When the info or its device map is null, no message is sent, so linkageHandler
                // is not called for that request.
                if(handler!=null&&info!=null&&info.getDeviceMap()!=null){
                    String linkageState = info.getDeviceMap().get("linkageWhiteLight");
                    // A missing key gives null, which equalsIgnoreCase maps to false.
                    handler.obtainMessage(1,"on".equalsIgnoreCase(linkageState)).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        if(data!=null){
            device = (Device) data.getSerializable("device");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if(intent!=null){
            device = (Device) intent.getSerializableExtra("device");
        }
    }

    @Override
    public void setStatusVisible(final boolean visible) {
        // The dialog is shown before the task starts and is closed only by controlHandler.
        mView.get().showProgressDialog(StringRes.common_msg_wait, false);
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(controlHandler) {
            @Override
            public void doTask() throws BusinessException {
                AbilityStatusInfo info = new AbilityStatusInfo();
                HashMap<String,String> abilityMap = new HashMap<>();
                // true writes "on" and false writes "off" under the same key that clearStatus
                // reads back.
                abilityMap.put("linkageWhiteLight",visible?"on":"off");
                info.setDeviceMap(abilityMap);
                boolean isSuccess = ProviderHub.getSaasProvider().setAbilityStatus(device.getIp(), "", info, 15000);
                Handler handler = getHander();
                if(handler!=null){
                    handler.obtainMessage(1,isSuccess).sendToTarget();
                }
            }
        };
        rxThread.createThread(task);
    }

    @Override
    public Device getStatusDevice() {
        return device;
    }

    @Override
    public void selectStatus(int selectCount) {
        // Only the cached value changes; nothing is written to the device.
        brightness = selectCount;
    }
}
