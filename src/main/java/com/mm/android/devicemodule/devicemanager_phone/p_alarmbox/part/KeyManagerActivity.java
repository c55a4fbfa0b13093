/*
 * Shows the key types for which a smart lock has registered users and opens the list for the
 * chosen type. initData collects the emType of every register entry from the launching intent.
 * updateVisibility shows the code, card and finger rows only for types present, and the bluetooth
 * row is always hidden. A tap reuses this activity's intent with a pwdType extra to start
 * KeyDisplayActivity. Any intent that comes back replaces the current one, so saved renames follow
 * into the next list.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.part;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.company.NetSDK.NET_OUT_GET_SMART_LOCK_REGISTER_INFO;
import com.company.NetSDK.NET_SMART_LOCK_REGISTER_INFO;
import com.mm.android.mobilecommon.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 门锁用户管理界面
 * Description:进行密码，指纹，卡用户的管理
 */
public class KeyManagerActivity extends BaseActivity implements View.OnClickListener {


	private ImageView titleLeftImage;
	private ImageView titleRightImage;
	private View codeView, cardView, fingerView, bluetoothView;

	/**
	 * Holds one emType per register entry, duplicates included; only membership is tested.
	 */
	private List<Integer> pwdTypes;

    private NET_OUT_GET_SMART_LOCK_REGISTER_INFO lockRegisterInfo;


	/**
	 * Sends 2, 1 and 3 for the code, card and finger rows, the same values KeyDisplayActivity
	 * filters on and titles by.
	 */
	private void openKeyDisplay(int pwdType) {
		Intent intent = getIntent();
		intent.setClass(this, KeyDisplayActivity.class);
		intent.putExtra("pwdType", pwdType);
		startActivityForResult(intent, 88);
	}


	private void initTitleBar() {
		TextView centerText = (TextView) findViewById(IdRes.title_center);
		centerText.setText(StringRes.part_detail_key_manager_title);
		titleLeftImage = (ImageView) findViewById(IdRes.title_left_image);
		titleLeftImage.setBackgroundResource(DrawableRes.title_manage_back_btn);
		titleRightImage = (ImageView) findViewById(IdRes.title_right_image);
		titleRightImage.setVisibility(View.INVISIBLE);
		titleLeftImage.setOnClickListener(this);
	}

	private void initWidgets() {
		initTitleBar();
		codeView = findViewById(IdRes.alarm_key_manager_code);
		cardView = findViewById(IdRes.alarm_key_manager_card);
		fingerView = findViewById(IdRes.alarm_key_manager_finger);
		bluetoothView = findViewById(IdRes.alarm_key_manager_bluetooth);
		codeView.setOnClickListener(this);
		cardView.setOnClickListener(this);
		fingerView.setOnClickListener(this);
		bluetoothView.setOnClickListener(this);
		bluetoothView.setVisibility(View.GONE);
		updateVisibility();
	}

	private void updateVisibility() {

			{
				// For example, entries typed [2,2,3] show the code and finger rows and hide the
				// card row; an empty list hides all three.
				if(pwdTypes.contains(2)){
					codeView.setVisibility(View.VISIBLE);
				}else{
					codeView.setVisibility(View.GONE);
				}
				if(pwdTypes.contains(1)){
					cardView.setVisibility(View.VISIBLE);
				}else{
					cardView.setVisibility(View.GONE);
				}
				if(pwdTypes.contains(3)){
					fingerView.setVisibility(View.VISIBLE);
				}else{
					fingerView.setVisibility(View.GONE);
				}
			}
	}

    /**
     * Runs before initWidgets because updateVisibility reads pwdTypes.
     */
    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            lockRegisterInfo = (NET_OUT_GET_SMART_LOCK_REGISTER_INFO) intent.getSerializableExtra("outGetParam");
            pwdTypes = new ArrayList<Integer>();
            for (int i = 0; i < lockRegisterInfo.stuRegisterInfo.length; i++){
                pwdTypes.add(lockRegisterInfo.stuRegisterInfo[i].emType);
            }
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// a cancelled child returns no intent; keep the current one then
		if (data != null) {
			setIntent(data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		if (viewId == IdRes.title_left_image) {
			finish();

		} else if (viewId == IdRes.alarm_key_manager_code) {
			openKeyDisplay(2);
		} else if (viewId == IdRes.alarm_key_manager_card) {
			openKeyDisplay(1);
		} else if (viewId == IdRes.alarm_key_manager_finger) {
			openKeyDisplay(3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.device_module_alarm_key_manager);
        initData();
		initWidgets();
	}


}
