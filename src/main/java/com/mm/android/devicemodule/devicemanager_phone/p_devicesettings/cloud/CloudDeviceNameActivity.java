/*
 * Lets the user rename one cloud device passed in under the "device" extra. The name field is
 * prefilled from that device. Save checks the trimmed text and, unless the name is unchanged,
 * starts one of two rename tasks chosen by the device's platform value. The result callbacks treat
 * 20000 as success: they store the new name on the entity and in the DeviceDao obtained for the
 * account's username, then return it to the caller under "deviceName" with RESULT_OK. All setup
 * runs directly in onCreate; the base class init hooks are left empty.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.cloud.buss.task.ModifyDevNameTask;
import com.cloud.buss.task.SetDevNameTask;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.WordInputFilter;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

/**
 *
 *  云设备名称设置页面
 *
 * */
public class CloudDeviceNameActivity extends BaseMvpActivity implements ModifyDevNameTask.ModifyDevNameListener, SetDevNameTask.ModifyDevNameListener{

    /**
     * Device being renamed; null when the intent has no "device" extra, in which case the field
     * starts empty. It is updated in place after a successful rename.
     */
    private DeviceEntity deviceEntity;
    private ClearPasswordEditText nameEditText;
    private TextView titleText;
    private ImageView backButton;

    private void loadDeviceFromIntent() {
        deviceEntity = (DeviceEntity) getIntent().getSerializableExtra("device");
    }

    private void initViews() {

        // 标题栏
        backButton = (ImageView) findViewById(IdRes.title_left_image);
        backButton.setBackgroundResource(DrawableRes.title_btn_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });

        titleText = (TextView) findViewById(IdRes.title_center);
        titleText.setText(getResources().getString(StringRes.cloud_device_name));

        TextView btnRight = (TextView) findViewById(IdRes.title_right_text);
        btnRight.setText(getResources().getString(StringRes.common_save));
        btnRight.setVisibility(View.VISIBLE);

        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                saveDeviceName();

            }
        });

        nameEditText = (ClearPasswordEditText) findViewById(IdRes.name_text);
        nameEditText.setNeedEye(false);
        // The first filter is given a pattern of code-point ranges through WordInputFilter, and
        // LengthFilter then caps the field at 63 characters.
        nameEditText.setFilters(new InputFilter[]{new WordInputFilter("[\\x{1F300}-\\x{1F5FF}\\x{1F600}-\\x{1F64F}\\x{1F900}-\\x{1F9FF}\\x{1F680}-\\x{1F6FF}\\x{2600}-\\x{26FF}\\x{2700}-\\x{27BF}]"), new InputFilter.LengthFilter(63)});
        if (this.deviceEntity != null) {
            nameEditText.setText(this.deviceEntity.getDeviceName());
            // Puts the cursor after the prefilled name, so typing appends instead of inserting at
            // the start.
            nameEditText.setSelection(nameEditText.getText().toString().length());
        }
    }

    /**
     * Checks run in this order. Text that is blank after trimming shows the empty-name toast. Text
     * rejected by StringHelper.stringFilter falls through to the invalid-name toast at the end.
     * More than 80 characters shows the too-long toast. A name equal to the current one closes the
     * page without setting a result. Only when all checks pass is a task started, always with the
     * trimmed text.
     */
    private void saveDeviceName() {

        if (nameEditText.getEditableText().toString().trim().length() == 0) {
            showToastInfo(StringRes.dev_msg_name_null, 0);
            return;
        }
        if (StringHelper.stringFilter(nameEditText.getText().toString().trim())) {
            if (nameEditText.getText().toString().trim().length() > 80) {
                showToastInfo(getString(StringRes.remote_chn_chn_name_too_long), 0);
                return;
            }
            if(deviceEntity!=null && deviceEntity.getDeviceName().equals(nameEditText.getEditableText().toString().trim())){
                finish();
                return;
            }
            // The keyboard is hidden and the wait dialog shown before the task starts; only the
            // result callbacks close the dialog again.
            hideSoftKeyBoard();
            showProgressDialog(StringRes.common_msg_wait,false);
            LogUtil.d("devlog","deviceEntity.getDevPlatform():"+deviceEntity.getDevPlatform());
            // Platform value 2 goes through SetDevNameTask; every other value uses
            // ModifyDevNameTask. Both receive the serial number, the trimmed name and this
            // activity as listener.
            if(deviceEntity.getDevPlatform()==2) {
                SetDevNameTask task = new SetDevNameTask(deviceEntity.getSN(), nameEditText.getEditableText().toString().trim(),this);
                task.execute("");
            }else {
                ModifyDevNameTask task = new ModifyDevNameTask(deviceEntity.getSN(), nameEditText.getEditableText().toString().trim(),this);
                task.execute("");
            }
            return;
        }
        showToastInfo(getString(StringRes.common_name_invalid), 0);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The layout must be set before initViews looks up views, and the device must be loaded
        // before initViews so the name can be prefilled.
        setContentView(LayoutRes.device_module_cloud_device_name);

        loadDeviceFromIntent();

         initViews();
    }

    /**
     * Left empty, since all setup happens in onCreate.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * On 20000 the name is applied to the entity, written to the DeviceDao keyed by serial number,
     * and returned under "deviceName" before the page closes. Any other code shows the failure
     * toast and leaves the page open so the user can retry.
     */
    @Override
    public void onModifyDevNameResult(int result, String name) {
        hideProgressDialog();
        if (result == 20000) {
            showToastInfo(StringRes.cloud_device_modify_dev_name_success, 20000);
            deviceEntity.setDeviceName(name);
            DeviceDao dao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
            dao.updateDeviceName(deviceEntity.getSN(), name);
            //回传数据（设备名称）
            Intent ii = new Intent();
            ii.putExtra("deviceName",name);
            setResult(RESULT_OK,ii);
            finish();
        } else {
            showToastInfo(StringRes.cloud_device_modify_dev_name_fail, 0);
        }
    }

    /**
     * Handles the result exactly as onModifyDevNameResult does, so a change to one should be
     * mirrored in the other.
     */
    @Override
    public void onSetDevNameResult(int result,String name) {
        hideProgressDialog();
        if (result == 20000) {
            showToastInfo(StringRes.cloud_device_modify_dev_name_success, 20000);
            deviceEntity.setDeviceName(name);
            DeviceDao dao = DeviceDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
            dao.updateDeviceName(deviceEntity.getSN(), name);
            //回传数据（设备名称）
            Intent ii = new Intent();
            ii.putExtra("deviceName",name);
            setResult(RESULT_OK,ii);
            finish();
        } else {
            showToastInfo(StringRes.cloud_device_modify_dev_name_fail, 0);
        }
    }

}
