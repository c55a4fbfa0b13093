/*
 * Shows the user's cloud-storage channels in a searchable grid. On resume it checks for a login
 * token, then a worker thread calls GetCloudPackage for each device the presenter returns for the
 * "cctv" filter. The thread keeps channels that have a usable package, drops duplicates by channel
 * number and device SN, and posts the result to a main-thread handler. That handler switches
 * between the grid, an empty-state layout and an error layout. The two loader threads coordinate
 * through the shared fields channelEntities, queryResult, isDeviceListQueryOver and
 * isReceivedLoginMsg, and the login-triggered loader waits until the first load has released the
 * gate.
 */
package com.mm.android.phone.storage.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.contract.DeviceFilterView;
import app.contract.DeviceListPresenter;
import app.presenter.DeviceSearchPresenter;
import app.provider3.ProviderHub;
import app.util.WebLinks;

import com.mm.android.FrontlineWatcher.R;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.gdmssphone.MyApplication;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceListBean;
import com.mm.android.mobilecommon.eventbus.event.AuthErrorEvent;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LoginSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.MyGridView;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.storage.adapter.CloudStorageChannelAdapter;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type parameter is only met through the unchecked cast in initPresenter, which always builds
 * a DeviceSearchPresenter.
 */
public class CloudStorageFragment<T extends DeviceListPresenter> extends BaseMvpFragment<T> implements
        View.OnClickListener, DeviceFilterView {
    /**
     * Argument key read in initTitleBar; when it is true the back button gets the home drawable,
     * but a click still finishes the activity.
     */
    private static final String FROM_HOME_PAGE = "from_home_page";
    private View titleLayout;
    private View searchLayout;
    private RelativeLayout newCloudStorageLayout;
    private ScrollView gridScrollView;
    private MyGridView channelGrid;
    private RelativeLayout errorLayout;
    private CloudStorageChannelAdapter adapter;
    /**
     * Holds the full, unfiltered channel list behind the grid. Loader threads clear it, and the
     * handler replaces it on the main thread. Search reads from it and cancel restores from it, so
     * filtering changes only the adapter and never this list. It is volatile so a reference
     * swapped on one thread is seen by the others.
     */
    public volatile List<ChannelEntity> channelEntities = new ArrayList<ChannelEntity>();
    /**
     * Written by getPurchasedChannels for each device, with the last write winning. The loaders
     * check it only for -102 after each device, and that value aborts the whole load with the
     * error layout.
     */
    private int queryResult = -101;
    private RelativeLayout searchNormalLayout;
    private RelativeLayout searchBar;
    private LinearLayout searchCancelLayout;
    private ClearPasswordEditText searchEdit;
    /**
     * Gate that LoginChannelLoader spins on. ChannelLoader sets it when it ends on any path, and
     * onResume sets it when the app's device query is not yet over. Nothing in this class sets it
     * back to false, so once it is open it stays open.
     */
    private volatile boolean isDeviceListQueryOver = false;
    /**
     * Set by onMessageEvent before a login-triggered load starts. While it is true, ChannelLoader
     * computes its list but withholds it, so the login load's result is the one shown.
     * LoginChannelLoader clears it when it finishes or aborts.
     */
    private boolean isReceivedLoginMsg = false;

    /**
     * Every view change from the loader threads passes through this handler so that it runs on the
     * main thread. It was created with the default constructor while the fragment was being built,
     * so it uses that thread's looper. Code 12345 shows the empty state, 1234 the error state and
     * 123 a channel list.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Empty state: only the layout offering to create cloud storage is visible.
                case 12345:
                    newCloudStorageLayout.setVisibility(View.VISIBLE);
                    searchLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
                // Error state: only the error layout, with its reload image, is visible.
                case 1234:
                    newCloudStorageLayout.setVisibility(View.GONE);
                    gridScrollView.setVisibility(View.GONE);
                    searchLayout.setVisibility(View.GONE);
                    errorLayout.setVisibility(View.VISIBLE);
                    break;
                // The channel list arrives as a parcelable ArrayList under "celist". A null or
                // empty list falls back to the same layout as the empty state.
                case 123:
                    Bundle logoutData = msg.getData();
                    ArrayList<ChannelEntity> celist = logoutData
                            .getParcelableArrayList("celist");
                    if (null != celist && 0 < celist.size()) {
                        searchLayout.setVisibility(View.VISIBLE);
                        newCloudStorageLayout.setVisibility(View.GONE);
                        searchLayout.setVisibility(View.VISIBLE);
                        gridScrollView.setVisibility(View.VISIBLE);
                        errorLayout.setVisibility(View.GONE);
                        // When the fragment is detached, no new adapter is built and the adapter
                        // from onResume is handed to the grid again below.
                        if (getActivity() != null) {
                            LogHelper.d("blue", "celist = " + celist.size(), null);
                            adapter = new CloudStorageChannelAdapter(
                                    getActivity(), celist);
                        }
                        // Keeps the displayed list as the master copy so that search filtering and
                        // cancel work from it.
                        channelEntities = celist;
                        channelGrid.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else {
                        newCloudStorageLayout.setVisibility(View.VISIBLE);
                        searchLayout.setVisibility(View.GONE);
                        gridScrollView.setVisibility(View.GONE);
                        errorLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };

    /**
     * 通知加载状态为加载失败
     */
    private void notifyLoadError() {
        // Called from loader threads; the handler moves the layout switch onto the main thread.
        Message msg = handler.obtainMessage();
        msg.what = 1234;
        handler.sendMessage(msg);
    }

    /**
     * 通知加载状态为无云功能通道
     */
    private void notifyEmptyState() {
        // Like notifyLoadError, this posts a message instead of touching views, because its
        // callers run off the main thread.
        Message msg1 = handler.obtainMessage();
        msg1.what = 12345;
        handler.sendMessage(msg1);
    }

    /**
     * Matches the keyword as a case-insensitive substring of the device name found by each
     * channel's SN. For example, "gate" matches a device named "Front GATE". Matches go only to
     * the adapter, so channelEntities keeps the full list for cancel. A DeviceDao is looked up on
     * every iteration.
     */
    private void filterChannels(String keyword) {
        List<ChannelEntity> channelEntityList = new ArrayList<ChannelEntity>();
        for (int i = 0; i < channelEntities.size(); i++) {
            ChannelEntity channelEntity = channelEntities.get(i);
            DeviceDao deviceDao = DeviceDao.getInstance(getContext(),
                    ProviderHub.getLogicAccountProvider().getUsername(3));
            if (deviceDao.getDeviceBySN(channelEntity.getDeviceSN()).getDeviceName().toUpperCase()
                    .contains(keyword.toUpperCase())) {
                channelEntityList.add(channelEntity);
            }
        }
        // The adapter can still be null if text changes before the first onResume creates it.
        if (adapter != null) {
            adapter.setChannelList(channelEntityList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: whatever T is declared as, the presenter is always a
        // DeviceSearchPresenter.
        mPresenter = (T) new DeviceSearchPresenter<>(this);
    }

    @Override
    protected void initView(View view) {
        // The title and search views are wired first. The search callbacks later touch
        // titleLayout, which initTitleBar sets.
        initTitleBar(view);
        initSearchView(view);
        newCloudStorageLayout = (RelativeLayout) view
                .findViewById(R.id.new_cloud_storage_rl);
        TextView createCloudStorageTv = (TextView) view
                .findViewById(R.id.create_cloud_storage_tv);
        createCloudStorageTv.setOnClickListener(this);

        TextView whatCloudStorageTv = (TextView) view
                .findViewById(R.id.what_is_cloud_storage_tv);
        whatCloudStorageTv.setOnClickListener(this);

        gridScrollView = (ScrollView) view.findViewById(R.id.gridview_sv);
        channelGrid = (MyGridView) view.findViewById(R.id.cloud_storage_gv);
        // A transparent selector removes the grid's press highlight.
        channelGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

        errorLayout = (RelativeLayout) view.findViewById(R.id.error_rl);
        ImageView reloadImg = (ImageView) view.findViewById(R.id.reload_img);
        reloadImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches every click listener that initView, initTitleBar and the search bar register
        // on this fragment.
        switch (v.getId()) {
            case R.id.create_cloud_storage_tv:
                // Opens ContainActivity with index_type 11; the meaning of that value is decided
                // by ContainActivity.
                Intent intent = new Intent();
                intent.putExtra("index_type", 11);
                intent.setClass(getActivity(), ContainActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.title_left_image:
                getActivity().finish();
                break;
            case R.id.title_right_image:
                WebLinks.openOrderPage(getActivity());
                break;
            // Shows the wait dialog and runs ChannelLoader again on the presenter's "cctv" device
            // list. The loader hides the dialog when it finishes.
            case R.id.reload_img:
                showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                loadChannels(mPresenter.filterDevices("cctv"));
                break;
            case R.id.what_is_cloud_storage_tv:
                WebLinks.openHelp(getActivity());
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the host window's keep-screen-on flag; this only happens when an activity is
        // already attached.
        if (getActivity() != null)
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.cloud_storage_layout, container,
                false);
    }

    /**
     * EventBus delivers on the main thread. The work is delayed 100 ms and dropped unless the
     * fragment is still visible and added at that point.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onMessageEvent(final BaseEvent baseEvent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible() && isAdded()) {
                    // An auth error only dismisses the wait dialog and changes no layout.
                    if (baseEvent instanceof AuthErrorEvent) {
                        hideProgressDialog();
                    } else if (baseEvent instanceof LoginSuccessEvent) {
                        LogHelper.d("blue", "onMessageEvent login success", null);
                        // Setting the flag before any loader starts makes an already running
                        // ChannelLoader withhold its result.
                        isReceivedLoginMsg = true;
                        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                        // If the app's device query is not over yet, nothing loads here. The
                        // QueryDeviceListEvent with code CODE_QUERY_DEVICE_OVER starts the load
                        // later, and the dialog stays up until then.
                        if (MyApplication.getInstance().isDeviceQueryOver()) {
                            loadChannelsAfterLogin(mPresenter.filterDevices("cctv"));
                        }
                    } else if (baseEvent instanceof QueryDeviceListEvent && "CODE_QUERY_DEVICE_OVER".equals(baseEvent.getCode())) {
                        isReceivedLoginMsg = true;
                        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
                        LogHelper.d("blue", "onMessageEvent QueryDeviceListEvent true", null);
                        loadChannelsAfterLogin(mPresenter.filterDevices("cctv"));
                    }
                }
            }
        }, 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Collapses the search bar back to its normal state whenever the fragment leaves the
        // foreground.
        searchNormalLayout.setVisibility(View.VISIBLE);
        searchBar.setVisibility(View.GONE);
        searchCancelLayout.setVisibility(View.GONE);
        // If the field held text, clearing it runs the watcher's empty-text branch, which empties
        // the adapter's list.
        searchEdit.setText("");
        hideSoftKeyBoard();
    }

    @Override
    public void onResume() {
        super.onResume();
        // titleLayout is hidden while search is open; restoring it here undoes a search left open
        // at pause.
        if (null != titleLayout) {
            titleLayout.setVisibility(View.VISIBLE);
        }
        // A fresh adapter with a null list blanks the grid until the handler delivers channels.
        adapter = new CloudStorageChannelAdapter(getActivity(), null);
        channelGrid.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // With no login token, the fragment opens ContainActivity with index_type 10 and a bundle
        // holding from=3, then returns without loading.
        if (TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 3);
            Intent intent = new Intent(getActivity(), ContainActivity.class);
            intent.putExtra("index_type", 10);
            intent.putExtra("index_params", bundle);
            startActivity(intent);
            searchEdit.setText("");
            return;
        }

        showProgressDialog(com.mm.android.mobilecommon.R.string.common_msg_wait, false);
        LogHelper.d("blue", "CloudStoragFragment onResume", null);
        // If the device query is already over, the load starts now. Otherwise the fragment only
        // opens the gate, so a loader started later by onMessageEvent does not wait, and the
        // dialog stays up until that loader hides it.
        if (MyApplication.getInstance().isDeviceQueryOver()) {
            LogHelper.d("blue", "ismIsQueryDeviceListOver true", null);
            loadChannels(mPresenter.filterDevices("cctv"));
        } else {
            LogHelper.d("blue", "CloudStoragFragment onResume not get device list ", null);
            isDeviceListQueryOver = true;
        }
        LogHelper.d("blue", "CloudStoragFragment onResume end", null);

        // Resets any search text left over from earlier.
        searchEdit.setText("");
    }

    private void loadChannels(ArrayList<DeviceListBean> deviceList) {
        // Each call starts a new thread; the runnable holds the fragment only weakly.
        new Thread(new ChannelLoader(deviceList, this)).start();
    }

    private void loadChannelsAfterLogin(ArrayList<DeviceListBean> deviceList) {
        // Same as loadChannels, but the runnable waits for the gate and always posts its result.
        new Thread(new LoginChannelLoader(deviceList, this)).start();
    }

    private void sendChannelListMessage(ArrayList<ChannelEntity> channelList) {
        // Packs the list under "celist" with code 123, the keys the handler reads back.
        Message msg = handler.obtainMessage();
        msg.what = 123;
        Bundle logoutData = new Bundle();
        logoutData.putParcelableArrayList("celist", channelList);
        msg.setData(logoutData);
        handler.sendMessage(msg);
    }

    private void initTitleBar(View view) {
        titleLayout = view.findViewById(R.id.cloud_storage_layout_title);
        ImageView back = (ImageView) view.findViewById(R.id.title_left_image);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // getArguments can be null when the fragment was created without arguments, so it is
        // checked before the flag is read.
        if (getArguments() != null && getArguments().getBoolean(FROM_HOME_PAGE)) {
            back.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.common_nav_home_selector);
        }
        TextView title = (TextView) view.findViewById(R.id.title_center);
        title.setText(com.mm.android.mobilecommon.R.string.fun_cloud_storage);
        ImageView order = (ImageView) view.findViewById(R.id.title_right_image);
        order.setBackgroundResource(com.mm.android.mobilecommon.R.drawable.cloudstorage_body_order_selector);
        order.setVisibility(View.VISIBLE);
        order.setOnClickListener(this);
    }

    private void initSearchView(View view) {
        // The search bar has three parts: the normal bar, the edit bar and the cancel button. Only
        // the normal bar shows until it is tapped.
        searchLayout = view.findViewById(R.id.search_layout);
        searchNormalLayout = (RelativeLayout) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_normal);
        searchNormalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search hides the title and empties the grid, so nothing shows until text
                // is typed.
                searchBar.setVisibility(View.VISIBLE);
                searchNormalLayout.setVisibility(View.GONE);
                searchCancelLayout.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyBoard();
                titleLayout.setVisibility(View.GONE);
                adapter.setChannelList(new ArrayList<ChannelEntity>());
                adapter.notifyDataSetChanged();
            }
        });
        searchBar = (RelativeLayout) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_search);
        searchCancelLayout = (LinearLayout) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_cancel);
        searchCancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyBoard();
                // This local handler shadows the field, and the delay gives the keyboard time to
                // hide before the layout changes.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchNormalLayout.setVisibility(View.VISIBLE);
                        searchBar.setVisibility(View.GONE);
                        searchCancelLayout.setVisibility(View.GONE);
                        // Clearing the text runs the watcher's empty branch, which blanks the
                        // adapter. Restoring channelEntities must therefore come after this line,
                        // or the grid would stay empty.
                        searchEdit.setText("");
                        adapter.setChannelList(channelEntities);
                        adapter.notifyDataSetChanged();
                        titleLayout.setVisibility(View.VISIBLE);
                    }
                }, 100);
            }
        });
        searchEdit = (ClearPasswordEditText) view.findViewById(com.mm.android.mobilecommon.R.id.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Non-empty text filters the list. Empty text shows an empty grid rather than the
                // full list, matching the blank grid shown when search opens.
                if (!charSequence.toString().equals("")) {
                    filterChannels(charSequence.toString());
                } else {
                    LogHelper.d("blue", "onTextChanged else = " + charSequence.toString(), null);
                    if (adapter != null) {
                        adapter.setChannelList(new ArrayList<ChannelEntity>());
                        adapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Runs on a worker thread for resume and reload. It clears the shared list, queries each
     * device in turn and merges the channels. A -102 from any device stops the load and shows the
     * error layout. A non-empty result is posted only when no login-triggered load is pending, and
     * an empty one shows the empty state. Any exception shows the error layout.
     */
    class ChannelLoader implements Runnable {
        List<DeviceListBean> deviceList;
        /**
         * A weak reference lets a destroyed fragment be collected while the thread runs; if it is
         * gone, the query is skipped.
         */
        private WeakReference<Fragment> fragmentRef;

        ChannelLoader(List<DeviceListBean> deviceList,
                      Fragment fragment) {
            this.deviceList = deviceList;
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void run() {
            CloudStorageFragment cloudStorageFragment = (CloudStorageFragment) fragmentRef.get();
            if (null != cloudStorageFragment) {
                try {
                    // Clears the shared list from the worker thread, before the handler installs
                    // the new one.
                    channelEntities.clear();
                    ArrayList<ChannelEntity> channelList = new ArrayList<ChannelEntity>();

                    if (null != deviceList && deviceList.size() > 0) {
                        for (int i = 0; i < deviceList.size(); i++) {
                            List<ChannelEntity> channelEntityList = getPurchasedChannels(
                                    deviceList, i);
                            // queryResult is an instance field that getPurchasedChannels has just
                            // set for this device, so the check runs after every device.
                            if (queryResult == -102) {
                                hideProgressDialog();
                                notifyLoadError();
                                // The gate opens before this early return too, so a waiting
                                // LoginChannelLoader is released even on failure.
                                isDeviceListQueryOver = true;
                                return;
                            }
                            if (0 < channelEntityList.size()) {
                                for (int j = 0; j < channelEntityList.size(); j++) {
                                    // Skips a channel when one with the same number and SN,
                                    // compared ignoring case, is already collected. For example,
                                    // channel 0 of "ab12" and channel 0 of "AB12" give one entry.
                                    // The scan is quadratic in the channel count.
                                    boolean isAdded = false;
                                    for (int k = 0; k < channelList.size(); k++) {
                                        if (channelEntityList.get(j).getNum() == channelList.get(k).getNum()) {
                                            if (channelEntityList.get(j).getDeviceSN().equalsIgnoreCase(channelList.get(k).getDeviceSN())) {
                                                isAdded = true;
                                            }
                                        }
                                    }

                                    if (!isAdded) {
                                        channelList
                                                .add(channelEntityList.get(j));
                                    }
                                }
                            }
                        }
                    }
                    if (0 < channelList.size()) {
                        LogHelper.d("blue", "UpdateRunnable isReceivedLoginMsg" + isReceivedLoginMsg, null);
                        // When a login message arrived during this run, the list is dropped here,
                        // because LoginChannelLoader will post its own.
                        if (!isReceivedLoginMsg) {
                            sendChannelListMessage((ArrayList<ChannelEntity>) channelList);
                        }
                    } else {
                        notifyEmptyState();
                    }
                    hideProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProgressDialog();
                    notifyLoadError();
                }
            }
            // This line sits outside the null check, so the gate opens even when the fragment was
            // already collected.
            isDeviceListQueryOver = true;
        }

    }

    /**
     * Started after login or after the device query ends. It spins until the gate opens, then
     * repeats ChannelLoader's query and merge, and always posts a non-empty result. Unlike
     * ChannelLoader, it has no catch block.
     */
    class LoginChannelLoader implements Runnable {
        List<DeviceListBean> deviceList;
        private WeakReference<Fragment> fragmentRef;

        LoginChannelLoader(List<DeviceListBean> deviceList,
                           Fragment fragment) {
            this.deviceList = deviceList;
            fragmentRef = new WeakReference<Fragment>(fragment);
        }

        @Override
        public void run() {
            // The fragment is fetched before the wait, so the check below uses the reference taken
            // at start.
            CloudStorageFragment cloudStorageFragment = (CloudStorageFragment) fragmentRef.get();
            // Busy-wait until the initial channel load has finished
            while (true) {
                if (isDeviceListQueryOver) {
                    break;
                }
            }
            if (null != cloudStorageFragment) {
                channelEntities.clear();
                ArrayList<ChannelEntity> channelList = new ArrayList<ChannelEntity>();
                if (null != deviceList && deviceList.size() > 0) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        List<ChannelEntity> channelEntityList = getPurchasedChannels(
                                deviceList, i);

                        if (queryResult == -102) {
                            hideProgressDialog();
                            notifyLoadError();
                            // Clearing the flag on abort lets later ChannelLoader runs post their
                            // results again.
                            isReceivedLoginMsg = false;
                            return;
                        }

                        if (0 < channelEntityList.size()) {
                            for (int j = 0; j < channelEntityList.size(); j++) {
                                boolean isAdded = false;
                                for (int k = 0; k < channelList.size(); k++) {
                                    // Same dedup rule as ChannelLoader: the same channel number on
                                    // an SN that matches ignoring case is added once.
                                    if (channelEntityList.get(j).getNum() == channelList.get(k).getNum()) {
                                        if (channelEntityList.get(j).getDeviceSN().equalsIgnoreCase(channelList.get(k).getDeviceSN())) {
                                            isAdded = true;
                                        }
                                    }
                                }
                                if (!isAdded) {
                                    channelList.add(channelEntityList.get(j));
                                }
                            }
                        }
                    }
                }
                if (0 < channelList.size()) {
                    sendChannelListMessage((ArrayList<ChannelEntity>) channelList);
                } else {
                    notifyEmptyState();
                }
                hideProgressDialog();
                LogHelper.d("blue", "UpdateRunnableByMsg isReceivedLoginMsg set false", null);
                // From here on, reload and resume loads may post their results again.
                isReceivedLoginMsg = false;
            }
        }

    }

    /**
     * Calls GetCloudPackage for one device's SN and parses the JSON reply. Each channel's Package
     * may be an object or an array. An object counts unless its RemainingDays is the string "0".
     * In an array, Condition 1 counts, 2 only sets -101, and 0 sets -103 but still adds the
     * channel. Counted channels get cloud state 2 and are saved through ChannelDao. queryResult
     * ends with the outcome of the last package examined.
     */
    private List<ChannelEntity> getPurchasedChannels(List<DeviceListBean> deviceList,
                                                     int position) {
        List<ChannelEntity> channelEntityList = new ArrayList<ChannelEntity>();

        ChannelDao channelDao = ChannelDao.getInstance(getContext(), ProviderHub.getApiAccountProvider().getUsername(3));

        // This is a blocking call made once per device, which is why it is only invoked from the
        // loader threads.
        String purchasedChannles = Easy4IpComponentApi.instance().GetCloudPackage(deviceList.get(position).deviceEntity.getSN(), 0, "");

        LogHelper.d("blue", "purchasedChannles" + deviceList.get(position).deviceEntity.getSN() + "-result:" + purchasedChannles, null);
        try {
            JSONObject jsonObject = new JSONObject(purchasedChannles);
            // A missing Result defaults to 404. That is not 20000, so the reply falls to the -102
            // branch and aborts the load.
            int result = jsonObject.optInt("Result", 404);
            if (result == 20000) {
                queryResult = 20000;
                if (jsonObject.has("Channels")) {
                    JSONArray channels = jsonObject.getJSONArray("Channels");
                    for (int i = 0; i < channels.length(); i++) {
                        JSONObject channel = channels.getJSONObject(i);
                        // optInt returns 0 when ChannelID is missing, so such an entry maps to
                        // channel 0.
                        int channelID = channels.getJSONObject(i).optInt("ChannelID");

                        if (channel.optJSONObject("Package") != null) {
                            // Only the exact string "0" counts as expired; a missing RemainingDays
                            // gives "" and is treated as active.
                            boolean expired = "0".equals(channels.getJSONObject(
                                    i).optJSONObject("Package").optString("RemainingDays"));
                            if (!expired) {
                                queryResult = 20000;
                                // Negative channel IDs are skipped, so no DAO lookup is made for
                                // them.
                                if (channelID >= 0) {
                                    ChannelEntity channelEntity = channelDao
                                            .getChannelBySNAndNum(
                                                    deviceList.get(position).deviceEntity.getSN(),
                                                    channelID);
                                    if (channelEntity != null) {
                                        channelEntity.setCloudState(2);
                                        channelDao.updateChannel(channelEntity);
                                        channelEntityList.add(channelEntity);
                                    }
                                }
                            } else {
                                queryResult = -103;
                            }
                        } else if (channel.optJSONArray("Package") != null) {
                            JSONArray packages = channel.getJSONArray("Package");
                            for (int j = 0; j < packages.length(); j++) {
                                JSONObject pack = packages.getJSONObject(j);
                                // A channel with several Condition 1 packages is added once per
                                // package, and the caller's dedup collapses the copies.
                                if (pack.optInt("Condition") == 1) {
                                    queryResult = 20000;
                                    if (channelID >= 0) {
                                        ChannelEntity channelEntity = channelDao
                                                .getChannelBySNAndNum(
                                                        deviceList.get(position).deviceEntity.getSN(),
                                                        channelID);
                                        if (channelEntity != null) {
                                            channelEntity.setCloudState(2);
                                            channelDao.updateChannel(channelEntity);
                                            channelEntityList.add(channelEntity);
                                        }
                                    }
                                } else if (pack.optInt("Condition") == 2) {
                                    queryResult = -101;
                                } else if (pack.optInt("Condition") == 0) {
                                    queryResult = -103;
                                    // Condition 0 adds the channel without the ID check and
                                    // without changing its cloud state or saving it.
                                    ChannelEntity channelEntity = channelDao
                                            .getChannelBySNAndNum(
                                                    deviceList.get(position).deviceEntity.getSN(),
                                                    channelID);
                                    if (channelEntity != null) {
                                        channelEntityList.add(channelEntity);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Success with no Channels key yields an empty list and -101, which the
                    // loaders treat like having no channels.
                    queryResult = -101;
                }
            } else {
                // Any Result other than 20000 yields -102, and the loaders turn that into the
                // error layout.
                queryResult = -102;
            }
        } catch (JSONException e) {
            // A reply that cannot be parsed also yields -102, so it counts as a load failure
            // rather than an empty list.
            queryResult = -102;
            e.printStackTrace();
        }
        // May be empty, and may hold the same channel more than once when several packages matched
        // it.
        return channelEntityList;
    }

    /**
     * Nothing loads here because loading starts in onResume, after the login token is checked.
     */
    @Override
    protected void initData() {

    }
}
