/*
 * Base fragment for the first verification page, where the user types an account (phone or email)
 * and a password, sees a country dialing prefix and ticks a policy checkbox. initWidget looks up
 * every view, wires the focus callbacks, seeds the checkbox state and then calls the subclass hook
 * setupView, so subclasses may use the fields from that point on. Subclasses attach text listeners
 * with the add...Watcher methods and use the validity getters to drive setNextButtonEnabled. The
 * checkbox state lives in the protocol text view's tag: updateProtocolIcon and onProtocolClick
 * write it, and isProtocolChecked reads it. forVerificationType picks which subclass to show from
 * a packed step value.
 */
package com.mm.android.usermodule.register;

import android.graphics.Color;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider3.ProviderHub;
import com.mm.android.usermodule.R;
import app.ui.base.BaseFragment2;
import app.util.credential.CredentialChecker;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

/**
 * 用户验证步骤1的Delegate基类
 */
public abstract class UserVerificationStep1Delegate extends BaseFragment2 implements ClearPasswordEditText.IFocusChangeListener {

    // 用户名
    ClearPasswordEditText usernameEdit;
    // 密码
    ClearPasswordEditText passwordEdit;
    // 提交按钮
    TextView submitButton;
    // 国家区号
    TextView countryTip;
    // 更改注册方式
    TextView changeMethod;
    // 界面主标题
    TextView titleName;

    // 协议文字，tag中保存协议是否已勾选
    TextView protocolText;

    /**
     * Shows the tappable policy links built by setPolicyText.
     */
    TextView protocolUrl;
    // 协议按钮
    ImageView protocolIcon;
    /**
     * Row holding the checkbox and the policy text, which setProtocolVisible shows or hides as a
     * whole.
     */
    LinearLayout protocolLayout;

    // 输入框下的分割线
    private View usernameLine;
    private View passwordLine;

    // 手机/邮箱方式切换区域及其选项
    View changeTypeArea;
    /**
     * The phone and email options keep their chosen state in each view's own selected flag, which
     * isPhoneSelected, setPhoneSelected and the email pair read and write, rather than in a field.
     */
    View changeTypePhone;
    View changeTypeEmail;

    @Override
    public int getLayoutId() {
        return R.layout.dmss_user_module_user_verification_step_1_fragment;
    }

    @Override
    public void initWidget() {
        super.initWidget();

        // All lookups come before updateProtocolIcon and setupView, which both dereference these
        // fields; moving either call above this block would hit null views.
        usernameEdit = (ClearPasswordEditText) findView(R.id.account_username);
        passwordEdit = (ClearPasswordEditText) findView(R.id.account_password);
        submitButton = (TextView) findView(R.id.submit_button);
        countryTip = (TextView) findView(R.id.country_tip);
        changeMethod = (TextView) findView(R.id.change_method);
        titleName = (TextView) findView(R.id.title_name);
        protocolLayout = (LinearLayout) findView(R.id.protocol_layout);
        protocolText = (TextView) findView(R.id.protocol);
        protocolIcon = (ImageView) findView(R.id.protocol_iv);
        protocolUrl = (TextView) findView(R.id.protocol_url);
        ImageView usernameIcon = (ImageView) findView(R.id.account_username_icon);
        usernameLine = findView(R.id.reg_devide_line_below_username);
        passwordLine = findView(R.id.reg_devide_line_below_passwd);

        changeTypeArea = findView(R.id.change_type_area);
        changeTypePhone = findView(R.id.change_type_phone);
        changeTypeEmail = findView(R.id.change_type_email);

        LogHelper.d("UserModule", "UserVerificationStep1Delegate.initWidget, begin....listener:" + this, null);
        // Both fields report focus changes to onClearPasswordEditTextFocusChange, which recolors
        // the divider lines under them.
        usernameEdit.setOnFocusChangeEXListener(this);
        passwordEdit.setOnFocusChangeEXListener(this);

        // Seeds the protocol text view's tag, which isProtocolChecked unboxes, so this must run
        // before anything reads the checkbox state.
        updateProtocolIcon();

        // The subclass hook runs after the lookups and the checkbox seeding, so all fields are
        // already bound when it runs.
        setupView();

        String deviceVendor = Build.MANUFACTURER;
        // The match is exact on "huawei" or "HUAWEI", so a value such as "Huawei" does not enable
        // the taller layout.
        if (ProviderHub.getDmssLocalDataProvider().isTallTitleBarEnabled() && ("huawei".equals(deviceVendor) || "HUAWEI".equals(deviceVendor))) {
            RelativeLayout timeAreaView = (RelativeLayout) findView(R.id.title_root);
            // Layout params take the type of the parent, so this cast assumes title_root sits in a
            // LinearLayout; a different parent in the layout would throw ClassCastException here.
            LinearLayout.LayoutParams landTimeAreaParams = (LinearLayout.LayoutParams) timeAreaView.getLayoutParams();
            // The title bar grows to 100dp, and the content area below is pushed down by a 50dp
            // top margin.
            landTimeAreaParams.height = UIUtils.dip2px(getActivity(), 100.0f);
            timeAreaView.setLayoutParams(landTimeAreaParams);
            RelativeLayout showAreaView = (RelativeLayout) findView(R.id.show_area);
            RelativeLayout.LayoutParams landShowAreaParams = (RelativeLayout.LayoutParams) showAreaView.getLayoutParams();
            landShowAreaParams.topMargin = UIUtils.dip2px(getActivity(), 50.0f);
            showAreaView.setLayoutParams(landShowAreaParams);
        }

    }

