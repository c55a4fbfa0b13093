/*
 * Drives account cancellation from one screen. The apply button asks the user provider whether the
 * account can be cancelled, then either replaces this fragment with a failure page or asks the
 * user to confirm sending a verification code. Confirming sends the code to the phone when the
 * country supports phone and a number is set, otherwise to the email. On success it opens
 * UserChangeActivity with the matching flag and account info. Each provider callback first
 * dismisses the progress dialog, then returns early if the fragment is no longer attached to an
 * activity, because every later step needs one.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;
import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.util.credential.CredentialChecker;
import app.ui.handler.BaseMessageHandler;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CountryHelper;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.usermodule.bind.UserChangeActivity;

public class AccountCancellationFragment extends BaseFragment {
    private CommonTitle titleView;
    private Button applyButton;

    /**
     * The arguments are an empty Bundle, and the fragment reads nothing from them.
     */
    public static AccountCancellationFragment newInstance() {
        AccountCancellationFragment fragment = new AccountCancellationFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    private void requestCancellation() {
        showProgressDialog(LayoutRes.user_module_progress_dialog);
        ProviderHub.getUserProvider().checkAccountCancellation(new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (getActivity() == null) return;
                // Success needs both what == 1 and arg1 == 0, and obj is then cast to
                // AccountCancellationInfo; any other failure shows a toast only when obj is a
                // BusinessException and is silent otherwise.
                if (msg.what == 1 && msg.arg1 == 0) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    handleCheckResult(info);
                } else if (msg.obj instanceof BusinessException && getActivity() != null) {
                    BusinessException be = (BusinessException) msg.obj;
                    toast(UniBusinessErrorTip.getErrorTip(be, getActivity()), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showVerificationDialog() {
        if (getActivity() == null) return;
        UniUserInfo userInfo = ProviderHub.getUserProvider().getUserInfo();

        String userName;

        UniAccountUniversalInfo accountInfo;//封装的账户信息
        int flag;//账户校验类型(邮箱or手机)
        // The masked name shown in the title matches where the code is sent: the phone when the
        // country supports phone and a number exists, otherwise the email.
        if (!(CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone()))) {
            userName = StringHelper.getSecretEmail(userInfo.getEmail());
        } else {
            userName = StringHelper.getSecretPhone(userInfo.getPhone());
        }
        String sentToTitle = String.format(getResources().getString(StringRes.user_account_valid_code_sent_to_email_address), userName);

        // This is the same test as the masking above, so the dialog title and the code destination
        // always agree; only the phone path sets an area code, taken from the country.
        if (CountryHelper.supportPhone(userInfo.getCountry()) && !TextUtils.isEmpty(userInfo.getPhone())) {
            accountInfo = UniAccountUniversalInfo.createChangePhoneInfo(userInfo.getPhone(), UniAccountUniversalInfo.Usage.AccountCancellation);
            accountInfo.setAreaCode(CountryHelper.getCountryNum(userInfo.getCountry()));
            // The two paths pass different first values with the same second value to
            // CredentialChecker.addValues; the result reaches UserChangeActivity through
            // submitCancellation.
            flag = CredentialChecker.addValues(0, 8);
        } else {
            accountInfo = UniAccountUniversalInfo.createChangeEmailInfo(userInfo.getEmail(), UniAccountUniversalInfo.Usage.AccountCancellation);
            flag = CredentialChecker.addValues(1073741824, 8);
        }
        // Final copies so the confirm listener can capture them.
        final int finalFlag = flag;
        final UniAccountUniversalInfo finalAccountInfo = accountInfo;

        // Cancel only closes the dialog; nothing is sent unless the user confirms.
        new LCAlertDialog.Builder(getActivity())
                .setTitle(sentToTitle)
                .setCancelButton(StringRes.mobile_common_cancel, null)
                .setConfirmButton(StringRes.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int id, boolean isCheckBox) {
                        submitCancellation(finalAccountInfo, finalFlag);
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    private void showCancellationFailed(boolean hasDevice, boolean platformUser) {
        // Replace plus addToBackStack lets back return to this screen. commitAllowingStateLoss
        // avoids an exception when the check result arrives after the activity has saved its
        // state, but the transaction may then be lost on restore.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(IdRes.comment, CancellationFailedFragment.newInstance(hasDevice, platformUser));
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
    }

    private void initView(View v) {
        initTitleBar(v);
        applyButton = v.findViewById(IdRes.user_module_cancellation_apply);
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCancellation();
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View v = inflater.inflate(LayoutRes.user_module_fragment_account_cancellation, container, false);
        initView(v);
        return v;
    }

    private void initTitleBar(View v) {
        titleView = v.findViewById(IdRes.title);
        titleView.initView(DrawableRes.user_module_title_back, 0, StringRes.user_account_cancellation);
        titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int res) {
                // Only a listener value of 0 is handled; with more than one back-stack entry it
                // pops one, and with one or none it finishes the host activity.
                if (res == 0) {
                    if (getFragmentManager().getBackStackEntryCount() > 1) {
                        getFragmentManager().popBackStack();
                    } else {
                        getActivity().finish();
                    }
                }
            }
        });
    }

    private void handleCheckResult(AccountCancellationInfo info) {
        // A null result only logs, so the user sees the progress dialog close with no message.
        if (info == null) {
            LogUtil.d("32752", "handleCheckCancellationResult - > info == null");
            return;
        }
        LogUtil.d("32752", "handleCheckCancellationResult - > " + info.toString());

        //有设备不能注销,有公开平台用户不能注销
        if (info.isHasBindDev() || info.isHasShareDev() || info.isOpenPlatformUser()) {
            // hasDevice combines bound and shared devices, and both flags go to
            // CancellationFailedFragment, so a user who has a device and is also an open platform
            // user passes true twice.
            showCancellationFailed(info.isHasBindDev() || info.isHasShareDev(), info.isOpenPlatformUser());
        } else {
            showVerificationDialog();
        }
    }

    private void submitCancellation(final UniAccountUniversalInfo info, final int flag) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().sendValidCode(info, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                dissmissProgressDialog();
                if (getActivity() == null) return;
                // Unlike the eligibility check, success here tests only what == 1; the same flag
                // and info chosen in the dialog go to UserChangeActivity.
                if (msg.what == 1) {
                    UserChangeActivity.startWithInfoForResult(getActivity(), flag, info, 33);
                } else if (msg.obj instanceof BusinessException) {
                    toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, getActivity()), Toast.LENGTH_SHORT);
                }
            }
        });
    }
}
