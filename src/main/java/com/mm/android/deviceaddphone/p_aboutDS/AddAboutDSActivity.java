/*
 * Sets up a doorbell's chime link and ring. Three check icons pick position 0, 1 or 2 in the
 * presenter. Two rows open sub-screens: AddDSActivity with request code 9 and AddDSSoundActivity
 * with request code 99, both sent the presenter's selected list. Their results go back through
 * onActivityResult to the presenter. The InputView callbacks write into the two value labels and
 * enable or dim the save button. Save calls loadData, and hideKeyboard posts ABOUT_DS_BACK with
 * the device and finishes. Skip only asks the presenter to refreshList.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import device.setup.contract.ActivityPresenter;
import device.setup.contract.InputView;
import app.event.ActionEvent;
import app.adddevice.presenter.RingSettingPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

public class AddAboutDSActivity<T extends ActivityPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, InputView {
    /**
     * The three check icons are exclusive: any click on one leaves exactly that one selected.
     */
    private ImageView electronicCheck;
    private ImageView mechanicalCheck;
    private ImageView dsCheck;
    /**
     * Receives text from showText.
     */
    private TextView selectAboutValue;
    /**
     * Receives text from showTitle, not from showText.
     */
    private TextView selectRingValue;
    /**
     * Starts disabled at half alpha in initView. A check click or setEnabled(true) turns it back
     * on.
     */
    private TextView saveButton;

    @Override
    public void showTitle(String title) {
        selectRingValue.setText(title);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled) {
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);
        } else {
            saveButton.setEnabled(false);
            saveButton.setAlpha(0.5f);
        }
    }

    @Override
    public void showText(String text) {
        selectAboutValue.setText(text);
    }

    @Override
    public void hideKeyboard() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", mPresenter.getDevice());
        new ActionEvent(ActionEvent.ABOUT_DS_BACK, bundle).notifyEvent();
        finish();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.add_about_ds_layout);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RingSettingPresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView tv_locationTitle = (TextView) findViewById(IdRes.title_center);
        tv_locationTitle.setText(StringRes.devcei_function_about_ring);

        TextView rightbtn = (TextView) findViewById(IdRes.title_right_text);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setText(StringRes.add_device_skip);
        rightbtn.setOnClickListener(this);

        findViewById(IdRes.add_about_ds_electronic_chime).setOnClickListener(this);//电子
        findViewById(IdRes.add_about_ds_mechanical_chime).setOnClickListener(this);//机械
        findViewById(IdRes.add_about_ds_select_about).setOnClickListener(this);//选择门铃
        findViewById(IdRes.add_about_ds_select_ring).setOnClickListener(this);//选择铃声

        electronicCheck = (ImageView) findViewById(IdRes.electronic_check);
        mechanicalCheck = (ImageView) findViewById(IdRes.mechanical_check);
        dsCheck = (ImageView) findViewById(IdRes.ds_check);
        electronicCheck.setOnClickListener(this);
        mechanicalCheck.setOnClickListener(this);
        dsCheck.setOnClickListener(this);

        selectAboutValue = (TextView) findViewById(IdRes.add_about_ds_select_about_value);
        selectRingValue = (TextView) findViewById(IdRes.add_about_ds_select_ring_value);

        saveButton = (TextView) findViewById(IdRes.add_about_ds_save);
        saveButton.setOnClickListener(this);
        saveButton.setEnabled(false);
        saveButton.setAlpha(0.5f);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        mPresenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == IdRes.title_left_image) {
            finish();
        } else if (i == IdRes.title_right_text) {
            mPresenter.refreshList();

        } else if (i == IdRes.electronic_check) {
            electronicCheck.setSelected(true);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(false);
            mPresenter.selectPosition(0);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);

        } else if (i == IdRes.mechanical_check) {
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(true);
            dsCheck.setSelected(false);
            mPresenter.selectPosition(1);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);

        } else if (i == IdRes.ds_check) {
            electronicCheck.setSelected(false);
            mechanicalCheck.setSelected(false);
            dsCheck.setSelected(true);
            mPresenter.selectPosition(2);
            saveButton.setEnabled(true);
            saveButton.setAlpha(1f);

        } else if (i == IdRes.add_about_ds_electronic_chime) {
            mPresenter.removeAt(2);
        } else if (i == IdRes.add_about_ds_mechanical_chime) {
            mPresenter.removeAt(1);
        } else if (i == IdRes.add_about_ds_select_about) {
            Intent intent = new Intent();
            // The device picker and the sound picker both get the same "aboutedRingList"; only the
            // sound picker also gets the device.
            intent.putExtra("aboutedRingList", mPresenter.getSelectedList());
            intent.setClass(this, AddDSActivity.class);
            goToActivityForResult(intent, 9);
        } else if (i == IdRes.add_about_ds_select_ring) {
            Intent intent = new Intent();
            intent.putExtra("aboutedRingList", mPresenter.getSelectedList());
            intent.putExtra("deviceEntity", mPresenter.getDevice());
            intent.setClass(this, AddDSSoundActivity.class);
            goToActivityForResult(intent, 99);
        } else if (i == IdRes.add_about_ds_save) {
            mPresenter.loadData();
        }
    }
}