    public abstract void setupView();

    public void setTitle(int resId) {
        titleName.setText(resId);
    }

    private void updateProtocolIcon() {
        // Check mode 1 starts the box unticked (tag false, icon n1), and any other mode starts it
        // ticked (tag true, icon h); onProtocolClick uses the same icon pairing.
        boolean checked = (1 == ProviderHub.getAppProvider().getProtocolCheckMode());
        if (checked) {
            protocolIcon.setImageResource(R.drawable.me_softkey_choice_n1);
            protocolText.setTag(Boolean.valueOf(false));
        } else {
            protocolIcon.setImageResource(R.drawable.me_softkey_choice_h);
            protocolText.setTag(Boolean.valueOf(true));
        }
    }

    /**
     *  获取用户名
     */
    public String getAccount() {
        // Leading and trailing spaces are dropped, so the validity checks see only the trimmed
        // text.
        return usernameEdit.getText().toString().trim();
    }

    /**
     *  获取密码
     */
    public String getPassword() {
        return passwordEdit.getText().toString().trim();
    }

    /**
     *  获取国家码
     */
    public String getCountryCode() {
        return countryTip.getText().toString().trim();
    }

    /**
     * 获取密码是否合法
     */
    public boolean isPasswordValid() {
        // Counts characters after trimming: "  abcd1234 " trims to 8 characters and passes, while
        // "abc1234" has 7 and fails.
        return getPassword().length() >= 8;
    }

    /**
     * 获取用户名是否合法
     */
    public boolean isUsernameValid() {
        return getAccount().length() >= 8;
    }

    /**
     *  获取协议是否以接受
     */
    public boolean isProtocolAccepted() {
        return isProtocolChecked();
    }

    public void setTitleVisibility(int visibility) {
        titleName.setVisibility(visibility);
    }

