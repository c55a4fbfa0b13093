/*
 * Screen where a signed-in user changes the account password by typing the old and the new one.
 * Each field takes at most 32 characters, and every text change re-runs isInputValid to enable and
 * fade the done button. A submit, from the done button or from title item 2, must first pass
 * checkPasswordRules. It then shows a progress dialog and calls the user provider's
 * modifyPassword. The handler reply toasts the outcome and, on a true result, posts a
 * ReLoginEvent. The button path sends both passwords through StringUtils.getAccountPasswd first,
 * while submitPasswordChange gives changePassword the field text as typed.
 */
package com.mm.android.usermodule.account;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;
import app.ui.resources.DrawableRes;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.eventbus.event.account.ReLoginEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class UpdatePasswordActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, ClearPasswordEditText.ITextChangeListener {
    private CommonTitle titleBar;
    private ClearPasswordEditText newPasswordEt;
    private ClearPasswordEditText oldPasswordEt;
    private Button doneButton;

    /**
     * Reads both fields before validating; only the new password is checked against the rules, and
     * the old one goes to changePassword as typed.
     */
    private void submitPasswordChange() {
        String newPassword = newPasswordEt.getText().toString();
        String oldPassword = oldPasswordEt.getText().toString();

        if (checkPasswordRules()) {  // 检查输入规则是否满足
            // 已进行了规则检查 进行密码修改
            changePassword(oldPassword, newPassword);
        }
    }

    /**
     * Registers this activity as the text-change listener of both fields, so afterChanged
     * refreshes the done button on every edit. The length filter truncates input past 32
     * characters; the character rule lives in WordInputFilter with the pattern given.
     */
    private void setupInputFilters() {
        newPasswordEt.setTextChangeListener(this);
        oldPasswordEt.setTextChangeListener(this);

        // 添加输入过滤器
        newPasswordEt.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)
        });

        // The old field gets the identical filter pair, so any password accepted in the new field
        // can later be typed back as the old one.
        oldPasswordEt.setFilters(new InputFilter[]{
                new WordInputFilter("[^a-zA-Z0-9\\!\\#\\$\\%\\(\\)\\*\\+\\,\\-\\.\\/\\<\\=\\>\\?\\@\\[\\\\\\]\\^\\_\\`\\{\\|\\}\\~]*"),
                new InputFilter.LengthFilter(32)
        });
    }

    private void initTitle() {
        titleBar = findViewById(IdRes.title);
        titleBar.initView(
                DrawableRes.user_module_title_back,
                0,
                StringRes.user_account_safe_modify_password);
        // Title taps arrive in onCommonTitleClick with the item id.
        titleBar.setOnTitleClickListener(this);
    }

    /**
     * Both checks use trimmed text. Example: old "x" and new "  abcdefg " trims to 7 characters,
     * so this returns false and the button stays disabled.
     */
    private boolean isInputValid() {
        return oldPasswordEt.getText().toString().trim().length() > 0
                && newPasswordEt.getText().toString().trim().length() >= 8;
    }

    /**
     * The bundle carries NoInvalidToast = true alongside the event; notifyEvent hands it to
     * whatever subscribes to ReLoginEvent.
     */
    private void sendReLoginEvent() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("NoInvalidToast", true);
        ReLoginEvent event = new ReLoginEvent("0", bundle);
        event.notifyEvent();
    }

    /**
     * 检查输入规则
     * @return  是否 OK
     */
    private boolean checkPasswordRules() {
        // 检查新密码是否合法
        boolean isNewPwdValid = StringHelper.checkPassword(newPasswordEt.getText().toString());
        // A rule failure toasts and stops the submit before any progress dialog or network call is
        // made.
        if (!isNewPwdValid) {
            toast(StringRes.common_password_inconformity_rules);
            return false;
        }

        return true;
    }

    /**
     * The enabled state is always recomputed from isInputValid, and the parameter only picks the
     * alpha: 1.0 when true, 0.5 when false. Every caller passes isInputValid(), so the two agree.
     */
    private void updateDoneButton(boolean enable) {
        doneButton.setEnabled(isInputValid());
        if (enable) {
            doneButton.setAlpha(1.0f);
        } else {
            doneButton.setAlpha(0.5f);
        }
    }

    private void initView() {
        oldPasswordEt = findViewById(IdRes.user_module_modify_passwd_old_et);
        oldPasswordEt.setCopyAble(true);
        oldPasswordEt.setNeedEye(true);
        newPasswordEt = findViewById(IdRes.user_module_modify_passwd_new_et);
        newPasswordEt.setCopyAble(true);
        newPasswordEt.setNeedEye(true);
        doneButton = findViewById(IdRes.user_module_modify_passwd_done_btn);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rules are checked before the dialog is shown, so a rejected password never
                // leaves a spinner open.
                if (!checkPasswordRules())
                    return;

                showProgressDialog(LayoutRes.user_module_progress_dialog);

                // Both passwords pass through StringUtils.getAccountPasswd before being sent,
                // unlike the title-bar path.
                String srcPwd = StringUtils.getAccountPasswd(oldPasswordEt.getText().toString());
                String desPwd = StringUtils.getAccountPasswd(newPasswordEt.getText().toString());

                ProviderHub.getUserProvider().modifyPassword(srcPwd, desPwd, new BaseMessageHandler() {
                    @Override
                    public void handleBusiness(Message msg) {
                        // The reply can arrive after the activity is gone; returning early keeps
                        // the dialog and toasts away from a destroyed window.
                        if (isActivityDestory()) return;

                        dissmissProgressDialog();

                        // Success needs what == 1 and arg1 == 0; obj is then a Boolean whose true
                        // value means the change went through.
                        if (msg.what == 1 && msg.arg1 == 0) {
                            Boolean b = (Boolean) msg.obj;
                            if (b) {
                                toast(StringRes.user_account_safe_modify_password_success);
                                sendReLoginEvent();
                            } else {
                                toast(StringRes.user_account_safe_modify_password_faild);
                            }
                        } else {        // 修改失败，显示失败原因
                            Object obj = msg.obj;
                            // A failure shows a message only when obj is a BusinessException; any
                            // other failure just closes the dialog.
                            if ((obj instanceof BusinessException)) {
                                BusinessException itvBusinessException = (BusinessException) obj;
                                UpdatePasswordActivity.this.toast(UniBusinessErrorTip.getErrorTip(itvBusinessException, UpdatePasswordActivity.this));
                            }
                        }
                    }
                });
            }
        });
        // Runs after all views are found. With empty fields the last call leaves the button
        // disabled at alpha 0.5.
        setupInputFilters();
        initTitle();
        updateDoneButton(isInputValid());
    }

    @Override
    public void beforeChanged(EditText editText, CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterChanged(EditText editText, Editable s) {
        // Both fields report here, so typing in either one re-evaluates the button.
        updateDoneButton(isInputValid());
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 closes the screen; id 2 starts the same submit as submitPasswordChange.
        if (id == 0) {
            finish();
        } else if (id == 2) {
            submitPasswordChange();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, which looks up the title, fields and button in
        // it.
        setContentView(LayoutRes.user_module_activity_setting_update_password);
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Only the new-password field is detached; this runs after super.onDestroy.
        newPasswordEt.setTextChangeListener(null);
    }

    private void changePassword(final String oldPassword, final String newPassword) {
        showProgressDialog(LayoutRes.user_module_progress_dialog);

        // Sends the two strings exactly as received; callers decide their form.
        ProviderHub.getUserProvider().modifyPassword(oldPassword, newPassword, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestory()) return;

                dissmissProgressDialog();

                if (msg.what == 1 && msg.arg1 == 0) {
                    Boolean b = (Boolean) msg.obj;
                    if (b) {
                        toast(StringRes.user_account_safe_modify_password_success);
                        sendReLoginEvent();
                    } else {
                        toast(StringRes.user_account_safe_modify_password_faild);
                    }
                } else {        // 修改失败，显示失败原因
                    // Casts obj straight to BusinessException to build the error tip.
                    UpdatePasswordActivity.this.toast(UniBusinessErrorTip.getErrorTip((BusinessException) msg.obj, UpdatePasswordActivity.this));
                }
            }
        });
    }
}
