/*
 * Shares a device with one more user account and reports share results to a ConfigView. The serial
 * number and the list of users the device is already shared with come from a bundle or an intent.
 * launchApp checks the entered account with checkShareAccount and asks for confirmation in a
 * dialog. On confirm it shows a progress dialog and calls shareToAccount, which sends the request
 * on a worker thread and answers through an LCBusinessHandler. onAddShareResult and
 * onShareConfigResult are listener callbacks. Each hides the progress dialog and turns a numeric
 * state into a toast, a result view or a logout broadcast.
 */
package com.mm.android.devicemodule.devicemanager_base.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.cloud.buss.task.ShareConfigTask;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AppLaunchPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ConfigView;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.base.handler.LCBusinessHandler;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BasePresenter;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.SendBroadcastActionUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import app.core.common.R;
import app.provider3.ProviderHub;

import java.util.ArrayList;
import java.util.List;

public class ShareDevicePresenter<T extends ConfigView> extends BasePresenter<T> implements AppLaunchPresenter, ShareConfigTask.OnShareConfigResultListener {

    private String deviceSN;
    /**
     * Users this device is already shared with. checkShareAccount uses it for the count limit and
     * the duplicate check, and skips both when it is null.
     */
    private List<ShareFriendInfo> shareUsers;

    private Context context;

    public ShareDevicePresenter(T view, Context context) {
        super(view);
        this.context = context;
    }

    /**
     * Sends one share request for the given account and shows the outcome. The progress dialog it
     * hides is shown by the confirm button in launchApp.
     */
    private void shareToAccount(final String account) {
        LCBusinessHandler businessHandler = new LCBusinessHandler() {

            @Override
            public void handleBusiness(Message msg) {
                mView.get().hideProgressDialog();
                // When what is 1, obj holds the string returned by the share call. Other messages
                // hold a BusinessException, which is shown as an error tip.
                if (msg.what == 1) {
                    mView.get().showToastInfo(
                            R.string.device_function_share_success,
                            20000);
                    String result = (String) msg.obj;
                    // The result view gets 20000 as the state, which is the same value
                    // onAddShareResult treats as success, together with the account that was
                    // shared to.
                    mView.get().showConfigResult(20000, account,result);
                } else {
                    mView.get().showToastInfo(
                            UniBusinessErrorTip.getErrorTip((BusinessException)msg.obj, context),
                            Toast.LENGTH_SHORT);
                }
            }
        };
        BaseRxOnSubscribe task = new BaseRxOnSubscribe(businessHandler) {

            @Override
            public void doTask() throws BusinessException {
                List<ShareInfo> mShareInfos = new ArrayList<>();
                ShareInfo mShare = new ShareInfo();
                mShare.setAccount(account);
                // The request carries an empty function string, and the device share call also
                // gets an empty string as its second argument.
                mShare.setFunctions("");
                // Any account that StringHelper does not recognise as a phone number is sent as an
                // email account.
                if (StringHelper.isPhone(account)) {//手机
                    mShare.setAccountType(UniAccountUniversalInfo.AccountType.Phone.name());
                } else {//邮箱
                    mShare.setAccountType(UniAccountUniversalInfo.AccountType.Email.name());
                }
                mShareInfos.add(mShare);
                // Runs off the main thread. A BusinessException thrown here skips the success
                // message below.
                String s = ProviderHub.getSaasProvider().shareDevice(deviceSN, "", mShareInfos, 15000);
                if (null != businessHandler) {
                    businessHandler.obtainMessage(1, s).sendToTarget();
                }
            }
        };
        new RxThread().createThread(task);

    }

    @Override
    public void dispatchBundleData(Bundle bundle) {
        super.dispatchBundleData(bundle);
        if (null != bundle) {
            deviceSN = bundle.getString("deviceSN");
            shareUsers = (List<ShareFriendInfo>) bundle.getSerializable("shareUsers");
        }
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.dispatchIntentData(intent);
        if (null != intent) {
            // These values overwrite any taken from a bundle, and they become null when the extras
            // are absent.
            deviceSN = intent.getStringExtra("deviceSN");
            shareUsers = (List<ShareFriendInfo>) intent.getSerializableExtra("shareUsers");
        }
    }

