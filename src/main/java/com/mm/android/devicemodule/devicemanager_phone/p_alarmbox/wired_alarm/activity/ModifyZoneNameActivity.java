/*
 * Lets the user edit a zone name and returns it to the caller. The field starts with the "preName"
 * extra. Saving trims the text, checks it with StringHelper.stringFilter and then for
 * non-emptiness, and finishes with result code 11 and the name under "name". The back arrow
 * finishes without setting a result.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyZoneNameActivity extends BaseMvpActivity implements View.OnClickListener {
    private ClearPasswordEditText nameEdit;


    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initData() {
        // A missing or empty extra gives an empty field, and the cursor is placed after the last
        // character.
        nameEdit.setText(TextUtils.isEmpty(getIntent().getStringExtra("preName")) ? "" : getIntent().getStringExtra("preName"));
        nameEdit.setSelection(nameEdit.getEditableText().length());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_fragment_modify_zone_name);
    }

    @Override
    protected void initView() {
        ImageView titleLeftImage = (ImageView) findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        titleLeftImage.setOnClickListener(this);
        TextView titleRightText = (TextView) findViewById(IdRes.title_right_text);
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setText(StringRes.common_save);
        titleRightText.setOnClickListener(this);
        TextView titleCenterText = (TextView) findViewById(IdRes.title_center);
        titleCenterText.setText(StringRes.zone_config_arm_name);
        nameEdit = (ClearPasswordEditText) findViewById(IdRes.area_name_edit);
    }

    private void saveZoneName() {
        // Invalid characters are rejected first: a toast is shown and the screen stays open.
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())) {
            showToastInfo(StringRes.common_name_invalid, 0);
            return;
        }
        if (nameEdit.getText() != null && nameEdit.getText().toString().trim().length() > 0) {
            Intent intent = new Intent();
            intent.putExtra("name", nameEdit.getText().toString().trim());
            // ModifyZoneConfigActivity checks for result code 11 here, not RESULT_OK.
            setResult(11, intent);
            finish();
        } else {
            showToastInfo(StringRes.error_name_is_null);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text || id == IdRes.title_right_image) {
            saveZoneName();
        }
    }
}
