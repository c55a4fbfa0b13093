/*
 * Backs the error screen of the phone network-setup flow. The presenter is bound to a service when
 * data loads and unbound when the view is torn down, and its progress callbacks drive the page. A
 * call to showLoading moves straight to the next configuration step, hideLoading closes any
 * progress dialog, and showMessage shows a toast. The user can go back, open an options popup from
 * the right title icon, or jump to the system Wi-Fi settings to fix the connection.
 */
package com.mm.android.deviceaddphone.p_smartconfig;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.ServicePresenter;
import device.setup.contract.ProgressView;
import app.adddevice.presenter.NetworkStatePresenter;
import lib.device.add.res.Drawables;
import lib.device.add.res.Ids;
import lib.device.add.res.Layouts;
import lib.device.add.res.Strings;

import com.mm.android.deviceaddphone.navigation.PageNavigationHelper;
import com.mm.android.deviceaddphone.views.popwindow.PopWindowFactory;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * Offers a shortcut to the system Wi-Fi settings and moves on to the next configuration step when
 * the presenter calls showLoading.
 */
public class SmartConfigStep0ErrorFragment<T extends ServicePresenter> extends BaseMvpFragment<T> implements
		ProgressView,
		View.OnClickListener {
	public static Fragment newInstance() {
		return new SmartConfigStep0ErrorFragment();
	}

	@Override
	protected void initData() {
		// Paired with unbindService in onDestroyView, so each created view binds once here and
		// releases once there.
		this.mPresenter.bindService(getActivity());
	}

	@Override
	protected void initPresenter() {
		// The presenter takes the activity as well as this view, so getActivity() must be non-null
		// when initPresenter runs.
		mPresenter = (T) new NetworkStatePresenter(this,getActivity());
	}

	@Override
	protected void initView(View view) {
		ImageView imageView = (ImageView) view.findViewById(Ids.title_left_image);
		imageView.setBackgroundResource(Drawables.title_btn_back);
		imageView.setOnClickListener(this);
		ImageView moreImage = (ImageView) view.findViewById(Ids.title_right_image);
		moreImage.setBackgroundResource(Drawables.common_nav_more_selector);
		moreImage.setVisibility(View.VISIBLE);
		moreImage.setOnClickListener(this);
		TextView textView = (TextView) view.findViewById(Ids.title_center);
		textView.setText(Strings.device_add_title);
		// The connect-Wi-Fi button shares onClick with the two title icons, and the view id tells
		// them apart.
		view.findViewById(Ids.wifi_step0_connect_wifi).setOnClickListener(this);
	}

	@Override
	public void showLoading() {
		PageNavigationHelper.gotoNextConfigStep(this);
	}

	@Override
	public void showMessage(String msg) {
		showToastInfo(msg);
	}

	@Override
	public void hideLoading() {
		hideProgressDialog();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == Ids.title_left_image) {
			getFragmentManager().popBackStack();
			return;
		}
		if (id == Ids.title_right_image) {
			PopWindowFactory popWindowFactory = new PopWindowFactory();
			// OPTION1 selects which option set the popup shows. No anchor view is passed.
			popWindowFactory.showPopWindow(getActivity(), null, PopWindowFactory.PopWindowType.OPTION1);
			return;
		} else if (id == Ids.wifi_step0_connect_wifi) {
			// Opens the platform Wi-Fi settings screen. 99 is the request code that an
			// onActivityResult callback would receive for this launch.
			startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),99);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		return layoutInflater.inflate(Layouts.smartconfig_step0_error_phone, viewGroup, false);
	}

	@Override
	public void onDestroyView() {
		// Releases the binding made in initData before the base class tears the view down.
		this.mPresenter.unbindService(getActivity());
		super.onDestroyView();
	}
}
