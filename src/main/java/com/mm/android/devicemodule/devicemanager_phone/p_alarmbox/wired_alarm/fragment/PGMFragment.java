/*
 * Lists an alarm box's outputs with their open or closed state and opens a config screen for the
 * output that is tapped. onResume and pull-to-refresh start loadPgmStates on a new thread. That
 * thread logs in, asks WiredDeviceManager for two sets of output states, and posts one result code
 * to the handler. The handler rebuilds the list from WiredDeviceManager's static results, siren
 * outputs first and then ordinary outputs; otherwise it shows the offline text or a toast. Output
 * names are read from per-device SharedPreferences and seeded with defaults on first read.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.alt.ColorRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.manager.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.activity.ModifyPGMConfigActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.PGMDataBean;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

import java.util.ArrayList;
import java.util.List;

/**
 * PGM
 */
public class PGMFragment extends BaseFragment {

    private SwipeRefreshLayout refreshLayout;//刷新
    private TextView offlineText;
    private ListView pgmListView;

    /**
     * Replaced by a new list on each successful load. The click listener reads it by position, so
     * its order must match the adapter's rows.
     */
    private List<PGMDataBean> pgmDataList;
    private PgmAdapter adapter;

    /**
     * Set by initData from the "device" argument. Its IP names the preferences file used by
     * getOutputName.
     */
    private Device alarmBoxInfo;

