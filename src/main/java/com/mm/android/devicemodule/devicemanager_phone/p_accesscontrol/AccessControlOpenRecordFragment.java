/*
 * Shows the access-control open records of one device for one calendar day in a list that can be
 * pulled from either end. newInstance packs the date and device into the arguments, and initData
 * unpacks them. initData splits the date into year, 1-based month and day, then asks the presenter
 * for the first 10 records of that day; the start and end dates are the same. Pull-down resets the
 * cursor to 0, and pull-up reuses the stored cursor. The AccessRecordView callbacks then replace
 * or extend the shared openRecords list, hand it to the adapter and end the refresh indicator.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.PlaybackPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessRecordView;
import com.mm.android.devicemodule.devicemanager_base.presenter.RecordSearchPresenter;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.RecordListAdapter;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AccessControlOpenRecordFragment<T extends PlaybackPresenter> extends BaseMvpFragment<T>
        implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemLongClickListener, AccessRecordView, AdapterView.OnItemClickListener {

    /**
     * The backing list is shared with the adapter, and each callback changes this same instance
     * before passing it back through setRecords.
     */
    private List<AccessControlOpenRecord> openRecords;
    private Device device;

    private PullToRefreshListView listView;
    private RecordListAdapter adapter;
    private View emptyTip;

    /**
     * These hold the query day taken from the argument date, with mMonth counted from 1, so a date
     * in March gives 3.
     */
    private int mYear;
    private int mMonth;
    private int mDay;

    /**
     * showAccessRecords sets this value, pull-up sends it, pull-down sets it back to 0, and
     * onDestroyView passes it to seekPlayback when it is positive.
     */
    private long cursor;

    /**
     * The bundle keys must match the ones initData reads back.
     */
    public static AccessControlOpenRecordFragment newInstance(Date date, Device device) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("open_record_time",date);
        bundle.putSerializable("open_record_device",device);
        AccessControlOpenRecordFragment openRecordFragment = new AccessControlOpenRecordFragment();
        openRecordFragment.setArguments(bundle);
        return openRecordFragment;
    }

    @Override
    protected void initData() {
        device = (Device) getArguments().getSerializable("open_record_device");
        Date beginDate = (Date) getArguments().getSerializable("open_record_time");

        openRecords = new ArrayList<>();
        LogUtil.d("AccessControlOpenRecordFragment", "initData beginDate:" + beginDate);
        if (null != beginDate) {
            // 时间转换
            Calendar beginTime = Calendar.getInstance();
            beginTime.setTime(beginDate);
            mYear = beginTime.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0, so one is added here.
            mMonth = beginTime.get(Calendar.MONTH) + 1;
            mDay = beginTime.get(Calendar.DAY_OF_MONTH);
            LogUtil.d("AccessControlOpenRecordFragment", "initData mYear:" + mYear + "--mMonth:" + mMonth + "--mDay:" + mDay);
            // This call passes cursor 0, the same day as both start and end, and a count of 10.
            mPresenter.startPlayback(device, 0, mYear, mMonth, mDay, mYear, mMonth, mDay, 10);
            scheduleDelayedRefresh();
        }
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initPresenter() {
        mPresenter = (T) new RecordSearchPresenter<>(this);
    }

    private void setupListView() {
        ListView refreshableView = listView.getRefreshableView();
        refreshableView.setOnItemLongClickListener(this);
        refreshableView.setCacheColorHint(0);
        adapter = new RecordListAdapter(openRecords, getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Ends any running refresh and, if the list is already bound, waits 200 ms before showing the
     * top refresh indicator. The mode is narrowed to PULL_FROM_START for setRefreshing and then
     * set back to BOTH so that both pulls work again.
     */
    private void scheduleDelayedRefresh() {
        stopRefreshing();
        if (listView != null) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    listView.setRefreshing(true);
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }, 200L);
        }
    }

    private void stopRefreshing() {
        if (listView != null) {
            listView.onRefreshComplete();
        }
    }

    /**
     * This runs only while the fragment is attached and visible; otherwise it just ends the
     * refresh so the indicator does not stay on. The count asks for 10 more than are already
     * shown, so with 25 records listed it requests 35 from cursor 0.
     */
    protected void reloadRecords() {
        if (getActivity() != null && isVisible()) {
            this.cursor = 0;

            mPresenter.startPlayback(device, this.cursor, mYear, mMonth, mDay, mYear, mMonth, mDay, 10+openRecords.size());
        } else {
            stopRefreshing();
        }
    }

    protected void setPullFromStartMode() {
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        LogUtil.d("AccessControlOpenRecordFragment","pullUpRefresh is enter");
        beforeLoad();
        mPresenter.startPlayback(device, this.cursor, mYear, mMonth, mDay, mYear, mMonth, mDay, 10+openRecords.size());
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        beforeLoad();
        reloadRecords();
    }

    /**
     * This is an empty hook that runs before each pull load, and subclasses can override it
     * because it is protected.
     */
    protected void beforeLoad() {

    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        return false;
    }

    /**
     * Passing true hides the empty tip with GONE, and passing false shows it.
     */
    public void setEmptyTipHidden(boolean enable) {
        if (enable) {
            emptyTip.setVisibility(View.GONE);
        }else {
            emptyTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutRes.device_module_access_open_record, container, false);

        bindViews(view);
        return view;
    }

    /**
     * The list view must be found here first, because setupListView and setPullFromStartMode use
     * it. Only pull-from-start is enabled at first, and BOTH is switched on once showAccessRecords
     * receives records.
     */
    private void bindViews(View v) {
        listView = (PullToRefreshListView) v.findViewById(IdRes.refresh_layout);
        listView.setOnRefreshListener(this);
        emptyTip = v.findViewById(IdRes.null_message_lv);
        TextView errorTip = (TextView)v.findViewById(IdRes.error_tip_tv);
        setupListView();
        setPullFromStartMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When the view is torn down, a positive cursor is handed to seekPlayback.
        if(null!=mPresenter && cursor>0) {
            mPresenter.seekPlayback(cursor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes shown again, the adapter is told to redraw.
        if (adapter!=null&&!hidden) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showRecordProgress(int percent) {
        // The percent value is ignored; the method ends the refresh and shows the empty tip.
        stopRefreshing();
        setEmptyTipHidden(false);
    }

    @Override
    public void appendAccessRecords(List<AccessControlOpenRecord> records, long cursor) {
        stopRefreshing();
        // A null list is skipped, but the refresh indicator has already been stopped.
        if(null!=records) {
            openRecords.addAll(records);
            adapter.setRecords(openRecords);
        }
    }

    @Override
    public void showAccessRecords(List<AccessControlOpenRecord> records, long cursor) {
        // The cursor is stored even when the list is null or empty.
        this.cursor = cursor;
        stopRefreshing();
        if(null!=records) {
            if(records.size()>0) {
                setEmptyTipHidden(true);
                // The list is cleared and refilled rather than replaced, so the adapter keeps the
                // same instance.
                openRecords.clear();
                openRecords.addAll(records);
                adapter.setRecords(openRecords);
                listView.setMode(PullToRefreshBase.Mode.BOTH);
            }else {
                setEmptyTipHidden(false);
            }
        }else {
            setEmptyTipHidden(false);
        }
    }
}
