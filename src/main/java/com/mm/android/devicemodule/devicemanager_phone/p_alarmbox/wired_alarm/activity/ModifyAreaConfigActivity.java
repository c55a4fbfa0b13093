/*
 * Renames one area of a wired alarm box and keeps the name on the phone. onCreate takes the area
 * (a DataBean under "dataBean") and the device (under "alarmBoxInfo") from the intent, then fills
 * the title and the edit field with the area's current parent name. Saving validates the text,
 * writes it to SharedPreferences kept per device IP, posts a DeviceManagerCommonEvent carrying the
 * new name and returns RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import org.greenrobot.eventbus.EventBus;

public class ModifyAreaConfigActivity extends BaseActivity {
    private ImageView backImage;
    private TextView titleText;
    private ClearPasswordEditText areaNameEdit;

    private DataBean areaData;
    private Device alarmBoxDevice;

    private void saveAreaName() {
        String areaName = areaNameEdit.getText().toString().trim();
        // Blank input only shows error_name_is_null; a name rejected by StringHelper.stringFilter
        // shows common_name_invalid and refocuses the field. Neither case saves or closes the
        // screen.
        if (!areaName.equals("")) {
            if(!StringHelper.stringFilter(areaName)){
                showToast(StringRes.common_name_invalid);
                areaNameEdit.requestFocus();
                return;
            }
            // One preferences file per device, named by its IP. The key is 1-based: the area at
            // position 0 is stored under WIRED_ALARM_DEVICE_AREA_1. The stored value is the
            // untrimmed text, while the event below carries the trimmed name.
            SharedPreferences areaSetting = getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + alarmBoxDevice.getIp(),
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = areaSetting.edit();
            editor.putString("WIRED_ALARM_DEVICE_AREA_" + (areaData.getPosition() + 1),
                    areaNameEdit.getText().toString());

            // commit writes synchronously, so the name is stored before the event is posted and
            // the screen closes.
            editor.commit();
            notifyAreaNameChanged(areaName);
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            showToast(StringRes.error_name_is_null);
        }
    }

    private void notifyAreaNameChanged(String name){
        Bundle bundle = new Bundle();
        bundle.putString("parentAreaName", name);
        // The event is keyed "modify_wired_alarm_device_area_name" and carries the new name in its
        // bundle under "parentAreaName".
        EventBus.getDefault().post(new DeviceManagerCommonEvent("modify_wired_alarm_device_area_name", bundle));
    }
    public void initTitleBar() {
        backImage = (ImageView) findViewById(IdRes.title_left_image);
        backImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView commitText = (TextView) findViewById(IdRes.title_right_text);
        commitText.setVisibility(View.VISIBLE);
        commitText.setText(getString(StringRes.common_save));
        commitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveAreaName();
            }
        });

        ImageView imageView = (ImageView) findViewById(IdRes.title_right_image);
        // INVISIBLE hides the right image but keeps its space, leaving the save text as the only
        // right-hand action.
        imageView.setVisibility(View.INVISIBLE);
        titleText = (TextView) findViewById(IdRes.title_center);
        if (areaData != null && areaData.getParentAreaName() != null) {
            titleText.setText(areaData.getParentAreaName());
        }
    }

    public void initView() {
        initTitleBar();

        areaNameEdit = (ClearPasswordEditText) findViewById(IdRes.area_name_et);
        if (areaData != null) {
            areaNameEdit.setText(areaData.getParentAreaName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.device_module_fragment_modify_area_config);
        // Without extras, areaData and alarmBoxDevice stay null, and the title and edit field are
        // left unfilled.
        if (getIntent().getExtras() != null) {
            areaData = (DataBean) getIntent().getExtras().getSerializable("dataBean");
            alarmBoxDevice = (Device) getIntent().getExtras()
                    .getSerializable("alarmBoxInfo");
        }
        initView();
    }

}
