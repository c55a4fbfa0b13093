/*
 * Runs the verification-code step of several account flows. It reads an encoded verification type
 * and an account object from its arguments, then shows a masked address and a countdown. On submit
 * it sends the typed code with the account to one provider call, chosen by bizType. onAttach fills
 * bizType, accountType, verifyChannel and accountInfo, so it must run before initData, submit or
 * any handler that reads them. Each provider call shows a progress dialog and answers through a
 * BaseMessageHandler. There, msg.what 1 means success, and otherwise msg.obj holds a
 * BusinessException. Most successful end actions set RESULT_OK and finish the activity. For
 * bizType 6, submit instead opens UserChangeStep1Fragment over this one.
 */
package com.mm.android.usermodule.bind;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.core.base.play.AnimRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.ui.handler.BaseMessageHandler;
import app.util.credential.CredentialChecker;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.dialog.LCAlertDialog;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.LimitRequestUtil;
import com.mm.android.usermodule.widget.ValidEditTextView;

import org.greenrobot.eventbus.EventBus;

public class UserChangeStep2Fragment extends FragmentPresenter<ChangeStepTwoFragment> implements View.OnClickListener, ValidEditTextView.OnValidCodeRequestListener, CommonTitle.OnTitleClickListener {

    /**
     * Business case taken from the verification type in onAttach. It picks the title and submit
     * label, and it picks the call submit makes: 2 bindAccount, 4 unbindAccount, 5 changeAccount,
     * 6 requestValidCode, 7 exportAccountInfo, 8 cancelAccount.
     */
    private int bizType;
    private UniAccountUniversalInfo.AccountType accountType;
    /**
     * The account the code is checked for. For bizType 5 it comes from
     * USER_VERIFICATION_PARAMETER_NEW, otherwise from USER_VERIFICATION_PARAMETER. submit writes
     * the typed code into it before any call.
     */
    private UniAccountUniversalInfo accountInfo;
    private boolean isAppTypeOne;
    /**
     * Flag pulled from the verification type: 0 means phone and any other value means email.
     * navigateToStep1 encodes it again for the next step.
     */
    private int verifyChannel;

    @Override
    protected Class<? extends ChangeStepTwoFragment> getPresenterClass() {
        return ChangeStepTwoFragment.class;
    }

    /**
     * Any bizType not listed keeps the bind-email title. 2 and 3 give that same title, 4 and 6 the
     * verify title, 5 change account, 7 export and 8 cancellation.
     */
    private int getEmailTitleRes(){
        int res = StringRes.user_account_info_bind_email_address;
        switch (this.bizType){
            case 2:
                res = StringRes.user_account_info_bind_email_address;
                break;
            case 3:
                res = StringRes.user_account_info_bind_email_address;
                break;
            case 4:
                res = StringRes.user_account_info_verify_email_address;
                break;
            case 5:
                res = StringRes.user_account_info_change_account;
                break;
            case 6:
                res = StringRes.user_account_info_verify_email_address;
                break;
            case 7:
                res = StringRes.user_account_apply_export;
                break;
            case 8:
                res = StringRes.user_account_cancellation;
                break;
        }
        return res;
    }

    /**
     * Unlike the email version there are no cases for 7 or 8, so those keep the bind-phone title.
     */
    private int getPhoneTitleRes(){
        int res = StringRes.user_account_info_bind_phone_number;
        switch (this.bizType){
            case 2:
                res = StringRes.user_account_info_bind_phone_number;
                break;
            case 3:
                res = StringRes.user_account_info_bind_phone_number;
                break;
            case 4:
                res = StringRes.user_account_info_verify_phone_number;
                break;
            case 5:
                res = StringRes.user_account_info_change_account;
                break;
            case 6:
                res = StringRes.user_account_info_verify_phone_number;
                break;
        }
        return res;
    }

    private void initEmailView() {
        stepView.setTitleCenter(getEmailTitleRes());
        // The tip gets a masked form of the address from StringHelper.getSecretEmail, placed into
        // the format string.
        String tip = String.format(getResources().getString(StringRes.user_verify_valid_code_valid_code_sent_to_email_address),  StringHelper.getSecretEmail(accountInfo.getAccount()));
        stepView.setTip(tip);
    }

