/*
 * Brightness picker offering four steps (25, 50, 75, 100), with the image for the chosen step
 * highlighted. Save shows a progress dialog and runs a BaseRxOnSubscribe on an RxThread, which
 * calls the SaaS provider's setDeviceConfig with "bright" and the value. The boolean result comes
 * back through resultHandler as message 1. On success the value is returned to the caller with
 * RESULT_OK and the screen closes. Setup happens entirely in onCreate, and the BaseMvpActivity
 * hooks are left empty.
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

import app.provider3.ProviderHub;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

/**
 * alamp bright value adjust activity
 */
public class WhitelightValueActivity extends BaseMvpActivity implements View.OnClickListener {

	/**
	 * Comes from the "value" extra, or -1 if it is absent. It is sent when the user saves without
	 * picking a step.
	 */
	private int initialValue;
	/**
	 * Stays 0 until a step is tapped. Both the back prompt and the save fallback treat 0 as
	 * "nothing picked".
	 */
	private int currentValue;
	private ImageView value1View;
	private ImageView value2View;
	private ImageView value3View;
	private ImageView value4View;
	private String deviceSn;

	/**
	 * Created with no Looper argument during construction, so it handles messages on the UI
	 * thread. It hides the progress dialog for every message. Only what == 1 with a true result
	 * counts as success, and any other message is shown as a failure.
	 */
	private Handler resultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			hideProgressDialog();
			if (msg.what == 1) {
				if ((boolean) msg.obj) {
					showToastInfo(getString(StringRes.emap_save_success));
					Intent intent = new Intent();
					LogUtil.i("info", "mCurValue=" + currentValue);
					intent.putExtra("value", currentValue);
					setResult(RESULT_OK, intent);
					finish();
				} else {
					showToastInfo(getString(StringRes.emap_save_failed));
				}
			} else {
				showToastInfo(getString(StringRes.emap_save_failed));
			}
		}
	};

	// maps a brightness percentage to a level, 25 per level (25 -> 1, 50 -> 2, 75 -> 3, 100 -> 4)
	private int toLevel(int value) {
		// A missing initial value of -1 gives (int) -0.04, which is 0, so no step is highlighted.
		return (int) (value / 100D * 4);
	}

	// highlight the view when current value adjust to
	private void highlightLevel(int value) {
		// A level outside 1 to 4 returns early and leaves the current selection as it is. For
		// example, 10 gives level 0 and changes nothing.
		int level = toLevel(value);
		if (level >= 1 && level <= 4) {
			value1View.setSelected(false);
			value2View.setSelected(false);
			value3View.setSelected(false);
			value4View.setSelected(false);

			if (level == 1) value1View.setSelected(true);
			else if (level == 2) value2View.setSelected(true);
			else if (level == 3) value3View.setSelected(true);
			else if (level == 4) value4View.setSelected(true);
		}
	}

	// init title bar
	private void initTitleBar() {
		ImageView mBack = (ImageView) findViewById(IdRes.title_left_image);
		mBack.setBackgroundResource(DrawableRes.title_manage_back_btn);
		mBack.setOnClickListener(this);

		TextView mSetting = (TextView) findViewById(IdRes.title_right_text);
		mSetting.setText(StringRes.common_save);
		mSetting.setVisibility(View.VISIBLE);
		mSetting.setOnClickListener(this);

		TextView mTitle = (TextView) findViewById(IdRes.title_center);
		mTitle.setText(getResources().getString(StringRes.device_function_whitelight_value_setting));
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == IdRes.title_left_image) {
			// An unsaved pick triggers a prompt. Its "cancel" button only dismisses it, while
			// "confirm" discards the pick and closes. Because the prompt is not cancelable, the
			// user has to choose one of the two.
			if (currentValue != 0) {
				CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(this);
				builder.setMessage(StringRes.device_function_back_tips)
					.setPositiveButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
						@Override
						public void onClick(CommonAlertDialog dialog, int which) {
							setResult(RESULT_CANCELED);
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
			// Returning here skips the highlight step at the end of the method.
			return;
		} else if (i == IdRes.title_right_image || i == IdRes.title_right_text) {
			showProgressDialog(StringRes.common_msg_wait, false);
			BaseRxOnSubscribe obSubscribe = new BaseRxOnSubscribe(resultHandler) {
				@Override
				public void doTask() throws BusinessException {
					// This runs on the worker thread. With neither a pick nor a "value" extra, -1
					// is what gets sent.
					if (currentValue == 0) {
						currentValue = initialValue;
					}
					boolean result = ProviderHub.getSaasProvider().setDeviceConfig(deviceSn, "bright", currentValue, 15000);
					Handler hander = getHander();
					// The message is posted only if a handler is available.
					if (hander != null) {
						// The boolean is boxed as the message object, and handleMessage unboxes it
						// with a cast.
						hander.obtainMessage(1, result).sendToTarget();
					}

				}
			};
			new RxThread().createThread(obSubscribe);
		} else if (i == IdRes.device_manager_value_1) { // 25%
			currentValue = 25;
		} else if (i == IdRes.device_manager_value_2) { // 50%
			currentValue = 50;
		} else if (i == IdRes.device_manager_value_3) { // 75%
			currentValue = 75;
		} else if (i == IdRes.device_manager_value_4) { // 100%
			currentValue = 100;
		}

		// highlight the view when current value adjust to
		highlightLevel(this.currentValue);
	}

	// init data
	// deviceSn : device sn
	// initialValue : alamp bright initial value
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutRes.device_module_whitelight_value);
		deviceSn = getIntent().getStringExtra("sn");
		// -1 is the default when the caller gave no value, and highlightLevel then selects
		// nothing.
		initialValue = getIntent().getIntExtra("value", -1);
		initTitleBar();
		value1View = (ImageView) findViewById(IdRes.device_manager_value_1);
		value2View = (ImageView) findViewById(IdRes.device_manager_value_2);
		value3View = (ImageView) findViewById(IdRes.device_manager_value_3);
		value4View = (ImageView) findViewById(IdRes.device_manager_value_4);

		value1View.setOnClickListener(this);
		value2View.setOnClickListener(this);
		value3View.setOnClickListener(this);
		value4View.setOnClickListener(this);

		highlightLevel(initialValue);
	}

	@Override
	protected void initData() {

	}

    @Override
    protected void initLayout() {

    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void initView() {

    }


}
