/*
 * A screen for linking a doorbell to a third-party chime, a set of door stations (by serial
 * number) and one of three ringtones. Each add row and selected row opens BellConfigActivity:
 * configMode 0 for the chime and door stations, 1 for the sound. Choices come back as
 * DeviceManagerCommonEvent codes in onMessageEvent, which first updates the presenter and then the
 * rows. The "add bell" row's visibility is rewritten by showRingsError, setDsSelectionVisible and
 * showRingImages, each using the presenter's isRingsSelectAll/isRingsEmpty flags, so whichever ran
 * last decides it. Save goes through playRingRecord, and hideRingsLoading closes the screen.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DoorbellPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingsView;
import com.mm.android.devicemodule.devicemanager_base.presenter.RingSettingPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.BellNameAdapter;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 关联配置
 */
public class AboutDoorBellConfigActivity<T extends DoorbellPresenter> extends BaseMvpActivity<T> implements RingsView, View.OnClickListener{

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_about_doorbell_config_layout);
    }

    @Override
    protected void initPresenter() {
        // The cast to T is unchecked; the presenter gets this activity both as its view and as its
        // context.
        mPresenter = (T) new RingSettingPresenter<>(this, this);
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

        aboutBellAdd = findViewById(IdRes.about_bell_add);
        aboutBellAdd.setOnClickListener(this);
        aboutSoundAdd = findViewById(IdRes.about_sound_add);
        aboutSoundAdd.setOnClickListener(this);
        aboutBellThirdSelected = findViewById(IdRes.about_bell_third_selected);
        aboutBellThirdSelected.setOnClickListener(this);
        thirdName = (TextView) findViewById(IdRes.about_bell_third_name);
        aboutBellThirdClose = findViewById(IdRes.about_bell_third_close);
        aboutBellThirdClose.setOnClickListener(this);
        dsSelected = findViewById(IdRes.about_bell_ds_selected);
        dsSelectedTitle = findViewById(IdRes.about_bell_ds_selected_title);
        dsSelectedTitle.setOnClickListener(this);
        dsClose = findViewById(IdRes.about_bell_ds_close);
        dsClose.setOnClickListener(this);
        dsList = (ListView) findViewById(IdRes.about_bell_ds_list);
        dsExpand = findViewById(IdRes.about_bell_ds_expand);
        dsExpand.setOnClickListener(this);
        dsExpandName = (TextView) findViewById(IdRes.about_bell_ds_expand_name);
        dsExpandImg = findViewById(IdRes.about_bell_ds_expand_img);
        aboutSoundSelected = findViewById(IdRes.about_sound_selected);
        aboutSoundSelected.setOnClickListener(this);
        soundName = (TextView) findViewById(IdRes.about_sound_name);
        aboutSoundClose = findViewById(IdRes.about_sound_close);
        aboutSoundClose.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        // The adapter is only built here; showRingImages fills it and attaches it to dsList.
        dsAdapter = new BellNameAdapter(this, LayoutRes.device_module_device_function_about_doorbell_item);
        mPresenter.loadRings();
    }

    private View aboutBellAdd;
    private View aboutSoundAdd;

    private View aboutBellThirdSelected;
    private TextView thirdName;
    private View dsSelected;
    private View dsSelectedTitle;
    private View aboutBellThirdClose;
    private View dsClose;
    private ListView dsList;
    private View dsExpand;
    private TextView dsExpandName;
    private View dsExpandImg;

    private View aboutSoundSelected;
    private TextView soundName;
    private View aboutSoundClose;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_left_image) {
            finish();
        } else if (id == IdRes.title_right_text) {
            // Save does not finish the screen directly; it closes when the presenter calls
            // hideRingsLoading.
            mPresenter.playRingRecord();
        } else if (id == IdRes.about_bell_add) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 0);
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingImageUrls());
            intent.putExtra("selectedThirdIndex", mPresenter.getRingCount());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        } else if (id == IdRes.about_sound_add) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 1);
            intent.putExtra("soundList", mPresenter.getRingsInfo());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingImageUrls());
            intent.putExtra("devSN",mPresenter.getDoorbellDevice().getSN());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        } else if (id == IdRes.about_bell_third_selected) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 0);
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingImageUrls());
            intent.putExtra("selectedThirdIndex", mPresenter.getRingCount());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        } else if (id == IdRes.about_bell_ds_selected_title) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 0);
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingImageUrls());
            intent.putExtra("selectedThirdIndex", mPresenter.getRingCount());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        } else if (id == IdRes.about_sound_selected) {
            Intent intent = new Intent();
            intent.putExtra("configMode", 1);
            intent.putExtra("soundList", mPresenter.getRingsInfo());
            intent.putStringArrayListExtra("aboutedRingList", mPresenter.getRingImageUrls());
            intent.putExtra("devSN",mPresenter.getDoorbellDevice().getSN());
            intent.setClass(this, BellConfigActivity.class);
            goToActivity(intent);
        } else if (id == IdRes.about_bell_third_close) {
            // An empty name hides the chime row and may bring back the add row, and position -1
            // clears the chime in the presenter.
            showRingsError("");
            mPresenter.setRingPosition(-1);
        } else if (id == IdRes.about_bell_ds_close) {
           // The empty list goes through the same deleteRings call that the selection event uses
           // to hand over the chosen serial numbers.
           setDsSelectionVisible(false);
           mPresenter.deleteRings(new ArrayList<String>());
        } else if (id == IdRes.about_sound_close) {
            // An empty name brings back the add-sound row, and -1 clears the selected ringtone in
            // the presenter.
            setSoundName("");
            mPresenter.selectRingRecord(-1);
        } else if (id == IdRes.about_bell_ds_expand) {
            // The list's state is keyed on isRingsLoading(): when it is true the list collapses
            // and edit mode turns off, otherwise the list expands and edit mode turns on.
            if (mPresenter.isRingsLoading()) {
                mPresenter.setRingsEditMode(false);
                dsList.setVisibility(View.GONE);
                dsExpandName.setText(StringRes.device_module_ds_expand);
                dsExpandImg.setBackgroundResource(DrawableRes.menu_body_up_n);
            } else {
                mPresenter.setRingsEditMode(true);
                dsList.setVisibility(View.VISIBLE);
                dsExpandName.setText(StringRes.device_module_ds_close);
                dsExpandImg.setBackgroundResource(DrawableRes.livepreview_body_more_close_n);
            }
        }
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);

        if (event instanceof DeviceManagerCommonEvent) {
            String eventCode = event.getCode();
            if ("bell_config_sound_index_select_action".equals(eventCode)) {
                Bundle bundle = ((DeviceManagerCommonEvent)event).getBundle();
                // The presenter gets any index, but only 0–2 change the label ("Ringtone 1" to
                // "Ringtone 3"); other values leave the old label.
                int index = bundle.getInt("index");
                mPresenter.selectRingRecord(index);

                if (index == 0) {
                    setSoundName("Ringtone 1");
                } else if (index == 1) {
                    setSoundName("Ringtone 2");
                } else if (index == 2) {
                    setSoundName("Ringtone 3");
                }
            }

            if ("bell_config_about_select_action".equals(eventCode)){
                Bundle bundle = ((DeviceManagerCommonEvent)event).getBundle();
                // Bundle.getInt returns 0 for a missing key, so an absent value shows the
                // electronic label; 1 shows mechanical, and -1 leaves the chime row unchanged.
                int thirdSelected = bundle.getInt("thirdSelected");
                mPresenter.setRingPosition(thirdSelected);
                if (thirdSelected != -1) showRingsError(getString((thirdSelected == 1) ? StringRes.device_manager_mechanical_chime : StringRes.device_manager_electronic_chime));

                // The list must be present because size() is called on it. The presenter gets it
                // before the visibility calls that read the presenter's flags.
                ArrayList<String> ringSelected = (ArrayList<String>) bundle.getSerializable("bellSelected");
                mPresenter.deleteRings(ringSelected);

                setDsSelectionVisible(ringSelected.size() > 0);
                showRingImages(ringSelected);
            }
        }

    }

    @Override
    public void showRingsError(String error) {
        // The add row shows only when no chime is named and not everything is selected; for
        // example, "" with isRingsSelectAll() false shows the add row and hides the chime row.
        if (TextUtils.isEmpty(error) && !mPresenter.isRingsSelectAll()) {
            aboutBellAdd.setVisibility(View.VISIBLE);
        } else {
            aboutBellAdd.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(error)) {
            aboutBellThirdSelected.setVisibility(View.GONE);
        } else {
            aboutBellThirdSelected.setVisibility(View.VISIBLE);
        }
        thirdName.setText(error);
    }

    public void setDsSelectionVisible(boolean visible) {
        // Hiding the door-station row brings back the add row only when the presenter still
        // reports rings.
        if (!visible && !mPresenter.isRingsEmpty()) {
            aboutBellAdd.setVisibility(View.VISIBLE);
        } else {
            aboutBellAdd.setVisibility(View.GONE);
        }

        if (visible) {
            dsSelected.setVisibility(View.VISIBLE);
        } else {
            dsSelected.setVisibility(View.GONE);
        }
    }

    public void setSoundName(String name) {
        // An empty name swaps the selected-sound row for the add-sound row; the text is set either
        // way.
        if (TextUtils.isEmpty(name)) {
            aboutSoundAdd.setVisibility(View.VISIBLE);
            aboutSoundSelected.setVisibility(View.GONE);
        } else {
            aboutSoundAdd.setVisibility(View.GONE);
            aboutSoundSelected.setVisibility(View.VISIBLE);
        }

        soundName.setText(name);
    }

    private BellNameAdapter dsAdapter;

    @Override
    public void showRings(List<RingsInfo> ringsInfo) {
        int selectedRing = -1;
        // The loop keeps the last checked entry, so checks at 0 and 2 give 2; an index above 2
        // changes no label.
        for (int i = 0; i < ringsInfo.size(); i++) {
            if (ringsInfo.get(i).isChecked()) {
                selectedRing = i;
            }
        }

        if (selectedRing != -1) {
            if (selectedRing == 0) setSoundName("Ringtone 1");
            if (selectedRing == 1) setSoundName("Ringtone 2");
            if (selectedRing == 2) setSoundName("Ringtone 3");
        }
    }

    @Override
    public void hideRingsLoading() {
        finish();
    }

    @Override
    public void showRingImages(ArrayList<String> ringImageList) {

        // Serial numbers are matched case-insensitively against the current user's devices from
        // DeviceDao, and each match adds that device's name. Serial numbers with no matching
        // device add nothing.
        List<DeviceEntity> deviceEntityList = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getAllDeviceListWithNeedWithOutShared(6);

        ArrayList<String> deviceNameList = new ArrayList<>();

        for (String sn : ringImageList) {
            for (DeviceEntity deviceEntity : deviceEntityList) {
                if (sn.equalsIgnoreCase(deviceEntity.getSN())) {
                    deviceNameList.add(deviceEntity.getDeviceName());
                }
            }
        }

        dsAdapter.setData(deviceNameList);
        // The adapter is attached again on every call, so the list shows the new names.
        dsList.setAdapter(dsAdapter);

        // The row depends on the resolved names, not on the input list, so serial numbers that
        // match no device leave the row hidden.
        dsSelected.setVisibility((deviceNameList.size() > 0) ? View.VISIBLE : View.GONE);

        // The add row stays only while some rings remain to add and the presenter's ring list is
        // not empty.
        if (!mPresenter.isRingsSelectAll() && !mPresenter.isRingsEmpty()) {
            aboutBellAdd.setVisibility(View.VISIBLE);
        } else {
            aboutBellAdd.setVisibility(View.GONE);
        }
    }

}
