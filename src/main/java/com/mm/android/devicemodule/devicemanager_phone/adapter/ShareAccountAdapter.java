/*
 * Lists the accounts a device is shared with, showing each account name and a tap area. Tapping
 * hands that row's ShareFriendInfo to DeviceSharePresenter.addFriend. setDisabled turns those taps
 * off without changing how the rows look.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.module.R;

import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSharePresenter;
import com.mm.android.mobilecommon.base.adapter.DHBaseAdapter;
import com.mm.android.mobilecommon.base.adapter.DHBaseViewHolder;
import com.mm.android.mobilecommon.entity.share.ShareFriendInfo;

public class ShareAccountAdapter extends DHBaseAdapter<ShareFriendInfo> {

    private DeviceSharePresenter listener;
    /**
     * Read when a tap happens, not when a row is bound, so a change applies to rows already on
     * screen without a redraw.
     */
    private boolean disabled = false;

    public ShareAccountAdapter(Context context, int resId, DeviceSharePresenter listener) {
        super(context, resId);
        this.listener = listener;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public void convert(DHBaseViewHolder holder, final ShareFriendInfo shareInfo, int position, ViewGroup parent) {
        TextView textView = holder.findViewById(R.id.share_list_item_to_account);
        TextView cancel = holder.findViewById(R.id.share_list_item_cancel);
        RelativeLayout rl_cancel = holder.findViewById(R.id.share_list_item_rl_cancel);
        // Accounts prefixed with "c_" are shown without the prefix
        if (shareInfo.getAccount().startsWith("c_")){
            // For example, "c_alice" is shown as "alice"; an account such as "alice" is shown as
            // it is.
            textView.setText(shareInfo.getAccount().substring(2));
        } else {
            textView.setText(shareInfo.getAccount());
        }
        rl_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // While disabled, the tap does nothing.
                if (!disabled)
                    listener.addFriend(shareInfo);
            }
        });
    }


}
