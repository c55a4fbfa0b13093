/*
 * Shows a privacy consent dialog that cannot be cancelled, fills its texts with tappable policy
 * links and records consent when the user goes on. initView finds the views and wires the clicks.
 * initData then disables the next button and fills three texts, each built by appending
 * SpannableStrings whose ClickableSpan covers a policy phrase found with indexOf. Which strings
 * and link targets are used depends on whether the local data provider reports the EasyViewer app
 * or variant. Ticking the check image enables the next button; pressing it saves the privacy flag
 * and dismisses, which notifies any dismiss listener.
 */
package com.mm.android.phone.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.SettingsPrefs;
import app.provider3.ProviderHub;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.mvp.BaseMvpDialogFragment;

import java.util.Locale;

public class PrivacyDialogFragment extends BaseMvpDialogFragment implements View.OnClickListener {

    /**
     * Filled by initTip1Text.
     */
    private TextView tips2Text;
    private TextView tips4Text;
    private TextView privacyCheckText;
    private TextView nextButton;
    private ImageView checkImage;
    /**
     * Called from onDismiss when non-null.
     */
    private OnDismissListener dismissListener;

    public interface OnDismissListener {
        void onDismissed();
    }

    /**
     * For EasyViewer, loads a bundled HTML page in CommonWebViewActivity with its title and URL
     * passed as extras; otherwise the account provider opens its own privacy policy screen. Needs
     * an attached activity, because getActivity is used directly.
     */
    public void openPrivacyPolicy() {
        if (ProviderHub.getLocalDataProvider().isEasyViewerVariant() || ProviderHub.getLocalDataProvider().isEasyViewerApp()) {
            Intent intent = new Intent();
            intent.putExtra("title_center", R.string.private_policy);
            // Compares only the language, so any Chinese locale, whatever its region, gets the CN
            // page.
            if (Locale.getDefault().getLanguage().equals("zh")) {
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy_CN.html");
            } else {
                intent.putExtra("URL", "file:///android_asset/declare_easyview/DMSS_Privacy_Policy.html");
            }
            intent.setClass(getActivity(), CommonWebViewActivity.class);
            getActivity().startActivity(intent);
        } else {
          ProviderHub.getAccountProvider().goPrivacyPolicy(getActivity());
        }
    }

