/*
 * Lists devices as RecyclerView cards in which local devices carry a checkbox and cloud devices
 * appear dimmed with a line naming their share source. The adapter keeps no selection state of its
 * own: the check flag lives on each Device, and a row tap is only forwarded as a position to the
 * registered listener. That listener may flip flags and refresh the list. getCheckedCount and
 * getDevices read the same list back, so they reflect whatever the caller changed.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.R;
import app.provider3.ProviderHub;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;

import java.util.List;

public class GenerateDevicecardAdapter extends RecyclerView.Adapter<GenerateDevicecardAdapter.ViewHolder> {

    /**
     * Held by reference, not copied, so caller changes to this list show after a notify call; a
     * null list counts as empty in getItemCount and getCheckedCount.
     */
    private List<Device> devices;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Optional; while null, row taps do nothing.
     */
    private OnItemClickListener listener;

    public GenerateDevicecardAdapter(Context context, List<Device> devices) {
        this.context = context;
        this.devices = devices;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Counts devices that are both checked and have an id above zero, so a checked entry with id 0
     * or below is left out; e.g. ids 5 (checked), 0 (checked) and 7 (unchecked) give 1. Returns 0
     * for a null list.
     */
    public int getCheckedCount() {
        int count = 0;
        if (devices == null) {
            return count;
        }
        for (Device device : devices) {
            if (device.getId() > 0 && device.isCheck()) {
                count++;
            }
        }
        return count;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.device_module_device_generate_card_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Device device = devices.get(position);
        // Padding and background are set on every bind, so each row gets 12, 8, 4 and 8 dp on the
        // left, top, right and bottom whatever a recycled view held before.
        holder.rootView.setPadding(context.getResources().getDimensionPixelSize(R.dimen.dp12), context.getResources().getDimensionPixelSize(R.dimen.dp8), context.getResources().getDimensionPixelSize(R.dimen.dp4), context.getResources().getDimensionPixelSize(R.dimen.dp8));
        holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
        holder.arrowView.setVisibility(View.VISIBLE);
        // The sync view is hidden for both kinds of device.
        holder.localSyncView.setVisibility(View.GONE);
        if (!device.isFromCloud()) {
            holder.extraDescView.setVisibility(View.GONE);
            holder.arrowView.setImageResource(R.drawable.common_body_check_selector);
            // The selector drawable shows the checked look through the selected state, which
            // mirrors the device's check flag.
            if (device.isCheck()) {
                holder.arrowView.setSelected(true);
            } else {
                holder.arrowView.setSelected(false);
            }
            holder.descView.setText(device.getDeviceName());
            String userName = ProviderHub.getUserProvider().getUserName();
            // The local-device badge shows only when getFromCloudLocal() is 1 and a user name is
            // available; otherwise it is hidden so a recycled row does not keep it.
            if (device.getFromCloudLocal() == 1 && !TextUtils.isEmpty(userName)) {
                holder.stateImageView.setVisibility(View.VISIBLE);
                holder.stateImageView.setBackgroundResource(R.drawable.devicemanager_synchro_list_localdevice_n);
            } else {
                holder.stateImageView.setVisibility(View.GONE);
            }
            // Full opacity is restored because a recycled row may have been a dimmed cloud row.
            holder.rootView.setAlpha(1);
        } else {
            // cloud devices are shown dimmed and cannot be checked
            holder.extraDescView.setVisibility(View.VISIBLE);
            String shareFrom;
            // A shared flag of 1 shows the fixed other-share text; any other value formats the
            // prefix string with the current user's email as returned by
            // StringHelper.getSecretEmail.
            if (device.getCloudDevice().getIsShared() == 1) {
                shareFrom = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
            } else {
                String email = StringHelper.getSecretEmail(ProviderHub.getUserProvider().getUserEmail());
                shareFrom = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), email);
            }
            holder.extraDescView.setText(shareFrom);
            holder.arrowView.setImageResource(R.drawable.common_body_check_d1);
            holder.descView.setText(device.getCloudDevice().getDeviceName());
            holder.stateImageView.setVisibility(View.GONE);
            holder.rootView.setAlpha((float) 0.5);
        }

    }

    public List<Device> getDevices() {
        return devices;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView descView;
        private final TextView extraDescView;
        private final ImageView arrowView;
        private final ImageView stateImageView;
        private final View localSyncView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            descView = itemView.findViewById(R.id.device_item_desc);
            extraDescView = itemView.findViewById(R.id.device_item_desc_ex);
            arrowView = itemView.findViewById(R.id.device_arrow);
            stateImageView = itemView.findViewById(R.id.device_state_img);
            localSyncView = itemView.findViewById(R.id.device_item_local_synchronize);
            itemView.findViewById(R.id.line);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // getAdapterPosition gives the row's current place in the adapter, which
                        // can differ from the bound position after changes, and is
                        // RecyclerView.NO_POSITION while no position is known.
                        listener.onItemClick(getAdapterPosition());
                    }
                }
            });
        }
    }
}
