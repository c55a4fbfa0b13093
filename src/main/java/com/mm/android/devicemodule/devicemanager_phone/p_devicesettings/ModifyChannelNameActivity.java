/*
 * Edits a channel name. ChannelNamePresenter is created in initPresenter and given the launch
 * intent in initData. The presenter can fill the field through setInputName and read it back
 * trimmed through getInputName. Input filters restrict which characters can be typed and cap the
 * length at 63. Save runs validateAndSave, which calls mPresenter.reset() only for non-empty text
 * that passes StringHelper.stringFilter. clearInput closes the screen rather than clearing the
 * field.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.NameInputView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ResetPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.ChannelNamePresenter;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class ModifyChannelNameActivity<T extends ResetPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, NameInputView {

    private ClearPasswordEditText nameEdit;

    @Override
    protected void initData() {
        // Relies on initView having already assigned nameEdit; the intent is handed over before
        // focus is requested.
        mPresenter.dispatchIntentData(getIntent());

        nameEdit.setFocusable(true);
        nameEdit.setFocusableInTouchMode(true);
        nameEdit.requestFocus();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_fragment_modify_channel_name);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new ChannelNamePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView img = (ImageView) findViewById(IdRes.title_left_image);
        img.setBackgroundResource(DrawableRes.title_manage_back_btn);
        img.setOnClickListener(this);
        TextView txt = (TextView) findViewById(IdRes.title_right_text);
        txt.setVisibility(View.VISIBLE);
        txt.setText(StringRes.common_save);
        txt.setOnClickListener(this);
        txt = (TextView) findViewById(IdRes.title_center);
        txt.setText(StringRes.push_channel_name);
    
        nameEdit = (ClearPasswordEditText) findViewById(IdRes.area_name_edit);
        nameEdit.setFilters(new InputFilter[] {new WordInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]"), new InputFilter.LengthFilter(63)});
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text) {
            // The save text in the title bar triggers validation; the left image closes without
            // saving.
            validateAndSave();
        }
    }

    @Override
    public void clearInput() {
        finish();
    }

    private void validateAndSave() {
        // Text that is empty or whitespace-only after trimming is rejected with a toast before the
        // presenter is involved.
        if (nameEdit.getText().toString().trim().equals("")) {
            showToastInfo(StringRes.error_name_is_null, Toast.LENGTH_SHORT);
            return;
        }
        // When StringHelper.stringFilter returns false for the trimmed name, an invalid-name toast
        // is shown and nothing is saved.
        if (!StringHelper.stringFilter(nameEdit.getText().toString().trim())){
            showToastInfo(StringRes.common_name_invalid, Toast.LENGTH_SHORT);
            return ;
        }
        if(nameEdit.getText() != null && nameEdit.getText().toString().trim().length() > 0){
            mPresenter.reset();
        }else{
            Toast.makeText(this, StringRes.error_name_is_null, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public String getInputName() {
        // Trimmed, so the presenter never receives leading or trailing whitespace.
        return nameEdit.getText().toString().trim();
    }

    @Override
    public void setInputName(String inputNameOrNull) {
        nameEdit.setText(inputNameOrNull);
    }
}
