/*
 * An abstract pull-to-refresh message list, generic over the item type `T`. Subclasses supply the
 * layout, the adapter factory, the adapter update, and the refresh and load-more requests. The
 * base inflates and binds the views, turns pull-down and pull-up into those requests, and handles
 * their replies in `handleRefreshResult` and `handleLoadResult`. Each handler builds the adapter
 * from the first successful list and toggles the empty or error page.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import message.alarm.AlarmMessageHelper;
import app.provider3.ProviderHub;
import app.message.MessageManager;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.adapter.CommonSwipeAdapter;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;

import java.util.ArrayList;

public abstract class BaseMessageFragment<T> extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    protected MessageManager messageManager;

    protected PullToRefreshListView refreshListView;

    protected ProgressBar progressBar;

    protected CommonSwipeAdapter<T> adapter;

    protected View emptyView;

    protected ImageView errorIconView;

    /**
     * Restored by `handleRefreshResult` after every successful refresh.
     */
    protected int selectedPosition = -1;

    protected TextView errorTextView;

    protected abstract void refreshData();

    protected abstract void loadMoreData();

    protected abstract int getLayoutRes();

    /**
     * Receives a copy of the first successful result list, not the list inside the message.
     */
    protected abstract CommonSwipeAdapter<T> createAdapter(ArrayList<T> messageInfos);

    protected abstract void updateAdapterData(Message msg);

    /**
     * Called from `onCreateView`, so these fields are null before the view exists.
     */
    private void initViews(View messageListView) {
        refreshListView = (PullToRefreshListView) messageListView.findViewById(IdRes.refresh_layout);
        refreshListView.setOnRefreshListener(this);
        emptyView = messageListView.findViewById(IdRes.null_message_lv);
        errorIconView = (ImageView) messageListView.findViewById(IdRes.error_tip_iv);
        errorTextView = (TextView) messageListView.findViewById(IdRes.error_tip_tv);
        progressBar = (ProgressBar) messageListView.findViewById(IdRes.progressBar1);
    }

    protected void clearMessageNotice() {
        AlarmMessageHelper.clearNotifications(getActivity());
    }

    protected void hideEmptyView() {
        emptyView.setVisibility(View.GONE);
    }

    protected void resetAdapterSwipes() {
        if (adapter != null) {
            adapter.resetSwipes();
        }
    }

    protected void scrollToTop() {
        refreshListView.getRefreshableView().setSelection(0);
    }

    /** Shows the list refreshing and reloads it, as a pull down does. */
    protected void startRefresh() {
        refreshListView.setRefreshing();
    }

    protected void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        errorIconView.setBackgroundResource(DrawableRes.message_no_subscribe_image_bg);
        errorTextView.setText(StringRes.message_message_emptymsg);
    }

    protected void handleRefreshResult(Message message) {
        // A reply can arrive after the fragment has been detached; in that case all UI work is
        // skipped.
        if (!isAdded() || getActivity() == null) {
            return;
        }
        refreshListView.onRefreshComplete();
        if (message.what == 1) {
            // The adapter is created only once. `updateAdapterData` then receives every successful
            // message, including the first, so subclasses see the first batch both here and there.
            if (adapter == null) {
                ArrayList<T> list = (ArrayList<T>) message.obj;
                adapter = createAdapter(new ArrayList<T>(list));
                refreshListView.setAdapter(adapter);
            }
            updateAdapterData(message);
            refreshListView.getRefreshableView().setSelection(selectedPosition);
            hideEmptyView();
        } else if (message.arg1 == 4003) {
            // 4003: nothing to show, empty page if the list is empty
            if(adapter == null || adapter.getCount() == 0) {
                showEmptyView();
            }
        } else {
            // Any other failure shows a toast only, and the current list stays as it is.
            toast(BusinessErrorTip.getErrorTipInt(message.arg1), 0);
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Open swipes are closed and pending notifications cleared before reloading. Pull-up skips
        // the notification clearing.
        resetAdapterSwipes();
        clearMessageNotice();
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutRes = 0;
        if(ProviderHub.getAppProvider().isTablet()){
            // When `getLayoutRes` returns 0, the default timeline layout is used, with a tablet
            // variant on tablets.
            layoutRes = getLayoutRes() == 0? LayoutRes.message_module_timeline_pad:getLayoutRes();
        }else{
            layoutRes = getLayoutRes() == 0?LayoutRes.message_module_timeline:getLayoutRes();
        }
        View messageListView = inflater.inflate(layoutRes, container, false);
        initViews(messageListView);
        // Assigned after the views, so subclasses can use it from `onViewCreated` on.
        messageManager = ProviderHub.getMessageProvider();
        return messageListView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (adapter != null && !hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This dialog is dismissed only by `handleLoadResult`; `handleRefreshResult` leaves it
        // alone.
        showProgressDialog(LayoutRes.common_progressdialog_layout);
    }

    protected void showNetworkError(int resId) {
        emptyView.setVisibility(View.VISIBLE);
        errorIconView.setBackgroundResource(DrawableRes.message_module_common_defaultpage_nonetwork);
        errorTextView.setText(resId);
    }

    protected void handleLoadResult(Message message) {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        refreshListView.onRefreshComplete();
        // Unlike the refresh path, a load counts as successful only when arg1 is also 0.
        if (message.what == 1 && message.arg1 == 0) {
            if (adapter == null) {
                ArrayList<T> list = (ArrayList<T>) message.obj;
                adapter = createAdapter(new ArrayList<T>(list));
                refreshListView.setAdapter(adapter);
            }
            updateAdapterData(message);
            hideEmptyView();
        } else if (message.arg1 == 4003) {
            // 4003: nothing to show, clear the list and show the empty page
            if (adapter != null) {
                adapter.clearData();
                adapter.notifyDataSetChanged();
            }
            showEmptyView();
        } else {
            // With no items to keep, the error tip is shown as a full network-error page.
            // Otherwise the list stays visible and the page is hidden.
            toast(BusinessErrorTip.getErrorTipInt(message.arg1), 0);
            if (adapter == null || adapter.getCount() == 0) {
                showNetworkError(BusinessErrorTip.getErrorTipInt(message.arg1));
            } else {
                hideEmptyView();
            }
        }
        // Every load outcome ends here: the dialog and spinner are hidden and the list is shown.
        dissmissProgressDialog();
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        refreshListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        resetAdapterSwipes();
        loadMoreData();
    }
}
