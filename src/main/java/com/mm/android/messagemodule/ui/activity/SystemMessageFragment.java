/*
 * Shows system messages in a pull-to-refresh list and opens each one on tap. The first load starts
 * in onViewCreated, and refreshData starts it again; both go through loadSystemMessages with a
 * lazily created handler that passes results to handleLoadResult. loadMoreData instead calls
 * updateSystemMessages with a second handler that routes results to handleRefreshResult.
 * updateAdapterData swaps the adapter's whole list for the List carried in a result Message. A
 * tapped row opens its URL in a web view when it has one, and otherwise opens the detail screen
 * with the message attached.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import app.res.anim.DrawableRes;
import app.res.anim.LayoutRes;
import app.core.main.message.handler.BaseAuthHandler;
import app.provider3.ProviderHub;

import com.mm.android.messagemodule.ui.adapter.SystemMessageAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageFragment extends BaseMessageFragment<UniSystemMessageInfo> implements AdapterView.OnItemClickListener {
    private BaseAuthHandler loadCallback;
    private BaseAuthHandler updateCallback;

    /**
     * Creates the handler only once, so every later refresh registers the same object instead of a
     * new anonymous handler.
     */
    private void registerLoadCallback() {
        if (loadCallback == null) {
            loadCallback = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleLoadResult(msg);
                }
            };
        }
        messageManager.loadSystemMessages(loadCallback);
    }

    /**
     * Uses the same lazy pattern as registerLoadCallback, but results go to handleRefreshResult.
     */
    private void registerUpdateCallback() {
        if (updateCallback == null) {
            updateCallback = new BaseAuthHandler() {
                @Override
                public void handleBusiness(Message msg) {
                    handleRefreshResult(msg);
                }
            };
        }
        messageManager.updateSystemMessages(updateCallback);
    }

    private void initViews(View view) {
        final ListView listView = refreshListView.getRefreshableView();
        // A cache color hint of 0 is transparent, so the list background stays visible while
        // scrolling.
        listView.setCacheColorHint(0);
        listView.setDivider(new ColorDrawable());
        listView.setOnItemClickListener(this);
        // Rows are separated by this divider drawable, drawn 1 pixel high.
        listView.setDivider(getResources().getDrawable(DrawableRes.message_module_message_system_list_item_divider));
        listView.setDividerHeight(1);
    }

    private void setupViews(View view) {
        initViews(view);
    }


    @Override
    protected void refreshData() {
        registerLoadCallback();
    }

    @Override
    protected void loadMoreData() {
        registerUpdateCallback();
    }

    @Override
    protected CommonSwipeAdapter<UniSystemMessageInfo> createAdapter(ArrayList<UniSystemMessageInfo> list) {
        return new SystemMessageAdapter(LayoutRes.message_module_listitem_sys_msg, list, getActivity());
    }

    @Override
    protected int getLayoutRes() {
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView has returned the view, so the list inside it exists before
        // setupViews configures it.
        this.initData();
        this.setupViews(view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position - 1: the list's first row is the pull-to-refresh header
        UniSystemMessageInfo item = this.adapter.getItem(position - 1);
        // Only a non-empty URL opens the web view, passed under the "url" key. Otherwise the
        // message itself goes into the intent, flagged as a system message detail, so
        // DetailActivity can show it.
        if (item != null && !TextUtils.isEmpty(item.getURL())) {
            Bundle bundle = new Bundle();
            bundle.putString("url", item.getURL());
            ProviderHub.getAppProvider().openWebView(this.getActivity(), bundle);
        } else {
            Intent intent = new Intent();
            intent.setClass(this.getActivity(), DetailActivity.class);
            intent.putExtra("system_message_detail", true);
            intent.putExtra(SystemMessageContentFragment.messageInfoKey, item);
            this.startActivity(intent);
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load as soon as the view exists, before the user pulls to refresh.
        this.registerLoadCallback();
    }

    @Override
    protected void updateAdapterData(Message msg) {
        // The whole list is replaced, not appended to, and msg.obj is expected to be a List of
        // system message entries.
        this.adapter.replaceData((List) msg.obj);
        this.adapter.notifyDataSetChanged();
    }

    private void initData() {

    }

}