    /**
     * The no-argument Handler delivers to the looper of the thread that builds the fragment. The
     * view updates below depend on that being the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 222 means both state reads succeeded: hide the offline text, show the list and
                // rebuild the rows.
                case 222:
                    dissmissProgressDialog();
                    offlineText.setVisibility(View.GONE);
                    pgmListView.setVisibility(View.VISIBLE);
                    pgmDataList = new ArrayList<>();
                    // first output
                    if (null != WiredDeviceManager.outputStateResult && WiredDeviceManager.outputStateResult.nStateRet > 0) {
                        for (int i = 0; i < WiredDeviceManager.outputStateResult.nStateRet; i++) {
                            PGMDataBean dataBean = new PGMDataBean();
                            if (WiredDeviceManager.outputStateResult.arrStates[i]) {
                                dataBean.setState("open");
                            } else {
                                dataBean.setState("close");
                            }
                            dataBean.setIndex(i + 1);
                            dataBean.setSirenOutput(true);
                            dataBean.setName(getOutputName(alarmBoxInfo.getIp(), i + 1, true));
                            pgmDataList.add(dataBean);
                        }
                    }

                    //second output
                    if (null != WiredDeviceManager.secondOutputStateResult && WiredDeviceManager.secondOutputStateResult.nStateRet > 0) {
                        for (int i = 0; i < WiredDeviceManager.secondOutputStateResult.nStateRet; i++) {
                            PGMDataBean dataBean = new PGMDataBean();
                            if (WiredDeviceManager.secondOutputStateResult.arrStates[i]) {
                                dataBean.setState("open");
                            } else {
                                dataBean.setState("close");
                            }
                            dataBean.setIndex(i + 1);
                            dataBean.setSirenOutput(false);
                            dataBean.setName(getOutputName(alarmBoxInfo.getIp(), i + 1, false));

                            pgmDataList.add(dataBean);
                        }
                    }

                    // initView has already created the adapter, so a successful load normally
                    // takes the setData branch.
                    if (adapter == null) {
                        adapter = new PgmAdapter(getContext(), pgmDataList);
                    } else {
                        adapter.setData(pgmDataList);
                    }

                    pgmListView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                // 2223 means the login handle was 0. The device is treated as offline, and the
                // list is hidden behind the offline text.
                case 2223:
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    offlineText.setVisibility(View.VISIBLE);
                    pgmListView.setVisibility(View.GONE);
                    dissmissProgressDialog();
                    break;

                // 23434 carries a string resource id in obj. The toast is shown only while the
                // fragment is attached to an activity.
                case 23434:
                    int resId = (int) msg.obj;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    dissmissProgressDialog();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    /**
     * Posts exactly one of the three handler messages and touches no views itself, so the device
     * calls stay off the UI thread.
     */
    private void loadPgmStates() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(alarmBoxInfo);
                // A zero handle means no login session exists, so no states are requested.
                if (loginHandle.handle == 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2223;
                    handler.sendMessage(msg);
                    return;
                }
                // The manager must hold the handle before either state query is made.
                WiredDeviceManager.getInstance().setLoginHandle(loginHandle);
                // Both reads must succeed. Because && short-circuits, the second query is skipped
                // when the first one fails.
                if (WiredDeviceManager.getInstance().getOutputState()
                        && WiredDeviceManager.getInstance().getSecondOutputState()) {


                    Message msg = handler.obtainMessage();
                    msg.what = 222;
                    handler.sendMessage(msg);


                } else {

                    Message msg = handler.obtainMessage();
                    msg.obj = StringRes.getpgmconfig_failed;
                    msg.what = 23434;
                    handler.sendMessage(msg);


                }

            }
        }).start();
    }


    /**
     * Shows the progress dialog that the handler dismisses on any result. This runs in
     * onViewCreated, after initView and before onResume starts a load, so alarmBoxInfo is set
     * before the thread reads it.
     */
    private void initData() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        alarmBoxInfo = (Device) getArguments().getSerializable("device");
    }

    private void initView(View view) {
        offlineText = (TextView) view.findViewById(IdRes.error_offline_tv);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(ColorRes.color_common_default_main_bg);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner takes over as the progress indicator, so any dialog still
                // showing is dismissed first.
                dissmissProgressDialog();
                loadPgmStates();
            }
        });
        pgmListView = (ListView) view.findViewById(IdRes.pgm_list);

        // pgmDataList is still null here, so the adapter reports zero rows until the first load.
        adapter = new PgmAdapter(getContext(), pgmDataList);
        pgmListView.setAdapter(adapter);

        pgmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(getContext(), ModifyPGMConfigActivity.class);
                Bundle bundle = new Bundle();

                // The clicked bean is passed as a Parcelable along with the device. Returning from
                // the config screen triggers onResume, which reloads the states.
                bundle.putParcelable("pgmdata", pgmDataList.get(position));
                bundle.putSerializable("alarmBoxInfo", alarmBoxInfo);
                intent.putExtras(bundle);
                startActivityForResult(intent, 12334);

            }
        });

        pgmListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Pull-to-refresh is enabled only when the first row is at the very top, so a
                // downward swipe in mid-list scrolls instead of refreshing. With no rows, enable
                // stays false.
                boolean enable = false;
                if (pgmListView != null && pgmListView.getChildCount() > 0) {
                    // check if the first item of the list is visible
                    boolean firstItemVisible = pgmListView.getFirstVisiblePosition() == 0;
                    // check if the top of the first item is visible
                    boolean topOfFirstItemVisible = pgmListView.getChildAt(0).getTop() == 0;
                    // enabling or disabling the refresh layout
                    enable = firstItemVisible && topOfFirstItemVisible;
                }
                refreshLayout.setEnabled(enable);
            }
        });

        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Only inflates the layout and wires the views. Data loading waits for onResume.
        View view = inflater.inflate(LayoutRes.device_module_fragment_pgm_layout, null);
        initView(view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadPgmStates();

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initData();
    }

    /**
     * A ListView adapter that reuses row views through a holder stored in the view's tag. Every
     * row reports item id 0.
     */
    static class PgmAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<PGMDataBean> dataList;

        public PgmAdapter(Context context, List<PGMDataBean> dataList) {
            this.inflater = LayoutInflater.from(context);
            this.dataList = dataList;
        }

        public void setData(List<PGMDataBean> dataList) {
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which covers the time before the first load.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return dataList != null ? dataList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            PgmViewHolder holder = null;
            if (convertView == null) {

                convertView = inflater.inflate(LayoutRes.device_module_item_pgm_layout, null);
                holder = new PgmViewHolder();

                holder.nameView = (TextView) convertView.findViewById(IdRes.siren_output_name_tv);
                holder.stateView = (TextView) convertView.findViewById(IdRes.siren_output_state);
                convertView.findViewById(IdRes.line);

                convertView.setTag(holder);

            } else {
                holder = (PgmViewHolder) convertView.getTag();

            }

            PGMDataBean dataBean = dataList.get(position);
            if (dataBean != null) {
                holder.nameView.setText(dataBean.getName());
                // The state view shows the bean's alias rather than the raw "open" or "close"
                // value set by the handler.
                holder.stateView.setText(dataBean.getAlias());
            }

            return convertView;
        }


        static class PgmViewHolder {

            TextView nameView;
            TextView stateView;
        }
    }

    /**
     * Reads the display name from a preferences file named after the device address, using the key
     * "SIREN_OUTPUT_n" or "OUTPUT_n". A missing or empty value is first replaced with "Siren
     * output n" or "Output n" via commit(), so the final read returns that default. Example: index
     * 2 with isFist false and no stored value writes and returns "Output 2". Returns "" when the
     * fragment has no activity.
     */
    public String getOutputName(String address, int index, boolean isFist) {
        String key_prefix = "";
        if(getActivity() == null){
            return "";
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_PGM_" + address, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (isFist) {
            key_prefix = "SIREN_OUTPUT_";
            if (sp.getString("SIREN_OUTPUT_" + index, "").equals("")) {
                editor.putString("SIREN_OUTPUT_" + index, "Siren output " + index);
                editor.commit();
            }
        } else {
            key_prefix = "OUTPUT_";
            if (sp.getString("OUTPUT_" + index, "").equals("")) {
                editor.putString("OUTPUT_" + index, "Output " + index);
                editor.commit();
            }
        }
        return sp.getString(key_prefix + index, "");
    }
}