    @Override
    public void onAddShareResult(int state, String sState, String description) {
        LogHelper.d("blue", "over share", null);
        mView.get().hideProgressDialog();
        // Each known state code picks its own message. 2027 broadcasts a logout through the view's
        // context instead of showing a toast, and only this callback handles 2032.
        if (state == 20000) {
            mView.get().showToastInfo(R.string.device_function_share_success,
                    20000);
            mView.get().showConfigResult(state, sState, description);
        } else if (state == 40207) {
            mView.get().showToastInfo(R.string.device_function_share_user_not_exist,
                    Toast.LENGTH_SHORT);
        } else if (state == 40206) {
            mView.get().showToastInfo(R.string.device_function_share_max,
                    Toast.LENGTH_SHORT);
        } else if (state == 2027) {
            SendBroadcastActionUtil.sendLoginOutAction(mView.get().getContextInfo(), state);
        } else if (state == 2032) {
            mView.get().showToastInfo(R.string.share_no_account_tip,
                    Toast.LENGTH_SHORT);
        } else {
            mView.get().showToastInfo(R.string.device_function_share_error,
                    Toast.LENGTH_SHORT);
            // Unknown states all get the generic error toast and are logged with their code.
            LogHelper.d("blue", "share error reuslt " + state, null);
        }
    }

    @Override
    public void onShareConfigResult(int state) {
        LogHelper.d("blue", "over share", null);
        mView.get().hideProgressDialog();
        // Same mapping as onAddShareResult, except that success hides the config progress instead
        // of showing a result, and 2032 falls into the generic error branch.
        if (state == 20000) {
            mView.get().showToastInfo(R.string.device_function_share_success,
                    20000);
            mView.get().hideConfigProgress();
        } else if (state == 40207) {
            mView.get().showToastInfo(R.string.device_function_share_user_not_exist,
                    Toast.LENGTH_SHORT);
        } else if (state == 40206) {
            mView.get().showToastInfo(R.string.device_function_share_max,
                    Toast.LENGTH_SHORT);
        } else if (state == 2027) {
            SendBroadcastActionUtil.sendLoginOutAction(mView.get().getContextInfo(), state);
        } else {
            mView.get().showToastInfo(R.string.device_function_share_error,
                    Toast.LENGTH_SHORT);
            LogHelper.d("blue", "share error reuslt " + state, null);
        }
    }

    /**
     * Returns true only when the account is not empty, is not the current user's own account, and
     * may still be added. Each rejection except the empty case shows its own toast. sShareUser
     * must not be null, because length() is called on it.
     */
    private boolean checkShareAccount(String sShareUser, Context context) {
        if (sShareUser.length() == 0) {
            return false;
        }
        UniUserInfo user = ProviderHub.getUserProvider().getUserInfo();
        // When the user's country has no phone support or the user has no phone number, the
        // account counts as the user's own if it matches the account email, ignoring case.
        // Otherwise it counts as the user's own only if it equals the phone number exactly.
        if (!CountryHelper.supportPhone(user.getCountry()) || TextUtils.isEmpty(user.getPhone())) {
            if (sShareUser.toLowerCase().equals(ProviderHub.getUserProvider().getAccountEmail().toLowerCase())) {
                mView.get().showToastInfo(
                        context.getString(R.string.device_function_add_share_not_to_self), 
                        Toast.LENGTH_SHORT);
                return false;
            }
        } else {
            if (sShareUser.equals(user.getPhone())) {
                mView.get().showToastInfo(
                        context.getString(R.string.device_function_add_share_not_to_self), 
                        Toast.LENGTH_SHORT);
                return false;
            }
        }
        
        if (shareUsers != null) {
            // The limit is checked before the duplicate scan. With six users already listed, any
            // seventh account is refused, even one that is already in the list.
            if (shareUsers.size() >= 6) {
                mView.get().showToastInfo(
                        context.getString(R.string.device_function_add_share_max), 
                        Toast.LENGTH_SHORT);
                return false;
            }
            for (ShareFriendInfo item : shareUsers) {
                // Accounts are compared ignoring case, so two entries that differ only in letter
                // case count as the same user.
                if (item.getAccount().toLowerCase().equals(sShareUser.toLowerCase())) {
                    mView.get().showToastInfo(
                            context.getString(R.string.device_function_add_shared_account),
                            Toast.LENGTH_SHORT);
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void launchApp(final String account, final Context context) {
        // When the check fails nothing more happens here, beyond the toasts checkShareAccount has
        // already shown.
        if (checkShareAccount(account, context)) {
            new CommonAlertDialog.Builder(context)
                    .setMessage(R.string.device_function_add_share_tips)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_confirm,
                            new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    // The request starts only after confirmation. The cancel
                                    // button's listener is empty, so cancelling sends nothing.
                                    mView.get().showProgressDialog(R.string.common_msg_wait, false);
                                    LogHelper.d("blue", "start share", null);
                                    shareToAccount(account);
                                }
                            }) 
                    .setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {

                        }
                    })
                    .show();
        }
    }

}
