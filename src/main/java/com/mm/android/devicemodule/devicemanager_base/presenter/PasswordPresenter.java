/*
 * Changes a device password in two requests to the model. modifyValue encodes the old and new
 * passwords with StringUtils.getRTSPAuthPassword. When the app type is 101 it instead uses
 * LCOpenSDK_Crypter.encryptDeviceInfo, keyed by deviceId and the app secret, and then passes both
 * values to model.saveSetting. On a reply of 1 with app type 101 the flow ends by clearing the
 * view. With any other app type, a valid VerifyEncryptInfo reply leads to sendModifyPassword,
 * which encodes the new password again and sends it with the reply's access token through
 * model.getSetting. deviceId must be set by dispatchBundleData or dispatchIntentData before
 * modifyValue runs, because every encoding and request uses it.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;

import com.lorreno.opensdk.LCOpenSDK_Crypter;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DeviceSettingModel2;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionPasswordModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModifyPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TextView2;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.StringUtils;

import java.io.UnsupportedEncodingException;

/**
 * <p>文件描述：修改密码的presenter<p>
 */
public class PasswordPresenter<T extends TextView2, F extends DeviceSettingModel2> extends BasePresenter<T> implements ModifyPresenter {
    /**
     * Application context, used inside the handlers to turn string resource ids into error text.
     */
    Context context = ProviderHub.getAppProvider().getAppContext();
    /**
     * Created once in the constructor through initModel and shared by both request steps.
     */
    protected F model;
    /**
     * Each handler field is replaced by a new anonymous handler on every call of its method.
     */
    private VideoEncryHandler modifyHandler;
    private VideoEncryHandler verifyHandler;
    /**
     * Stays null until one of the dispatch methods finds a "device_id" value.
     */
    String deviceId;


    public PasswordPresenter(T view) {
        super(view);
        initModel();
    }

    private void initModel() {
        // The cast to F is unchecked, so a mismatched F shows up only where model is used as F.
        model = (F) new EncryptionPasswordModel();
    }


    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if(bundle != null){
            // A bundle without the key sets deviceId to null.
            deviceId = bundle.getString("device_id");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if(intent != null){
            // Reads the same "device_id" key as dispatchBundleData, but from the intent's extras.
            deviceId = intent.getExtras().getString("device_id");
        }
    }

