/*
 * Starts adding a wired alarm box, either by picking the P2P device type or by scanning a QR code.
 * The P2P row opens AlarmBoxDetailActivity with deviceType 3 for a result. The title-bar scan icon
 * first asks for camera permission through HiPermission and, once it is granted, opens
 * CaptureActivity for a result. When either child screen returns RESULT_OK, this screen passes
 * RESULT_OK up and closes, so the add flow unwinds together.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_base.views.CaptureActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.mobilecommon.base.BaseActivity;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;

public class AddWiredAlarmDeviceActivity extends BaseActivity implements View.OnClickListener {
    public AddWiredAlarmDeviceActivity() {
    }

    /**
     * The type argument goes out as "deviceType", while "type" is sent as 0 and "action" as 1 on
     * every call. Request code 8 is not compared in onActivityResult, which reacts to the result
     * code alone.
     */
    private void openDetailActivity(int type) {
        Intent intent = new Intent(AddWiredAlarmDeviceActivity.this, AlarmBoxDetailActivity.class);
        intent.putExtra("type", 0);
        intent.putExtra("action", 1);
        intent.putExtra("deviceType", type);
        startActivityForResult(intent, 8);
    }

    private void startQrScan(){
        // Only onGuarantee acts: if the permission is denied or the dialog is closed, nothing is
        // opened and the screen stays as it is.
        HiPermission.create(this).checkSinglePermission("android.permission.CAMERA", new PermissionCallback() {
            @Override
            public void onClose() {

            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onDeny(String permission, int position) {

            }

            @Override
            public void onGuarantee(String permission, int position) {
                Intent zxingIntent = new Intent();
                zxingIntent.setClass(AddWiredAlarmDeviceActivity.this, CaptureActivity.class);
                // scanModuleType 2 and type "deviceScan" are extras for CaptureActivity; request
                // code 121 is the one matched in onActivityResult.
                zxingIntent.putExtra("scanModuleType", 2);
                zxingIntent.putExtra("type", "deviceScan");
                startActivityForResult(zxingIntent, 121);
            }
        });
    }

    private void initTitleBar() {
        ImageView titleImage = (ImageView) findViewById(IdRes.title_left_image);
        titleImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        titleImage.setOnClickListener(this);
        ImageView qrImage = (ImageView) findViewById(IdRes.title_right_image);
        qrImage.setVisibility(View.VISIBLE);
        qrImage.setOnClickListener(this);
        TextView titleText = (TextView) findViewById(IdRes.title_center);

        titleText.setText(StringRes.dev_add_device);
    }

    private void initView() {
        initTitleBar();

        View titleP2P = findViewById(IdRes.alarmbox_type_p2p);
        titleP2P.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == 121 && resultCode == RESULT_OK) {
            setResult(resultCode);
            finish();
        }

        // Catches RESULT_OK from any request, including the detail screen's request 8, which the
        // check above does not cover.
        if(resultCode == RESULT_OK){
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        // The back icon, the scan icon and the P2P row all share this listener, set in
        // initTitleBar and initView.
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            finish();
        }else if(id == IdRes.title_right_image){
            startQrScan();
        } else if (id == IdRes.alarmbox_type_p2p) {
            openDetailActivity(3);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_moudle_alarm_box_add_wired_device);
        this.initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
