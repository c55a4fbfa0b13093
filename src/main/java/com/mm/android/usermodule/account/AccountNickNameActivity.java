/*
 * Edits the user's nickname and returns the saved value to the caller. onCreate first inflates the
 * layout and reads the serializable "USER_INFO" extra in initData, then binds the title bar and
 * the input field in initNickNameView, in that order because the views must exist. Tapping save
 * runs checkNickName and, only if it passes, submitNickName. The server reply closes the screen
 * with RESULT_OK and the new name, or shows an error toast and stays open.
 */
package com.mm.android.usermodule.account;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;
import app.ui.resources.IdRes;
import app.ui.resources.LayoutRes;
import app.ui.resources.StringRes;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.NameLengthFilter;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.SimpleTextChangedListener;

public class AccountNickNameActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView saveButton;
    private ClearPasswordEditText nickNameEdit;

    private UniUserInfo userInfo;
    /**
     * Filled by checkNickName with the field text and then sent by submitNickName, so the check
     * must run first.
     */
    private String nickName;

    private SimpleTextChangedListener nickNameWatcher = new SimpleTextChangedListener(){
        @Override
        public void afterTextChanged(Editable s) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    };

    /**
     * The right title text acts as the save button, and the left image acts as back. Both route to
     * onClick.
     */
    private void initTitleBar() {
        TextView titleCenter = (TextView) findViewById(IdRes.title_center);
        titleCenter.setText(StringRes.user_account_info_username);
        ImageView backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setOnClickListener(this);
        saveButton = (TextView) findViewById(IdRes.title_right_text);
        saveButton.setOnClickListener(this);
        saveButton.setText(StringRes.common_save);
        saveButton.setVisibility(View.VISIBLE);
    }

    private void initNickNameView() {
        initTitleBar();
        nickNameEdit = (ClearPasswordEditText) findViewById(IdRes.acc_modify_nickname_confirm);
        nickNameEdit.setFilters(new InputFilter[]{new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"),
                new NameLengthFilter(32)});
        nickNameEdit.addTextChangedListener(nickNameWatcher);
        String nickNameStr = userInfo.getNickName() == null ? null : userInfo.getNickName().toString();
        // With no stored nickname the field is left empty and the cursor is not moved.
        if (nickNameStr == null) {
            return;
        }
        nickNameEdit.setText(nickNameStr);
        if (userInfo.getNickName() != null) {
            // Places the cursor after the prefilled text.
            nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        }
    }

    /**
     * Shows a progress dialog until the provider reports back. A reply that arrives after the
     * activity is destroyed is dropped before the dialog is touched.
     */
    private void submitNickName() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        ProviderHub.getUserProvider().updateNickName(nickName, new BaseMessageHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (isActivityDestory()) {
                    return;
                }
                dissmissProgressDialog();
                // what == 1 means success, with msg.obj holding the updated UniUserInfo. Any other
                // value carries a BusinessException that is turned into a tip.
                if (msg.what == 1) {
                    toast(StringRes.user_account_info_update_success);
                    Intent i = new Intent();
                    UniUserInfo nickNameUserInfo = (UniUserInfo) msg.obj;
                    // The caller reads the new name from the "USER_MODULE_NICK_NAME" extra of the
                    // RESULT_OK intent.
                    i.putExtra("USER_MODULE_NICK_NAME", nickNameUserInfo.getNickName());
                    setResult(RESULT_OK, i);
                    finish();
                } else {
                    BusinessException exception = (BusinessException) msg.obj;
                    String errorTip = UniBusinessErrorTip.getErrorTip(exception, AccountNickNameActivity.this);
                    toast(errorTip);
                }
            }
        });
    }

    /**
     * Rejects empty text. It also rejects text that StringHelper.strDeviceNameFilter would change:
     * if the filter strips or alters any character, the two strings differ and a failure toast is
     * shown.
     */
    private boolean checkNickName() {
        nickName = nickNameEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            toast(StringRes.dev_msg_username_null);
            return false;
        }
        String nickname = StringHelper.strDeviceNameFilter(nickName);
        if (nickName.equals(nickname)) {
            return true;
        } else {
            toast(StringRes.user_account_info_update_failed);
            return false;
        }
    }

    private void initData() {
        // setContentView must come before initNickNameView's findViewById calls. The launching
        // intent must carry extras with a "USER_INFO" UniUserInfo, or the nickname setup fails on
        // null.
        setContentView(LayoutRes.user_module_account_modify_nickname);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        userInfo = (UniUserInfo) this.getIntent().getExtras().getSerializable("USER_INFO");
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == IdRes.title_left_image) {
            finish();
        } else if (viewId == IdRes.title_right_text) {
            if (checkNickName()) {
                submitNickName();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initNickNameView();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any open progress dialog before the window goes away.
        dissmissProgressDialog();
        super.onDestroy();
    }
}
