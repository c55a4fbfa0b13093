/*
 * Manages a device's video-encryption setting. It takes the device from an Intent or Bundle,
 * replaces it with a stored copy, and shows encryption as on when the encrypt mode is 1. A
 * password entered by the user is either verified (selectAp) or used to turn encryption off
 * (removeAp). Both derive it with StringUtils.getRTSPAuthPassword, or for app type 101 encrypt it
 * with LCOpenSDK_Crypter. Model calls report back through VideoEncryHandler subclasses held in
 * fields, whose onStart, onCompleted and handleBusinessFinally drive the progress dialog and view.
 * dispatchIntentData or dispatchBundleData must set the device first, because the password, reset
 * and navigation methods all read its cloud serial number.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.UserAccountModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.UserAccountModelImpl;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ApPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SettingsView;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

public class VideoEncryptionPresenter<T extends SettingsView, F extends UserAccountModel> extends BasePresenter<T> implements ApPresenter {
    /**
     * Set in the constructor by an unchecked cast of a UserAccountModelImpl.
     */
    protected F model;
    private Device device;
    /**
     * Chooses setApName's path: true passes the new password on as modify-password credentials,
     * false turns encryption off with it. connectAp resets it to false.
     */
    private boolean isVerified;

    public VideoEncryptionPresenter(T mView) {
        super(mView);
        model = (F) new UserAccountModelImpl();
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (intent != null) {
            // The intent uses the key "device", while dispatchBundleData reads "videoEncryDevice".
            device = (Device)intent.getSerializableExtra("device");
            // Nothing is refreshed or shown unless the device has a cloud part. The checkbox then
            // reads the refreshed device, which refreshDevice may have replaced.
            if(device != null && device.getCloudDevice() != null) {
                refreshDevice();
                mView.get().setSettingsChecked(device.getCloudDevice().getEncryptMode() == 1);
            }
        }
    }

    @Override
    public void dispatchBundleData(Bundle bundle){
        super.dispatchBundleData(bundle);
        if (bundle != null) {
            // Same steps as dispatchIntentData, but the device comes from the bundle key
            // "videoEncryDevice".
            device = (Device)bundle.getSerializable("videoEncryDevice");
            if(device != null && device.getCloudDevice() != null) {
                refreshDevice();
                mView.get().setSettingsChecked(device.getCloudDevice().getEncryptMode() == 1);
            }
        }
    }

    @Override
    public void connectAp() {
        isVerified = false;
        // Resets the verified state and clears the view's settings so the flow starts over.
        mView.get().clearSettings();
    }

    /**
     * Replaced on each selectAp call; the model reports the verify result through it.
     */
    VideoEncryHandler verifyHandler;
    @Override
    public void selectAp(String content) {
        String pwd;
        // Default password, used for every app type except 101 and also kept for 101 if decoding
        // the encrypted bytes fails.
        pwd = StringUtils.getRTSPAuthPassword(content, device.getCloudDevice().getSN());
        // app type 101 encrypts the password through the open SDK instead
        if(ProviderHub.getAppProvider().getAppType() == 101){
            // Length rounded down to a multiple of 16 plus one full 16-byte block, times 4/3, plus
            // 5 bytes. Example: 5 bytes gives (0+16)*4/3+5 = 26; 16 bytes gives (16+16)*4/3+5 =
            // 47.
            byte[] wonderfulData = new byte[(content.getBytes().length/16*16+16)*4/3+3+2];
            int[] len = new int[1];
            // The SDK fills the buffer and writes the number of bytes it used into len[0], and
            // only that many bytes are decoded below.
            LCOpenSDK_Crypter.encryptDeviceInfo(content.getBytes(), content.getBytes().length, device.getCloudDevice().getSN(), LoginModule.OPENAPI_APPSECRET, wonderfulData, len);
            // UTF-8 is always supported by Java, so the catch is not expected to run.
            try {
                pwd = new String(wonderfulData,0,len[0],"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        verifyHandler = new VideoEncryHandler(mView) {
            @Override
            protected void onCompleted() {
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // When the view is gone, the handler returns without any view updates.
                if (!mView.get().isViewActive())
                    return;
                LogUtil.d("devlog","handleBusinessFinally is enter what:"+msg.what);
                // On success with a result, the validity flag and access token go to the view.
                // With a null result only the dialog is hidden.
                if (msg.what==1) {
                    VerifyEncryptInfo verifyEncryptInfo=(VerifyEncryptInfo)msg.obj;
                    if(verifyEncryptInfo!=null){
                        mView.get().showSettingsResult(verifyEncryptInfo.isValid(),verifyEncryptInfo.getAccessToken());
                    }else{
                        mView.get().hideProgressDialog();
                    }
                }else{
                        // Every failure hides the dialog; only a BusinessException also shows an
                        // error tip, as the settings title.
                        mView.get().hideProgressDialog();
                    if(msg.obj instanceof BusinessException ) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        mView.get().showSettingsTitle(UniBusinessErrorTip.getErrorTip(businessException,mView.get().getContextInfo()));
                    }
                }
            }
        };

        // Verifies against the device's cloud serial number with the password derived above.
        model.verifyDevicePassword(device.getCloudDevice().getSN(), pwd, verifyHandler);
    }

    @Override
    public void setApCredentials(String type, String token) {
        // Packs the serial number, password type and token for the view's saveSettings.
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getCloudDevice().getSN());
        bundle.putString("password_type", type);
        bundle.putString("COMMON_ACCESSTOKEN", token);
        mView.get().saveSettings(bundle);
    }

    @Override
    public void startApScan() {
        // Opens the modify-password screen through openModifyPassword.
        openModifyPassword();
    }

    @Override
    public void stopApScan() {
        // Starts the reset-code request through sendResetCode.
        sendResetCode();
    }

    @Override
    public void removeAp(String content) {
        // Derives the password the same way as selectAp, then turns encryption off with it rather
        // than verifying it.
        String pwd = StringUtils.getRTSPAuthPassword(content, device.getCloudDevice().getSN());
        if(ProviderHub.getAppProvider().getAppType() == 101){
            // Same buffer sizing and encryption as in selectAp; for example 20 bytes gives
            // (16+16)*4/3+5 = 47 bytes.
            byte[] wonderfulData = new byte[(content.getBytes().length/16*16+16)*4/3+3+2];
            int[] len = new int[1];
            LCOpenSDK_Crypter.encryptDeviceInfo(content.getBytes(), content.getBytes().length, device.getCloudDevice().getSN(), LoginModule.OPENAPI_APPSECRET, wonderfulData, len);
            try {
                pwd = new String(wonderfulData,0,len[0],"utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        disableVideoEncryption(pwd);
    }
    /**
     * Replaced on each disableVideoEncryption call.
     */
    VideoEncryHandler closeHandler;
    private void disableVideoEncryption(String password) {
        // onStart enables settings and shows the wait dialog; onCompleted disables settings and
        // hides the dialog again.
        closeHandler = new VideoEncryHandler(mView) {
            @Override
            protected void onCompleted() {
                mView.get().setSettingsEnabled(false);
                mView.get().hideProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().setSettingsEnabled(true);
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                LogUtil.d("devlog","closeVideoEncryption handleBusinessFinally msg:"+msg);
                // A null message or any what other than 1 shows the operation-failed toast; only
                // success unchecks the encryption switch.
                if (msg!=null&&msg.what==1) {
                    mView.get().setSettingsChecked(false);
                }else{
                    mView.get().showToastInfo(StringRes.mobile_common_bec_operate_fail);
                }

            }
        };
        // Sends the password through modifyDevicePassword for the device's serial number.
        model.modifyDevicePassword(device.getCloudDevice().getSN(), password, closeHandler);
    }

    @Override
    public void setApName(String newPassword) {
        if (isVerified) {
            setApCredentials(DevManagerConstantHelper.PasswordType.ModifyPassword.name(), newPassword);
        } else {
            disableVideoEncryption(newPassword);
        }
    }

    /**
     * Replaced on each sendResetCode call.
     */
    VideoEncryHandler resetHandler;
    public void sendResetCode() {
        resetHandler = new VideoEncryHandler(mView) {
            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                if (!mView.get().isViewActive()) {
                    return;
                }
                if (msg.what==1) {
                    // On success the account info is built again here, not reused from the
                    // request, and the forget-password screen opens with it.
                    UniAccountUniversalInfo accountInfo = getResetAccountInfo();
                    openForgetPassword(accountInfo);
                } else {
                    if(msg.obj instanceof  BusinessException) {
                        BusinessException businessException = (BusinessException) msg.obj;
                        // Error code 2026 shows a message key chosen by account type:
                        // "GetValidCodeToPhone" for phone accounts, otherwise
                        // "GetValidCodeToEmail". Other BusinessExceptions show their error tip as
                        // a toast, and any other failure shows nothing.
                        if (businessException.errorCode == 2026) {
                            mView.get().showSettingsMessage(getResetAccountInfo().getAccountType() == UniAccountUniversalInfo.AccountType.Phone ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                        } else {
                            mView.get().showToastInfo(UniBusinessErrorTip.getErrorTip(businessException,mView.get().getContextInfo()));
                        }
                    }
                }
            }
        };

        // With no phone or e-mail the request is never sent, so no dialog or message appears.
        UniAccountUniversalInfo accountInfo = getResetAccountInfo();
        if(getResetAccountInfo() != null) {
            model.updateAccountUniversalInfo(accountInfo, resetHandler);
        }
    }

    /**
     * Builds the reset account info from the user's phone, or else the user's e-mail.
     * @return the account info, or null if the user has neither
     */
    public UniAccountUniversalInfo getResetAccountInfo() {
        UniUserInfo userInfo = model.getUserInfo();
        if(userInfo != null) {
            if(!TextUtils.isEmpty(userInfo.getPhone())) {
                return UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            } else if(!TextUtils.isEmpty(userInfo.getEmail())) {
                return UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.ResetCustomPassword);
            }
        }
        return null;
    }

    /**
     * 刷新设备
     */
    public void refreshDevice() {
        // ids from 1000000 up are looked up by serial number in the cloud device table
        if (device.getId() >= 1000000) {
            // Reads the cloud device table for the current login user name and passes
            // device.getIp() as the serial number to look up.
            DeviceEntity deviceEntity = DeviceDao.getInstance(ProviderHub.getAppProvider().getContext(),
                    ProviderHub.getLoginProvider().getUsername(3)).getDeviceBySN(device.getIp());
            // If no row is found, the current device is kept unchanged.
            if (deviceEntity != null) {
                device = deviceEntity.toDevice();
            }
        } else {
            // Devices below 1000000 are replaced with DeviceManager's entry for the same id, and
            // the result is used as returned.
            device = DeviceManager.instance().getDeviceByID(device.getId());
        }
    }

    /**
     * Opens the forget-password screen with the serial number, the ForgetPassword type and the
     * account the reset code was sent for.
     */
    private void openForgetPassword(UniAccountUniversalInfo accountInfo) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ForgetPassword.name());
        bundle.putSerializable("ACCOUNT_INFO", accountInfo);
        mView.get().showSettingsBundle(bundle);
    }

    /**
     * Opens the modify-password screen through restoreSettings; unlike openForgetPassword it
     * carries no account info.
     */
    private void openModifyPassword() {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", device.getCloudDevice().getSN());
        bundle.putString("password_type", DevManagerConstantHelper.PasswordType.ModifyPassword.name());
        mView.get().restoreSettings(bundle);
    }

}
