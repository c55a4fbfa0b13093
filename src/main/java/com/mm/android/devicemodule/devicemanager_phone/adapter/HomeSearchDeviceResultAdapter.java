/*
 * Lists device search results by name. For devices whose id marks them as cloud devices, it adds a
 * line naming the share source.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import app.core.common.R;
import app.provider3.ProviderHub;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.utils.StringHelper;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeSearchDeviceResultAdapter extends BaseSingleTypeAdapter<Device, HomeSearchDeviceResultAdapter.HomeSearchResultViewHolder> {


    @Override
    public void bindItem(HomeSearchResultViewHolder helper, Device item, int pos) {
        // The divider is hidden under the last row only, as measured by getDataSize().
        if (pos == getDataSize() - 1) {
            helper.dividerLine.setVisibility(View.GONE);
        } else {
            helper.dividerLine.setVisibility(View.VISIBLE);
        }
        helper.nameView.setText(item.getDeviceName());

        // ids from 1000000 up carry cloud device info
        if (item.getId() >= 1000000) {
            helper.sourceView.setVisibility(View.VISIBLE);
            String shareFrom;
            // A shared flag of 1 shows the other-share text; otherwise the prefix string is
            // formatted with the current user's email as returned by StringHelper.getSecretEmail.
            if (item.getCloudDevice().getIsShared() == 1) {
                shareFrom = context.getResources().getString(R.string.device_moudle_clouddev_othershare);
                helper.sourceView.setText(shareFrom);
            } else {
                String email = StringHelper.getSecretEmail(ProviderHub.getUserProvider().getUserEmail());
                shareFrom = String.format(context.getResources().getString(R.string.device_moudle_clouddev_prefiex), email);
                helper.sourceView.setText(shareFrom);
            }
        } else {
            // Devices below the cloud id range hide the line, so a recycled cloud row does not
            // leave it visible.
            helper.sourceView.setVisibility(View.GONE);
        }

    }

    @Override
    public HomeSearchResultViewHolder createViewHolder(View view) {
        return new HomeSearchResultViewHolder(view);
    }

    /**
     * Protected; the layout id passed to the base adapter is 0.
     */
    protected HomeSearchDeviceResultAdapter() {
        super(0);
    }

    public static class HomeSearchResultViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView sourceView;
        private DHLine dividerLine;

        public HomeSearchResultViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_text);
            sourceView = (TextView) view.findViewById(R.id.tv_text_extra);
            dividerLine = (DHLine) view.findViewById(R.id.line);
        }
    }
}
