/*
 * Lets the user pick a ring sound for a device from a list and save it through a
 * RingSettingPresenter2. initData passes the launch intent to the presenter and then calls
 * refreshShare. Rings arrive through showRingsList, and hideRingsList closes the screen. The title
 * save text, the back arrow and the back key each show a confirm alert. Its save button passes the
 * index of every checked ring to selectShare.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.core.base.device.DrawableIds;
import app.core.base.device.LayoutIds;
import app.core.base.device.StringIds;
import app.core.base.device.ViewIds;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RingsListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ShareePresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.RingSettingPresenter2;
import com.mm.android.devicemodule.devicemanager_phone.adapter.RingsListAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.doorbell.RingsInfo;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.List;

public class DeviceRingSoundConfigActivity<T extends ShareePresenter> extends BaseMvpActivity<T> implements RingsListView, View.OnClickListener {

    private ListView ringList;
    private RingsListAdapter adapter;

    @Override
    protected void initLayout() {
        setContentView(LayoutIds.device_module_device_function_ring_config);
    }

    @Override
    protected void initPresenter() {
        // One object is cast to T, to ShareePresenter in initData and onClick, and to
        // RingSettingPresenter2 for the adapter, so it must fill all three roles.
        mPresenter = (T) new RingSettingPresenter2<>(this);
    }

    @Override
    protected void initView() {
        ImageView backBtn = (ImageView) findViewById(ViewIds.title_left_image);
        backBtn.setBackgroundResource(DrawableIds.title_back_btn_s);
        backBtn.setOnClickListener(this);
        ((TextView)findViewById(ViewIds.title_center)).setText(StringIds.device_function_ring_sound_config);
        TextView saveText = (TextView) findViewById(ViewIds.title_right_text);
        saveText.setText(StringIds.common_save);
        saveText.setVisibility(View.VISIBLE);
        saveText.setOnClickListener(this);
        ringList = (ListView) findViewById(ViewIds.device_function_ring_config_list);
    }

    @Override
    protected void initData() {
        ((ShareePresenter) mPresenter).dispatchIntentData(getIntent());
        // The intent reaches the presenter and the adapter is built before refreshShare, so
        // showRingsList finds adapter set.
        adapter = new RingsListAdapter(this, LayoutIds.device_module_device_function_ring_config_item, (RingSettingPresenter2) mPresenter);
        ((ShareePresenter) mPresenter).refreshShare();
    }

    @Override
    public void showRingsList(List<RingsInfo> rings) {
        // Each delivery replaces the adapter data and reattaches the adapter, so the list shows
        // only the latest rings.
        adapter.setData(rings);
        ringList.setAdapter(adapter);
    }

    @Override
    public void hideRingsList() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ViewIds.title_left_image){
            // The back arrow acts like the back key and asks whether to save before leaving.
            showSaveDialog();
        } else if (id == ViewIds.title_right_image || id == ViewIds.title_right_text){
            // Cancel in this alert only closes the alert and keeps the screen open, unlike
            // showSaveDialog, whose cancel also finishes.
            new CommonAlertDialog.Builder(this)
                    .setMessage(StringIds.device_function_ring_sound_config_tips)
                    .setPositiveButton(StringIds.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            List<RingsInfo> rings = adapter.getData();
                            // Every checked ring is sent in list order; with none checked, nothing
                            // is sent.
                            for (RingsInfo info : rings){
                                if (info.isChecked()){
                                    ((ShareePresenter) mPresenter).selectShare(info.getIndex());
                                }
                            }
                        }
                    })
                    .setNegativeButton(StringIds.common_cancel, new CommonAlertDialog.OnClickListener() {
                        @Override
                        public void onClick(CommonAlertDialog dialog, int which) {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed here, so only the prompt decides whether the screen closes.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            showSaveDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showSaveDialog(){
        new CommonAlertDialog.Builder(this)
                .setMessage(StringIds.device_function_ring_sound_config_tips)
                .setPositiveButton(StringIds.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        List<RingsInfo> rings = adapter.getData();
                        // Same save step as the title button: each checked ring's index goes to
                        // selectShare in list order.
                        for (RingsInfo info : rings){
                            if (info.isChecked()){
                                ((ShareePresenter) mPresenter).selectShare(info.getIndex());
                            }
                        }
                    }
                })
                .setNegativeButton(StringIds.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // Cancel leaves the screen without calling the presenter, so the choice is
                        // discarded.
                        finish();
                    }
                }).show();
    }
}
