/*
 * Renders the home search screen as titled sections, each hosting its own nested RecyclerView of
 * DeviceChannelItem results. On every bind the section kind chooses the title and whether
 * delete-all and the divider show. It also picks which list of the HomeData fills a newly built
 * HomeSearchResultAdapter. Taps inside any nested list reach the outer ItemSelectListener with the
 * tapped item. History rows also report single deletes, and delete-all is reported through
 * SearchActionListener.
 */
package com.mm.android.devicemodule.devicemanager_phone.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.common.R;

import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseSingleTypeAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.DeviceChannelItem;
import com.mm.android.devicemodule.devicemanager_phone.p_home.model.HomeData;
import com.mm.android.mobilecommon.widget.DHLine;

/**
 * Each HomeData row is a search result section with its own nested list. Its count (the section kind) picks the
 * section: -1 for channel-number matches, 1 for function devices, 2 for history. Any other type
 * sets nothing but the delete-all click, so a reused row keeps its previous title and list.
 */
public class HomeDeviceSearchTypeAdapter extends BaseSingleTypeAdapter<HomeData, HomeDeviceSearchTypeAdapter.SearchTypeViewHolder> {
    /**
     * Each of the three fields points to the nested adapter built by the latest bind of its
     * section; the click callbacks read the field at the moment of the tap, not at bind time.
     */
    private HomeSearchResultAdapter channelNumAdapter;
    private HomeSearchResultAdapter funcDeviceAdapter;
    private HomeSearchResultAdapter historyAdapter;
    /**
     * Receives delete-all and per-item delete actions; delete-all is skipped while this is null.
     */
    private SearchActionListener actionListener;
    /**
     * Optional; taps on search results are dropped while this is null.
     */
    private ItemSelectListener itemSelectListener;

    public void setItemSelectListener(ItemSelectListener listener) {
        itemSelectListener = listener;
    }

    public HomeDeviceSearchTypeAdapter(int resId) {
        super(resId);
    }

    @Override
    public SearchTypeViewHolder createViewHolder(View view) {
        return new SearchTypeViewHolder(view);
    }

    public void setActionListener(SearchActionListener listener) {
        actionListener = listener;
    }

    @Override
    public void bindItem(SearchTypeViewHolder helper, HomeData item, int position) {
        // A new LinearLayoutManager is attached on each bind, so the nested list is always laid
        // out as a vertical list.
        helper.resultList.setLayoutManager(new LinearLayoutManager(context));
        switch (item.getCount()) {
            case -1:
                helper.titleView.setText(context.getResources().getString(R.string.remote_chn_num));
                helper.deleteAllView.setVisibility(View.GONE);
                helper.divider.setVisibility(View.GONE);
                // The section kind goes to the nested adapter along with the shared result row
                // layout, so the three sections differ only in kind and data.
                channelNumAdapter = new HomeSearchResultAdapter(item.getCount(), R.layout.adapter_home_search_channel_result);
                helper.resultList.setAdapter(channelNumAdapter);
                channelNumAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (itemSelectListener != null) {
                            itemSelectListener.onItemSelected(channelNumAdapter.getItem(position));
                        }
                    }
                });
                // Channel-number matches come from getChannelItems.
                channelNumAdapter.setItems(item.getChannelItems());
                break;
            case 1:
                helper.titleView.setText(context.getResources().getString(R.string.fun_device));
                helper.deleteAllView.setVisibility(View.GONE);
                helper.divider.setVisibility(View.GONE);
                funcDeviceAdapter = new HomeSearchResultAdapter(item.getCount(), R.layout.adapter_home_search_channel_result);
                helper.resultList.setAdapter(funcDeviceAdapter);
                funcDeviceAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (itemSelectListener != null) {
                            itemSelectListener.onItemSelected(funcDeviceAdapter.getItem(position));
                        }
                    }
                });
                // Function devices are filled from getRecentItems.
                funcDeviceAdapter.setItems(item.getRecentItems());
                break;
            case 2:
                helper.titleView.setText(context.getResources().getString(R.string.search_module_history_record));
                // Only the history section shows delete-all and its divider; the other two
                // sections hide both.
                helper.deleteAllView.setVisibility(View.VISIBLE);
                helper.divider.setVisibility(View.VISIBLE);
                historyAdapter = new HomeSearchResultAdapter(item.getCount(), R.layout.adapter_home_search_channel_result);
                helper.resultList.setAdapter(historyAdapter);
                historyAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        if (itemSelectListener != null) {
                            itemSelectListener.onItemSelected(historyAdapter.getItem(position));
                        }
                    }
                });
                // This overload takes a delete callback, so a history row passes its position in
                // the history list to actionListener.onDeleteItemClick.
                historyAdapter.setItemClickListener(new HomeSearchResultAdapter.OnDeleteListener() {
                    @Override
                    public void onDelete(int position) {
                        actionListener.onDeleteItemClick(position);
                    }
                });
                // History entries are filled from getFavoriteItems.
                historyAdapter.setItems(item.getFavoriteItems());
                break;
            default:
                break;
        }

        // The delete-all click is attached for every section kind, though only history makes the
        // control visible.
        helper.deleteAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onDeleteAllClick();
                }
            }
        });
    }

    /**
     * Callbacks for history deletion: one clears all entries, and the other passes a position
     * within the nested history list.
     */
    public interface SearchActionListener {
        void onDeleteAllClick();
        void onDeleteItemClick(int position);
    }

    public interface ItemSelectListener {
        void onItemSelected(DeviceChannelItem item);
    }

    /**
     * Views are looked up once per holder; the nested list view is reused and gets a new adapter
     * on each bind.
     */
    static class SearchTypeViewHolder extends BaseViewHolder {
        private TextView titleView;
        private RecyclerView resultList;
        private View deleteAllView;
        private DHLine divider;

        SearchTypeViewHolder(View itemView) {
            super(itemView);

            titleView = (TextView) itemView.findViewById(R.id.tv_type);
            resultList = (RecyclerView) itemView.findViewById(R.id.rv_search_result);
            deleteAllView = itemView.findViewById(R.id.rtv_delete_all);
            divider = itemView.findViewById(R.id.line);
        }
    }
}
