/*
 * Lets the user pick devices from a list the presenter builds from the launching Intent. The SNs
 * of the chosen devices go back to the caller as "selectedRings" with RESULT_OK. The title's right
 * text returns them straight away, but only when at least one device is selected. The back key and
 * the left image both go through showExitConfirm. With nothing selected it closes with no result.
 * Otherwise it asks whether to save: save returns the SNs, and cancel closes with no result.
 */
package com.mm.android.deviceaddphone.p_aboutDS;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import device.setup.contract.DeviceListPresenter;
import device.setup.contract.PlaceholderView;
import app.adddevice.presenter.DeviceRingListPresenter;
import app.ids.main.IdRes;
import app.ids.main.LayoutRes;
import app.ids.main.StringRes;

import com.mm.android.deviceaddphone.adapter.DeviceSelectAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;

import java.util.ArrayList;

public class AddDSActivity<T extends DeviceListPresenter> extends BaseMvpActivity<T> implements PlaceholderView, View.OnClickListener {
    private ListView ringList;
    private DeviceSelectAdapter ringAdapter;

    /**
     * Packs the SNs and finishes, so the result reaches the caller's onActivityResult.
     */
    public void returnSelectedRings(ArrayList<String> stringArrayList) {
        Intent intent = new Intent();
        intent.putExtra("selectedRings", stringArrayList);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    protected void initData() {
        mPresenter.dispatchIntentData(getIntent());
        ringAdapter = new DeviceSelectAdapter(AddDSActivity.this, LayoutRes.add_device_add_ring_item);
        // The list is filled once here from the presenter, after dispatchIntentData has given it
        // the Intent.
        ringAdapter.setData(mPresenter.getDeviceList());
        ringList.setAdapter(ringAdapter);
    }

    @Override
    protected void initLayout() {
        setContentView(LayoutRes.add_device_add_ring);
    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new DeviceRingListPresenter<>(this);
    }

    @Override
    protected void initView() {
        findViewById(IdRes.title_left_image).setOnClickListener(this);
        findViewById(IdRes.title_right_text).setOnClickListener(this);
        ringList = (ListView) findViewById(IdRes.device_function_add_ring_list);
    }

    protected void showExitConfirm() {
        // With nothing selected there is nothing to save, so the screen closes without a dialog or
        // a result.
        if (ringAdapter.getSelectedDevices().size() == 0) {
            finish();
            return;
        }
        CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
        builder.setMessage(StringRes.device_function_ring_sound_config_tips)
                .setPositiveButton(StringRes.common_save, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        // The selection is checked again when the save button is pressed. If it is
                        // empty by then, the screen closes with no result.
                        if (ringAdapter.getSelectedDevices().size() == 0) {
                            finish();
                            return;
                        }
                        showProgressDialog(StringRes.common_msg_wait, false);
                        ArrayList<String> stringArrayList = new ArrayList<String>();
                        // SNs go into the list in the order the adapter gives the selected
                        // devices. For example, two selected devices give a list of their two SNs.
                        for (DeviceEntity device : ringAdapter.getSelectedDevices()) {
                            stringArrayList.add(device.getSN());
                        }
                        AddDSActivity.this.returnSelectedRings(stringArrayList);
                    }
                })
                .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.dismiss();
                        AddDSActivity.this.finish();
                    }
                }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is fully handled here (returns true), so the screen never closes through the
        // default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitConfirm();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == IdRes.title_left_image) {
            showExitConfirm();

        } else if (i == IdRes.title_right_text) {
            // With nothing selected the click does nothing; the user stays on the screen.
            if (ringAdapter.getSelectedDevices().size() == 0) {
                return;
            }
            ArrayList<String> stringArrayList = new ArrayList<String>();
            for (DeviceEntity device : ringAdapter.getSelectedDevices()) {
                stringArrayList.add(device.getSN());
            }
            returnSelectedRings(stringArrayList);
        }
    }
}
