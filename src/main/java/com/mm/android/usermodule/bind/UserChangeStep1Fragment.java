/*
 * First step of binding, changing or exporting an account: the user types a phone number or email,
 * and the fragment asks the user provider to send a verification code to it. onAttach splits the
 * launch argument into the account type, from CredentialChecker's flag, and the verification type.
 * initData uses both to set stepView's title, input mode and protocol row. Text watchers and the
 * protocol toggle keep submit enabled only while the input passes its check and, when the protocol
 * row is shown, the box is ticked. A successful send pushes UserChangeStep2Fragment with the new
 * account holder added to a copy of this fragment's arguments.
 */
package com.mm.android.usermodule.bind;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;
import app.core.base.play.AnimRes;
import app.user.core.ui.EventLog;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.util.credential.CredentialChecker;

import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;
import com.mm.android.usermodule.base.presenter.FragmentPresenter;
import com.mm.android.usermodule.widget.ValidCodeErrorDialog;

/**
 * 绑定、更换或导出账号的第一步：输入手机号或邮箱并获取验证码
 */
public class UserChangeStep1Fragment extends FragmentPresenter<UserChangeStep1View> implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    /**
     * 用户操作类型
     */
    private int verificationType;
    /**
     * 账号类型
     */
    private UniAccountUniversalInfo.AccountType accountType;

    private boolean isSameAccount() {
        if (verificationType == 5) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                UniAccountUniversalInfo holder = (UniAccountUniversalInfo) bundle.getSerializable("USER_VERIFICATION_PARAMETER");
                if (holder.getAccount().equals(stepView.getAccount())) {
                    if (accountType == UniAccountUniversalInfo.AccountType.Phone) {
                        toast(StringRes.user_account_info_the_same_phone_number, 0);
                    } else if (accountType == UniAccountUniversalInfo.AccountType.Email) {
                        toast(StringRes.user_account_info_the_same_email_address, 0);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Email mode: on every edit, submit is enabled when StringHelper.isEmail accepts the text and,
     * if the protocol row is visible, the box is ticked.
     */
    private void setupEmailInput() {
        stepView.setTitleText(StringRes.user_account_info_bind_email_address);
        stepView.setPhoneMode(false);
        stepView.setInputHint(StringRes.user_register_or_forget_pwd_please_input_email);
        stepView.setEmailTextWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isValid = isEmailValid();
                if (stepView.isProtocolShown()) {
                    isValid = isValid && isProtocolChecked();
                }
                stepView.setSubmitEnabled(isValid);
            }

        });
    }

    /**
     * Phone mode follows the same rule as email mode, using isPhoneValid.
     */
    private void setupPhoneInput() {
        stepView.setTitleText(StringRes.user_account_info_bind_phone_number);
        stepView.setPhoneMode(true);
        stepView.setInputHint(StringRes.user_register_or_forget_pwd_please_input_phone);
        stepView.setPhoneTextWatcher(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                boolean isValid = isPhoneValid();
                if (stepView.isProtocolShown()) {
                    isValid = isValid && isProtocolChecked();
                }
                stepView.setSubmitEnabled(isValid);
            }
        });
    }

    /**
     * Returns a fragment without arguments; the caller must set them before it attaches, because
     * onAttach reads getArguments().
     */
    public static Fragment newInstance() {
        return new UserChangeStep1Fragment();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Both the submit button and the protocol checkbox are routed to onClick.
        stepView.setClickListeners(this, IdRes.submit_button, IdRes.protocol_iv);
        stepView.setTitleClickListener(this);
    }

    @Override
    protected Class<UserChangeStep1View> getPresenterClass() {
        return UserChangeStep1View.class;
    }

    public boolean isEmailValid() {
        return StringHelper.isEmail(stepView.getAccount());
    }

    public boolean isPhoneValid() {
        // Only the length is checked: 11 characters pass and 10 fail, whatever they are.
        return stepView.getAccount().length() >= 11;
    }

    public boolean isProtocolChecked() {
        return stepView.isProtocolChecked();
    }

    /**
     * Builds the holder from the typed account and the current account type, then requests a code
     * to be sent to it.
     */
    public void submitAccount() {

        if (isSameAccount()) {
            return;
        }

        final UniAccountUniversalInfo holder = new UniAccountUniversalInfo();
        holder.setAccountType(accountType);

        // Usage defaults to binding; type 5 means change and type 7 means export.
        UniAccountUniversalInfo.Usage usage = UniAccountUniversalInfo.Usage.BindAccount;
        if (verificationType == 5) {
            usage = UniAccountUniversalInfo.Usage.ChangeAccount;
        } else if (verificationType == 7) {
            usage = UniAccountUniversalInfo.Usage.ExportAccountInfo;
        }

        holder.setUsage(usage);
        holder.setAccount(stepView.getAccount());

        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().sendValidCode(holder, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after this fragment is removed; without an activity there
                // is nothing to show or navigate from.
                if (!UserChangeStep1Fragment.this.isAdded() || getActivity() == null) {
                    return;
                }
                dissmissProgressDialog();
                // what == 1 means the code was sent, so the flow moves on to entering it.
                if (msg.what == 1) {
                    navigateToStep2(holder);
                    // 下一步，验证码界面
                } else {
                    BusinessException itvBusinessException = (BusinessException) msg.obj;
                    // Error code 2026 opens ValidCodeErrorDialog, tagged by whether the code went
                    // to a phone or an email; any other error is shown as a toast.
                    if (itvBusinessException.errorCode == 2026) {
                        ValidCodeErrorDialog.show(getActivity(), (accountType == UniAccountUniversalInfo.AccountType.Phone) ? "GetValidCodeToPhone" : "GetValidCodeToEmail");
                    } else {
                        UserChangeStep1Fragment.this.toast(UniBusinessErrorTip.getErrorTip(itvBusinessException, getActivity()), 0);
                    }
                }
            }
        });
    }

    @Override
    protected void initData() {

        // Submit starts disabled, because the watchers only run once the text changes.
        this.stepView.setSubmitEnabled(false);
        // The protocol row is shown only for types 2 and 3.
        this.stepView.setProtocolVisible(verificationType == 3 || verificationType == 2);

        if (accountType == UniAccountUniversalInfo.AccountType.Phone) {   // 手机类型
            setupPhoneInput();
        } else {
            setupEmailInput();
        }

        // Runs after the phone or email setup so these titles replace the one set there; type 5
        // also hides the protocol row again.
        if (verificationType == 5) {
            this.stepView.setTitleText(StringRes.user_account_info_change_account);
            this.stepView.setProtocolVisible(false);
        } else if (verificationType == 7) {
            this.stepView.setTitleText(StringRes.user_account_apply_export);
            this.stepView.setSubmitText(StringRes.common_button_next_step);
        }
        // The two clickable spans open the service policy and privacy policy pages, drawn without
        // an underline and in the main body text colour.
        this.stepView.setProtocolText(getResources().getString(StringRes.user_register_service_policy),
                getResources().getString(StringRes.user_register_privacy_policy),
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderHub.getApiAccountProvider().goUserPolicy(UserChangeStep1Fragment.this.getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(UserChangeStep1Fragment.this.getResources().getColor(EventLog.color_common_body_main_text));
                    }
                },
                new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        ProviderHub.getApiAccountProvider().goPrivacyPolicy(UserChangeStep1Fragment.this.getActivity());
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(UserChangeStep1Fragment.this.getResources().getColor(EventLog.color_common_body_main_text));
                    }
                }
        );
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments must already be set; the activity and navigateToStep2 both set them before
        // adding the fragment.
        int userType = getArguments().getInt("USER_VERIFICATION_TYPE", 0);
        // A flag of 0 selects phone and anything else selects email; stripFlag then leaves the
        // plain type that is compared with 2, 3, 5 and 7.
        if (CredentialChecker.extractFlag(userType) == 0) {
            accountType = UniAccountUniversalInfo.AccountType.Phone;
        } else {
            accountType = UniAccountUniversalInfo.AccountType.Email;
        }
        verificationType = CredentialChecker.stripFlag(userType);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.submit_button) {
            this.submitAccount();
        } else if (id == IdRes.protocol_iv) {
            // Ticking the box fires no text watcher, so the same enable rule is re-applied here
            // for the current account type.
            this.stepView.toggleProtocolChecked();
            if (this.accountType == UniAccountUniversalInfo.AccountType.Phone) {
                boolean isValid = isPhoneValid();
                if (stepView.isProtocolShown()) {
                    isValid = isValid && isProtocolChecked();
                }
                stepView.setSubmitEnabled(isValid);
            } else {
                boolean isValid = isEmailValid();
                if (stepView.isProtocolShown()) {
                    isValid = isValid && isProtocolChecked();
                }
                stepView.setSubmitEnabled(isValid);
            }
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is the back item: it closes the keyboard, then pops or finishes by the same count
        // rule as the activity's onBackPressed.
        if (id == 0) {
            DisplayUtil.closeInputMethod(this.getActivity());

            FragmentManager mgr = this.getFragmentManager();
            if (mgr.getBackStackEntryCount() > 1) {
                mgr.popBackStack();
            } else {
                this.getActivity().finish();
            }
        }
    }

    private void navigateToStep2(UniAccountUniversalInfo holder) {
        DisplayUtil.closeInputMethod(getActivity());

        // Copies the arguments so this fragment's own bundle stays unchanged if the user comes
        // back to it.
        Bundle pendingSendArgument = new Bundle(getArguments());

        // For a change (type 5) the old holder stays under USER_VERIFICATION_PARAMETER and the new
        // one goes under the _NEW key; other types overwrite the original key.
        if (verificationType == 5) {
            pendingSendArgument.putSerializable("USER_VERIFICATION_PARAMETER_NEW", holder);
        } else {
            pendingSendArgument.putSerializable("USER_VERIFICATION_PARAMETER", holder);
        }

        Fragment fragment = UserChangeStep2Fragment.newInstance();
        fragment.setArguments(pendingSendArgument);

        FragmentManager mgr = getFragmentManager();
        FragmentTransaction t = mgr.beginTransaction();

        // The four animations are used for enter, exit, back-enter and back-exit, in that order.
        t.setCustomAnimations(AnimRes.user_module_slide_in_right,
                AnimRes.user_module_slide_out_left,
                AnimRes.user_module_slide_left_back_in,
                AnimRes.user_module_slide_right_back_out);

        // Hiding instead of replacing keeps this fragment's view and typed account, so popping the
        // back stack shows it again unchanged.
        t.hide(this);

        t.add(IdRes.comment, fragment);

        t.addToBackStack(null);
        // The commit is allowed even after the activity state is saved, so a late network reply
        // can still navigate.
        t.commitAllowingStateLoss();
    }
}
