/*
 * Carries one message from the factory into a tip screen. newInstance stores it in the arguments,
 * initData hands those arguments to the ToastPresenter made in initPresenter, and the text comes
 * back to the screen through showMessage. The title shows the add-device heading, and its left
 * icon acts as a back button.
 */
package com.mm.android.deviceaddphone.p_scan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import device.setup.contract.EmptyPresenter;
import device.setup.contract.TitleView;
import app.adddevice.presenter.ToastPresenter;
import lib.device.add.res.Drawables;
import lib.device.add.res.Ids;
import lib.device.add.res.Layouts;
import lib.device.add.res.Strings;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

/**
 * Shows a tip text pushed by the presenter through showMessage, with a back button that pops this
 * page off the back stack.
 */
public class BindByOtherFragment<T extends EmptyPresenter> extends BaseMvpFragment<T> implements View.OnClickListener,
		TitleView {
	/**
	 * Holds the tip text view. It is null until initView runs, so showMessage relies on being
	 * called after the view is set up.
	 */
	private TextView bindText;

	public static Fragment newInstance(String message) {
		Fragment fragment = new BindByOtherFragment();
		Bundle bundle = new Bundle();
		// "toastStr" is the only argument written here, and whatever reads the bundle must use the
		// same key.
		bundle.putString("toastStr" , message);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected void initData() {
		mPresenter.dispatchBundleData(getArguments());
	}

	@Override
	protected void initPresenter() {
		// The concrete presenter is fixed here, whatever T is; T is only the type the base class
		// sees.
		mPresenter = (T) new ToastPresenter(this);
	}

	@Override
	protected void initView(View view) {
		TextView textView = (TextView) view.findViewById(Ids.title_center);
		textView.setText(Strings.device_add_title);
		ImageView imageView = (ImageView) view.findViewById(Ids.title_left_image);
		imageView.setBackgroundResource(Drawables.title_btn_back);
		imageView.setOnClickListener(this);
		bindText = (TextView) view.findViewById(Ids.bind_text);
	}

	@Override
	public void showMessage(String message) {
		this.bindText.setText(message);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == Ids.title_left_image) {
			// Pops the top back-stack entry rather than finishing the activity, so the previous
			// page in the same host comes back.
			getFragmentManager().popBackStack();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		return layoutInflater.inflate(Layouts.bind_by_other_layout, viewGroup , false);
	}
}
