/*
 * Lists companies a device is deposited with, one row per ShareFriendInfo. Status text and action
 * labels are chosen by the deposit status code, which is a string. Codes "0" and "7" form one
 * group, and "2" and "1" each have their own text, colour and button labels; any other code shows
 * "error" followed by the code. The more icon records the row as the presenter's selected friend,
 * then opens the pop-up option set for the same code group. The context is cast to Activity for
 * those pop-ups, so it must be one.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.device.module.R;

import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSharePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;
import com.mm.android.mobilecommon.widget.popwindow.PopWindowFactory;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareCompanyAdapter extends DHBaseAdapter<ShareFriendInfo> {

	private DeviceSharePresenter listener;
	private Context context;
	
	public ShareCompanyAdapter(Context context, int resId, DeviceSharePresenter listener) {
		super(context, resId);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public void convert(DHBaseViewHolder holder, final ShareFriendInfo shareInfo, int position, ViewGroup parent) {
		TextView textView = holder.findViewById(R.id.share_list_item_to_company);
		TextView cancel = holder.findViewById(R.id.share_company_cancel);
		TextView contiue = holder.findViewById(R.id.share_company_continue);
		TextView tv_state = holder.findViewById(R.id.check_state);
		ImageView more = holder.findViewById(R.id.share_more);
		textView.setText(shareInfo.getCompanyName());
		
		// "0" and "7" share the checking colour. Code "7" also adds the end date and uses the
		// deposit-cancel label instead of the application-cancel one.
		if("0".equals(shareInfo.getDepositStatus()) || "7".equals(shareInfo.getDepositStatus())){
			if ("7".equals(shareInfo.getDepositStatus())) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				String time;
				try {
					// getDepositEndDate is parsed as milliseconds since the epoch and formatted as
					// yyyy-MM-dd in the default time zone; for example, "0" gives 1970-01-01 in
					// UTC. A null or non-numeric value throws NumberFormatException, and the catch
					// shows the fixed text instead.
					time = sdf.format(new Date(Long.valueOf(shareInfo.getDepositEndDate())));
					tv_state.setText(context.getResources().getString(R.string.deposit_state_continue_checking) +" "+ time);
				} catch (NumberFormatException e) {
					tv_state.setText(context.getResources().getString(R.string.deposit_state_continue_checking) +" 2222-22-22");
				}
			}else{
				tv_state.setText(R.string.deposit_state_checking);
			}
			tv_state.setTextColor(context.getResources().getColor(R.color.color_common_body_prompt_text));
			
			if ("7".equals(shareInfo.getDepositStatus())) {
				cancel.setText(R.string.deposit_cancel);
			}else{
				cancel.setText(R.string.cancel_application1);
			}
			
			
		}else if("2".equals(shareInfo.getDepositStatus())){
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			String time;
			try {
				// Same parsing and fallback as above, here after the end-time label.
				time = sdf.format(new Date(Long.valueOf(shareInfo.getDepositEndDate())));
				tv_state.setText(context.getResources().getString(R.string.deposit_end_time_tips) +" "+ time);
			} catch (NumberFormatException e) {
				tv_state.setText(context.getResources().getString(R.string.deposit_end_time_tips) +" 2222-22-22");
			}
			tv_state.setTextColor(context.getResources().getColor(R.color.color_common_body_main_text));
			
			cancel.setText(R.string.deposit_cancel);
			contiue.setText(R.string.deposit_continue);
			
		}else if("1".equals(shareInfo.getDepositStatus())){
			// The refuse reason is appended directly after the label, with no separator.
			tv_state.setText(context.getString(R.string.deposit_unpaas_reason)+shareInfo.getRefuseReason());
			tv_state.setTextColor(context.getResources().getColor(R.color.color_common_level2_text));
			
			cancel.setText(R.string.cancel_application2);
			contiue.setText(R.string.application_repeat);
		}else{
			tv_state.setText("error"+shareInfo.getDepositStatus());
		}
		
		more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The selected friend is set before any pop-up opens. A code outside the three
				// groups still records the selection but opens nothing.
				listener.setSelectedFriend(shareInfo);
				if("0".equals(shareInfo.getDepositStatus()) || "7".equals(shareInfo.getDepositStatus()))
					new PopWindowFactory().createPopWindow((Activity) context, null, PopWindowFactory.PopWindowType.OPTION7);
				else if("2".equals(shareInfo.getDepositStatus()))
					new PopWindowFactory().createPopWindow((Activity) context, null, PopWindowFactory.PopWindowType.OPTION8);
				else if("1".equals(shareInfo.getDepositStatus()))
					new PopWindowFactory().createPopWindow((Activity) context, null, PopWindowFactory.PopWindowType.OPTION9);
			}
		});
	}

    public void setEditable(boolean editable){

    }
}
