/*
 * Lets the user tick chime devices from the presenter's cloud device list and submit their serial
 * numbers, or open a popup to add a third-party chime. initData gives the intent to
 * SaveConfigPresenter and loads its cloud devices into a selectable adapter. Save collects the
 * selected serials and passes them to removeDevices; the presenter's hideRefreshing callback then
 * finishes the screen. Back, from the title icon or the hardware key, goes through confirmExit,
 * which offers to save only when something is selected.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.module.device.ui.popup.ThirdPartyChimePopup;

import com.mm.android.devicemodule.devicemanager_base.mvp.contract.CloudDevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.RefreshView;
import com.mm.android.devicemodule.devicemanager_base.presenter.SaveConfigPresenter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceSelectAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddRingActivity<T extends CloudDevicePresenter> extends BaseMvpActivity<T> implements RefreshView, View.OnClickListener {

    private ListView ringListView;

    private DeviceSelectAdapter ringAdapter;

    private ThirdPartyChimePopup thirdPartyChimePopup;

    /**
     * Inflates and shows a new popup at the bottom of the window on each call, passing it the
     * presenter's device count. A chosen position is forwarded to the presenter's selectDevice.
     */
    private void showThirdPartyChimePopup(int count) {
        // 加载弹出框的布局
        View pop_view = LayoutInflater.from(this).inflate(LayoutRes.pop_third_party_chime_view, null);
        //设置宽度
        thirdPartyChimePopup = new ThirdPartyChimePopup(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        thirdPartyChimePopup.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        thirdPartyChimePopup.bindActivity(this);
        thirdPartyChimePopup.setDeviceCount(count);
        thirdPartyChimePopup.setOnChimeSelectListener(new ThirdPartyChimePopup.OnChimeSelectListener() {
            @Override
            public void onChimeSelected(int position) {
                mPresenter.selectDevice(position);
            }
        });

    }

    /**
     * The presenter's completion callback; it closes the screen after a submit.
     */
    @Override
    public void hideRefreshing() {
        finish();
    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());

        ringAdapter = new DeviceSelectAdapter(this, LayoutRes.device_module_device_function_add_ring_item);
        // The device list is read once, after dispatchIntentData, and ringListView must already be
        // set by initView.
        ringAdapter.setData(mPresenter.getCloudDevices());

        ringListView.setAdapter(ringAdapter);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.device_module_device_function_add_ring);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new SaveConfigPresenter<>(this);
    }

    @Override
    protected void initView() {
        this.findViewById(IdRes.title_left_image).setOnClickListener(this);
        this.findViewById(IdRes.title_right_text).setOnClickListener(this);
        this.findViewById(IdRes.add_third_party_chime).setOnClickListener(this);

        ringListView = this.findViewById(IdRes.device_function_add_ring_list);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            confirmExit();
        } else if (id == IdRes.title_right_text) {
            // With nothing selected, Save is ignored with no message.
            if (ringAdapter.getSelectedDevices().size() == 0) {
                return;
            }

            showProgressDialog(StringRes.common_msg_wait, false);

            // Serials follow the adapter's selection order, for example two ticked chimes produce
            // a two-element list.
            List<String> strings = new ArrayList<>();
            for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                strings.add(deviceEntity.getSN());
            }

            mPresenter.removeDevices(strings);
        } else if (id == IdRes.add_third_party_chime) {

            int count = mPresenter.getDeviceCount();
            showThirdPartyChimePopup(count);
        }
    }

    /**
     * Leaves at once when nothing is selected; otherwise it asks whether to save. One choice
     * submits the same way as the title Save button, and cancel discards the selection and
     * finishes.
     */
    protected void confirmExit() {
        if (ringAdapter.getSelectedDevices().size() == 0) {
            finish();
            return;
        }

        new CommonAlertDialog.Builder(this)
                .setMessage(StringRes.device_function_ring_sound_config_tips)
                .setPositiveButton(StringRes.device_force_change_pwd_save, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();

                        // Checked again so that an empty selection finishes instead of submitting
                        // an empty list.
                        if (ringAdapter.getSelectedDevices().size() == 0) {
                            finish();
                            return;
                        }

                        showProgressDialog(StringRes.common_msg_wait, false);

                        List<String> strings = new ArrayList<>();
                        for (DeviceEntity deviceEntity : ringAdapter.getSelectedDevices()) {
                            strings.add(deviceEntity.getSN());
                        }

                        mPresenter.removeDevices(strings);
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the screen closes only through confirmExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