    /**
     * Appends to privacyCheckText: one link for EasyViewer, otherwise two links split across two
     * appended pieces. Because it appends, calling it again would repeat the text.
     */
    private void initAgreementText() {
        if (ProviderHub.getLocalDataProvider().isEasyViewerApp() || ProviderHub.getLocalDataProvider().isEasyViewerVariant()) {
            String fullText = getString(R.string.new_privacy_agreement_easyviewer);
            String specialText = getString(R.string.new_privacy_policy_easyviewer);
            // The phrase must occur in fullText; indexOf returns -1 otherwise and the substring
            // and span bounds go wrong. Example: phrase at 12 with length 14 gives a span over
            // [12, 26) and a prefix substring(0, 26). Only this prefix is appended.
            int specialStart = fullText.indexOf(specialText);
            int specialEnd = specialStart + specialText.length();
            LogHelper.d("blue", "startIndex2 = " + specialStart, null);
            LogHelper.d("blue", "endIndex2 = " + specialEnd, null);
            String tempStr = fullText.substring(0, specialEnd);
            SpannableString spannableString = new SpannableString(tempStr);
            // With Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge does
            // not extend the link.
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // Replaces the default link color with the body text color; super keeps the
                    // rest of the default link look.
                    ds.setColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
                }
            }, specialStart, specialEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(spannableString);
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String fullText = getString(R.string.new_privacy_agreement);
            String softText = getString(R.string.new_privacy_software_permission_policy);
            String specialText = getString(R.string.new_privacy_policy);
            // The first piece runs from the start to the end of the permission phrase; the second
            // piece is everything after it.
            int softStart = fullText.indexOf(softText);
            int softEnd = softStart + softText.length();
            LogHelper.d("blue", "startIndex = " + softStart, null);
            LogHelper.d("blue", "endIndex = " + softEnd, null);
            String tempStr = fullText.substring(0, softEnd);
            SpannableString spannableString = new SpannableString(tempStr);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    // The flags are read again at tap time; when neither is set, the user policy
                    // page opens.
                    if (ProviderHub.getLocalDataProvider().isEasyViewerVariant() || ProviderHub.getLocalDataProvider().isEasyViewerApp()) {
                        openPrivacyPolicy();
                    } else {
                        ProviderHub.getAccountProvider().goUserPolicy(getActivity());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
                }
            }, softStart, softEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(spannableString);
            tempStr = fullText.substring(softEnd);
            // specialStart is relative to the remainder tempStr, not the full string, so the
            // privacy phrase must come after the permission phrase. Example: if softEnd is 20 and
            // the phrase starts at 30 in fullText, specialStart here is 10.
            int specialStart = tempStr.indexOf(specialText);
            int specialEnd = specialStart + specialText.length();
            LogHelper.d("blue", "startIndex2 = " + specialStart, null);
            LogHelper.d("blue", "endIndex2 = " + specialEnd, null);
            // The second piece is the whole remainder, so across the two appends the full text is
            // shown.
            spannableString = new SpannableString(tempStr);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                  // Goes straight to the account provider's privacy page rather than through
                  // openPrivacyPolicy.
                  ProviderHub.getAccountProvider().goPrivacyPolicy(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
                }
            }, specialStart, specialEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            privacyCheckText.append(spannableString);
            privacyCheckText.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Fills tips2Text with the same piece and link structure as initAgreementText, from the hint
     * content string. In the non-EasyViewer branch the second link goes through openPrivacyPolicy,
     * which in that case also reaches the account provider's privacy page.
     */
    private void initTip1Text() {
        if (ProviderHub.getLocalDataProvider().isEasyViewerApp() || ProviderHub.getLocalDataProvider().isEasyViewerVariant()) {
            String fullText = getString(R.string.new_privacy_handy_hint_content_easyviewer);
            String specialText = getString(R.string.new_privacy_policy_easyviewer);
            int specialStart = fullText.indexOf(specialText);
            int specialEnd = specialStart + specialText.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + specialStart, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + specialEnd, null);
            // As in the agreement text, the EasyViewer branch appends only the text up to the end
            // of the phrase.
            String tempStr = fullText.substring(0, specialEnd);
            SpannableString spannableString = new SpannableString(tempStr);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
                }
            }, specialStart, specialEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips2Text.append(spannableString);
            tips2Text.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            String fullText = getString(R.string.new_privacy_handy_hint_content);
            String softText = getString(R.string.new_privacy_software_permission_policy);
            String specialText = getString(R.string.new_privacy_policy);
            int softStart = fullText.indexOf(softText);
            int softEnd = softStart + softText.length();
            LogHelper.d("blue", "initTip1Text startIndex = " + softStart, null);
            LogHelper.d("blue", "initTip1Text endIndex = " + softEnd, null);
            String tempStr = fullText.substring(0, softEnd);
            SpannableString spannableString = new SpannableString(tempStr);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    ProviderHub.getAccountProvider().goUserPolicy(getActivity());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
                }
            }, softStart, softEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips2Text.append(spannableString);
            // Offsets in the second piece count from softEnd, so the privacy phrase must appear
            // after the permission phrase.
            tempStr = fullText.substring(softEnd);
            int specialStart = tempStr.indexOf(specialText);
            int specialEnd = specialStart + specialText.length();
            LogHelper.d("blue", "initTip1Text startIndex2 = " + specialStart, null);
            LogHelper.d("blue", "initTip1Text endIndex2 = " + specialEnd, null);
            spannableString = new SpannableString(tempStr);
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openPrivacyPolicy();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
                }
            }, specialStart, specialEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tips2Text.append(spannableString);
            tips2Text.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Fills tips4Text with one link over the policy phrase; the empty starting values are always
     * replaced by one of the two branches.
     */
    private void initTip4Text() {
        String fullText = "";
        String specialText = "";
        if (ProviderHub.getLocalDataProvider().isEasyViewerApp() || ProviderHub.getLocalDataProvider().isEasyViewerVariant()) {
            fullText = getString(R.string.new_privacy_special_hint_content_easyviewer);
            specialText = getString(R.string.new_privacy_policy_easyviewer);
        } else {
            fullText = getString(R.string.new_privacy_special_hint_content);
            specialText = getString(R.string.new_privacy_policy);
        }
        int specialStart = fullText.indexOf(specialText);
        int specialEnd = specialStart + specialText.length();
        LogHelper.d("blue", "initTip4Text startIndex = " + specialStart, null);
        LogHelper.d("blue", "initTip4Text endIndex = " + specialEnd, null);
        // Wraps the whole fullText, so text after the phrase is shown too, unlike the prefix-only
        // pieces above.
        SpannableString spannableString = new SpannableString(fullText);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                openPrivacyPolicy();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(com.mm.android.FrontlineWatcher.R.color.color_common_body_main_text));
            }
        }, specialStart, specialEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tips4Text.append(spannableString);
        tips4Text.setMovementMethod(LinkMovementMethod.getInstance());
    }


    /**
     * Relies on the views found in initView; running it first would dereference null fields.
     */
    @Override
    protected void initData() {
        // Starts disabled and dimmed to match the check image, which starts unselected.
        nextButton.setEnabled(false);
        nextButton.setAlpha(0.5f);
        initTip1Text();
        initTip4Text();
        initAgreementText();
    }

    @Override
    protected void initView(View view) {
        // View, layout and drawable ids come from the FrontlineWatcher R class, while strings come
        // from the mobilecommon R class.
        tips2Text = view.findViewById(com.mm.android.FrontlineWatcher.R.id.tips2);
        tips4Text = view.findViewById(com.mm.android.FrontlineWatcher.R.id.tips4);
        privacyCheckText = view.findViewById(com.mm.android.FrontlineWatcher.R.id.privacy_check_text);
        nextButton = view.findViewById(com.mm.android.FrontlineWatcher.R.id.privacy_next);
        nextButton.setOnClickListener(this);
        checkImage = view.findViewById(com.mm.android.FrontlineWatcher.R.id.privacy_check);
        checkImage.setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == com.mm.android.FrontlineWatcher.R.id.privacy_check) {
            // The state is read before it is toggled: selected means the user is unticking, so the
            // button is disabled at alpha 0.5. From the starting unselected state, the first tap
            // enables it at alpha 1.0.
            if (checkImage.isSelected()) {
                checkImage.setImageResource(com.mm.android.FrontlineWatcher.R.drawable.me_softkey_choice_n1);
                nextButton.setEnabled(false);
                nextButton.setAlpha(0.5f);
            } else {
                checkImage.setImageResource(com.mm.android.FrontlineWatcher.R.drawable.me_softkey_choice_h);
                nextButton.setEnabled(true);
                nextButton.setAlpha(1.0f);
            }
            // The toggle comes after the branch so that the branch sees the old state.
            checkImage.setSelected(!checkImage.isSelected());
        } else if (id == com.mm.android.FrontlineWatcher.R.id.privacy_next) {
            // The flag is saved before dismiss, so it is already stored when onDismiss notifies
            // the listener.
            SettingsPrefs.setPrivacySelected(getActivity(), true);
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows. Requires the dialog to exist when this runs.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Back presses and outside taps do not close the dialog; only the next button dismisses
        // it.
        setCancelable(false);
        return inflater.inflate(com.mm.android.FrontlineWatcher.R.layout.privacy_dialog_layout, container, false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The listener runs before the superclass handles the dismiss.
        if (dismissListener != null) {
            dismissListener.onDismissed();
        }
        super.onDismiss(dialog);
    }
}
