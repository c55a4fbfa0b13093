/*
 * Lists channel search results with each channel's name. When the item has a non-empty name of its
 * own, a second line tells where the channel was found.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import app.core.common.R;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.ChannelItem;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.mobilecommon.widget.DHLine;

public class HomeSearchChannlResultAdapter extends BaseSingleTypeAdapter<ChannelItem, HomeSearchChannlResultAdapter.HomeSearchResultViewHolder> {


    @Override
    public void bindItem(HomeSearchResultViewHolder helper, ChannelItem item, int pos) {
        // The divider is hidden under the last row only, as measured by getDataSize(), so a
        // single-row list shows no divider.
        if (pos == getDataSize() - 1) {
            helper.dividerLine.setVisibility(View.GONE);
        } else {
            helper.dividerLine.setVisibility(View.VISIBLE);
        }
        helper.nameView.setText(item.getChannel().getName());
        if (StringUtils.notNullNorEmpty(item.getName())) {
            helper.fromView.setVisibility(View.VISIBLE);
            String format = context.getResources().getString(R.string.home_search_channel_from);
            // The item's name is wrapped in double quotes before formatting, so a name Lobby is
            // passed to the format string as "Lobby".
            String fromText = String.format(format, "\"" + item.getName() + "\"");
            helper.fromView.setText(fromText);
        } else {
            // Hidden when the name is null or empty, so a recycled row does not show stale text.
            helper.fromView.setVisibility(View.GONE);
        }
    }

    @Override
    public HomeSearchResultViewHolder createViewHolder(View view) {
        return new HomeSearchResultViewHolder(view);
    }

    protected HomeSearchChannlResultAdapter() {
        super(0);
    }

    public static class HomeSearchResultViewHolder extends BaseViewHolder {
        private TextView nameView;
        private TextView fromView;
        private DHLine dividerLine;

        public HomeSearchResultViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.tv_text);
            fromView = (TextView) view.findViewById(R.id.tv_text_extra);
            dividerLine = (DHLine) view.findViewById(R.id.line);
        }
    }
}
