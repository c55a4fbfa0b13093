/*
 * An MVP screen for setting up a chime link: the user picks mechanical, electronic or no chime,
 * and sees a list of door stations. A DoorChimePresenter is created and cast to T. It reads the
 * intent, fills the list through showDoorStationList and reports the chime state through
 * showDoorStationStatus. Tapping a chime row toggles it through the presenter. Save hands the
 * adapter's current data to showDoorStations, and hideDoorStationLoading closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorStationPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorStationView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DoorChimePresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.doorbell.DoorbellAboutAdapter;
import com.mm.android.mobilecommon.entity.doorbell.AboutDSInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

/**
 * @brief 关联配置
 */
public class AboutDBConfig1x7Activity<T extends DoorStationPresenter> extends BaseMvpActivity<T> implements View.OnClickListener,DoorStationView{

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_about_db_config_layout);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the presenter gets this activity both as its view and as its
        // context.
        mPresenter = (T) new DoorChimePresenter<>(this, this);
    }

    @Override
    protected void initView() {
        ((TextView)findViewById(IdRes.title_center)).setText(StringRes.device_module_add_about_bell);
        ImageView back = findViewById(IdRes.title_left_image);
        back.setBackgroundResource(DrawableRes.title_btn_back);
        back.setOnClickListener(this);
        TextView done = (TextView) findViewById(IdRes.title_right_text);
        done.setVisibility(View.VISIBLE);
        done.setText(StringRes.common_save);
        done.setOnClickListener(this);

        mechanicalChimeChecked = (ImageView) findViewById(IdRes.mechanical_chime_checked);
        electronicChimeChecked = (ImageView) findViewById(IdRes.electronic_chime_checked);
        findViewById(IdRes.mechanical_chime_area).setOnClickListener(this);
        findViewById(IdRes.electronic_chime_area).setOnClickListener(this);
        dsList = (ListView) findViewById(IdRes.ds_list);
    }

    @Override
    protected void initData() {
        // dsList must already exist here because the adapter is attached to it, so initView has to
        // run first.
        mPresenter.dispatchIntentData(getIntent());
        dsAdapter = new DoorbellAboutAdapter(this, LayoutRes.device_module_bellconfig_about_item);
        dsList.setAdapter(dsAdapter);
        mPresenter.cancelSearch();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();

        } else if (id == IdRes.title_right_text) {
            mPresenter.showDoorStations(dsAdapter.getData());

        } else if (id == IdRes.mechanical_chime_area) {
            // A count of 1 means mechanical is already chosen, so tapping again clears it to 0;
            // any other count selects 1. The presenter and the check marks are updated with the
            // same value.
            if (mPresenter.getDoorStationCount() == 1) {
                mPresenter.selectDoorStation(0);
                showDoorStationStatus(0);
            } else {
                mPresenter.selectDoorStation(1);
                showDoorStationStatus(1);
            }
        } else if (id == IdRes.electronic_chime_area) {
            // The electronic row toggles the same way: a count of 2 clears the choice to 0, and
            // anything else selects 2.
            if (mPresenter.getDoorStationCount() == 2) {
                mPresenter.selectDoorStation(0);
                showDoorStationStatus(0);
            } else {
                mPresenter.selectDoorStation(2);
                showDoorStationStatus(2);
            }
        }
    }

    private ListView dsList;
    private DoorbellAboutAdapter dsAdapter;

    private ImageView mechanicalChimeChecked;
    private ImageView electronicChimeChecked;

    // 0: none selected, 1: mechanical chime, 2: electronic chime
    @Override
    public void showDoorStationStatus(int status) {
        if (status == 0) {
            mechanicalChimeChecked.setVisibility(View.GONE);
            electronicChimeChecked.setVisibility(View.GONE);
        }

        if (status == 1) {
            mechanicalChimeChecked.setVisibility(View.VISIBLE);
            electronicChimeChecked.setVisibility(View.GONE);
        }

        if (status == 2) {
            mechanicalChimeChecked.setVisibility(View.GONE);
            electronicChimeChecked.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void hideDoorStationLoading() {
        // Closing the screen is the presenter's signal that its pending work has finished.
        finish();
    }

    @Override
    public void showDoorStationList(List<AboutDSInfo> dsList) {
        // The adapter's data is what the save button later passes back to the presenter.
        dsAdapter.setData(dsList);
    }
}
