/*
 * Lets the user rename a solar system entry and shows its id. initData hands the launch intent to
 * the presenter, then fills the name field and id label from the presenter's search item. The
 * title-bar save text stays dimmed and disabled until the trimmed name differs from that stored
 * name. Tapping save checks the name locally, shows a wait dialog and passes the trimmed name to
 * the presenter's searchSolarSystem. showPage hides the dialog, then either returns the new name
 * to the caller and closes, or stays open with a toast.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PageView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.SolarSearchPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.SolarSystemPresenter2;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class SolarSystemSettingActivity<T extends SolarSearchPresenter> extends BaseMvpActivity<T> implements PageView, View.OnClickListener{

    private ClearPasswordEditText nameEdit;//名称输入框
    private TextView titleCenterText;//标题
    private TextView rightText;//右侧文字
    private TextView idValueText;//ID值

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SolarSystemPresenter2(this);
    }

    @Override
    protected void initView() {
        // The title bar is set up first because the name field's text watcher writes to rightText,
        // and only initTitleBar assigns that field.
        initTitleBar();
        initNameInput();
    }

    private void initNameEditView() {
        // Puts the cursor at the end of the trimmed text; the trimmed length is never longer than
        // the full text, so the index is always in range.
        nameEdit.setSelection(nameEdit.getText().toString().trim().length());
        // Repeats the same cursor move each time the field regains focus.
        nameEdit.setOnFocusChangeEXListener(new ClearPasswordEditText.IFocusChangeListener() {
            @Override
            public void onClearPasswordEditTextFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    nameEdit.setSelection(nameEdit.getText().toString().trim().length());
                }
            }
        });
    }

    private void initNameInput() {
        nameEdit = (ClearPasswordEditText)findViewById(IdRes.solar_name_editview);
        idValueText = findViewById(IdRes.solar_setting_id_value);
        initNameEditView();

        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces at either end don't count as a change: " Home " against a stored "Home"
                // keeps save disabled.
                String nowText = s.toString().trim();
                LogUtil.i("info","nowText="+nowText) ;
                if(nowText.equals(mPresenter.getSearchItem().getName())) {
                    rightText.setAlpha(0.33f);
                    rightText.setEnabled(false);
                } else {
                    rightText.setAlpha(1.0f);
                    rightText.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }
    private void initTitleBar() {
        ImageView leftView = findViewById(IdRes.title_left_image);
        leftView.setBackgroundResource(DrawableRes.title_btn_back);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        rightText = findViewById(IdRes.title_right_text);
        rightText.setVisibility(View.VISIBLE);
        rightText.setOnClickListener(this);
        // Save starts dimmed and disabled; only the name watcher turns it back on.
        rightText.setAlpha(0.33f);
        rightText.setEnabled(false);
        titleCenterText = findViewById(IdRes.title_center);
        titleCenterText.setText(StringRes.common_setting);
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter before its search item is read for the name and id.
        mPresenter. dispatchIntentData(getIntent());
        // Setting the stored name fires the watcher with equal text, so save stays disabled right
        // after the page loads.
        nameEdit.setText(mPresenter.getSearchItem().getName());
        idValueText.setText(mPresenter.getSearchItem().getId());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_solar_system_setting);
    }

    @Override
    public void showPage(int iAction) {
        hideProgressDialog();
        // 3149880: name saved, 3149881: name already in use
        if(3149880 == iAction) {
            // The trimmed field text, the value saveSolarName submitted, goes back to the caller
            // under new_solar_name with result code 211.
            String nowName = nameEdit.getText().toString().trim();
            Intent intent = new Intent();
            intent.putExtra("new_solar_name", nowName);
            setResult(211, intent);
            showToastInfo(StringRes.emap_save_success);
            finish();
        } else if(3149881 == iAction) {
            showToastInfo(StringRes.Solar_name_already_exist);
        } else {
            showToastInfo(StringRes.emap_save_failed);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text) {
            saveSolarName();
        }
   }

    private void saveSolarName() {
        hideSoftKeyBoard();

        if (!checkNameValid()) {
            return;
        }

        // The wait dialog stays up until showPage hides it.
        showProgressDialog(StringRes.common_msg_wait, false);
        mPresenter.searchSolarSystem(nameEdit.getText().toString().trim());
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast and focus back on
     * the field. First an empty trimmed name, then a name StringHelper.stringFilter rejects, then
     * one longer than 63 characters. So a 64-character name gets the too-long toast only if it
     * already passed the filter.
     */
    private boolean checkNameValid() {
        if (nameEdit.getText().toString().trim().length() == 0) {
            showToastInfo(StringRes.dev_msg_name_null, 0);
            nameEdit.requestFocus();
            return false;
        }

        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(StringRes.common_name_invalid, 0);
            nameEdit.requestFocus();
            return false;
        }

        if (nameEdit.getText().toString().trim().length() > 63) {
            showToastInfo(StringRes.remote_chn_chn_name_too_long, 0);
            nameEdit.requestFocus();
            return false;
        }

        return true;
    }
}
