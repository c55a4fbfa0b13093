/*
 * Lets the user pick a detection sensitivity level from 1 to 6 for one device and save it.
 * onCreate reads the device, the starting level and an ability flag from the intent, wires six
 * level images and highlights the starting level. Tapping a level stores it in sensitivity, tags
 * the title save controls with 1 to mark an unsaved change, and moves the highlight. Save runs a
 * background task, plain or advanced depending on the flag, whose boolean result reaches
 * resultHandler; on success the chosen level goes back to the caller under "value" with RESULT_OK.
 * Back checks the change tags and asks before discarding.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;

public class DetectionSensitivityActivity extends BaseMvpActivity implements View.OnClickListener {

    /**
     * DEVICE
     */
    private Device device;
    /**
     * 是否有高级对象值
     */
    private boolean hasAbility;
    /**
     * 灵敏度
     */
    private int sensitivity;
    /**
     * 传入的初始值
     */
    private int initialSensitivity;

    /**
     * Level images 1 to 6; highlightSensitivity keeps at most one of them selected.
     */
    private ImageView sensitivityImage1, sensitivityImage2, sensitivityImage3, sensitivityImage4, sensitivityImage5, sensitivityImage6;

    /**
     * 保存灵敏度
     */
    private Handler resultHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Hidden first on every path, since onClick showed the progress dialog before starting
            // the save.
            hideProgressDialog();

            if (msg.what == 1) {
                boolean result = (Boolean) msg.obj;

                if (result) {
                    showToastInfo(getString(StringRes.emap_save_success));
                    Intent intent = new Intent();
                    // Returns the level that was just saved, not initialSensitivity.
                    intent.putExtra("value", sensitivity);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    showToastInfo(getString(StringRes.emap_save_failed));
            } else
                showToastInfo(BusinessErrorTip.getErrorTip(msg.arg1, getBaseContext()));
        }
    };

    private void highlightSensitivity(int sensitivity) {
        // A level outside 1 to 6, such as the -1 default when no "sensitivity" extra was passed,
        // returns early and leaves every image as it was, so none is selected at start.
        if (1 > sensitivity || sensitivity > 6) {
            return;
        }
        // Clear all six first so that only the chosen level stays selected.
        sensitivityImage1.setSelected(false);
        sensitivityImage2.setSelected(false);
        sensitivityImage3.setSelected(false);
        sensitivityImage4.setSelected(false);
        sensitivityImage5.setSelected(false);
        sensitivityImage6.setSelected(false);
        if (sensitivity == 1) {
            sensitivityImage1.setSelected(true);
        } else if (sensitivity == 2) {
            sensitivityImage2.setSelected(true);
        } else if (sensitivity == 3) {
            sensitivityImage3.setSelected(true);
        } else if (sensitivity == 4) {
            sensitivityImage4.setSelected(true);
        } else if (sensitivity == 5) {
            sensitivityImage5.setSelected(true);
        } else {
            sensitivityImage6.setSelected(true);
        }
    }

    /**
     * Sets up the back icon and a visible Save text; both send clicks to onClick.
     */
    private void initTitleBar() {
        ImageView but_back = (ImageView) this.findViewById(IdRes.title_left_image);
        but_back.setBackgroundResource(DrawableRes.title_manage_back_btn);
        but_back.setOnClickListener(this);
        TextView tv_title = (TextView) this.findViewById(IdRes.title_center);
        tv_title.setText(getResources().getString(StringRes.device_function_stall_value));
        TextView button = (TextView) this.findViewById(IdRes.title_right_text);
        button.setText(StringRes.common_save);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(this);
        // Tag 0 marks no unsaved change; onClick sets it to 1 after a level is tapped, and the
        // back branch reads it.
        button.setTag(0);
    }

    /**
     * Runs the plain save on a background thread through RxThread, passing the device IP, "0", the
     * current level and 15000, then posts the result to resultHandler as what 1.
     */
    public void saveSensitivity() {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderHub.getSaasProvider().saveSensitivity(device.getIp(), "0", sensitivity, 15000);
                // The handler can be null, in which case no result message is posted.
                Handler handler = getHander();
                if (null != handler)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }

    /**
     * Same flow as saveSensitivity, but it calls the advanced save; onClick picks it when the
     * "ability" extra was true.
     */
    public void saveSensitivityAdvanced() {
        BaseRxOnSubscribe rxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                boolean result = ProviderHub.getSaasProvider().saveSensitivityAdvanced(device.getIp(), "0", sensitivity, 15000);
                Handler handler = getHander();
                if (null != handler)
                    handler.obtainMessage(1, result).sendToTarget();
            }
        };

        new RxThread().createThread(rxOnSubscribe);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            // Counts as changed if either title control carries tag 1. title_right_image has no
            // tag until a level is tapped, so the null checks send a fresh screen straight to the
            // else branch.
            if ((findViewById(IdRes.title_right_image).getTag() != null && (Integer) findViewById(IdRes.title_right_image).getTag() == 1)
                    || (findViewById(IdRes.title_right_text).getTag() != null && (Integer) findViewById(IdRes.title_right_text).getTag() == 1)) {
                // The button labeled cancel only closes the dialog, while the one labeled confirm
                // discards the change with RESULT_CANCELED; setCancelable(false) forces one of the
                // two.
                new CommonAlertDialog.Builder(this)
                        .setMessage(StringRes.device_function_back_tips)
                        .setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                DetectionSensitivityActivity.this.setResult(RESULT_CANCELED);
                                finish();
                                dialog.dismiss();
                            }
                        })
                        .setCancelable(false)
                        .show();
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
            return;
        } else if (id == IdRes.title_right_image || id == IdRes.title_right_text) {
            // With no valid level, for example -1 from the intent and no tap, Save does nothing
            // and shows no progress dialog.
            if (sensitivity >= 1 && sensitivity <= 6) {
                showProgressDialog(StringRes.common_msg_wait, false);
                if (hasAbility)
                    saveSensitivityAdvanced();
                else
                    saveSensitivity();
            }
            return;
        } else if (id == IdRes.device_manager_sensitivity_1) {
            sensitivity = 1;
        } else if (id == IdRes.device_manager_sensitivity_2) {
            sensitivity = 2;
        } else if (id == IdRes.device_manager_sensitivity_3) {
            sensitivity = 3;
        } else if (id == IdRes.device_manager_sensitivity_4) {
            sensitivity = 4;
        } else if (id == IdRes.device_manager_sensitivity_5) {
            sensitivity = 5;
        } else if (id == IdRes.device_manager_sensitivity_6) {
            sensitivity = 6;
        }

        // mark as modified so that leaving asks for confirmation
        findViewById(IdRes.title_right_image).setTag(1);
        findViewById(IdRes.title_right_text).setTag(1);
        // Every level tap ends here, after the switch above has set sensitivity.
        highlightSensitivity(sensitivity);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_detection_sensitivity);

        // The device must be present, because its cloud device type is read a few lines below.
        device = (Device) getIntent().getSerializableExtra("device");
        // Defaults to -1 when the extra is missing, which leaves no level highlighted and Save
        // inert until the user taps one.
        initialSensitivity = getIntent().getIntExtra("sensitivity", -1);
        hasAbility = getIntent().getBooleanExtra("ability", false);

        initTitleBar();
        sensitivityImage1 = (ImageView) this.findViewById(IdRes.device_manager_sensitivity_1);
        sensitivityImage2 = (ImageView) this.findViewById(IdRes.device_manager_sensitivity_2);
        sensitivityImage3 = (ImageView) this.findViewById(IdRes.device_manager_sensitivity_3);
        sensitivityImage4 = (ImageView) this.findViewById(IdRes.device_manager_sensitivity_4);
        sensitivityImage5 = (ImageView) this.findViewById(IdRes.device_manager_sensitivity_5);
        sensitivityImage6 = (ImageView) this.findViewById(IdRes.device_manager_sensitivity_6);

        // For device type 9, the sixth level and its label are hidden and level 5 is labeled as
        // the maximum.
        if (device.getCloudDevice().getDeviceType() == 9) {
            findViewById(IdRes.device_manager_sensitivity_6_layout).setVisibility(View.GONE);
            findViewById(IdRes.device_manager_sensitivity_text_6_layout).setVisibility(View.GONE);
            ((TextView) findViewById(IdRes.device_manager_sensitivity_text_5)).setText("5(MAX)");
        }

        sensitivityImage1.setOnClickListener(this);
        sensitivityImage2.setOnClickListener(this);
        sensitivityImage3.setOnClickListener(this);
        sensitivityImage4.setOnClickListener(this);
        sensitivityImage5.setOnClickListener(this);
        sensitivityImage6.setOnClickListener(this);

        highlightSensitivity(initialSensitivity);
        // Start from the passed-in level, so Save without any tap stores the same value again.
        sensitivity = initialSensitivity;
    }

    /**
     * These base hooks stay empty because this screen does all of its setup directly in onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {

    }
}
