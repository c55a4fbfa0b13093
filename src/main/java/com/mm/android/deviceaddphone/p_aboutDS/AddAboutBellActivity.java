/*
 * Shows a list of AboutDSInfo rows and lets the user mark either a mechanical or an electronic
 * chime before saving the device through the presenter. initView binds the title bar, the two
 * chime tiles and the list, and initData then passes the launching Intent to the presenter,
 * attaches the adapter and asks the presenter to load the device. The presenter puts rows into the
 * adapter through showDsInfoList and can read them back through getDsInfoList, so the adapter
 * holds the list state both sides use. Skipping, once confirmed, posts an ABOUT_DS_BACK event
 * carrying the device and closes the screen.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import device.setup.contract.DevicePresenter;
import device.setup.contract.DsInfoView;
import app.event.ActionEvent;
import app.adddevice.presenter.DeviceSelectPresenter;
import app.ids.main.DrawableRes;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddphone.adapter.AboutDsAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class AddAboutBellActivity<T extends DevicePresenter> extends BaseMvpActivity<T> implements DsInfoView, View.OnClickListener {

    /**
     * Assigned in initView; initData attaches the adapter to it, so initView has to run first.
     */
    private ListView bellList;
    /**
     * Created in initData; it stays null until then, so showDsInfoList and getDsInfoList need
     * initData to have run.
     */
    private AboutDsAdapter bellAdapter;
    private View mechanicalChime;
    private View electronicChime;

    @Override
    public void showDsInfoList(ArrayList<AboutDSInfo> infoList) {
        bellAdapter.setData(infoList);
    }

    @Override
    public void hideEmpty() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("deviceEntity", mPresenter.getDevice());
        new ActionEvent(ActionEvent.ABOUT_DS_BACK, bundle).notifyEvent();
        finish();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        bellAdapter = new AboutDsAdapter(this, LayoutRes.add_device_add_about_bell_item);
        bellList.setAdapter(bellAdapter);
        mPresenter.loadDevice();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.add_about_bell_layout);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; at runtime only the DevicePresenter bound is checked.
        mPresenter = (T) new DeviceSelectPresenter<>(this);
    }

    @Override
    protected void initView() {
        ImageView leftImage = (ImageView) findViewById(IdRes.title_left_image);
        leftImage.setBackgroundResource(DrawableRes.title_btn_back);
        leftImage.setOnClickListener(this);

        TextView tv_locationTitle = (TextView) findViewById(IdRes.title_center);
        tv_locationTitle.setText(StringRes.device_module_add_about_bell);

        TextView rightbtn = (TextView) findViewById(IdRes.title_right_text);
        rightbtn.setVisibility(View.VISIBLE);
        rightbtn.setText(StringRes.add_device_skip);
        rightbtn.setOnClickListener(this);

        mechanicalChime = this.findViewById(IdRes.add_about_mechanical_chime);
        mechanicalChime.setOnClickListener(this);
        electronicChime = this.findViewById(IdRes.add_about_electronic_chime);
        electronicChime.setOnClickListener(this);

        bellList = (ListView) findViewById(IdRes.add_about_bell_list);
        findViewById(IdRes.add_about_ds_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int i = v.getId();
        if (i == IdRes.title_left_image) {
            finish();

        } else if (i == IdRes.title_right_text) {
            CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(AddAboutBellActivity.this);
            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setCancelable(false);
            builder.setMessage(StringRes.add_device_ds_exit);
            builder.setPositiveButton(StringRes.device_add_exit_confirm, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    hideEmpty();
                }
            }).setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                @Override
                public void onClick(CommonAlertDialog dialog, int which) {
                    dialog.dismiss();
                }
            }).show();

        } else if (i == IdRes.add_about_mechanical_chime) {
            mechanicalChime.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
            electronicChime.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
            mPresenter.selectChannel(1);

        } else if (i == IdRes.add_about_electronic_chime) {
            mechanicalChime.setBackgroundResource(DrawableRes.shape_corner_white_8dp);
            electronicChime.setBackgroundResource(DrawableRes.shape_corner_device_bg_8dp);
            mPresenter.selectChannel(2);

        } else if (i == IdRes.add_about_ds_save) {
            mPresenter.submitDevice();
        }
    }

    @Override
    public List<AboutDSInfo> getDsInfoList() {
        return bellAdapter.getData();
    }
}
