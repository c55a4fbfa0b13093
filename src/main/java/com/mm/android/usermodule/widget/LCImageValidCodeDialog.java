/*
 * A dialog fragment shows a captcha image fetched from the user provider, takes the code the user
 * types, and submits it with the code id and a caller-supplied token for checking. After the view
 * is created, a 200 ms delayed task fetches a 150x50 image, decodes it from Base64 and shows it;
 * tapping the image's container fetches a new one, at most once every 3 seconds. Confirm becomes
 * active at four or more characters. A good answer dismisses the dialog. A bad one shows an error,
 * clears the input and loads a new image.
 */
package com.mm.android.usermodule.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;
import app.common.core.ui.StyleRes;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.UIHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearEditText;

@SuppressLint("ValidFragment")
public class LCImageValidCodeDialog extends BaseDialogFragment {
    private ImageView validImageView;
    private TextView errorTipView;
    private ProgressBar waitingProgressBar;
    private ProgressBar imageProgressBar;
    private ClearEditText inputEditText;
    private TextView cancelButton;
    private TextView confirmButton;
    /**
     * Holds the code id of the current image. It is set to null after a failed check, so
     * confirming before the next image arrives sends an empty code id.
     */
    private UniImageValidCodeInfo validCodeInfo;
    /**
     * Passed unchanged to the check request. onDismiss resets it to an empty string, so setToken
     * must be called again before each showing.
     */
    private String token;
    private TextView refreshTextView;
    /**
     * A string resource id to show as an error once the activity is created; 0 means there is no
     * error to show. dismiss and onCancel reset it to 0.
     */
    private int pendingErrorRes = 0;

    @SuppressLint("ValidFragment")
    public LCImageValidCodeDialog() {
    }