    @SuppressLint("StringFormatInvalid")
    private void initPhoneView() {
        stepView.setTitleCenter(getPhoneTitleRes());
        String tip = getResources().getString(
                StringRes.user_verify_valid_code_valid_code_sent_to_phone_number,
                StringHelper.getSecretPhone(accountInfo.getAccount()));
        LogHelper.d("UserModule", "UserChangeStep2Fragment.initPhoneView, tip:" + tip, null);
        stepView.setTip(tip);
        if (this.bizType == 6) {
            stepView.setCountryTipVisible(true);
        }
    }

    public static Fragment newInstance() {
        return new UserChangeStep2Fragment();
    }

    private void bindAccount() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().bindAccount(this.accountInfo, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the fragment has left its activity. This check then
                // skips all UI work, including getActivity() calls that would return null. The
                // same guard opens every handler below.
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dissmissProgressDialog();
                if (msg.what == 1) {
                    UserChangeStep2Fragment.this.toast(StringRes.user_account_info_bind_account_success, 20000);
                    UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UserChangeStep2Fragment.this.getActivity().finish();
                    return;
                }
                BusinessException e = (BusinessException) msg.obj;
                // These three codes are shown inline on the code field, where the user can retype
                // the code. Any other failure becomes a short toast.
                if ((e.errorCode == 23020) || (e.errorCode == 23021) || (e.errorCode == 23022)) {
                    stepView.showError(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()));
                    return;
                }
                toast(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()), Toast.LENGTH_SHORT);
            }
        });
    }

    private void cancelAccount() {
        DisplayUtil.closeInputMethod(getActivity());

        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().cancelAccount(this.accountInfo, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    AccountCancellationInfo info = (AccountCancellationInfo) msg.obj;
                    // The activity finishes and "logout" is posted only when the account is
                    // neither an open-platform user nor has bound devices. Otherwise a success
                    // reply just dismisses the progress dialog.
                    if ((!info.isOpenPlatformUser()) && (!info.isHasBindDev())) {
                        toast(getActivity().getResources().getString(StringRes.mobile_common_bec_operate_success), 20000);
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                        EventBus.getDefault().post("logout");
                    }
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    if ((e.errorCode == 23020) || (e.errorCode == 23022) || (e.errorCode == 23021)) {
                        stepView.showError(UniBusinessErrorTip.getErrorTip(e, getActivity()));
                    } else {
                        // Any other failure opens a dialog whose confirm posts
                        // accountCancelFailAndRestart and finishes the activity.
                        showCancelFailDialog();
                    }
                }
            }
        });
    }

    private void changeAccount() {
        // The old account comes from USER_VERIFICATION_PARAMETER. accountInfo holds the new one,
        // read in onAttach from USER_VERIFICATION_PARAMETER_NEW because bizType is 5.
        UniAccountUniversalInfo uniAccountUniversalInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().changeAccount(uniAccountUniversalInfo, accountInfo, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dissmissProgressDialog();
                if (msg.what == 1) {
                    UserChangeStep2Fragment.this.toast(StringRes.user_account_info_change_account_success, 20000);
                    UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UserChangeStep2Fragment.this.getActivity().finish();
                    return;
                }
                BusinessException e = (BusinessException) msg.obj;
                // 23021 is handled separately below. It is also shown inline, but it then opens
                // the timeout dialog, whose confirm finishes the activity.
                if ((e.errorCode == 23020) || (e.errorCode == 23022)) {
                    stepView.showError(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()));
                    return;
                }
                if (e.errorCode == 23021) {
                    stepView.showError(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()));
                    UserChangeStep2Fragment.this.showTimeoutDialog();
                    return;
                }
                toast(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()), Toast.LENGTH_SHORT);
            }
        });
    }

    private void emptyHandler() {
    }

    private void exportAccountInfo() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().exportAccountInfo(accountInfo, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                dissmissProgressDialog();
                if (msg.what == 1) {
                    toast( StringRes.mobile_common_bec_operate_success, 20000);
                    getActivity().setResult(Activity.RESULT_OK);
                    // Unlike the other success paths, this one also posts a BaseEvent named
                    // accountInfoExport before finishing.
                    EventBus.getDefault().post(new BaseEvent("accountInfoExport"));
                    getActivity().finish();
                } else {
                    BusinessException e = (BusinessException) msg.obj;
                    if ((e.errorCode == 23020) || (e.errorCode == 23021) || (e.errorCode == 23022)) {
                        stepView.showError(UniBusinessErrorTip.getErrorTip(e, getActivity()));
                    } else {
                        toast(UniBusinessErrorTip.getErrorTip(e, getActivity()), Toast.LENGTH_SHORT);
                    }
                }
            }
        });
    }

    private void unbindAccount() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().unbindAccount(accountInfo, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dissmissProgressDialog();
                if (msg.what == 1) {
                    UserChangeStep2Fragment.this.toast(StringRes.user_account_info_unbind_account_success, 20000);
                    // Unbinding is the only success path that asks the user provider to refresh
                    // user info before finishing.
                    ProviderHub.getUserProvider().refreshUserInfo();
                    UserChangeStep2Fragment.this.getActivity().setResult(Activity.RESULT_OK);
                    UserChangeStep2Fragment.this.getActivity().finish();
                    return;
                }
                BusinessException e = (BusinessException) msg.obj;
                if ((e.errorCode == 23020) || (e.errorCode == 23021) || (e.errorCode == 23022)) {
                    stepView.showError(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()));
                    return;
                }
                toast(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Used for bizType 6. On success, the string in msg.obj replaces the code in accountInfo, and
     * navigateToStep1 passes that object on to the next step.
     */
    private void requestValidCode() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().verifyValidCode(accountInfo, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dissmissProgressDialog();
                if (msg.what == 1) {
                    UserChangeStep2Fragment.this.accountInfo.setValideCode((String) msg.obj);
                    UserChangeStep2Fragment.this.navigateToStep1();
                    return;
                }
                BusinessException e = (BusinessException) msg.obj;
                if ((e.errorCode == 23020) || (e.errorCode == 23021) || (e.errorCode == 23022)) {
                    stepView.showError(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()));
                    return;
                }
                toast(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()), Toast.LENGTH_SHORT);
            }
        });
    }

    private void showCancelFailDialog() {
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(getResources().getString(StringRes.user_account_cancellation_check_failed)).setConfirmButton(StringRes.mobile_common_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                EventBus.getDefault().post(new BaseEvent("accountCancelFailAndRestart"));
                getActivity().finish();
            }
        });
        builder.create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void showTimeoutDialog(){
        LCAlertDialog.Builder builder = new LCAlertDialog.Builder(getActivity());
        builder.setTitle(StringRes.common_alert_hint).setMessage(StringRes.user_verify_valid_code_operation_time_out).setConfirmButton(StringRes.common_button_confirm, new LCAlertDialog.OnClickListener() {
            @Override
            public void onClick(LCAlertDialog dialog, int which, boolean isCheck) {
                getActivity().finish();
            }
        });
        builder.create().show(getActivity().getSupportFragmentManager(), null);
    }

    private void submit() {
        // The typed code goes into the shared accountInfo first, because every call below sends
        // that object.
        accountInfo.setValideCode(stepView.getValidCode());
        if (this.bizType == 2) {
            bindAccount();
        } else if (this.bizType == 3) {
            emptyHandler();
        } else if (this.bizType == 4) {
            unbindAccount();
        }else if (this.bizType == 6) {
            requestValidCode();
        } else if(this.bizType == 5){
            changeAccount();
        } else if(this.bizType == 8){
            cancelAccount();
        } else if(this.bizType == 7){
            exportAccountInfo();
        }
        return;
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both the submit button and the resend link route to onClick.
        stepView.setClickListeners(this, new int[]{IdRes.submit_button, IdRes.valid_code_again});
        stepView.setTitleClickListener(this);
        stepView.setValidCodeRequestListener(this);
        stepView.addValidCodeTextWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only while the trimmed code is non-empty, so a code made only
                // of spaces keeps it disabled.
                stepView.setSubmitEnabled(editable.toString().trim().length() > 0);
            }
        });
    }

    public void navigateToStep1() {
        DisplayUtil.closeInputMethod(getActivity());
        Bundle args = new Bundle();
        // The next step's type is built from the same channel and the value 5 through
        // CredentialChecker.addValues. For an email account the flag is then toggled, unless the
        // app type is 1.
        int verificationType = CredentialChecker.addValues(this.verifyChannel, 5);
        if (this.accountType == UniAccountUniversalInfo.AccountType.Email) {
            if (!isAppTypeOne) {
                verificationType = CredentialChecker.toggleFlag(verificationType);
            }
        }
        args.putInt("USER_VERIFICATION_TYPE", verificationType);
        args.putSerializable("USER_VERIFICATION_PARAMETER", this.accountInfo);
        Fragment fragment = UserChangeStep1Fragment.newInstance();
        fragment.setArguments(args);
        // This fragment is hidden, not removed. The back stack entry lets a back press or a title
        // click bring it back with the reverse animations. commitAllowingStateLoss lets the commit
        // go through even after the activity has saved its state.
        getFragmentManager().beginTransaction().setCustomAnimations(AnimRes.user_module_slide_in_right, AnimRes.user_module_slide_out_left, AnimRes.user_module_slide_left_back_in, AnimRes.user_module_slide_right_back_out).hide(this).add(  IdRes.comment, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Everything here reads the arguments, so the caller must set them before the fragment is
        // attached. A missing USER_VERIFICATION_TYPE defaults to 0.
        this.isAppTypeOne = ProviderHub.getAppProvider().getAppType() == 1;
        int verificationType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        verifyChannel = CredentialChecker.extractFlag(verificationType);
        // A type whose extracted flag is 0 makes this a phone flow. Any non-zero flag selects
        // email, which changes the title, the tip, the resend limit key and the next step's type.
        if (this.verifyChannel ==   0) {
            this.accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            this.accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        this.bizType = CredentialChecker.stripFlag(verificationType);
        // bizType 5 verifies the new account, so it reads the _NEW key. changeAccount later reads
        // the old account separately.
        if (this.bizType == 5) {
            this.accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER_NEW");
        } else {
            this.accountInfo = (UniAccountUniversalInfo) getArguments().getSerializable("USER_VERIFICATION_PARAMETER");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.submit_button) {
            submit();
        } else if (id == IdRes.valid_code_again) {
            resendValidCode();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Only title id 0 is handled. With more than one back stack entry it pops back to the
        // previous step; otherwise it closes the whole activity.
        if (id == 0) {
            DisplayUtil.closeInputMethod(getActivity());
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
                return;
            }
            getActivity().finish();
        }
    }

    @Override
    public void resendValidCode() {
        // The app provider is told about the request before the send starts.
        ProviderHub.getAppProvider().onValidCodeRequested();
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().sendValidCode(accountInfo, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if ((!UserChangeStep2Fragment.this.isAdded()) || (UserChangeStep2Fragment.this.getActivity() == null)) {
                    return;
                }
                UserChangeStep2Fragment.this.dissmissProgressDialog();
                if (msg.what == 1) {
                    // A successful send restarts the countdown on the resend link.
                    UserChangeStep2Fragment.this.stepView.startCountDown();
                    return;
                }
                BusinessException e = (BusinessException) msg.obj;
                // Error 2026 shows a request-limit tip instead of the generic toast. Its key is
                // GetValidCodeToPhone for a phone account and GetValidCodeToEmail otherwise.
                if (e.errorCode == 2026) {
                    String limitType;
                    Activity activity = UserChangeStep2Fragment.this.getActivity();
                    if (UserChangeStep2Fragment.this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
                        limitType = "GetValidCodeToPhone";
                    } else {
                        limitType = "GetValidCodeToEmail";
                    }
                    LimitRequestUtil.showLimitTip(activity, limitType);
                    return;
                }
                toast(UniBusinessErrorTip.getErrorTip(e, UserChangeStep2Fragment.this.getActivity()), Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // Hidden first, so that only initPhoneView with bizType 6 can end up showing it.
        stepView.setCountryTipVisible(false);
        if (this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
            initPhoneView();
        } else{
            initEmailView();
        }
        // bizType 6 goes on to another step, so its button reads next step. bizType 8 uses the
        // cancellation confirm label, and every other type uses a plain confirm.
        if(this.bizType == 6){
            stepView.setSubmitText(StringRes.common_button_next_step);
        } else if (this.bizType == 8) {
            stepView.setSubmitText(StringRes.user_account_cancellation_confirm);
        } else {
            stepView.setSubmitText(StringRes.common_button_confirm);
        }
        // The countdown starts as soon as the screen opens, without sending a code from here.
        // resendValidCode is what sends one and restarts the countdown.
        stepView.startCountDown();
    }
}
