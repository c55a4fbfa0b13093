/*
 * Lets the user view and change a searchlight's working mode, and in motion-activation mode its
 * light-on duration, with links to PIR area and schedule setup. The presenter created in
 * initPresenter holds the data: a response whose map links indexes to mode keys, and a TreeMap
 * from level to light-time text. The activity asks the presenter to load data, then updates the
 * screen from the TimeSectionView callbacks it implements. showTimeTitle and showTimeSectionAt
 * handle the mode, showTimeOptions and showTimeIndex handle the light time, and the fail callbacks
 * show toasts. Picker confirms and row clicks send the chosen index back to the presenter.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RecordPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.TimeSectionView;
import com.mm.android.devicemodule.devicemanager_base.presenter.ChannelMapPresenter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ScheduleTimeListActivity;
import com.mm.android.mobilecommon.dialog.SingleWheelPickerDialog;
import com.mm.android.mobilecommon.entity.LightTimeSectionInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.NetWorkHelper;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class SearchlightConfigActivity<T extends RecordPresenter> extends BaseMvpFragmentActivity<T> implements TimeSectionView, View.OnClickListener {

    private View modeButton;
    private View timeSectionButton;
    private TextView modeText;
    private TextView modeDetailText;
    private TextView modeDetail2Text;
    private ProgressBar modeProgress;
    private ProgressBar lightTimeProgress;
    private View pirSettingButton;
    private View lightTimeButton;
    private TextView lightTimeText;

    private void initTitleBar() {
        ImageView leftButton = (ImageView) findViewById(IdRes.title_left_image);
        leftButton.setBackgroundResource(DrawableRes.title_manage_back_btn);
        leftButton.setOnClickListener(this);
        ImageView rightButton = (ImageView) findViewById(IdRes.title_right_image);
        // Hidden with INVISIBLE rather than GONE, so it still takes its space in the title bar.
        rightButton.setVisibility(View.INVISIBLE);
        TextView titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(this.getResources().getString(StringRes.device_function_searchlight_setting));
    }


    @Override
    public void showTimeTitle(String mode) {
        // Mode keys are the raw strings "manual", "dusk to dawn", "motion activation" and
        // "scheduleMode". Any other string, or null, matches no branch and leaves both ids at 0,
        // which blanks the mode and detail texts while the rows keep their earlier visibility.
        modeProgress.setVisibility(View.GONE);
        int mainTitleId = 0;
        int detailTextId = 0;
        if ("manual".equals(mode)) {
            mainTitleId = StringRes.device_function_manual;
            detailTextId = StringRes.device_function_manual_mode_tip;
            pirSettingButton.setVisibility(View.GONE);
            lightTimeButton.setVisibility(View.GONE);
            modeDetail2Text.setVisibility(View.GONE);
            timeSectionButton.setVisibility(View.GONE);
        } else if ("dusk to dawn".equals(mode)) {
            mainTitleId = StringRes.device_function_dusk_to_dawn;
            detailTextId = StringRes.device_function_dusk_to_dawn_mode_tip;
            pirSettingButton.setVisibility(View.GONE);
            lightTimeButton.setVisibility(View.GONE);
            timeSectionButton.setVisibility(View.GONE);
            modeDetail2Text.setVisibility(View.VISIBLE);
        } else if ("motion activation".equals(mode)) {
            // Only this mode shows the PIR and light-time rows. The light-time row stays disabled
            // behind its progress bar until showTimeOptions enables it, and clearRecords is sent
            // to the presenter here.
            mainTitleId = StringRes.device_function_motion_activation;
            detailTextId = StringRes.device_function_motion_activation_mode_tip;
            pirSettingButton.setVisibility(View.VISIBLE);
            lightTimeButton.setVisibility(View.VISIBLE);
            lightTimeProgress.setVisibility(View.VISIBLE);
            modeDetail2Text.setVisibility(View.GONE);
            timeSectionButton.setVisibility(View.GONE);
            lightTimeButton.setEnabled(false);
            mPresenter.clearRecords();
        } else if ("scheduleMode".equals(mode)) {
            // Schedule mode shows only the time-section row; a click on that row calls
            // loadMoreRecords.
            mainTitleId = StringRes.device_function_schedule_mode;
            detailTextId = StringRes.device_function_schedule_mode_tip1;
            timeSectionButton.setVisibility(View.VISIBLE);
            pirSettingButton.setVisibility(View.GONE);
            lightTimeButton.setVisibility(View.GONE);
            modeDetail2Text.setVisibility(View.GONE);
        }

        modeDetailText.setVisibility(View.VISIBLE);
        // Re-enables the mode row that initView disabled while the data loads.
        modeButton.setEnabled(true);
        modeText.setText(mainTitleId != 0 ? this.getResources().getString(mainTitleId) : "");
        modeDetailText.setText(detailTextId != 0 ? this.getResources().getString(detailTextId) : "");
    }

    public void selectLightTimeLevel(int level) {
        mPresenter.selectRecord(level);
    }

    /**
     * The light-time choices by level that SearchlightTimeDialogFragment lists.
     */
    public TreeMap<Integer, String> getLightTimes() {
        return mPresenter.getRecordMap();
    }

    // 选中当前灯光时间
    @Override
    public void showTimeIndex(int timeIndex) {
        showToastInfo(StringRes.device_function_settime_success);
        String lightTimeStr = "";
        // Looks up the new index in the presenter's light-time map. For example, index 2 with
        // value "5" shows "5" followed by the minute word; an unknown index shows an empty label.
        if (mPresenter.getRecordMap().get(timeIndex) != null) {
            lightTimeStr = mPresenter.getRecordMap().get(timeIndex) + getResources().getString(StringRes.common_minute);
        }

        lightTimeText.setText(lightTimeStr);
    }

    @Override
    public void showTimeSectionAt(int index) {
        showToastInfo(StringRes.device_function_setmode_success);

        ResponseMapInfo responseMapInfo = mPresenter.getResponse();
        // Falls back to "manual" only when there is no response or no map. An index missing from
        // the map gives null, which showTimeTitle shows as blank texts.
        String currentModeName = "manual";
        if (responseMapInfo != null && responseMapInfo.getResponseMap() != null) {
            currentModeName = responseMapInfo.getResponseMap().get(index);
        }

        // Stores the index so the next mode picker opens on this mode.
        mPresenter.getResponse().setIndex(index);
        showTimeTitle(currentModeName);
    }

    @Override
    protected void initData() {
        // The intent goes to the presenter before records are requested.
        mPresenter.dispatchIntentData(getIntent());
        mPresenter.refreshRecords();
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_searchlight_config);
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast to T; the presenter gets this activity as its view.
        mPresenter = (T) new ChannelMapPresenter<>(this);
    }

    @Override
    protected void initView() {
        initTitleBar();

        modeButton = findViewById(IdRes.device_function_searchlight_mode);
        timeSectionButton = findViewById(IdRes.device_time_section_setting);
        timeSectionButton.setOnClickListener(this);
        modeText = (TextView) findViewById(IdRes.searchlight_mode);
        modeProgress = (ProgressBar) findViewById(IdRes.searchlight_mode_progressbar);
        modeDetailText = (TextView) findViewById(IdRes.searchlight_mode_detail);
        modeDetail2Text = (TextView) findViewById(IdRes.searchlight_mode_detail2);

        pirSettingButton = findViewById(IdRes.device_function_pir_setting);
        lightTimeButton = findViewById(IdRes.device_function_light_time);
        lightTimeText = (TextView) findViewById(IdRes.lighttime_value);
        lightTimeProgress = (ProgressBar) findViewById(IdRes.lighttime_value_progressbar);

        lightTimeButton.setOnClickListener(this);

        modeButton.setOnClickListener(this);
        // The mode row stays disabled with its spinner shown until showTimeTitle enables it;
        // showTimeError only hides the spinner.
        modeButton.setEnabled(false);
        pirSettingButton.setOnClickListener(this);
        modeProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void saveTimeSection() {
        // Reports a failed light-time change with a toast; nothing else on screen changes.
        showToastInfo(StringRes.device_function_settime_fail);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();

        } else if (id == IdRes.device_function_searchlight_mode) {
            // Picker rows come from buildModeNames in ascending key order, and the picker opens at
            // the stored mode index.
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(this.getResources().getString(StringRes.device_function_choose_mode), "",
                    buildModeNames(mPresenter.getResponse().getResponseMap()), mPresenter.getResponse().getIndex());
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View dialogView) {
                    if (picker == null) {
                        return;
                    }
                    // The picker is dismissed before the checks, so a missing network or a fast
                    // repeat tap closes it without sending anything.
                    picker.dismiss();
                    if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                        toast(StringRes.mobile_common_bec_common_timeout);
                        return;
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    // The selected list position is sent as the mode index. It matches a map key
                    // when the keys run 0, 1, 2 and so on without gaps; for example, with keys 0
                    // to 3, position 2 picks key 2.
                    int mode = picker.getCurrentSelectedIndex();
                    mPresenter.deleteRecord(mode);

                }
            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");

        } else if (id == IdRes.device_function_light_time) {
            // Lists the light-time map values with the minute word as the unit label and opens at
            // getRecordCount().
            final SingleWheelPickerDialog picker = SingleWheelPickerDialog.newInstance(
                    this.getResources().getString(StringRes.device_function_choose_mode), this.getString(StringRes.common_minute),
                    buildLightTimeNames(mPresenter.getRecordMap()), mPresenter.getRecordCount());
            picker.setConfirmButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View dialogView) {
                    if (picker == null) {
                        return;
                    }
                    picker.dismiss();
                    if (!NetWorkHelper.isConnected(SearchlightConfigActivity.this)) {
                        toast(StringRes.mobile_common_bec_common_timeout);
                        return;
                    }
                    if (UIUtils.isFastDoubleClick()) {
                        return;
                    }
                    // Same checks in the same order as the mode picker; the chosen position goes
                    // to selectRecord, the same call selectLightTimeLevel makes.
                    int level = picker.getCurrentSelectedIndex();
                    mPresenter.selectRecord(level);

                }
            });
            picker.show(getSupportFragmentManager(), "SingleWheelPickerDialog");
        } else if (id == IdRes.device_function_pir_setting) {
            Intent intent = new Intent(this, PIRAreaActivity.class);
            // PIRAreaActivity gets the presenter's device under the extra "device".
            intent.putExtra("device", mPresenter.getRecordDevice());
            startActivity(intent);

        } else if (id == IdRes.device_time_section_setting) {
            //增加防抖处理
            if (UIUtils.isFastDoubleClick()) {
                return;
            }
            mPresenter.loadMoreRecords();
        }
    }

    @Override
    public void clearTimeSection() {
        // Toast only; the mode labels keep their previous values.
        showToastInfo(StringRes.device_function_setmode_fail);
    }

    @Override
    public void showTimeError() {
        // Leaves the mode row disabled, since only showTimeTitle re-enables it.
        modeProgress.setVisibility(View.GONE);
        modeText.setText(StringRes.device_function_common_load_fail);
        modeDetailText.setVisibility(View.GONE);
    }

    /**
     * Builds one label per entry in ascending key order. An unknown value adds an empty string, so
     * each list position still lines up with its map entry. For example, {0:"manual", 1:"x"} gives
     * the manual label followed by "".
     */
    private ArrayList<String> buildModeNames(TreeMap<Integer, String> map) {
        ArrayList<String> names = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : map.entrySet()) {
            if ("manual".equals(entry.getValue())) {
                names.add(this.getResources().getString(StringRes.device_function_manual));
            } else if ("dusk to dawn".equals(entry.getValue())) {
                names.add(this.getResources().getString(StringRes.device_function_dusk_to_dawn));
            } else if ("motion activation".equals(entry.getValue())) {
                names.add(this.getResources().getString(StringRes.device_function_motion_activation));
            } else if ("scheduleMode".equals(entry.getValue())) {
                names.add(this.getResources().getString(StringRes.device_function_schedule_mode));
            } else {
                names.add("");
            }
        }

        return names;
    }

    @Override
    public void showTimeOptions(int timeIndex, TreeMap<Integer, String> lightTimes) {
        // Enables the light-time row that motion mode disabled. It shows the value at timeIndex
        // plus the minute word, or a blank label when that index has no entry.
        lightTimeButton.setEnabled(true);
        lightTimeProgress.setVisibility(View.GONE);

        String lightTimeStr = "";
        if (lightTimes.get(timeIndex) != null) {
            lightTimeStr = lightTimes.get(timeIndex) + getResources().getString(StringRes.common_minute);
        }
        lightTimeText.setText(lightTimeStr);
    }

    @Override
    public void hideTimeSection() {
        lightTimeProgress.setVisibility(View.GONE);
        lightTimeText.setText(StringRes.device_function_common_load_fail);
    }

    @Override
    public void showTimeSection(LightTimeSectionInfo info, String describe) {
        // Opens ScheduleTimeListActivity only when both a device and section info exist, passing
        // them under "device" and "time_section_info".
        if (mPresenter.getRecordDevice() == null) {
            return;
        }
        if (info == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("time_section_info", info);
        bundle.putSerializable("device", mPresenter.getRecordDevice());
        this.goToActivity(ScheduleTimeListActivity.class, bundle);
    }

    /**
     * Takes the values only, in key order, so picker position n holds the value of the
     * nth-smallest key.
     */
    private ArrayList<String> buildLightTimeNames(TreeMap<Integer, String> lightTimes) {
        ArrayList<String> names = new ArrayList<>();

        for (Map.Entry<Integer, String> entry : lightTimes.entrySet()) {
            names.add(entry.getValue());
        }
        return names;
    }
}
