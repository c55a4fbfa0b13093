/*
 * Form for sharing a device with another company for a fixed period and a chosen set of
 * permissions. The period comes from a four-entry picker and the permissions from four toggle
 * icons. Submit is enabled only once a period and at least one permission are chosen. The period
 * reaches the CompanySharePresenter through setName, and the permissions go as a comma-joined
 * string through checkName. The presenter answers through TipView: showTip appends the target
 * company name to its label, and showTipDialog returns the ids and name as the activity result.
 * initData uses mPresenter, so initPresenter must already have run.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.NamePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TipView;
import com.mm.android.devicemodule.devicemanager_base.presenter.CompanySharePresenter;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;

public class DeviceDepositActivity <T extends NamePresenter>  extends BaseMvpActivity<T> implements View.OnClickListener, TipView {
    private TextView targetCompanyView;
    private TextView endTimeView;
    private ImageView previewCheck;
    private ImageView playbackCheck;
    private ImageView msgReceiveCheck;
    private ImageView deviceOperateCheck;
    private TextView submitView;

    /**
     * -1 means no period picked yet and keeps submit disabled; after a pick it holds 30, 90, 180
     * or 360.
     */
    private int selectedDays = -1;

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_deposit);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: the concrete presenter is always CompanySharePresenter, with this
        // activity as both context and view.
        mPresenter = (T) new CompanySharePresenter(this,this);
    }

    @Override
    protected void initView() {
        TextView title = (TextView) findViewById(IdRes.title_center);
        title.setText(StringRes.share_to_other_company);
        ImageView back = (ImageView) findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setOnClickListener(this);

        submitView = (TextView) findViewById(IdRes.title_right_text);
        submitView.setVisibility(View.VISIBLE);
        submitView.setText(StringRes.share_to_company_submit);
        submitView.setOnClickListener(this);
        // Submit starts disabled and half transparent; only updateSubmitState turns it on.
        submitView.setEnabled(false);
        submitView.setAlpha(0.5f);

        targetCompanyView = (TextView) findViewById(IdRes.share_target_company);
        findViewById(IdRes.end_time_area).setOnClickListener(this);
        endTimeView = (TextView) findViewById(IdRes.selected_end_time);
        previewCheck = (ImageView) findViewById(IdRes.preview_check);
        playbackCheck = (ImageView) findViewById(IdRes.playback_check);
        msgReceiveCheck = (ImageView) findViewById(IdRes.msg_receive_check);
        deviceOperateCheck = (ImageView) findViewById(IdRes.device_operate_check);
        previewCheck.setOnClickListener(this);
        playbackCheck.setOnClickListener(this);
        msgReceiveCheck.setOnClickListener(this);
        deviceOperateCheck.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image){
            finish();
        } else if (id == IdRes.title_right_text){
            // Each selected scope is prefixed with a comma and the first comma is dropped below,
            // e.g. preview plus messages gives ",realtime,alarmMsg", which becomes
            // "realtime,alarmMsg".
            StringBuilder scopeBuilder = new StringBuilder();
            if (previewCheck.isSelected()){
                scopeBuilder.append(",realtime");
            }
            if (playbackCheck.isSelected()){
                scopeBuilder.append(",localVideoRecord");
            }
            if (msgReceiveCheck.isSelected()){
                scopeBuilder.append(",alarmMsg");
            }
            if (deviceOperateCheck.isSelected()){
                scopeBuilder.append(",seniorConfigure");
            }
            // With nothing selected the builder is empty and an empty string is passed, but submit
            // is disabled in that state anyway.
            if (!TextUtils.isEmpty(scopeBuilder)){
                mPresenter.checkName(scopeBuilder.substring(1));
            } else {
                mPresenter.checkName(scopeBuilder.toString());
            }
        } else if (id ==IdRes.end_time_area){
            // Labels are the day count followed by the localized day word; their order must match
            // the switch cases 0 to 3 below.
            final ArrayList<String> times = new ArrayList<String>();
            times.add("30" + getString(StringRes.deposit_day));
            times.add("90" + getString(StringRes.deposit_day));
            times.add("180" + getString(StringRes.deposit_day));
            times.add("360" + getString(StringRes.deposit_day));
            // The picker opens on the first entry, 30 days, whatever was picked before.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(getResources().getString(StringRes.deposit_period), "", times, 0);
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The picker closes before the double-tap check, so a rapid second confirm
                    // closes it without changing the selection.
                    picker.dismiss();
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    int index = picker.getCurrentSelectedIndex();
                    // An index outside 0 to 3 leaves selectedDays at its previous value.
                    switch (index){
                        case 0:
                            selectedDays = 30;
                            break;
                        case 1:
                            selectedDays = 90;
                            break;
                        case 2:
                            selectedDays = 180;
                            break;
                        case 3:
                            selectedDays = 360;
                            break;
                        default:
                            break;
                    }
                    LogHelper.d("blue", "select end days = " + selectedDays, null);
                    endTimeView.setText(times.get(index));
                    // The presenter receives the period as a decimal string, e.g. "90".
                    mPresenter.setName(String.valueOf(selectedDays));
                    updateSubmitState();
                }
            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == IdRes.preview_check){
            // The icon's selected state is the permission flag itself; submit and
            // updateSubmitState read it back from the views.
            v.setSelected(!v.isSelected());
            updateSubmitState();
        } else if (id == IdRes.playback_check){
            v.setSelected(!v.isSelected());
            updateSubmitState();
        } else if (id == IdRes.msg_receive_check){
            v.setSelected(!v.isSelected());
            updateSubmitState();
        } else if (id == IdRes.device_operate_check){
            v.setSelected(!v.isSelected());
            updateSubmitState();
        }
    }

    /**
     * Submit is enabled only when a period is set and at least one of the four permission icons is
     * selected.
     */
    private void updateSubmitState(){
        boolean timeNotSelected = selectedDays == -1;
        boolean scopeNotSelected = !previewCheck.isSelected() && !playbackCheck.isSelected()
                && !msgReceiveCheck.isSelected() && !deviceOperateCheck.isSelected();
        if (timeNotSelected || scopeNotSelected){
            submitView.setEnabled(false);
            submitView.setAlpha(0.5f);
        } else {
            submitView.setEnabled(true);
            submitView.setAlpha(1f);
        }
    }

    @Override
    public void showTipDialog(int resultCode, String userId, String companyId, String targetCompanyName) {
        Intent timeIntent = new Intent();
        timeIntent.putExtra("deposit_userId", userId);
        timeIntent.putExtra("deposit_companyId", companyId);
        timeIntent.putExtra("deposit_companyName", targetCompanyName);
        setResult(resultCode,timeIntent);
        finish();
    }

    @Override
    public void showTip(String targetCompanyName) {
        // Appends to the label's current text, so a second call would append the name again.
        String targetStr = targetCompanyView.getText().toString();
        targetCompanyView.setText(targetStr + targetCompanyName);
    }
}
