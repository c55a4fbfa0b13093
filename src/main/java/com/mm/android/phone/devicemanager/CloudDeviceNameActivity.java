/*
 * Edits a device's display name. The current name is prefilled from the "device" intent extra,
 * save validates the trimmed text, and a rename task runs only when the name actually changed. The
 * device's platform value picks SetDevNameTask or ModifyDevNameTask. On result code 20000 either
 * callback writes the new name to the entity and DeviceDao and returns the updated device to the
 * caller with RESULT_OK.
 */
package com.mm.android.phone.devicemanager;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.AppUtils;
import app.provider3.ProviderHub;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

public class CloudDeviceNameActivity extends BaseActivity implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener {
    private DeviceEntity device;
    private ClearPasswordEditText nameEdit;
    private ImageView backButton;
    private TextView titleText;

    /**
     * Checks run in order: empty, failing AppUtils.isValidName, longer than 80 characters, then
     * unchanged. An unchanged name or a null device just finishes without setting a result; for
     * example, saving " Cam1 " when the stored name is "Cam1" closes with no task, because
     * trimming makes them equal.
     */
    private void save() {
        if (nameEdit.getEditableText().toString().trim().length() == 0) {
            showToast(R.string.dev_msg_name_null, 0);
        } else if (!AppUtils.isValidName(nameEdit.getText().toString().trim())) {
            showToast(getString(R.string.common_name_invalid), 0);
        } else if (nameEdit.getText().toString().trim().length() > 80) {
            showToast(getString(R.string.remote_chn_chn_name_too_long), 0);
        } else if (device != null && !nameEdit.getEditableText().toString().trim().equals(device.getDeviceName())) {
            hindSoftKeyboard();
            showProgressDialog(R.string.common_msg_wait, false);
            // Platform value 2 uses SetDevNameTask and other values use ModifyDevNameTask; both
            // receive the serial number and the trimmed name.
            if (device.getDevPlatform() == 2) {
                new SetDevNameTask(device.getSN(), this.nameEdit.getEditableText().toString().trim(), this).execute(new String[]{""});
            } else {
                new ModifyDevNameTask(device.getSN(), this.nameEdit.getEditableText().toString().trim(), this).execute(new String[]{""});
            }
        } else {
            finish();
        }
    }

    private void initData() {
        device = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void initView() {
        backButton = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_left_image);
        backButton.setBackgroundResource(R.drawable.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without setting a result, so the caller sees RESULT_CANCELED.
                finish();
            }
        });
        this.titleText = (TextView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_center);
        this.titleText.setText(getResources().getString(R.string.cloud_device_name));
        ImageView save = (ImageView) findViewById(com.mm.android.FrontlineWatcher.R.id.title_right_image);
        save.setBackgroundResource(R.drawable.title_save_btn);
        save.setVisibility(View.VISIBLE);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        this.nameEdit = (ClearPasswordEditText) findViewById(R.id.name_text);
        this.nameEdit.setNeedEye(false);
        // Input is filtered against a pattern of several Unicode symbol code-point ranges and
        // capped at 63 characters.
        this.nameEdit.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});
        if (this.device != null) {
            this.nameEdit.setText(this.device.getDeviceName());
            // The cursor is placed after the prefilled name so typing appends to it.
            this.nameEdit.setSelection(this.nameEdit.getText().toString().length());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.mm.android.FrontlineWatcher.R.layout.cloud_device_name);
        initData();
        initView();
    }

    @Override
    public void onModifyDevNameResult(int resultsub, String devName) {
        hindProgressDialog();
        if (resultsub == 20000) {
            showToast(R.string.cloud_device_modify_dev_name_success, 20000);
            // The entity takes devName from the task, is then persisted, and is then returned in
            // the result intent under the same "device" key it arrived with.
            device.setDeviceName(devName);
            DeviceDao dao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
            dao.updateDevice(device);
            Intent i = new Intent();
            i.putExtra("device", device);
            setResult(RESULT_OK, i);
            finish();
        } else {
            showToast(R.string.cloud_device_modify_dev_name_fail, 0);
        }
    }

    @Override
    public void onSetDevNameResult(int result, String devName) {
        hindProgressDialog();
        if (result == 20000) {
            showToast(R.string.cloud_device_modify_dev_name_success, 20000);
            device.setDeviceName(devName);
            DeviceDao dao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
            dao.updateDevice(device);
            Intent i = new Intent();
            i.putExtra("device", device);
            setResult(RESULT_OK, i);
            finish();
        } else {
            showToast(R.string.cloud_device_modify_dev_name_fail, 0);
        }
    }

}
