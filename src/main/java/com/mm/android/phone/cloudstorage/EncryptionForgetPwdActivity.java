/*
 * Verifies the signed-in account by emailed code before letting the user set a new recording
 * encryption key for a device. AccountVerifyPresenter receives this activity as its
 * ProgressToastView. Tapping the countdown view calls checkAccount, which sends a code and starts
 * a 60-second countdown. Tapping next calls fetchAccountInfo with the typed code, and success
 * calls showLoading, which opens EncryptionConfirmPwdActivity with the same devSN. When that
 * screen returns result 163 with a "success" extra, this activity passes the same result back to
 * its own caller and finishes.
 */
package com.mm.android.phone.cloudstorage;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.AccountVerifyPresenter;
import app.contract.ProgressToastView;
import app.provider3.ProviderHub;
import app.ui.handler.BaseMessageHandler;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.base.views.ClearEditText;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.businesstip.UniBusinessErrorTip;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.TextViewCountDownHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;

public class EncryptionForgetPwdActivity extends BaseActivity implements View.OnClickListener, ProgressToastView {
    private String devSN;
    private TextView accountNameView;
    private String email;

    private TextViewCountDownHelper countDownHelper;
    private Button nextButton;
    private AccountVerifyPresenter presenter;
    private TextView countDownView;
    private ClearEditText codeEdit;

    @Override
    public void showToastInfo(int msgId, int errorCode) {
        showToast(msgId, errorCode);
    }

    /**
     * Seconds are converted to milliseconds with a one-second tick, so startCountDown(60) counts
     * 60000 ms in 1000 ms steps, styled with the main text color at 14.
     */
    @Override
    public void startCountDown(int seconds) {
        this.countDownHelper = new TextViewCountDownHelper(this, this.countDownView, seconds * 1000, 1000L);
        this.countDownHelper.setTextStyle(getResources().getColor(R.color.color_common_main_text), 14.0f);
        this.countDownHelper.start();
    }

    @Override
    public void hideProgressDialog() {
        hindProgressDialog();
    }

    /**
     * Opens the next step rather than a loading indicator: devSN is forwarded under "devSN", the
     * key EncryptionConfirmPwdActivity.initData reads, with request code 99.
     */
    @Override
    public void showLoading() {
        Intent intent = new Intent();
        intent.putExtra("devSN",devSN);
        intent.setClass(this, EncryptionConfirmPwdActivity.class);
        startActivityForResult(intent,99);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request code is not checked; any returned 163 whose "success" extra equals "success"
        // is forwarded unchanged with the same Intent, so both screens close together.
        if(resultCode == 163){
            if (data != null) {
                if ("success".equals(data.getStringExtra("success"))){
                    setResult(163,data);
                    finish();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        ((ImageView)findViewById(R.id.title_back)).setOnClickListener(this);

        accountNameView = (TextView) findViewById(R.id.account_username);
        // email must already be set by initData, which onCreate runs first.
        accountNameView.setText(StringHelper.getSecretEmail(email));

        nextButton = (Button) findViewById(R.id.register_code_next);
        nextButton.setOnClickListener(this);
        countDownView = (TextView) findViewById(R.id.register_code_count_down);
        // Starts with the send-code label and doubles as the button that requests or re-requests a
        // code.
        countDownView.setText(com.mm.android.mobilecommon.R.string.cloud_valid_code_send);
        countDownView.setOnClickListener(this);

        codeEdit = (ClearEditText) findViewById(R.id.register_code);
        // The pattern matches any character outside 0-9, A-Z and a-z, and input is also capped at
        // 12 characters.
        codeEdit.setFilters(new InputFilter[] { new WordInputFilter("[^0-9A-Za-z]"), new InputFilter.LengthFilter(12) });
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Next is enabled only while the field holds at least one character and is dimmed
                // to half alpha otherwise.
                if (s.toString().length() > 0) {
                    nextButton.setAlpha(1.0f);
                    nextButton.setEnabled(true);
                } else {
                    nextButton.setAlpha(0.5f);
                    nextButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
    }

    private void initData() {
        // The activity is passed twice, as context and as the ProgressToastView the presenter
        // reports back to.
        presenter = new AccountVerifyPresenter(this, this);

        Intent intent = getIntent();
        if (intent != null) {
            devSN = intent.getStringExtra("devSN");
            // Falls back to the account name when no email is stored; either way, the value is
            // later sent with AccountType.Email.
            email = ProviderHub.getUserProvider().getAccountEmail();
            if(TextUtils.isEmpty(email)){
                email = ProviderHub.getUserProvider().getAccountName();
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.register_code_count_down:
                // 重新获取验证码
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                UniAccountUniversalInfo params = new UniAccountUniversalInfo();

                params.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                params.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                params.setAccount(email);
                presenter.checkAccount(params, new BaseMessageHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        // Skips all UI work if the user already left the screen while the request
                        // was pending.
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        // msg.what 1 means the code was sent; any other value is handled with
                        // msg.obj cast to BusinessException.
                        if (msg.what == 1) {
                            showToastInfo(com.mm.android.mobilecommon.R.string.user_verify_valid_code_valid_code_sent, 20000);
                            startCountDown(60);
                        } else {
                            BusinessException e = (BusinessException) msg.obj;
                            // Error code 2026 gets its own toast; every other error goes through
                            // UniBusinessErrorTip.
                            if (e.errorCode == 2026) {
                                showToast(R.string.mobile_common_bec_user_valid_is_limit, 0);
                            } else {
                                showToast(UniBusinessErrorTip.getErrorTip(e, EncryptionForgetPwdActivity.this), 0);
                            }
                        }
                    }
                });
                break;
            case R.id.register_code_next:
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                UniAccountUniversalInfo info = new UniAccountUniversalInfo();
                info.setAccountType(UniAccountUniversalInfo.AccountType.Email);
                info.setUsage(UniAccountUniversalInfo.Usage.CloudStorage);
                info.setAccount(email);
                // The typed code is trimmed before it is sent for verification.
                info.setValideCode(codeEdit.getText().toString().trim());
                presenter.fetchAccountInfo(info, new BaseMessageHandler() {

                    @Override
                    public void handleBusiness(Message msg) {
                        if (isFinishing()) {
                            return;
                        }
                        hindProgressDialog();
                        // Only a successful check moves on to the password step; failures show a
                        // toast and leave the user on this screen to retry.
                        if (msg.what == 1) {
                            showLoading();
                        } else {
                            BusinessException e = (BusinessException) msg.obj;
                            showToast(UniBusinessErrorTip.getErrorTip(e, EncryptionForgetPwdActivity.this), 0);
                        }
                    }
                });
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.encryption_step_code);
        initData();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // countDownHelper stays null until the first successful code request, so the check
        // prevents a crash when leaving before any countdown has started.
        if (countDownHelper != null) {
            countDownHelper.cancel();
        }
        super.onDestroy();
    }


}
