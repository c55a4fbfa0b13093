/*
 * Shows each RelateDeviceInfo as a row with its serial number and, when its state is "1", a
 * bind-platform status label. Long-pressing a row opens a confirmation dialog, and confirming
 * passes that row's serial to the listener set through setOnDeleteListener. The adapter only
 * reports the request and changes no list data itself. The view holder looks up the three row
 * views once, and each bind reuses them.
 */
package com.mm.android.phone.more.adapter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.RelateDeviceInfo;

public class CloudDeviceListAdapter extends BaseSingleTypeAdapter<RelateDeviceInfo, CloudDeviceListAdapter.CloudDeviceListViewHolder> {

    public CloudDeviceListAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(CloudDeviceListViewHolder holder, final RelateDeviceInfo info, int position) {
        // A new long-click listener is set on every bind, replacing the one left by an earlier
        // item on a reused holder, so the dialog always acts on this row's info.
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                CommonAlertDialog.Builder builder = new CommonAlertDialog.Builder(context);
                builder.setMessage(R.string.common_msg_del_confirm);
                builder.setPositiveButton(R.string.common_confirm, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        // The anonymous class reads deleteListener when the button is clicked, not
                        // when the row is bound, so a listener set later still applies; with none
                        // set, confirming does nothing.
                        if (deleteListener != null) {
                            // The serial number is the id handed out, the same value the row shows
                            // as its name.
                            deleteListener.onDelete(info.getSn());
                        }
                    }
                }).setNegativeButton(R.string.common_cancel, new CommonAlertDialog.OnClickListener() {
                    public void onClick(CommonAlertDialog dialog, int which) {
                        dialog.cancel();
                    }
                }).show();
                // Returning true consumes the long press, so no ordinary click is also delivered.
                return true;
            }
        });

        holder.nameText.setText(info.getSn());
        // A null state is allowed here: "1".equals(null) is false, so the status text is cleared.
        if ("1".equals(info.getState())) {
            holder.statusText.setText(context.getString(R.string.text_bind_platform_status));
        } else {
            // The text is cleared explicitly because a reused holder may still show the label from
            // an earlier row.
            holder.statusText.setText("");
        }

    }

    @Override
    public CloudDeviceListViewHolder createViewHolder(View view) {
        return new CloudDeviceListViewHolder(view);
    }

    public static class CloudDeviceListViewHolder extends BaseViewHolder {
        private TextView nameText;
        private TextView statusText;
        private View rootView;

        public CloudDeviceListViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_cloud_device_name);
            statusText = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_status);
            rootView = view.findViewById(com.mm.android.FrontlineWatcher.R.id.root_view);
        }
    }

    private OnDeleteListener deleteListener;

    /**
     * May be called at any time, including after rows are bound.
     */
    public void setOnDeleteListener(OnDeleteListener listener) {
        this.deleteListener = listener;
    }

    public interface OnDeleteListener {
        void onDelete(String devId);
    }
}