    public void setNextButtonEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
        if (enabled) {
            // A disabled button is also shown by halving its opacity.
            submitButton.setAlpha(1.0f);
        } else {
            submitButton.setAlpha(0.5f);
        }
    }

    public void setNextButtonText(int resId) {
        changeMethod.setText(resId);
    }

    public boolean isEmailValid() {
        return StringHelper.isEmail(getAccount());
    }

    /**
     *  改变区号提示是否可见
     * @param visible 区号提示是否可见
     */
    public void setCountryVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden prefix takes no room in the layout.
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     *  改变是否显示协议选择项
     * @param visible 协议选择项是否可见
     */
    public void setProtocolVisible(boolean visible) {
        protocolLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }


    /**
     * 用户名输入框过滤器和输入键盘设置
     */
    public void addPhoneWatcher(SimpleTextChangedListener listener) {
        // Text listeners accumulate on every call, but setFilters replaces the whole filter array,
        // so whichever add...Watcher call ran last decides the username field's filters.
        usernameEdit.addTextChangedListener(listener);
        InputFilter[] usernameFilter = new InputFilter[2];
        String regexPhone = "[^0-9]";
        usernameFilter[0] = new WordInputFilter(regexPhone);
        // LengthFilter caps the field at 11 characters, and the input type switches the soft
        // keyboard to the phone pad.
        usernameFilter[1] = new InputFilter.LengthFilter(11);
        usernameEdit.setFilters(usernameFilter);
        usernameEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    public abstract UniAccountUniversalInfo.Usage getUsage();

    public abstract UniAccountUniversalInfo.AccountType getAccountType();

    public void addAccountWatcher(SimpleTextChangedListener listener) {
        usernameEdit.addTextChangedListener(listener);
        InputFilter[] usernameFilter = new InputFilter[2];
        String regexEmail = "[^a-zA-Z0-9\\-\\_\\@\\.]";
        usernameFilter[0] = new WordInputFilter(regexEmail);
        // Email mode allows up to 64 characters; the phone input type set by addPhoneWatcher is
        // not reset here.
        usernameFilter[1] = new InputFilter.LengthFilter(64);
        usernameEdit.setFilters(usernameFilter);
    }

    public void addCodeWatcher(SimpleTextChangedListener listener) {
        passwordEdit.addTextChangedListener(listener);
        InputFilter[] passwordFilter = new InputFilter[2];
        String regexPassword = "[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*";
        passwordFilter[0] = new WordInputFilter(regexPassword);
        // Passwords are capped at 32 characters.
        passwordFilter[1] = new InputFilter.LengthFilter(32);
        passwordEdit.setFilters(passwordFilter);
        passwordEdit.setNeedEye(true);
    }

    public void setChangeMethodVisible(boolean visible) {
        changeMethod.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** 国家区号
     * @param countryCode 国家代码
     */
    public void setCountryCode(String countryCode) {
        // Maps an ISO country code, ignoring case, to its dialing prefix; any other code leaves
        // the current prefix text unchanged. countryCode must be non-null because the comparison
        // is called on it.
        if (countryCode.equalsIgnoreCase("KH")) {
            countryTip.setText("+855");
        } else if(countryCode.equalsIgnoreCase("TH")){
            countryTip.setText("+66");
        } else if(countryCode.equalsIgnoreCase("SA")){
            countryTip.setText("+966");
        } else if(countryCode.equalsIgnoreCase("VN")){
            countryTip.setText("+84");
        }
    }

    public void setAccount(String username) {
        usernameEdit.setText(username);
    }

    public void setAccountHint(int resId) {
        usernameEdit.setHint(resId);
    }

    public void setPolicyText(String prefix, String suffix, ClickableSpan prefixListener, ClickableSpan suffixListener) {
        SpannableString protocolString = new SpannableString(prefix + suffix);

        // Example: the prefix "Agree to " (9 chars) and the suffix "Privacy Policy" (14) give
        // spans [0,9) and [9,23), so each part calls its own listener.
        protocolString.setSpan(prefixListener, 0, prefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(suffixListener, prefix.length(), prefix.length() + suffix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        protocolUrl.setText(protocolString);
        // LinkMovementMethod routes taps to the ClickableSpans, and without it the spans would
        // draw but not respond; the transparent highlight hides the tap highlight.
        protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        protocolUrl.setHighlightColor(Color.TRANSPARENT);
    }

    /*
     * The page setup of the step subclasses (setupView) and the state their watchers read.
     */

    /**
     * Re-applies the page's state; subclasses add their own rules.
     */
    public void refreshState() {
    }

    public String getAccountText() {
        return getAccount();
    }

    public boolean isPhoneValid() {
        return StringHelper.isPhone(getAccount());
    }

    public boolean isPasswordFilled() {
        // Checked after trimming, so a password made only of spaces counts as unfilled.
        return !getPassword().isEmpty();
    }

    @Override
    public void onClearPasswordEditTextFocusChange(View view, boolean hasFocus) {
        ClearPasswordEditText clearPasswordEditText = (ClearPasswordEditText) view;
        LogHelper.d("UserModule", "UserVerificationStep1Delegate.onClearPasswordEditTextFocusChange, view:" + clearPasswordEditText.getId() + ", hasFocus:" + hasFocus, null);

        int viewId = clearPasswordEditText.getId();

        // Each branch recolors both divider lines, choosing the two colors by which field reported
        // and whether it gained or lost focus.
        if (hasFocus == true) {
            if (viewId == R.id.account_username) {
                passwordLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
                usernameLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_btn_main_bg_n));
            } else if (viewId == R.id.account_password) {
                passwordLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_btn_main_bg_n));
                usernameLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
            }
        } else {
            if (viewId == R.id.account_password) {
                usernameLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
                passwordLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_btn_main_bg_n));
            } else if (viewId == R.id.account_username) {
                usernameLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_btn_main_bg_n));
                passwordLine.setBackgroundColor(getActivity().getResources().getColor(R.color.color_common_all_list_line_bg));
            }
        }

    }

    public boolean isEmailSelected() {
        return changeTypeEmail.isSelected();
    }

    public boolean isPhoneSelected() {
        return changeTypePhone.isSelected();
    }

    public void setEmailSelected(boolean emailTypeSelected) {
        changeTypeEmail.setSelected(emailTypeSelected);
    }

    public void setPhoneSelected(boolean phoneTypeSelected) {
        changeTypePhone.setSelected(phoneTypeSelected);
    }

    public boolean isProtocolChecked() {
        // Unboxing a null tag throws, so this needs initWidget to have run updateProtocolIcon
        // first.
        return (Boolean) protocolText.getTag();
    }

    public void onProtocolClick() {
        // Flips the tag and swaps the icon together, keeping the icon in step with the state that
        // isProtocolChecked reports.
        boolean checked = isProtocolChecked();
        int iconRes = checked ? R.drawable.me_softkey_choice_n1 : R.drawable.me_softkey_choice_h;
        protocolIcon.setImageResource(iconRes);
        protocolText.setTag(Boolean.valueOf(!checked));
    }

    public void setChangeTypeAreaVisibility(int visibility) {
        this.changeTypeArea.setVisibility(visibility);
    }

    /**
     * 根据用途标志和账号类型选择具体的Delegate子类
     */
    public static Class<? extends UserVerificationStep1Delegate> forVerificationType(int step) {
        // CredentialChecker splits step into the phone/email flag and the usage index.
        int usageFlag = CredentialChecker.extractFlag(step);

        int realStep = CredentialChecker.stripFlag(step);

        // Flag 0 selects phone and 1073741824 (1 << 30) selects email, as the callers build the
        // type (switchVerificationMethod flips the flag). Index 0 is registration and 1 is
        // password reset. Any other index or flag falls back to RegisterPhonePresenter.
        switch (usageFlag) {
            case 0:
                // Example: extracted flag 0 with index 1 gives ForgetPwdPhonePresenter, while flag
                // 0 with index 2 gives RegisterPhonePresenter.
                return realStep == 0 ? RegisterPhonePresenter.class :
                        realStep == 1 ? ForgetPwdPhonePresenter.class: RegisterPhonePresenter.class;

            case 1073741824:
                return realStep == 0 ? RegisterEmailPresenter.class :
                        realStep == 1 ? ForgetPwdEmailPresenter.class: RegisterPhonePresenter.class;
            default:
                return RegisterPhonePresenter.class;
        }
    }
}
