package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.IntentView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WordPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.CancelSharePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class DeviceDepositCancelReasonActivity <T extends WordPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, TextWatcher, IntentView {
    private TextView reasonCountView;
    private EditText reasonEdit;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_deposit_cancel_reason);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the presenter is always a CancelSharePresenter with this activity as its
        // view.
        mPresenter = (T) new CancelSharePresenter(this,this);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.deposit_cancel);
        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setOnClickListener(this);

        TextView submitView = (TextView) findViewById(IdRes.title_right_text);
        submitView.setText(StringRes.share_to_company_submit);
        submitView.setVisibility(View.VISIBLE);
        submitView.setOnClickListener(this);

        reasonCountView = (TextView) findViewById(IdRes.reason_num);
        reasonEdit = (EditText) findViewById(IdRes.cancel_reason_edit);
        reasonEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
       int id = v.getId();
       if (id == IdRes.title_left_image){
           finish();
       } else if (id == IdRes.title_right_text){
           mPresenter.sendWord(encodeUnicode(reasonEdit.getText().toString().trim()));
       }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars after every edit, e.g. 12 characters show "12/255"; this only
        // displays the count and does not block longer input.
        String num = s.toString().length() + "/255";
        reasonCountView.setText(num);
    }

    @Override
    public void startIntent(Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }


    // Converts every char into a \\uXXXX escape sequence.
    public String encodeUnicode(String gbString) {
        char[] utfBytes = gbString.toCharArray();
        String unicodeBytes = "";
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            String hexB = Integer.toHexString(utfBytes[byteIndex]);
            while (hexB.length() < 4) {
                hexB = "0" + hexB;
            }
            unicodeBytes = unicodeBytes + "\\u" + hexB;
        }
        return unicodeBytes;
    }
}
