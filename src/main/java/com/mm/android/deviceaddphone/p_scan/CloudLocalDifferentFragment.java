/*
 * Shows a fixed notice page with no data and no presenter, since initData and initPresenter are
 * empty. initView turns the left title icon into a close button and hides the centre title.
 * Tapping that icon pops the fragment off the back stack, and everything else on the page comes
 * from the inflated layout.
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

import lib.device.add.res.Drawables;
import lib.device.add.res.Ids;
import lib.device.add.res.Layouts;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;

public class CloudLocalDifferentFragment extends BaseMvpFragment
		implements View.OnClickListener {
	public static Fragment newInstance() {
		return new CloudLocalDifferentFragment();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initPresenter() {
	}

	@Override
	protected void initView(View view) {
		ImageView imageView = (ImageView) view.findViewById(Ids.title_left_image);
		// Uses the close icon where the other pages set a back arrow, but a tap still only pops
		// the back stack.
		imageView.setBackgroundResource(Drawables.common_title_close);
		imageView.setOnClickListener(this);
		TextView textView = (TextView) view.findViewById(Ids.title_center);
		textView.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == Ids.title_left_image) {
			getFragmentManager().popBackStack();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
		return layoutInflater.inflate(Layouts.cloud_local_different_phone_layout,
				viewGroup, false);
	}
}
