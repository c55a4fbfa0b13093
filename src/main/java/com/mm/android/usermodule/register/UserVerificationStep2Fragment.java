/*
 * Runs the second verification page, where the user enters the code that was sent and submits it.
 * The arguments supply the account info and a type that selects which
 * UserVerificationStep2Delegate subclass drives the view, and initData shows a masked tip saying
 * where the code went. Submitting copies the entered code into userInfo and, depending on the
 * delegate's usage, asks the user provider to register or to reset the password. Success returns
 * the info to the calling activity, and error codes are routed to an inline code error, an
 * existing-account dialog or a toast. Resending requests a new code and restarts the countdown.
 */
package com.mm.android.usermodule.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.ValidCodeDialogHelper;
import com.mm.android.usermodule.widget.ValidEditTextView;

/**
 * The delegate supplied through FragmentPresenter handles the views, while this class wires their
 * events to provider calls and page navigation.
 */
public class UserVerificationStep2Fragment extends FragmentPresenter<UserVerificationStep2Delegate>
        implements View.OnClickListener, ValidEditTextView.OnCodeResendListener {

    //region Field

    // 验证信息实体
    public UniAccountUniversalInfo userInfo;

    //endregion

    //region Init

    /**
     * 创建实例
     */
    public static Fragment newInstance() {
        // No arguments are set here; the caller must attach them, because getPresenterClass,
        // initData and submitRegister read getArguments() directly.
        return new UserVerificationStep2Fragment();
    }

    //endregion

    //region Process the page flow

    private void goBack() {
        // With more than one back-stack entry the previous page is shown again; otherwise the
        // whole activity closes.
        if (this.getFragmentManager().getBackStackEntryCount() > 1) {
            this.getFragmentManager().popBackStack();
        } else {
            getActivity().finish();
        }
    }

    private void finishActivity() {
        getActivity().finish();
    }

    private void returnResult() {
        // The countdown is stopped before the activity ends. userInfo, now carrying the code, is
        // then returned with RESULT_OK under the same key it arrived under.
        delegate.stopCountdown();
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putSerializable("USER_VERIFICATION_PARAMETER", userInfo);
        intent.putExtras(extras);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    //endregion

    //region Operations

    private void submitRegister() {
        userInfo.setValideCode(delegate.getValidCode());
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // An empty string is sent when no country list was passed.
        String countries = getArguments().getString("USER_VERIFICATION_PARAMETER_COUNTRYS", "");
        ProviderHub.getUserProvider().registerAccount(userInfo, countries, new BaseMessageHandler() {

            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment is detached; in that case nothing is
                // touched, not even the progress dialog.
                if (UserVerificationStep2Fragment.this.isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    // what == 1 means success; any other value is expected to carry a
                    // BusinessException in obj.
                    if (msg.what == 1) {
                        UserVerificationStep2Fragment.this.toast(StringRes.user_register_register_success, 20000);
                        returnResult();
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        handleBusinessError(exception);
                    }
                }
            }
        });
    }

    private void submitResetPassword() {
        userInfo.setValideCode(delegate.getValidCode());
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().resetPassword(userInfo, new BaseMessageHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (UserVerificationStep2Fragment.this.isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        UserVerificationStep2Fragment.this.toast(StringRes.user_forget_pwd_forget_pwd_success, 20000);
                        returnResult();
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        handleBusinessError(exception);
                    }
                }
            }
        });
    }

    private void showExistAccountDialog() {
        // The dialog title depends on whether the account is a phone or an email; confirming
        // finishes the activity.
        int title = delegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                StringRes.user_register_register_failed_for_exist_phone :
                StringRes.user_register_register_failed_for_exist_email;

        new LCAlertDialog.Builder(getActivity())
                .setTitle(title)
                .setCancelButton(StringRes.common_button_cancel, null)
                .setConfirmButton(StringRes.user_register_register_failed_and_login_now, new LCAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(LCAlertDialog dialog, int which, boolean hasInputContent) {
                        getActivity().finish();
                    }
                })
                .create()
                .show(getActivity().getSupportFragmentManager(), null);
    }

    //endregion

    //region Override

    @Override
    protected void initView() {
        // All five ids route to onClick below.
        delegate.setClickListeners(this,
                IdRes.submit_button, IdRes.title_back, IdRes.back_to_login,
                IdRes.title_direct_btn, IdRes.valid_code_again);

        // The code field's resend event comes back through onCodeResend.
        delegate.setOnCodeResendListener(this);

        delegate.setCodeTextWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                // Whitespace-only input counts as empty: "  " keeps submit disabled, while " 12"
                // enables it.
                delegate.setSubmitEnabled(s.toString().trim().length() != 0);
            }
        });
    }

    @Override
    protected Class<? extends UserVerificationStep2Delegate> getPresenterClass() {
        // A missing type defaults to 0, and getDelegateClass maps it to a delegate class. That
        // choice fixes the account type and usage used everywhere else.
        int type = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        return UserVerificationStep2Delegate.getDelegateClass(type);
    }

    @Override
    protected void initData() {
        userInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        // Without account info, no tip is shown.
        if (userInfo == null) {
            return;
        }

        String tipStr = userInfo.getAccount();
        if (userInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Phone) {
            // Phone accounts are masked with getSecretPhone and email accounts with getSecretEmail
            // before being put into the string resource; any other type shows the raw account.
            tipStr = getResources().getString(StringRes.user_verify_valid_code_valid_code_sent_to_phone_number, StringHelper.getSecretPhone(tipStr));
        } else if (userInfo.getAccountType() == UniAccountUniversalInfo.AccountType.Email) {
            tipStr = String.format(getResources().getString(StringRes.user_verify_valid_code_valid_code_sent_to_email_address), StringHelper.getSecretEmail(userInfo.getAccount()));
        }

        delegate.setTipText(tipStr);
    }

    @Override
    public void onClick(View v) {
        LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, begin...", null);
        int id = v.getId();
        if (id == IdRes.submit_button) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->submit_button", null);
            processSubmit();
        } else if (id == IdRes.title_back) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_back", null);
            goBack();
        } else if (id == IdRes.back_to_login) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->back_to_login", null);
            // back_to_login and title_direct_btn both close the activity without setting a result,
            // unlike a successful submit.
            finishActivity();
        } else if (id == IdRes.title_direct_btn) {
            LogHelper.d("UserModule", "UserVerificationStep2Fragment.onClick, click->title_direct_btn", null);
            finishActivity();
        } else if (id == IdRes.valid_code_again) { // 重新获取
            // Resend is reachable both from this button and from the code field's listener.
            onCodeResend();
        }
    }

    @Override
    public void onCodeResend() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // The request reuses userInfo as it is, so it relies on initData having filled it.
        ProviderHub.getUserProvider().sendValidCode(userInfo, new BaseMessageHandler() {

            @Override
            public void handleBusiness(Message msg) {
                if (UserVerificationStep2Fragment.this.isAdded() && getActivity() != null) {
                    dissmissProgressDialog();
                    if (msg.what == 1) {
                        // Only a successful send restarts the countdown.
                        delegate.startCountdown();
                    } else {
                        BusinessException exception = (BusinessException) msg.obj;
                        // Error code 2026 opens a tip dialog keyed by account type; other failures
                        // are shown as a short toast.
                        if (exception.errorCode == 2026) {
                            String strType = delegate.getAccountType() == UniAccountUniversalInfo.AccountType.Phone ?
                                    "GetValidCodeToPhone" : "GetValidCodeToEmail";
                            ValidCodeDialogHelper.showGetValidCodeTip(getActivity(), strType);
                        } else {
                            toast(UniBusinessErrorTip.getErrorTip(exception, UserVerificationStep2Fragment.this.getActivity()), Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        });
    }

    //endregion

    //region Helper

    public void processSubmit() {
        // The current code is read into userInfo before branching; a usage other than Register or
        // ResetPassword submits nothing.
        userInfo.setValideCode(delegate.getValidCode());
        LogHelper.d("UserModule", "UserVerificationStep2Fragment.processSubmit", null);

        if (delegate.getUsage() == UniAccountUniversalInfo.Usage.Register) {
            submitRegister();
        } else if (delegate.getUsage() == UniAccountUniversalInfo.Usage.ResetPassword) {
            submitResetPassword();
        }
    }

    private void handleBusinessError(BusinessException exception) {
        // Codes 23020, 23021 and 23022 are shown on the code field. 23002 always opens the
        // existing-account dialog, and 23003 does so only while registering. Everything else
        // becomes a short toast.
        switch (exception.errorCode) {
            case 23020:
            case 23021:
            case 23022:
                delegate.showCodeError(UniBusinessErrorTip.getErrorTip(exception, getActivity()));
                break;
            case 23002:
                showExistAccountDialog();
                break;
            case 23003:
                if (delegate.getUsage() == UniAccountUniversalInfo.Usage.Register) {
                    showExistAccountDialog();
                } else {
                    toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), Toast.LENGTH_SHORT);
                }
                break;
            default:
                toast(UniBusinessErrorTip.getErrorTip(exception, getActivity()), Toast.LENGTH_SHORT);
                break;
        }
    }

    //endregion
}
