/*
 * Binds LicenseInfo entries to list rows. Only the row at position 0 shows the header, and row
 * backgrounds alternate between two colors. Each row shows the name, the license type, and a
 * yes/no text taken from status. Tapping the name or the license type opens CommonWebViewActivity
 * with the homepage or license URL, but only when that URL is not null or empty.
 */
package com.mm.android.phone.opensource.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.mm.android.base.views.CommonWebViewActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.utils.StringUtils;
import com.mm.android.phone.opensource.entity.LicenseInfo;

public class OpenSourceAdapter extends BaseSingleTypeAdapter<LicenseInfo, OpenSourceAdapter.OpsenSourceViewHolder> {

    public OpenSourceAdapter(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindItem(OpsenSourceViewHolder holder, final LicenseInfo info, int pos) {
        // the header row is only shown above the first item
        if (pos == 0) {
            holder.titleLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE so the header takes no space. It is set explicitly
            // because a holder that once bound position 0 can be reused lower down.
            holder.titleLayout.setVisibility(View.GONE);
        }

        // Even positions (0, 2, 4…) get the page background and odd ones get the list background;
        // for example, position 3 gets the list background. Both branches set a color so a reused
        // holder never keeps the previous one.
        if(pos % 2 == 0){
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_bg));
        }else {
            holder.itemLayout.setBackgroundColor(context.getResources().getColor(R.color.color_common_all_page_list_bg));
        }


        holder.nameText.setText(info.getName());
        holder.licenceText.setText(info.getLicenseType());
        // Only status 1 shows the "yes" string; any other value, including the default 0, shows
        // "no".
        holder.modifyText.setText(info.getStatus() == 1 ? context.getString(R.string.device_soft_ap_step7_confirm_net_yes) : context.getString(R.string.open_source_no));

        holder.nameText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Rows with a null or empty homepage ignore the tap.
                if (StringUtils.isNullOrEmpty(info.getHomepage() )){
                    return;
                }

                final Intent intent = new Intent(context, CommonWebViewActivity.class);
                // The web page gets the homepage URL, and the library name is passed as its
                // centered title.
                intent.putExtra("URL", info.getHomepage());
                intent.putExtra("dynamic_title", true);
                intent.putExtra("title_center", info.getName());
                intent.putExtra("needClose", true);
                context.startActivity(intent);

            }
        });

        holder.licenceText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same guard for the license link; here the license type is passed as the title.
                if (StringUtils.isNullOrEmpty(info.getLicenseUrl() )){
                    return;
                }

                final Intent intent = new Intent(context, CommonWebViewActivity.class);
                intent.putExtra("URL", info.getLicenseUrl());
                intent.putExtra("dynamic_title", true);
                intent.putExtra("title_center", info.getLicenseType());
                intent.putExtra("needClose", true);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public OpsenSourceViewHolder createViewHolder(View view) {
        return new OpsenSourceViewHolder(view);
    }

    public static class OpsenSourceViewHolder extends BaseViewHolder{
        private View titleLayout ;
        private TextView nameText ;
        private TextView licenceText ;
        private TextView modifyText ;
        private View itemLayout ;

        /**
         * All five views are looked up once when the holder is created, and bindItem only updates
         * them.
         */
        public OpsenSourceViewHolder(View view) {
            super(view);
            titleLayout = view.findViewById(com.mm.android.FrontlineWatcher.R.id.ll_title);
            nameText = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_name);
            licenceText  = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_licence);
            modifyText = (TextView) view.findViewById(com.mm.android.FrontlineWatcher.R.id.tv_modify);
            itemLayout  = view.findViewById(com.mm.android.FrontlineWatcher.R.id.ll_item) ;
        }
    }

}
