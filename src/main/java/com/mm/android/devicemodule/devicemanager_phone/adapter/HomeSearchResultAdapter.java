/*
 * Binds search results in which each DeviceChannelItem holds either a device or a channel, and
 * picks the title, subtitle and icon from whichever is set. Device rows show a shared-by-others or
 * owner line for cloud devices, plus an icon chosen by device type and channel count. Channel rows
 * show the name of the device they belong to. The mode passed at construction decides whether each
 * row gets a delete button, whose clicks go to the listener set through setItemClickListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.base.R;
import app.module.base.provider.ProviderManager;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeSearchResultAdapter extends BaseSingleTypeAdapter<DeviceChannelItem, HomeSearchResultAdapter.HomeSearchResultViewHolder> {

    /**
     * Fixed at construction; only the value 2 changes what bindItem does.
     */
    private int mode;
    /**
     * Receives delete clicks; while it is null, clicks on the delete button do nothing.
     */
    private OnDeleteListener deleteListener;


    public HomeSearchResultAdapter(int mode, int itemLayoutId) {
        super(itemLayoutId);
        this.mode = mode;
    }

    @Override
    public HomeSearchResultViewHolder createViewHolder(View view) {
        return new HomeSearchResultViewHolder(view);
    }

    @Override
    public void bindItem(HomeSearchResultViewHolder holder, final DeviceChannelItem item, int position) {

        //-----------------ui------------------
        if (position == getDataSize() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // All three optional views start GONE so that a recycled holder does not keep a subtitle
        // or icon from another kind of item; each branch below turns on only the views it needs.
        holder.iconView.setVisibility(View.GONE);
        holder.channelView.setVisibility(View.GONE);
        holder.deviceView.setVisibility(View.GONE);
        if (item.getDevice() != null) {//设备
            holder.titleView.setText(item.getDevice().getDeviceName());

            Device device = item.getDevice();
            // ids from 1000000 on belong to cloud devices
            if (device.getId() >= 1000000) {
                holder.deviceView.setVisibility(View.VISIBLE);
                // Cloud devices need a non-null getCloudDevice(). A getIsShared() value of 1 shows
                // the shared text; any other value formats the current account, masked by
                // StringHelper.getSecretEmail, into the prefix string.
                if (item.getDevice().getCloudDevice().getIsShared() == 1) {
                    String text = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                    holder.deviceView.setText(text);
                } else {
                    String account = StringHelper.getSecretEmail(ProviderManager.getUserProvider().getAccount());
                    String text = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), account);
                    holder.deviceView.setText(text);
                }
            } else {
                holder.deviceView.setVisibility(View.GONE);
            }

            // Type 4 gets the access icon, type 1 the vto icon, type 2 or 3 the alarm box icon,
            // and type 0 with exactly one channel the live preview icon. Anything else gets the
            // nvr icon; for example, type 0 with 4 channels falls through to the last branch.
            if (device.getType() == 4) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_access_n));
            } else if (device.getType() == 1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_vto_n));
            } else if (device.getType() == 2 || device.getType() == 3) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_alrambox_n));
            } else if (device.getType() == 0 && device.getChannelCount() == 1) {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_livepreview_n));
            } else {
                holder.iconView.setVisibility(View.VISIBLE);
                holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_nvr_n));
            }

        } else if (item.getChannel() != null) {//通道
            holder.titleView.setText(item.getChannel().getName());

            // The parent device name is wrapped in double quotes before it is formatted into
            // home_search_channel_from; a null or empty name hides the line instead.
            if (StringUtils.notNullNorEmpty(item.getDeviceName())) {
                holder.channelView.setVisibility(View.VISIBLE);
                String channelText = String.format(context.getResources().getString(R.string.home_search_channel_from),"\"" + item.getDeviceName()+ "\"");
                holder.channelView.setText(channelText);
            } else {
                holder.channelView.setVisibility(View.GONE);
            }

            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageDrawable(context.getDrawable(R.drawable.common_list_channel_n));
        }

        //-----------------交互------------------
        // mode 2 shows a delete button on each item
        if (mode == 2) {
            holder.deleteView.setVisibility(View.VISIBLE);
            // The listener receives item.getSortOrder(), not the adapter position, so the receiver
            // has to find the item by its sort order.
            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (deleteListener != null){
                        deleteListener.onDelete(item.getSortOrder());
                    }
                }
            });
        } else {
            holder.deleteView.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up the row's views once per inflated row, so bindItem does not search the view tree on
     * every bind.
     */
    static class HomeSearchResultViewHolder extends BaseViewHolder {

        private TextView titleView;
        private TextView channelView;
        private TextView deviceView;
        private DHLine divider;
        private ImageView iconView;
        private View deleteView;

        HomeSearchResultViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_text);
            channelView = (TextView) itemView.findViewById(R.id.tv_text_extra_channel);
            deviceView = (TextView) itemView.findViewById(R.id.tv_text_extra_device);
            divider = (DHLine) itemView.findViewById(R.id.line);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            deleteView = itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Despite its name, this sets the delete listener; this adapter has no separate item-click
     * listener.
     */
    public void setItemClickListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public interface OnDeleteListener {
        /**
         * pos carries the item's sort order, as bindItem passes it.
         */
        void onDelete(int pos);
    }
}
