/*
 * Edits an area name and hands it back to the caller instead of storing it. The overridden hooks
 * initLayout, initView and initData set up the screen, and initPresenter is empty, so no presenter
 * is used. On save, the trimmed name is validated and returned as the "name" extra with RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.app.Activity;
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

public class ModifyAreaNameActivity extends BaseMvpActivity implements View.OnClickListener{
    private ClearPasswordEditText nameEdit;
    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {
        // Uses the "areaName" extra, or an empty string when it is missing or empty; this reads
        // nameEdit, so initView must have assigned it first.
        this.nameEdit.setText(TextUtils.isEmpty(this.getIntent().getStringExtra("areaName"))?"":this.getIntent().getStringExtra("areaName"));
        // Puts the cursor at the end of the preloaded name.
        this.nameEdit.setSelection(this.nameEdit.getEditableText().length());
    }

    @Override
    protected void initLayout() {
        this.setContentView(LayoutRes.device_module_fragment_modify_area_name);
    }

    @Override
    protected void initView() {
        ImageView titleImage = (ImageView) this.findViewById(IdRes.title_left_image);
        titleImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        titleImage.setOnClickListener(this);
        TextView commitText = (TextView) this.findViewById(IdRes.title_right_text);
        commitText.setVisibility(View.VISIBLE);
        commitText.setText(StringRes.common_save);
        commitText.setOnClickListener(this);
        TextView titleText = (TextView) this.findViewById(IdRes.title_center);

        titleText.setText(StringRes.area_name);
        nameEdit = (ClearPasswordEditText)findViewById(IdRes.area_name_edit);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        }else if(id == IdRes.title_right_image){
            saveName();
        }else if(id == IdRes.title_right_text){
            saveName();
        }
    }

    private void saveName() {
        // Checks run in order: blank text shows error_name_is_null; text rejected by
        // StringHelper.stringFilter shows common_name_invalid and refocuses the field; only a name
        // that passes both is returned.
        if (nameEdit.getText().toString().trim().equals("")) {
            this.showToastInfo(StringRes.error_name_is_null,0);
        } else if(!StringHelper.stringFilter(nameEdit.getText().toString().trim())){
            this.showToastInfo(StringRes.common_name_invalid,0);
            nameEdit.requestFocus();
        } else if (nameEdit.getText() == null
                || nameEdit.getText().toString().trim().length() <= 0) {
            this.showToastInfo(StringRes.error_name_is_null);
        } else {
            Intent intent = new Intent();
            // The caller gets the trimmed text, so leading and trailing spaces are dropped.
            intent.putExtra("name", nameEdit.getText().toString().trim());
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
