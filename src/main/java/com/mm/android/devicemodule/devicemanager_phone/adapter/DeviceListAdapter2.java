/*
 * Draws a flat list of ListElement rows for choosing devices and channels, while a
 * DeviceListPresenter5 holds the selection logic. Each bind first resets the row's views to a base
 * state, then styles the row by whether the element has a parent. Top-level rows hide the icon and
 * may show an extra account or sharing line; child rows show the channel icon. The check image
 * follows the element's select state, and tapping it asks the presenter to toggle that element, so
 * initPresenter must run before rows are bound or clicked.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.module.R;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceListPresenter5;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.mvp.BaseMvpAdapter;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.List;

public class DeviceListAdapter2 extends BaseMvpAdapter<DeviceListPresenter5, ListElement> {
	/**
	 * Kept as an ordinal; check images are shown only when it equals multiple's ordinal, and any
	 * other value hides them.
	 */
	int chooseMode = ConstantHelper.DeviceListChooseMode.multiple.ordinal();
	private int channelIcon = R.drawable.common_list_channel_n;
	private int checkedIcon = R.drawable.common_body_check_h;
	private int halfCheckedIcon = R.drawable.common_body_checkhalf_n;
	private int uncheckedIcon = R.drawable.common_body_check_n;

	public DeviceListAdapter2(int layoutId, List data,
			Context context) {
		super(layoutId, data, context);
	}

	/**
	 * Redraws at once so every visible row picks up the new check visibility.
	 */
	public void setChooseMode(int chooseMode) {
		this.chooseMode = chooseMode;
		notifyDataSetChanged();
	}

	@Override
	public void initPresenter(DeviceListPresenter5 mPresenter) {
		this.mPresenter = mPresenter;
	}

	@Override
	public void convert(final ViewHolder holder, final  ListElement item, int position, ViewGroup parent) {
		View root = holder.findViewById(R.id.root);
		ImageView ivLeftArrow = holder.findViewById(R.id.device_left_arrow);
		ImageView ivIcon = holder.findViewById(R.id.device_icon);
		final TextView descTV = holder.findViewById(R.id.device_item_desc);
		final ImageView checkIV = holder.findViewById(R.id.device_arrow);
		final TextView descExTV = holder.findViewById(R.id.device_item_desc_ex);
		View line = holder.findViewById(R.id.line);
		final ListElement element = list.get(position);

		ivLeftArrow.setVisibility(View.GONE);

		// The divider is hidden only under the last row.
		if (position == list.size() - 1) {
			line.setVisibility(View.GONE);
		} else
			line.setVisibility(View.VISIBLE);

		descTV.setText(element.getName());
		checkIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPresenter.toggleElement(element);

			}
		});
		// Views are recycled, so each property a branch below may change is first reset to a
		// default. Otherwise a row could keep another row's icon, padding or extra text.
		ivIcon.setVisibility(View.VISIBLE);
        ivIcon.setPadding(0, ivIcon.getPaddingTop(), 0, ivIcon.getPaddingBottom());
		checkIV.setVisibility(View.VISIBLE);
		descTV.setTextColor(mContext.getResources().getColorStateList(R.color.color_common_main_text));

		descExTV.setVisibility(View.GONE);
		descTV.setPadding(0, 0, 0, 0);
		descTV.setTextSize(18);
        root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);

		// Elements without a parent are the top-level rows; the else branch styles child rows.
		if (!element.isMhasParent()) {
			if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple
					.ordinal()) {
				checkIV.setVisibility(View.VISIBLE);
			} else {
				checkIV.setVisibility(View.GONE);
			}

			if (mPresenter.isSelectionEmpty())
				ivLeftArrow.setVisibility(View.GONE);
			else {

				ivLeftArrow.setVisibility(View.GONE);

				if (element.isExpanded())
					ivLeftArrow.setImageResource(halfCheckedIcon);
				else
					ivLeftArrow.setImageResource(uncheckedIcon);
			}

			// Only a parent value of -5 shows the second line. It shows the shared notice when
			// isShared is true; otherwise it shows a prefix formatted with the user's account.
			if (element.getParent() == -5) {
				descExTV.setVisibility(View.VISIBLE);
				String prefiex;
				if (element.isShared()){
					prefiex = mContext.getResources().getString(
							R.string.device_moudle_clouddev_othershare);
				}
				else {
					// The account is passed through getSecretEmail before it is formatted into the
					// prefix.
					String secretAc = StringHelper
							.getSecretEmail(ProviderHub.getUserProvider().getUserAccount());
					prefiex = String.format(
							mContext.getResources().getString(
									R.string.device_moudle_clouddev_prefiex),
							secretAc);
				}

				descExTV.setText(prefiex);
			} else {
				descExTV.setVisibility(View.GONE);
			}

			// Top-level rows carry no device icon.
			ivIcon.setVisibility(View.GONE);
		} else {

			if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple
					.ordinal()) {
				checkIV.setVisibility(View.VISIBLE);
			} else {
				checkIV.setVisibility(View.GONE);
			}

			ivLeftArrow.setVisibility(View.GONE);

            ivIcon.setImageResource(channelIcon);
		}

		// Maps the three select states to the checked, half-checked and unchecked images; any
		// other state falls back to unchecked.
		switch (element.getSelectState()) {
		case ALL_SELECTED:
			checkIV.setImageResource(checkedIcon);
			break;
		case HALF_SELECTED:
			checkIV.setImageResource(halfCheckedIcon);
			break;
		case NO_SELECTED:
			checkIV.setImageResource(uncheckedIcon);
			break;
		default:
			checkIV.setImageResource(uncheckedIcon);
			break;
		}
	}

	/**
	 * Counts the presenter's selected positions, not the rows drawn here.
	 */
	public int getSelectedCount() {
		return mPresenter.getSelectedPositions().size();
	}
}