    @Override
    public void modifyValue(final String oldValue, final String newValue) {
        // These encodings are sent as they are unless the app type is 101, in which case both are
        // replaced below.
        String oldDevicepsw = StringUtils.getRTSPAuthPassword(oldValue, deviceId);
        String newDevicepsw = StringUtils.getRTSPAuthPassword(newValue, deviceId);
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            // Output size is the byte count rounded down to a multiple of 16, plus one extra
            // 16-byte block, times 4/3, plus 5. For 10 bytes: (0+16)*4/3+5 = 26. For 16 bytes:
            // (16+16)*4/3+5 = 47.
            byte[]  outBuffer = new byte[((oldValue.getBytes().length/16)*16+16)*4/3+3+2];
            // Single-element array used as an out-parameter: encryptDeviceInfo stores the number
            // of bytes it wrote in length[0].
            int[]  length = new int[1];
            length[0] = 0;
            LCOpenSDK_Crypter.encryptDeviceInfo(oldValue.getBytes(), oldValue.getBytes().length, deviceId, LoginModule.OPENAPI_APPSECRET, outBuffer, length);
            try {
                // Only the first length[0] bytes are decoded, so the unused tail of the buffer is
                // dropped; if length[0] stays 0 the result is an empty string.
                oldDevicepsw = new String(outBuffer, 0, length[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Same buffer sizing as for the old password, based on the new password's byte count.
            byte[] newoutBuffer = new byte[((newValue.getBytes().length/16)*16+16)*4/3+3+2];
            int[] newlength = new int[1];
            newlength[0] = 0;
            LCOpenSDK_Crypter.encryptDeviceInfo(newValue.getBytes(), newValue.getBytes().length, deviceId, LoginModule.OPENAPI_APPSECRET, newoutBuffer, newlength);
            try {
                newDevicepsw = new String(newoutBuffer, 0, newlength[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Handles the reply to saveSetting, which is the verification step of the change.
        verifyHandler = new VideoEncryHandler(mView) {

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {

            }

            @Override
            protected void handleBusinessFinally(Message msg) {
                // Replies that arrive after the view is no longer active are ignored, and the
                // progress dialog is left as it is.
                if (!mView.get().isViewActive()) {
                    return;
                }
                // A message code of 1 is treated as success; any other code goes to the error
                // branch.
                if (msg.what == 1) {
                    // For app type 101 the change ends after this single request, with no second
                    // step.
                    if (ProviderHub.getAppProvider().getAppType() == 101) {
                        mView.get().hideProgressDialog();
                        mView.get().clearText();
                    } else {
                        // For other app types the reply object must be a VerifyEncryptInfo; the
                        // progress dialog stays open while the second request runs.
                        VerifyEncryptInfo verify = (VerifyEncryptInfo) msg.obj;
                        if (verify.isValid()) {
                            // Passes the plain new password, because sendModifyPassword encodes it
                            // again itself.
                            sendModifyPassword(deviceId, newValue, verify.getAccessToken());
                        } else {
                            mView.get().hideProgressDialog();
                            mView.get().showText(context.getString(StringRes.common_msg_pwd_modify_pwd_error));
                        }
                    }
                } else{
                    mView.get().hideProgressDialog();
                    Object obj = msg.obj;
                    // Only a BusinessException produces a message; any other failure object just
                    // hides the dialog.
                    if (obj instanceof BusinessException) {
                        BusinessException ex = (BusinessException) obj;
                        // Error code "OP1009" shows the same wrong-password text as an invalid
                        // verification result.
                        if(ex != null && "OP1009".equals(ex.errorCodeString)) {
                            mView.get().showText(context.getString(StringRes.common_msg_pwd_modify_pwd_error));
                        } else {
                            mView.get().showText(UniBusinessErrorTip.getErrorTip(ex, mView.get().getContextInfo()));
                        }
                    }
                }
            }
        };
        // deviceId must already be set, because the model receives it together with both encoded
        // passwords.
        model.saveSetting(deviceId, oldDevicepsw, newDevicepsw, verifyHandler);
    }

    /**
     * Second step: sends the new password together with the token from the verification reply.
     */
    private void sendModifyPassword(final String deviceId, final String dev_password, final String op_token) {
        // Uses the same two encoding paths as modifyValue, so the new password reaches this
        // request in the same form as before.
        String newDevicepsw = StringUtils.getRTSPAuthPassword(dev_password, deviceId);
        if (ProviderHub.getAppProvider().getAppType() == 101) {
            byte[] outBuffer = new byte[((dev_password.getBytes().length/16)*16+16)*4/3+3+2];
            int[] length = new int[1];
            length[0] = 0;
            LCOpenSDK_Crypter.encryptDeviceInfo(dev_password.getBytes(), dev_password.getBytes().length, deviceId, LoginModule.OPENAPI_APPSECRET, outBuffer, length);
            try {
                newDevicepsw = new String(outBuffer, 0, length[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        modifyHandler = new VideoEncryHandler(mView) {


            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait, false);
            }

            @Override
            protected void onCompleted() {
                // Unlike the verification handler, this handler hides the dialog in onCompleted
                // instead of in each branch.
                mView.get().hideProgressDialog();
            }

            @Override
            public void handleBusinessFinally(Message msg) {
                // A null message or any code other than 1 shows the save-failed toast.
                if (msg != null && msg.what == 1) {
                    mView.get().clearText();
                } else {
                    mView.get().showToastInfo(StringRes.emap_save_failed);
                }
            }
        };
        model.getSetting(deviceId, newDevicepsw, op_token, modifyHandler);
    }

}
