/*
 * Sets or changes a device-video encryption password through EncryptionPasswordSyncModel.
 * registerAccount picks the flow by type name: setting calls loadChimes, and outside app type 101
 * its reply yields an access token that is fed into modifyPassword, which calls
 * loadChimesForDevice; modify and forget go to modifyPassword directly with the caller's token.
 * Each request uses a VideoEncryHandler on the view whose onStart shows the progress dialog.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import app.provider3.ProviderHub;
import app.ids.alt.StringRes;
import com.mm.android.devicemodule.devicemanager_base.helper.DevManagerConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.DoorbellQueryModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.model.EncryptionPasswordSyncModel;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.EmptyView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RegisterPresenter;
import com.mm.android.mobilecommon.base.handler.VideoEncryHandler;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.utils.LogUtil;

public class PasswordPresenter2<T extends EmptyView, F extends DoorbellQueryModel> extends BasePresenter<T> implements RegisterPresenter {
    private F passwordModel;
    /**
     * Latest handler of each flow; a new one replaces it on every call.
     */
    VideoEncryHandler settingHandler;
    VideoEncryHandler modifyHandler;

    public PasswordPresenter2(T tView) {
        super(tView);
        initModel();
    }

    private void initModel() {
        passwordModel = (F) new EncryptionPasswordSyncModel();
    }

    @Override
    public void dispatchBundleData(Bundle data) {
        super.dispatchBundleData(data);
    }

    @Override
    public void dispatchIntentData(Intent data) {
        super.dispatchIntentData(data);
    }

    /**
     * Success hides the empty state, failure shows a save-failed toast, and the progress dialog is
     * hidden in onCompleted.
     */
    private void modifyPassword(final String username, final String mPassword, String accessToken) {
        LogUtil.d("jdoe","handleModifyPassword:"+username);
        modifyHandler = new VideoEncryHandler(mView) {

            @Override
            public void handleBusinessFinally(Message msg) {
                if (msg != null && msg.what == 1) {
                    mView.get().hideEmpty();
                } else {
                    mView.get().showToastInfo(StringRes.emap_save_failed);
                }
            }

            @Override
            protected void onCompleted() {
                mView.get().hideProgressDialog();
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            }
        };
        passwordModel.loadChimesForDevice(username,mPassword,accessToken, modifyHandler);
    }

    /**
     * App type 101 sends the password with this first request and finishes on its success; other
     * app types send an empty password here and send the real one in a second step with the token
     * returned by this reply.
     */
    private void setPassword(final String username, final String mPassword) {
        settingHandler = new VideoEncryHandler(mView) {

            @Override
            public void handleBusinessFinally(Message msg) {
                if (msg != null && msg.what == 1) {
                    VerifyEncryptInfo verifyEncryptInfo = (VerifyEncryptInfo) msg.obj;
                    LogUtil.d("jdoe","handleSettingPassword verifyEncryptInfo:"+verifyEncryptInfo);
                    if(ProviderHub.getAppProvider().getAppType() == 101)
                    {
                        mView.get().hideProgressDialog();
                        mView.get().hideEmpty();
                    }else{
                        if(verifyEncryptInfo != null){
                            String accessToken = verifyEncryptInfo.getAccessToken();
                            if(!TextUtils.isEmpty(accessToken)){
                                modifyPassword(username,mPassword,accessToken);
                            }else{
                                mView.get().hideProgressDialog();
                                mView.get().showToastInfo(StringRes.emap_save_failed);
                            }
                        }else{
                            // A success without VerifyEncryptInfo only closes the dialog, with no
                            // toast.
                            mView.get().hideProgressDialog();
                        }

                    }

                } else {
                    // Error 2027 in arg1 switches the view to its empty state instead of showing
                    // the toast.
                    mView.get().hideProgressDialog();
                    if(msg != null && msg.arg1 == 2027){
                        mView.get().showEmpty();
                    }else{
                        mView.get().showToastInfo(StringRes.emap_save_failed);
                    }
                }
            }

            @Override
            public void onStart() {
                mView.get().showProgressDialog(StringRes.common_msg_wait,false);
            }

            // Left empty so the dialog stays up while a chained modifyPassword runs; each branch
            // above that ends the flow hides it itself.
            @Override
            protected void onCompleted() {

            }
        };
        if(ProviderHub.getAppProvider().getAppType() == 101)
        {
            passwordModel.loadChimes(username,mPassword, settingHandler);
        }else {
            passwordModel.loadChimes(username,"", settingHandler);
        }
    }

    /**
     * An unknown type, or a modify or forget request with an empty token, does nothing and shows
     * nothing.
     */
    @Override
    public void registerAccount(final String username, final String mPassword, String type, String accessToken) {
        if (DevManagerConstantHelper.PasswordType.SettingPassword.name().equals(type)) {
            setPassword(username,mPassword);
        }else if(DevManagerConstantHelper.PasswordType.ModifyPassword.name().equals(type) || DevManagerConstantHelper.PasswordType.ForgetPassword.name().equals(type)){
            if(!TextUtils.isEmpty(accessToken)){
                modifyPassword(username,mPassword,accessToken);
            }
        }
    }
}
