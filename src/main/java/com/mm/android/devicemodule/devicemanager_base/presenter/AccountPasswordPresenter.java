/*
 * Lets the view change a device password after confirming a validation code, and start the account
 * bind request for that device. dispatchBundleData or dispatchIntentData must run first to store
 * the device id and account info; without account info, logout and changeAccount send nothing.
 * changeAccount sets the code on the account info and calls unbindUniAccount. On success its
 * handler takes the token from msg.obj and passes it to modifyPassword, which builds the password
 * string and calls syncDeviceEncryption. Each request gets a fresh handler that shows a progress
 * dialog and maps results and error codes to view calls.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;
import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccountPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AlarmView;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.AccountModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.UniAccountModel;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class AccountPasswordPresenter<T extends AlarmView, F extends AccountModel> extends BasePresenter<T> implements AccountPresenter {

    /**
     * Each handler field is replaced on every call, so it refers only to the latest request of its
     * kind.
     */
    private VideoEncryHandler<T> sendValidCodeHandler;
    private VideoEncryHandler<T> checkCodeHandler;
    private String deviceId;

    protected F model;
    protected UniAccountUniversalInfo accountInfo;

    private VideoEncryHandler modifyPasswordHandler;

    public AccountPasswordPresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        // model is always a UniAccountModel, whatever F is bound to; the cast to F is unchecked at
        // runtime because of erasure.
        model = (F) new UniAccountModel();
    }

    @Override
    public void logout() {
        sendValidCodeHandler = new VideoEncryHandler<T>(mView) {
            @Override
            protected void handleBusinessFinally(Message msg) {
                // Results that arrive after the view is no longer active are dropped.
                if(!mView.get().isViewActive())
                    return;
                if(msg.what == 1){
                    mView.get().clearAlarms();
                }else if(msg.obj instanceof BusinessException){
                    BusinessException businessException = (BusinessException) msg.obj;
                    // Error code 2026 picks the error key from the account type: Phone gives
                    // "GetValidCodeToPhone" and any other type gives "GetValidCodeToEmail". 2027
                    // opens the alarm list, and other codes show a toast. A failure whose obj is
                    // not a BusinessException changes nothing on screen.
                    if(businessException.errorCode==2026){
                        mView.get().showAlarmError(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone?"GetValidCodeToPhone":"GetValidCodeToEmail");
                    }else if(businessException.errorCode==2027){
                        mView.get().showAlarmList();
                    }else{
                        mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException,mView.get().getContextInfo()));
                    }
                }
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }
        };
        // Without account info the handler is built but no request is sent.
        if(accountInfo!=null)
            model.bindUniAccount(accountInfo, sendValidCodeHandler);
    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        // A null bundle keeps the previous deviceId and accountInfo; a present bundle overwrites
        // both, with null for any missing key.
        if(bundle!=null){
            deviceId = bundle.getString("device_id");
            accountInfo = (UniAccountUniversalInfo) bundle.getSerializable("ACCOUNT_INFO");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent!=null){
            deviceId = intent.getStringExtra("device_id");
            accountInfo = (UniAccountUniversalInfo) intent.getSerializableExtra("ACCOUNT_INFO");
        }
    }

    /**
     * 修改设备密码
     */
    private void modifyPassword(String deviceId, String newPWd, String randomCode) {
        // This value is used as is unless the app type is 101, where the SDK-encrypted form
        // replaces it.
        String rtspAuthPassword = StringUtils.getRTSPAuthPassword(newPWd, deviceId);
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            // SDK返回的是byte值
            byte[] outDevicePwd = new byte[(newPWd.getBytes().length / 16 * 16 + 16) * 4 / 3 + 3 + 2];
            // One-element array through which the SDK reports how many bytes it wrote.
            int[] outLenth = new int[]{0};
            LCOpenSDK_Crypter.encryptDeviceInfo(newPWd.getBytes(), newPWd
                    .getBytes().length, deviceId, LoginModule.OPENAPI_APPSECRET, outDevicePwd, outLenth);

            try {
                // Only the first outLenth[0] bytes are decoded. If decoding throws,
                // rtspAuthPassword keeps the StringUtils value.
                rtspAuthPassword = new String(outDevicePwd, 0,outLenth[0],"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        LogUtil.d("devlog", "handleModifyPassword sn:" + deviceId);

        modifyPasswordHandler = new VideoEncryHandler(mView) {
            @Override
            public void handleBusinessFinally(Message msg) {
                // A null message counts as failure; both branches hide the dialog before updating
                // the view.
                if (msg != null && msg.what == 1) {
                    mView.get().hideProgressDialog();
                    mView.get().refreshAlarms();
                } else {
                    mView.get().hideProgressDialog();
                    // This handler reads the error code from arg1 with what == 2, not from a
                    // BusinessException in obj.
                    if(msg!=null && msg.what==2 && msg.arg1 == 2027){
                        mView.get().showAlarmList();
                    }else
                        mView.get().showToastInfo(StringRes.emap_save_failed);
                }
            }

            @Override
            protected void onCompleted() {
                mView.get().cancelProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }
        };

        // randomCode is the token taken from the successful unbind result in changeAccount.
        model.syncDeviceEncryption(deviceId, rtspAuthPassword, randomCode, modifyPasswordHandler);
    }

    @Override
    public void changeAccount(String code, final String newPassword) {
        checkCodeHandler = new VideoEncryHandler<T>(mView) {
            @Override
            protected void handleBusinessFinally(Message msg) {
                if(!mView.get().isViewActive())
                    return;
                LogUtil.d("devlog", "checkValidCodeAndCommitPasssWord handleBusinessFinally msg:" + msg.what);
                // On success the progress dialog stays up while the chained modifyPassword request
                // runs. Its handler hides the dialog when it finishes.
                if(msg.what == 1) {
                    String accessToken = (String) msg.obj;
                    mView.get().showAlarmTitle(accessToken);
                    modifyPassword(deviceId,newPassword,accessToken);

                }else{
                    // onCompleted here is empty, so the failure path must hide the dialog itself.
                    mView.get().hideProgressDialog();
                    if (msg.obj instanceof BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        // Only these six codes produce a message; any other code, or a failure
                        // without a BusinessException, just closes the dialog.
                        if ( businessException.errorCode == 23020
                                || businessException.errorCode == 23021
                                || businessException.errorCode == 23022
                                || businessException.errorCode == 2025
                                || businessException.errorCode == 2026
                                || businessException.errorCode == 2027) {
                            // Code 2026 shows both a toast and the code-request error.
                            if(businessException.errorCode == 2026){
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException, mView.get().getContextInfo()));
                                mView.get().showAlarmError(accountInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone?"GetValidCodeToPhone":"GetValidCodeToEmail");
                            }else if(businessException.errorCode==2027){
                                mView.get().showAlarmList();
                            }else{
                                mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException, mView.get().getContextInfo()));
                            }
                        }
                    }
                }
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }
        };
        if(accountInfo!=null){
            // The code is written into the shared accountInfo object, so later requests that use
            // it carry this code too.
            accountInfo.setValideCode(code);
            model.unbindUniAccount(accountInfo, checkCodeHandler);
        }
    }
}
