/*
 * Device-choosing screen: initView builds the search, list and bottom views, initData hands the
 * launch arguments to the presenter, and the presenter then drives the screen through callbacks
 * such as showDevices, showCount, updateItem and notifyItemRemoved. Those callbacks fill the list,
 * label the play button and close the hosting activity with a result Intent. The search bar
 * switches between a normal layout and an editing layout. Entering it calls toggleSelectAll(true)
 * and filterByName(""), and leaving it clears the text and calls toggleSelectAll(false).
 * Orientation and tablet mode decide which bottom containers are shown and how they are
 * constrained. The adapter is created on the first non-empty device list and reused after that.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.provider3.ProviderHub;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.ui.contract.IDeviceListChoosePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.presenter.DeviceListPresenterImpl;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceShowListAdapter;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.entity.ListElement;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.ConstantHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表选择界面，支持单选、多选。
 */
public class DeviceShowListFragment<T extends IDeviceListChoosePresenter> extends BaseMvpFragment<T> implements DeviceListView, View.OnClickListener,
    OnRefreshListener, AdapterView.OnItemClickListener {

    /**
     * Stays null until showDevices first receives a non-empty list, which is why showDeviceEmpty,
     * hideSearchBar, enterSearch and the text watcher check it before use.
     */
    DeviceShowListAdapter adapter;
    private ProgressBar progressBar;
    private View noContentView;
    private TextView noContentTip;
    private ListView deviceListView;
    private ClearPasswordEditText searchEdit; // 搜索框
    private View searchNormalLayout;
    private View searchLayout;
    private View cancelSearchView;
    private LinearLayout portBottomContainer;
    private TextView playButton;
    private LinearLayout landBottomContainer;
    private SmartRefreshLayout refreshLayout;
    private View searchContainer;

    /**
     * Arguments are attached only when non-null, so initData may later pass a null Bundle to the
     * presenter's dispatchBundleData.
     */
    public static DeviceShowListFragment newInstance(Bundle arg) {
        DeviceShowListFragment fragment = new DeviceShowListFragment();
        if (arg != null) {
            fragment.setArguments(arg);
        }
        return fragment;
    }

    /**
     * Places the bottom bars for the choose mode. On a phone in portrait, multiple mode centers
     * the portrait container and hides the landscape one, and any other mode hides both. In tablet
     * mode or landscape, multiple mode puts the two containers on either side of guide_line, and
     * any other mode shows only the landscape container, centered.
     */
    @Override
    public void notifyItemRemoved(int chooseMode) {
        Configuration configuration = getActivity().getResources().getConfiguration();
        // The else branch covers tablet mode and phone landscape. On a phone whose orientation is
        // neither landscape nor portrait, neither branch runs and the bars are left unchanged.
        if (!ProviderHub.getConfigProvider().isTabletMode()  && configuration.orientation != Configuration.ORIENTATION_LANDSCAPE) {
            if (getActivity() != null && configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {

                // 重新设置底部按钮为居中设置
                if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                    ConstraintLayout.LayoutParams playParams = (ConstraintLayout.LayoutParams) portBottomContainer.getLayoutParams();
                    playParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                    playParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                    // Unsetting rightToLeft drops the guide-line anchor that the landscape
                    // multi-select branch sets, so both parent constraints can center the
                    // container.
                    playParams.rightToLeft = ConstraintLayout.LayoutParams.UNSET;
                    portBottomContainer.setLayoutParams(playParams);
                    portBottomContainer.setVisibility(View.VISIBLE);
                    landBottomContainer.setVisibility(View.GONE);
                } else {
                    portBottomContainer.setVisibility(View.GONE);
                    landBottomContainer.setVisibility(View.GONE);
                }
            }
        }else {

            if (chooseMode == ConstantHelper.DeviceListChooseMode.multiple.ordinal()) {
                ConstraintLayout.LayoutParams playParams = (ConstraintLayout.LayoutParams) portBottomContainer.getLayoutParams();
                // guide_line splits the bottom area: the portrait container ends at the guide and
                // the landscape container starts at it, so both are shown side by side.
                playParams.rightToLeft = IdRes.guide_line;
                portBottomContainer.setLayoutParams(playParams);
                portBottomContainer.setVisibility(View.VISIBLE);
                ConstraintLayout.LayoutParams playLandParams = (ConstraintLayout.LayoutParams) landBottomContainer.getLayoutParams();
                playLandParams.leftToRight = IdRes.guide_line;
                landBottomContainer.setLayoutParams(playLandParams);
                landBottomContainer.setVisibility(View.VISIBLE);
            } else {
                // In single-choice mode only the landscape container is shown, pinned to both
                // sides of the parent.
                ConstraintLayout.LayoutParams landParams = (ConstraintLayout.LayoutParams) landBottomContainer.getLayoutParams();
                landParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
                landParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
                landBottomContainer.setLayoutParams(landParams);
                landBottomContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void notifyDataChanged() {
        // Every data change resets the search UI, which also calls toggleSelectAll(false) and
        // refreshes the play button label.
        hideSearchBar();
    }


    @Override
    public void scrollTo(int selectedPosition) {
        // ListView.setSelection jumps straight to the position without animation.
        deviceListView.setSelection(selectedPosition);
    }


    @Override
    public void showDeviceEmpty() {
        if (adapter != null) {
            adapter.replaceData(mPresenter.buildListElements(null));
            adapter.notifyDataSetChanged();
        }
        if (mPresenter.buildListElements(null) == null  || mPresenter.buildListElements(null).size() == 0) {
            deviceListView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(StringRes.device_module_no_access_control_device));
        } else {
            if (mPresenter.buildListElements(null) != null && mPresenter.buildListElements(null).size() > 0) {
                deviceListView.setVisibility(View.VISIBLE);
                noContentView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    protected void initData() {
        Bundle arg = getArguments();  //获取Fragment传递过来的参数
        // Runs after initPresenter, so mPresenter exists here; arg is null when newInstance
        // received no Bundle.
        mPresenter.dispatchBundleData(arg);
    }

    @Override
    protected void initPresenter() {
        // The presenter is always a DeviceListPresenterImpl whatever T is. isSmbPlay, showDevices
        // and the adapter setup cast mPresenter back to that class and rely on this.
        mPresenter = (T) new DeviceListPresenterImpl(this);
    }

    @Override
    protected void initView(View rootView) {
        // Bottom views must be looked up before refreshForConfiguration, because
        // onConfigurationChanged reads searchContainer and landBottomContainer.
        initSearchViews(rootView);
        initListView(rootView);
        initBottomViews(rootView);
        refreshForConfiguration();
    }

    @Override
    public void showGroup(int titleId) {
        // Modal message dialog that cannot be dismissed by back or an outside tap; its confirm
        // button has no listener and only closes it.
        new CommonAlertDialog.Builder(getActivity())
            .setMessage(titleId)
            .setCancelable(false)
            .setPositiveButton(StringRes.common_confirm, null)
            .show();
    }

    @Override
    public void showCount(int count) {
        String info = getString(StringRes.dev_start_preview);
        boolean viewAll = ((IDeviceListChoosePresenter) mPresenter).isAllSelected();
        if (viewAll) {
            info = getString(StringRes.pb_start_play);
        }
        if (count == 0) {
            playButton.setEnabled(false);
            playButton.setAlpha(0.5f);
        } else {
            playButton.setEnabled(true);
            playButton.setAlpha(1f);
            // A negative count enables the button but adds no suffix.
            if (count > 0) {
                info = info + "(" + count + ")";
            }
        }
        if (isSmbPlay()) {
            info = getString(StringRes.show_smb);
        }
        playButton.setText(info);
    }

    /**
     * 隐藏search搜索框。
     */
    private void hideSearchBar() {
        // Restores the normal search bar. Setting empty text fires onTextChanged, which refilters
        // only while the box still has focus and always refreshes the count.
        searchLayout.setVisibility(View.GONE);
        searchNormalLayout.setVisibility(View.VISIBLE);
        cancelSearchView.setVisibility(View.GONE);

        searchEdit.setText("");
        hideSoftKeyBoard();
        ((IDeviceListChoosePresenter) mPresenter).toggleSelectAll(false);

        if (adapter != null) {
            showCount(adapter.getSelectedCount());
        }
    }

    /**
     * 强制刷新，非点击操作时刷新ui。
     */
    private void refreshForConfiguration() {
        // Feeds the current configuration through onConfigurationChanged so the first layout
        // matches the orientation without a real configuration change.
        this.onConfigurationChanged(getActivity().getResources().getConfiguration());
    }

    private boolean isSmbPlay() {
        // SMB mode flag read from the presenter's getFromLimit; the cast depends on initPresenter.
        return ((DeviceListPresenterImpl) mPresenter).getFromLimit();
    }

    /**
     * 结束Activity，并将所选项返回到调用处。
     */
    private void finishWithGroupIds() {
        // Returns the selected positions under "gIds" with result code 1, not Activity.RESULT_OK
        // (-1) as used in updateItem, so the caller has to check for 1.
        ArrayList<Integer> list = mPresenter.getSelectedPositions();   //获取当前选中的设备
        Intent intent = new Intent();
        intent.putIntegerArrayListExtra("gIds", list);
        getActivity().setResult(1, intent);
        getActivity().finish();
        LogHelper.d("pbopt", "DeviceShowListFragment.playAction over...", null);
    }

    /**
     * 点击屏幕，进入search搜索框。
     */
    private void enterSearch() {
        // Shows the editing layout, focuses it and opens the keyboard, then selects all and clears
        // the name filter so the list restarts unfiltered before the count is refreshed.
        searchLayout.setVisibility(View.VISIBLE);
        searchNormalLayout.setVisibility(View.GONE);
        cancelSearchView.setVisibility(View.VISIBLE);
        searchEdit.requestFocus();
        showSoftKeyBoard();
        ((IDeviceListChoosePresenter) mPresenter).toggleSelectAll(true);
        ((IDeviceListChoosePresenter) mPresenter).filterByName("");
        if (adapter != null) {
            showCount(adapter.getSelectedCount());
        }
    }

    /**
     * 初始化search搜索相关控件：按钮、搜索框。
     */
    private void initSearchViews(View rootView) {
        searchContainer = rootView.findViewById(IdRes.search_layout_container);
        searchNormalLayout = rootView.findViewById(IdRes.device_search_normal);
        searchLayout = rootView.findViewById(IdRes.device_search_search);
        cancelSearchView = rootView.findViewById(IdRes.device_search_cancel);
        cancelSearchView.setOnClickListener(this);
        searchNormalLayout.setOnClickListener(this);
        searchEdit = rootView.findViewById(IdRes.device_search_search_edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering happens only while the box has focus, so text set programmatically
                // while unfocused does not refilter; the count refresh runs either way.
                if (searchEdit.hasFocus()) {
                    ((IDeviceListChoosePresenter) mPresenter).filterByName(s.toString());
                }
                // 当搜索文本变化是，收到通知
                if (adapter != null) {
                    showCount(adapter.getSelectedCount());
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key only closes the keyboard because filtering already happens as the
                // user types; returning true consumes it, and other actions return false for
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    private void initBottomViews(View rootView) {
        progressBar = rootView.findViewById(IdRes.progressbar);
        noContentView = rootView.findViewById(IdRes.no_content);
        noContentTip = rootView.findViewById(IdRes.no_content_tip);
        portBottomContainer = rootView.findViewById(IdRes.bottom_container_port);
        playButton = rootView.findViewById(IdRes.play_btn);
        playButton.setOnClickListener(this);
        landBottomContainer = rootView.findViewById(IdRes.bottom_container_land);
        // A tap anywhere on the landscape container closes the activity without setting a result
        // (see onClick).
        landBottomContainer.setOnClickListener(this);
        TextView cancelBtnLand = rootView.findViewById(IdRes.cancel_btn_land);
        rootView.findViewById(IdRes.guide_line);
    }

    @Override
    public void onClick(View v) {
        // Dispatches clicks by view id. Play in SMB mode returns the selected Device list as a
        // Serializable "devices" extra with code 1; otherwise it returns group positions via
        // finishWithGroupIds.
        int i = v.getId();
        if (IdRes.device_search_cancel == i) {   // 取消按钮
            hideSearchBar();
        } else if (IdRes.device_search_normal == i) {
            enterSearch();
        } else if (IdRes.play_btn == i) {
            if (isSmbPlay()) {
                ArrayList<Device> selectedDevices = ((IDeviceListChoosePresenter) mPresenter).getSelectedDevices();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("devices", selectedDevices);
                intent.putExtras(bundle);
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                finishWithGroupIds();
            }
        } else if(IdRes.bottom_container_land == i){
            hideSoftKeyBoard();
            getActivity().finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The cast requires searchContainer to sit directly inside a ConstraintLayout.
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) searchContainer.getLayoutParams();
        // Landscape removes the search bar's top margin. Portrait hides the landscape container
        // and adds a 10 dp margin. The fullscreen flag is cleared in both cases.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params.topMargin = 0;
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            landBottomContainer.setVisibility(View.GONE);
            ((IDeviceListChoosePresenter) mPresenter).getListSize();
            // dip2px converts 10 dp by screen density, e.g. 30 px at density 3.
            params.topMargin = UIUtils.dip2px(getContext(), 10);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        searchContainer.setLayoutParams(params);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // In tablet mode the window background becomes a fully transparent color, since
        // ColorDrawable(0) has zero alpha.
        if(ProviderHub.getConfigProvider().isTabletMode()){
            getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(LayoutRes.device_module_fragment_device_showlist, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the keyboard when the view is torn down so it does not stay open over the next
        // screen.
        hideSoftKeyBoard();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ((IDeviceListChoosePresenter) mPresenter).selectItem(position);
    }

    @Override
    public void setEditMode(boolean editMode) {
        // The progress bar is visible exactly while editMode is true.
        progressBar.setVisibility(editMode ? View.VISIBLE : View.GONE);   //加载进度条显示切换
    }

    @Override
    public void setCheckAll(boolean isCheckAll) {
        // Ends the pull-to-refresh animation after a 200 ms delay, whatever isCheckAll is.
        refreshLayout.finishRefresh(200);

    }

    /**
     * 初始化SmartRefreshLayout、ListView。
     */
    private void initListView(View rootView) {
        deviceListView = rootView.findViewById(IdRes.list_tree);
        deviceListView.setOnItemClickListener(this);
        refreshLayout = rootView.findViewById(IdRes.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        // Pull-to-refresh starts enabled only when the OEM setup needs a cloud account and a cloud
        // token is present; setEmptyVisible can change this later.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderHub.getAccountProvider().getCloudToken()));
    }

    @Override
    public void setEmptyVisible(boolean hasDw) {
        refreshLayout.setEnabled(hasDw);
    }

    @Override
    public void showDevices(List<Device> devices, boolean isOPL, int chooseMode) {
        List<ListElement> elements = new ArrayList<>();
        if (devices.size() <= 0) {
            deviceListView.setVisibility(View.GONE);
            noContentView.setVisibility(View.VISIBLE);
            noContentTip.setText(getResources().getString(StringRes.common_no_project));
            return;
        } else {
            deviceListView.setVisibility(View.VISIBLE);
            noContentView.setVisibility(View.GONE);
        }

        /**
         * update the data for the view
         */
        elements = mPresenter.buildListElements(devices);
        if (adapter == null) {
            adapter = new DeviceShowListAdapter(LayoutRes.device_module_device_show_item, elements, getActivity());
            adapter.initPresenter((DeviceListPresenterImpl) mPresenter);
            adapter.setChooseMode(chooseMode);
            deviceListView.setAdapter(adapter);
        } else {

            adapter.replaceData(elements);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateItem(ListElement element, int dataType) {
        hideSoftKeyBoard();
        if (!mPresenter.isSelectionEmpty()) {
            if (isSmbPlay()) {
                Device device = element.getDevice();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putSerializable("devices", device);
                intent.putExtras(bundle);
                getActivity().setResult(1, intent);
                getActivity().finish();
            } else {
                Intent intent = new Intent();
                intent.putExtra("channelId", element.getId());
                intent.putExtra("channelNum", element.getNum());
                intent.putExtra("channelName", element.getName());
                intent.putExtra("deviceName", element.getParentName());
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        } else {
            if (dataType == ConstantHelper.DeviceListDataType.access.ordinal()) {
                Device device = element.getDevice();
                if (device != null && device.getId() == ((IDeviceListChoosePresenter) mPresenter).getSelectedCount()) {
                    getActivity().finish();
                } else {
                    // With a null device in the access case nothing is returned and the activity
                    // stays open.
                    if (device != null) {
                        Intent intent = new Intent();
                        intent.putExtra("device", device);
                        intent.putExtra("gIds", device.getId());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                    }
                }
            } else if (dataType == ConstantHelper.DeviceListDataType.alarm.ordinal()) {
                Device device = element.getDevice();
                Intent intent = new Intent();
                intent.putExtra("device", device);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        ((IDeviceListChoosePresenter) mPresenter).clearSelection();  //刷新时，清空所有选择项
    }

}
