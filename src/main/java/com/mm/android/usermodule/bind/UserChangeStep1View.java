/*
 * Holds the widgets of the first account step and gives the caller small setters and getters.
 * Through them the caller switches the account field between phone and email input, fills in the
 * hint, title and submit label, and reads back what the user typed. All widgets are looked up once
 * in initWidget, so every other method assumes it has already run. The agreement checkbox keeps
 * its checked state as a Boolean tag on protocolText, and protocolIcon only mirrors that tag.
 * updateProtocolIcon sets the starting value, and toggleProtocolChecked flips the tag and the icon
 * together.
 */
package com.mm.android.usermodule.bind;

import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.base.BaseFragment2;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

public class UserChangeStep1View extends BaseFragment2 {

    private ClearEditText accountInput;
    private TextView countryTip;
    private LinearLayout protocolLayout;
    /**
     * Its tag, not its text, stores whether the agreement is checked. The tag is a Boolean written
     * by updateProtocolIcon and flipped by toggleProtocolChecked.
     */
    private TextView protocolText;
    private CommonTitle titleBar;
    private ImageView protocolIcon;
    private TextView protocolUrl;
    private TextView submitButton;

    /**
     * Leading and trailing spaces are dropped, so " 123 " is returned as "123".
     */
    public String getAccount() {
        return accountInput.getText().toString().trim();
    }

    public boolean isProtocolShown() {
        return protocolLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Unboxes the tag that updateProtocolIcon writes, so this may be called only after initWidget.
     * Before that the tag is unset.
     */
    public boolean isProtocolChecked() {
        return (boolean) protocolText.getTag();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.user_module_user_change_step_1_fragment;
    }

    /**
     * Sets the starting agreement state. When the app type is 1 the box starts unchecked (image
     * me_softkey_choice_n, tag false). For any other type it starts checked (image
     * me_softkey_choice_h, tag true).
     */
    private void updateProtocolIcon() {
        if (ProviderHub.getAppProvider().getAppType() == 1) {
            protocolIcon.setImageResource(DrawableRes.me_softkey_choice_n);
            protocolText.setTag(false);
            return;
        }
        protocolIcon.setImageResource(DrawableRes.me_softkey_choice_h);
        protocolText.setTag(true);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        titleBar = (CommonTitle) findView(IdRes.common_title);
        ImageView accountUsernameIcon = (ImageView) findView(IdRes.account_username_icon);
        countryTip = (TextView) findView(IdRes.country_tip);
        accountInput = (ClearEditText) findView(IdRes.account_username);
        submitButton = (TextView) findView(IdRes.submit_button);
        protocolLayout = (LinearLayout) findView(IdRes.protocol_layout);
        protocolText = (TextView) findView(IdRes.protocol);
        protocolIcon = (ImageView) findView(IdRes.protocol_iv);
        protocolUrl = (TextView) findView(IdRes.protocol_url);
        // Must come after the protocolIcon and protocolText lookups above, since it writes to both
        // widgets.
        updateProtocolIcon();
        titleBar.initView(DrawableRes.user_module_title_back, 0, 0);
    }

    /**
     * The filter pair uses WordInputFilter with the pattern [^0-9] and caps the field at 11
     * characters, and the keyboard becomes a phone pad. setFilters replaces any earlier filters,
     * but addTextChangedListener adds to the listeners, so calling this after setEmailTextWatcher
     * leaves both listeners attached.
     */
    public void setPhoneTextWatcher(SimpleTextChangedListener simpleTextChangedListener) {
        accountInput.addTextChangedListener(simpleTextChangedListener);
        accountInput.setFilters(new InputFilter[]{new WordInputFilter("[^0-9]"),
                new InputFilter.LengthFilter(11)});
        accountInput.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * Uses WordInputFilter with a pattern built around letters, digits, '-', '_', '@' and '.', and
     * caps the field at 64 characters. The input type is not set here.
     */
    public void setEmailTextWatcher(SimpleTextChangedListener simpleTextChangedListener) {
        accountInput.addTextChangedListener(simpleTextChangedListener);
        accountInput.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\-\\_\\@\\.]"),
                new InputFilter.LengthFilter(64)});
    }

    public void setInputHint(int hintRes) {
        this.accountInput.setHint(hintRes);
    }

    public void setPhoneMode(boolean visible) {
        countryTip.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setProtocolText(String servicePolicyText, String privacyPolicyText, ClickableSpan clickAction1, ClickableSpan clickAction2){
        // One string carries both links. For example, "Terms" + "Privacy" puts the first span on
        // 0..5 and the second on 5..12. An empty part gets no span. The first text must not be null, because
        // its length sets where the second span starts.
        SpannableString spannableStr = new SpannableString(servicePolicyText + privacyPolicyText);
        if (!TextUtils.isEmpty(servicePolicyText)) {
            spannableStr.setSpan(clickAction1, 0, servicePolicyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(privacyPolicyText)) {
            spannableStr.setSpan(clickAction2, servicePolicyText.length(), (servicePolicyText.length() + privacyPolicyText.length()), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        this.protocolUrl.setText(spannableStr);
        // LinkMovementMethod routes taps to the ClickableSpans; without it the spans are drawn but
        // never receive clicks. The transparent highlight hides the colour block the view would
        // otherwise paint over a tapped link.
        this.protocolUrl.setMovementMethod(LinkMovementMethod.getInstance());
        this.protocolUrl.setHighlightColor(Color.TRANSPARENT);
    }

    /**
     * Reads the current tag and writes its opposite. A checked box switches to me_softkey_choice_n
     * and an unchecked one to me_softkey_choice_h, so the tag and the icon always change together.
     */
    public void toggleProtocolChecked() {
        boolean checked = isProtocolChecked();
        this.protocolIcon.setImageResource(checked ? DrawableRes.me_softkey_choice_n : DrawableRes.me_softkey_choice_h);
        this.protocolText.setTag(!checked);
    }

    public void setProtocolVisible(boolean flag) {
        this.protocolLayout.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    public void setSubmitEnabled(boolean enabled) {
        this.submitButton.setEnabled(enabled);
    }

    /**
     * Resolves the string through the host activity, so the fragment must be attached when this
     * runs.
     */
    public void setSubmitText(int textRes) {
        submitButton.setText(getActivity().getBaseContext().getString(textRes));
    }

    public void setTitleText(int text) {
        titleBar.setTitleCenter(text);
    }

    public void setTitleClickListener(CommonTitle.OnTitleClickListener itemClickListener) {
        titleBar.setOnTitleClickListener(itemClickListener);
    }

}