    private void loadImageValidCode() {
        showImageLoading();
        ProviderHub.getUserProvider().requestImageValidCode(150, 50, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // The reply can arrive after the dialog is closed or hidden, and then the views
                // must not be touched.
                if (getActivity() == null || !isAdded() || !isVisible()) {
                    return;
                }
                imageProgressBar.setVisibility(View.GONE);
                // A what value of 1 marks success and carries a UniImageValidCodeInfo. Any other
                // value shows the refresh prompt and clears the old image so a stale code is not
                // displayed.
                if (msg.what == 1) {
                    validCodeInfo = (UniImageValidCodeInfo) msg.obj;
                    byte[] decryptBytes = Base64Utils.decryptByDefault(validCodeInfo.getImage());
                    Bitmap bitmap = BitmapFactory.decodeByteArray(decryptBytes, 0, decryptBytes.length);
                    validImageView.setImageBitmap(bitmap);
                } else {
                    refreshTextView.setVisibility(View.VISIBLE);
                    validImageView.setImageBitmap(null);
                }
            }
        });
        // This runs as soon as the request is sent, not when the reply arrives, so the 3 second
        // block on reloads starts with the request.
        throttleImageRefresh();
    }

    /**
     * Only while visible: show the error tip, hide the submit spinner and let the user confirm again.
     */
    private void showErrorState(int errorTipId) {
        if (!isVisible()) {
            return;
        }
        errorTipView.setText(errorTipId);
        errorTipView.setVisibility(View.VISIBLE);
        waitingProgressBar.setVisibility(View.GONE);
        confirmButton.setEnabled(true);
    }

    public void clearInput() {
        if (inputEditText != null) {
            inputEditText.setText("");
        }
    }

    public void hideKeyboard() {
        if (getActivity() == null) {
            return;
        }
        if (inputEditText != null) {
            // The soft keyboard is hidden using the input field's window token, so it needs the
            // field to still exist.
            InputMethodManager imm  = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);
        }
    }

    /**
     * The reload click listener sits on the image's parent ViewGroup, so disabling that parent
     * blocks new requests. The posted task re-enables it after 3000 ms.
     */
    public void throttleImageRefresh() {
        if (!isVisible()) {
            return;
        }
        ((ViewGroup)validImageView.getParent()).setEnabled(false);
        ((ViewGroup)validImageView.getParent()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ((ViewGroup)validImageView.getParent()).setEnabled(true);
            }
        }, 3000);
    }

    public void showImageLoading() {
        if (!isVisible()) {
            return;
        }
        imageProgressBar.setVisibility(View.VISIBLE);
        refreshTextView.setVisibility(View.GONE);
    }

    /**
     * Disabling confirm here keeps one check in flight at a time. showErrorState enables it again
     * on failure.
     */
    public void showSubmitLoading() {
        if (!isVisible()) {
            return;
        }
        waitingProgressBar.setVisibility(View.VISIBLE);
        errorTipView.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
        errorTipView.setText(null);
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // clearInput must run before inputEditText is set to null, because clearInput does nothing
        // when the field is null.
        this.clearInput();
        this.pendingErrorRes = 0;
        waitingProgressBar = null;
        inputEditText = null;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //验证码输入错误的情况
        if (pendingErrorRes != 0) {
            showErrorState(pendingErrorRes);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        clearInput();
        pendingErrorRes = 0;
        super.onCancel(dialog);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog uses the module's own dialog theme instead of the default one.
        setStyle(STYLE_NORMAL, StyleRes.user_module_checks_dialog);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.user_module_dialog_image_valid_code, container, false);

        //initView
        validImageView = (ImageView) view.findViewById(IdRes.iv_valid_image);
        waitingProgressBar = (ProgressBar) view.findViewById(IdRes.waiting_progressbar);
        imageProgressBar = (ProgressBar) view.findViewById(IdRes.image_code_progressbar);
        cancelButton = (TextView) view.findViewById(IdRes.tv_cancel);
        confirmButton = (TextView) view.findViewById(IdRes.tv_confirm);
        errorTipView = (TextView) view.findViewById(IdRes.tv_error_tip);
        inputEditText = (ClearEditText) view.findViewById(IdRes.et_user_input);
        refreshTextView = (TextView) view.findViewById(IdRes.tv_refresh_image);

        TextView title = (TextView) view.findViewById(IdRes.title);
        title.getPaint().setFlags(Paint.FAKE_BOLD_TEXT_FLAG);

        // Confirm starts disabled and follows the input length. For example, "abc" leaves it
        // disabled and "abcd" enables it.
        UIHelper.setEnabledEX(false, confirmButton);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                UIHelper.setEnabledEX(s.length() >= 4, confirmButton);

            }
        });
        // Turns off copying in this field; setCopyAble belongs to ClearEditText.
        inputEditText.setCopyAble(false);

        //事件监听
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputEditText.setText("");
                hideKeyboard();
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A second tap in quick succession is ignored, so the same code is not submitted
                // twice.
                if (UIUtils.isFastDoubleClick()) {
                    return;
                }
                showSubmitLoading();
                hideKeyboard();
                // Falls back to an empty code id when no image has loaded yet or the last check
                // failed.
                String codeId = validCodeInfo == null ? "" : validCodeInfo.getCodeId();
                if (TextUtils.isEmpty(inputEditText.getText())) {
                    return;
                }
                String validCode = inputEditText.getText().toString();
                ProviderHub.getUserProvider().checkImageValidCode(codeId, validCode, token, new BaseMessageHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        if (getActivity() == null || !isAdded() || !isVisible()) {
                            return;
                        }
                        // On failure, the old code id is dropped and a fresh image is requested,
                        // so the next try is checked against a new image. The toast text comes
                        // from the BusinessException carried in msg.obj.
                        if (msg.what == 1) {
                            dismiss();
                        }
                        else {
                            showErrorState(StringRes.mobile_common_media_play_common_image_valid_error);
                            if (inputEditText != null) {
                                inputEditText.setText("");
                            }
                            validCodeInfo = null;
                            toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, getActivity()));
                            loadImageValidCode();
                        }
                    }
                });
            }
        });

        ((ViewGroup)validImageView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadImageValidCode();
            }

        });
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clears the error tip so a reopened dialog does not show an old error. The field can be
        // null here if the view was never created.
        if (errorTipView != null) {
            errorTipView.setVisibility(View.GONE);
            errorTipView.setText("");
        }
        hideKeyboard();
        token = "";
        super.onDismiss(dialog);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first image is requested 200 ms after the view is created. The visibility checks in
        // showImageLoading and throttleImageRefresh decide whether the spinner and the throttle
        // apply when this runs.
        validImageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadImageValidCode();
            }
        }, 200);
    }
}
