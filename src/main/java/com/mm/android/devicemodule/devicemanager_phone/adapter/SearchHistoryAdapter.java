/*
 * Pairs SearchHistory items with a view holder for a single-type list, and the holder looks up the
 * tv_type text view when it is created. The constructor is protected, so only subclasses and
 * classes in this package can create the adapter, and it passes 0 to the base class as the item
 * layout id.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import app.module.base.R;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.mobilecommon.mm.db.SearchHistory;

public class SearchHistoryAdapter extends BaseSingleTypeAdapter<SearchHistory, SearchHistoryAdapter.SearchHistoryViewHolder> {

    @Override
    public SearchHistoryViewHolder createViewHolder(View view) {
        return new SearchHistoryViewHolder(view);
    }

    @Override
    public void bindItem(SearchHistoryViewHolder holder, SearchHistory item, int position) {

    }

    protected SearchHistoryAdapter() {
        super(0);
    }

    static class SearchHistoryViewHolder extends BaseViewHolder {

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);
            TextView typeView = (TextView) itemView.findViewById(R.id.tv_type);
        }
    }
}
