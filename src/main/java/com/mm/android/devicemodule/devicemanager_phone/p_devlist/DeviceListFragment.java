/*
 * Runs the device-management list screen: a device list backed by DeviceListAdapter, a title bar
 * with add-device and filter popups, a search box, and an export selection mode that ends in a QR
 * code or a password step. User actions such as a filter choice, search text, pull-to-refresh,
 * long press and delete confirmation are passed to the presenter built in initPresenter. The
 * DeviceView callbacks (showDevices, setDeviceRefreshing, setDeviceEmpty and the rest) update the
 * views. Export mode is the presenter's isModeEnabled flag, switched through setModeChecked, and
 * updateViewsByMode reads it to swap the export image and the device card. The adapter is created
 * on the first showDevices call and reused after that, and the resumed flag lets event-bus updates
 * through only while the fragment is in the foreground.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devlist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.provider3.ProviderHub;

import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.AinmationHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper.DeviceType;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ModePresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceListPresenter4;
import com.mm.android.devicemodule.devicemanager_phone.adapter.DeviceListAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerDeviceCardPwdActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceManagerSynchronizeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.QRCodeActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.eventbus.event.ShowHideBarEvent;
import com.mm.android.mobilecommon.eventbus.event.SynchronizeDeviceEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.BubbleTipView;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.buss.commonmodule.device.DeviceQrCodeHelper;

import java.util.ArrayList;
import java.util.List;

public class DeviceListFragment<T extends ModePresenter> extends BaseMvpFragment<T>
        implements DeviceView, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener, TextWatcher {

    private TextView titleRightExText;
    private TextView titleCenterText;
    private TextView titleLeftExText;
    private View titleAreaView;
    private ImageView titleRightExImage2;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    private ImageView exportImage;
    private View deviceCardView;

    private PopupWindow addTypePopup;
    private PopupWindow filterPopup;
    private ListView deviceListView;
    /**
     * Null until the first showDevices call. From then on the same instance is reused, with its
     * data swapped through replaceData.
     */
    DeviceListAdapter deviceAdapter;

    private ViewGroup rootView;
    private SwipeRefreshLayout refreshLayout;
    private TextView refreshTipText;
    /**
     * Created in initView with the no-argument constructor, so it posts to the looper of the
     * thread that ran initView. It runs the delayed sync reset and the hiding of the refresh tip.
     */
    private Handler handler;

    private View searchView;
    private View alarmDeviceSearchLayout;
    private View normalSearchView;
    private View searchCancelView;
    private ClearPasswordEditText searchEditText;

    private LinearLayout noDeviceTipLayout;
    private TextView noDeviceTipText;
    private ProgressBar loadingProgress;

    /**
     * True from onResume until onPause. onMessageEvent uses it to drop query-finished and
     * online/offline events while the screen is not in front. Those events are dropped, not
     * queued.
     */
    private boolean resumed;

    @Override
    protected void initPresenter() {
        // The unchecked cast lets mPresenter keep the generic type T. Other code casts it to
        // ModePresenter, and showDevices casts it to DeviceListPresenter4 for the adapter, so both
        // rely on this concrete class.
        mPresenter = (T) new DeviceListPresenter4<>(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup viewGroup, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(LayoutRes.device_module_device_manager_list, viewGroup, false);
        return view;
    }

    @Override
    protected void initView(View view) {
        // Every view field is assigned below, so any DeviceView callback or click handler needs
        // initView to have run first.
        handler = new Handler();
        rootView = (ViewGroup) view.findViewById(IdRes.root_view);
        initTitleBar(view);
        initSearchViews(view);
        initDeviceCardViews(view);
        initListViews(view);
        initRefreshLayout(view);
        initAddTypePopup();
        initFilterPopup();
        // Runs last because the bubble is anchored to title_right_image inside rootView, and both
        // must already be found.
        showAddBubbleTip();
    }

    @Override
    protected void initData() {

    }

    private void initTitleBar(View view) {
        titleAreaView = view.findViewById(IdRes.title_area);
        titleAreaView.setOnClickListener(this);
        titleRightExImage2 = (ImageView) view.findViewById(IdRes.title_rightex_image2);
        titleRightExImage2.setOnClickListener(this);
        titleCenterText = (TextView) view.findViewById(IdRes.title_center);
        titleCenterText.setText(StringRes.fun_dev_manage);

        titleLeftImage = (ImageView) view.findViewById(IdRes.title_left_image);
        // INVISIBLE rather than GONE, so the left slot keeps its space in the title layout.
        titleLeftImage.setVisibility(View.INVISIBLE);
        titleLeftImage.setOnClickListener(this);
        titleRightImage = (ImageView) view.findViewById(IdRes.title_right_image);
        // The right image is the add button. Tapping it drops down addTypePopup through onClick.
        titleRightImage.setBackgroundResource(DrawableRes.title_add_btn);
        titleRightImage.setVisibility(View.VISIBLE);
        titleRightImage.setOnClickListener(this);

        titleLeftExText = (TextView) view.findViewById(IdRes.title_leftex_txt);
        titleLeftExText.setOnClickListener(this);
        titleRightExText = (TextView) view.findViewById(IdRes.title_rightex_image);
        titleRightExText.setOnClickListener(this);
    }

    private void initSearchViews(View view) {
        alarmDeviceSearchLayout = (View) view.findViewById(IdRes.alarm_device_search_layout);
        normalSearchView = (View) view.findViewById(IdRes.device_search_normal);
        normalSearchView.setOnClickListener(this);
        searchView = (View) view.findViewById(IdRes.device_search_search);
        searchCancelView = (View) view.findViewById(IdRes.device_search_cancel);
        searchCancelView.setOnClickListener(this);
        searchEditText = (ClearPasswordEditText) view.findViewById(IdRes.device_search_search_edit);
        searchEditText.addTextChangedListener(this);
        // Filtering already happens on each keystroke through onTextChanged, so the search key
        // only closes the keyboard. Returning true consumes the action, and any other action id is
        // left to the default handling.
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftKeyBoard();
                    return true;
                }
                return false;
            }
        });
    }

    private void initDeviceCardViews(View view) {
        exportImage = (ImageView) view.findViewById(IdRes.device_export_img);
        exportImage.setOnClickListener(this);
        deviceCardView = view.findViewById(IdRes.device_manager_device_card);
        deviceCardView.setOnClickListener(this);
        // The device card is hidden until export mode. updateViewsByMode shows it when the
        // presenter reports the mode enabled.
        deviceCardView.setVisibility(View.GONE);
    }

    private void initListViews(View view) {
        deviceListView = (ListView) view.findViewById(IdRes.device_listview);
        deviceListView.setOnItemClickListener(this);
        deviceListView.setOnItemLongClickListener(this);
        noDeviceTipLayout = (LinearLayout) view.findViewById(IdRes.no_device_tip);
        noDeviceTipText = (TextView) view.findViewById(IdRes.no_device_tip_txt);
        loadingProgress = (ProgressBar) view.findViewById(IdRes.loading_progress);
    }

    private void initRefreshLayout(View view) {
        refreshLayout = (SwipeRefreshLayout ) view.findViewById(IdRes.devicemanager_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light);
        // Pull-to-refresh works only when the OEM module needs a cloud account and the user has a
        // non-empty one. onResume checks this again, so a sign-in or sign-out takes effect on
        // return.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudAccount()));

        refreshTipText = (TextView)view.findViewById(IdRes.list_refresh_tip);
    }

    private void initAddTypePopup() {
        // The popup is built once and reused for every drop-down. onDestroy dismisses it.
        addTypePopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupContentView = LayoutInflater.from(getActivity()).inflate(LayoutRes.device_module_device_manager_device_add_type_pop, null);
        addTypePopup.setContentView(popupContentView);
        // A non-null background, together with outside touch, lets a tap outside the popup dismiss
        // it.
        addTypePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        addTypePopup.setOutsideTouchable(true);

        // The popup's root layout also gets this fragment as its listener, so a tap on its
        // backdrop reaches the branch in onClick that only dismisses it.
        popupContentView.findViewById(IdRes.device_manager_add_device_type_layout).setOnClickListener(this);

        popupContentView.findViewById(IdRes.device_manager_add_device_type_scan).setOnClickListener(this);
        popupContentView.findViewById(IdRes.device_manager_add_device_type_ip).setOnClickListener(this);
        popupContentView.findViewById(IdRes.device_manager_add_device_type_online).setOnClickListener(this);

        // The import row is made visible and clickable only when the setting provider enables
        // importing. The online row then switches to the middle-item selector background.
        if (ProviderHub.getSettingProvider().isImportDeviceEnabled()) {
            View importTypeView = popupContentView.findViewById(IdRes.device_manager_add_device_type_import);
            importTypeView.setOnClickListener(this);
            importTypeView.setVisibility(View.VISIBLE);
            View onlineTypeView = popupContentView.findViewById(IdRes.device_manager_add_device_type_online);
            onlineTypeView.setBackgroundResource(DrawableRes.color_livepreview_pop_item_middle_selector);
        }
    }

    private void showAddBubbleTip() {
        // The flag is set right after the bubble is shown, so the tip appears at most once across
        // launches. This holds as long as the setting provider keeps the flag.
        if (!ProviderHub.getSettingProvider().isAddTipShown()) {
            BubbleTipView bubbleTipView = new BubbleTipView(getActivity());
            String bubbleTipMessage = getResources().getString(StringRes.device_module_add_tips);
            bubbleTipView.showBubbleTipAsDropDown(bubbleTipMessage, rootView, IdRes.title_right_image);
            ProviderHub.getSettingProvider().setAddTipShown(true);
        }
    }

    /**
     * Same setup as the add popup. Each filter row maps to one DeviceType in onClick.
     */
    private void initFilterPopup() {
        filterPopup = new PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View popupContentView = LayoutInflater.from(getActivity()).inflate(LayoutRes.device_module_device_manager_filterdevice_type_pop, null);
        filterPopup.setContentView(popupContentView);
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        filterPopup.setOutsideTouchable(true);

        popupContentView.findViewById(IdRes.device_manager_filter_device_type_layout).setOnClickListener(this);

        popupContentView.findViewById(IdRes.device_manager_filter_device_type_all).setOnClickListener(this);
        popupContentView.findViewById(IdRes.device_manager_filter_device_type_cctv).setOnClickListener(this);
        popupContentView.findViewById(IdRes.device_manager_filter_device_type_vto).setOnClickListener(this);
        popupContentView.findViewById(IdRes.device_manager_filter_device_type_alarm).setOnClickListener(this);
        popupContentView.findViewById(IdRes.device_manager_filter_device_type_dooraccess).setOnClickListener(this);
    }

    /**
     * Collapses the search bar back to its normal entry view and re-syncs the export views with
     * the current mode. The typed text and the presenter's filter are left untouched here.
     */
    private void resetSearchState() {
        searchView.setVisibility(View.GONE);
        normalSearchView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        updateViewsByMode();
        hideSoftKeyBoard();
    }


    /**
     * Returns the view's position in its window as {x, y}.
     */
    private int[] getViewLocation(View view) {
        int[] position = new int[2];
        view.getLocationInWindow(position);
        return position;
    }

    /**
     * The sourceType code is passed unchanged to the add provider. The popup is dismissed
     * afterwards so it is not left over the screen that opens.
     */
    private void startAddDevice(int sourceType) {
        ProviderHub.getDeviceAddProvider().openDeviceAdd(getActivity(), sourceType);
        addTypePopup.dismiss();
    }



    /**
     * 设备筛选
     */
    private void applyDeviceTypeFilter(DeviceType type) {
        ((ModePresenter) mPresenter).setModeType(type);
        // The popup closes only after the presenter gets the new type, whatever row was tapped.
        filterPopup.dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 8 returns before every branch and before super.onActivityResult, so no
        // result handling at all happens for it.
        if (requestCode == 8) {
            return;
        }
        // For codes 100 and 102 with RESULT_OK, an optional dialog reports how many devices a scan
        // imported. The filter is then reset to all even when data is null. For example,
        // DeviceScan=true and DeviceScanNum=3 show the formatted message for 3 before the reset.
        if ((requestCode == 100 || requestCode == 102) && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                boolean isFromScan = data.getBooleanExtra("DeviceScan", false);
                int scanCount = data.getIntExtra("DeviceScanNum", 0);
                if (isFromScan) {
                    String toAdd = String.format(getResources().getString(StringRes.dev_import_num), scanCount);
                    new CommonAlertDialog.Builder(getActivity())
                            .setCancelable(false)
                            .setMessage(toAdd)
                            .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                                @Override
                                public void onClick(CommonAlertDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            }
            ((ModePresenter) mPresenter).setModeType(DeviceType.all);
        }
        else if ((requestCode == 100 || requestCode == 104) && resultCode == 101) {
            // The flag is the string "true", not a boolean extra. Any other value, or a missing
            // one, hands all the extras to the presenter with the preview play type's ordinal.
            String allDevList = data.getStringExtra("back_device_list");
            if (allDevList != null && allDevList.equals("true")) {
                ((ModePresenter) mPresenter).setModeType(DeviceType.all);
            } else {
                ((ModePresenter) mPresenter).applyModeBundle(data.getExtras(),
                        AppDefine.PlayType.preview.ordinal());
            }
        }
        // 从编辑设备界面返回
        else if ((requestCode == 200 || requestCode == 201)
                && resultCode == 101) {
            // Results from DeviceFunctionCombineActivity arrive with request code 200 or 201,
            // chosen in openDeviceDetail. Both are handled the same way here.
            LogHelper.d("blue", "edit device result start preview", null);
            String allDevList = data.getStringExtra("back_device_list");
            if (allDevList != null && allDevList.equals("true")) {
                ((ModePresenter) mPresenter).setModeType(DeviceType.all);
            }else if ("AlarmBox".equals(data.getStringExtra("DeviceType"))) {
                // When box_id is missing, -1 is used as the lookup id. The looked-up device, which
                // may be null, goes under alarmBoxInfo to openMainPage with the page argument 4.
                Device alarmBoxInfo = DeviceManager.instance().getDeviceByID(data.getIntExtra("box_id",-1));
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", alarmBoxInfo);
                ProviderHub.getDmssMainProvider().openMainPage(getActivity(), bundle, 4);
            }else if ("Door".equals(data.getStringExtra("DeviceType"))) {
                ((ModePresenter) mPresenter).applyModeBundle(data.getExtras(), AppDefine.PlayType.door.ordinal());
            } else {
                ((ModePresenter) mPresenter).applyModeBundle(data.getExtras(), AppDefine.PlayType.preview.ordinal());
            }
        }
        else if (requestCode == 301 && resultCode == 1000) {
            ((ModePresenter) mPresenter).applyModeBundle(data.getExtras(), AppDefine.PlayType.door.ordinal());
        }
        else if (requestCode == 302 && resultCode == 101) {
            // Same alarm-box hand-off as the AlarmBox case in the 200/201 branch, but reached
            // through request code 302.
            Device alarmBoxInfo = DeviceManager.instance().getDeviceByID(data.getIntExtra("box_id",-1));
            Bundle bundle  = new Bundle();
            bundle.putSerializable("alarmBoxInfo",alarmBoxInfo);
            ProviderHub.getDmssMainProvider().openMainPage(getActivity(), bundle, 4);
        }
        else if (requestCode == 303 && resultCode == 101) {//开始预览
            ((ModePresenter) mPresenter).applyModeBundle(data.getExtras(), AppDefine.PlayType.preview.ordinal());
        }
        else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            ((ModePresenter) mPresenter).clearMode();
        } else if (requestCode == 112) {
            // Request code 112 is handled for any result code. It shows the swipe spinner first,
            // then asks the presenter to refresh.
            setDeviceEditable(true);
            this.onRefresh();
        }
        // Reached for every request code except 8, including codes that match no branch above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // One dispatcher for every listener set in the init methods, both popups and the search
        // views. Matching is by view id only.
        int id = view.getId();
        if (id == IdRes.device_manager_add_device_type_layout) {//添加设备PopupWindow
            addTypePopup.dismiss();
        } else if (id == IdRes.device_manager_filter_device_type_layout) {//过滤类型PopupWindow
            filterPopup.dismiss();
        } else if (id == IdRes.device_manager_add_device_type_scan) {//添加设备PopupWindow - 扫码添加
            // Scan, IP, online and import map to source codes 100, 101, 102 and 103 for the add
            // provider.
            startAddDevice(100);
        } else if (id == IdRes.device_manager_add_device_type_ip) {//添加设备PopupWindow - IP
            startAddDevice(101);
        } else if (id == IdRes.device_manager_add_device_type_online) {//添加设备PopupWindow - 在线设备
            startAddDevice(102);
        } else if (id == IdRes.device_manager_add_device_type_import) {//添加设备PopupWindow - 导入配置
            startAddDevice(103);
        } else if (id == IdRes.device_manager_filter_device_type_all) {
            applyDeviceTypeFilter(DeviceType.all);
        } else if (id == IdRes.device_manager_filter_device_type_cctv) {
            applyDeviceTypeFilter(DeviceType.all_common);
        } else if (id == IdRes.device_manager_filter_device_type_vto) {
            applyDeviceTypeFilter(DeviceType.all_door);
        } else if (id == IdRes.device_manager_filter_device_type_alarm) {
            applyDeviceTypeFilter(DeviceType.all_alarm);
        } else if (id == IdRes.device_manager_filter_device_type_dooraccess) {
            applyDeviceTypeFilter(DeviceType.local_door_access);
        } else if (id == IdRes.title_right_image) {
            int[] location = getViewLocation(view);
            int xoff = location[0];
            int yoff = location[1];
            addTypePopup.showAsDropDown(view,xoff,0);
        } else if (id == IdRes.title_rightex_image2) {
            int[] location = getViewLocation(view);
            int xoff = location[0];
            int yoff = location[1];
           filterPopup.showAsDropDown(view,xoff,0);
        } else if (id == IdRes.title_leftex_txt) {
            // Select-all counts only real local devices: ids -1 and -2 are the section headers,
            // and cloud devices are skipped. With none, nothing changes. With more than ten, for
            // example twelve local devices, a toast appears and the check state stays as it was.
            ArrayList<Device> devices = new ArrayList<>();
            for (Device device : deviceAdapter.getDevices()){
                if (device.getId() != -1 && device.getId() != -2 && !device.isFromCloud()) {
                    devices.add(device);
                }
            }
            if(devices.isEmpty()) return;
            if(devices.size() > 10){
                showToastInfo(StringRes.dev_ouput_max);
                return;
            }
            // The selected state of the left text is the toggle itself. Selecting checks every
            // device and enables the card, and deselecting does the reverse, with the label
            // swapped to match.
            if (titleLeftExText.isSelected()) {
                titleLeftExText.setSelected(false);
                titleLeftExText.setText(getResources().getText(StringRes.device_module_select_all));
                deviceAdapter.setAllChecked(false);
                setExportEnabled(false);
            } else {
                titleLeftExText.setSelected(true);
                titleLeftExText.setText(getResources().getText(StringRes.device_module_unselect_all));
                deviceAdapter.setAllChecked(true);
                setExportEnabled(true);
            }
            // The title shows the adapter's checked count after the toggle, for example the card
            // title followed by " (5)".
            String title = String.format(getResources().getString(StringRes.dev_device_card_title) + " (%s)", deviceAdapter.getCheckedCount());
            titleCenterText.setText(title);
        } else if (id == IdRes.title_rightex_image) {
            // This right-hand title text leaves export mode. It clears the presenter's checked
            // mode, restores the normal title bar and re-syncs the card and export views. The
            // show-bar event lets the bar hidden on entry come back.
            alarmDeviceSearchLayout.setVisibility(View.VISIBLE);
            ((ModePresenter) mPresenter).setModeChecked(false);
            if (titleRightExImage2 != null) {
                titleRightExImage2.setVisibility(View.VISIBLE);
            }
            titleCenterText.setText(StringRes.fun_dev_manage);
            titleLeftExText.setVisibility(View.GONE);
            titleLeftImage.setVisibility(View.INVISIBLE);
            titleRightExText.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.VISIBLE);
            updateViewsByMode();
            new ShowHideBarEvent("device_manager_card_show_action")
                    .notifyEvent();
        } else if (id == IdRes.device_export_img || id == IdRes.device_manager_device_card) {
            // When export mode is already on, a tap exports. The adapter's list mode is cycled and
            // applied first, then the checked non-header devices are collected with the same zero
            // and over-ten guards as select-all.
            if (((ModePresenter) mPresenter).isModeEnabled()) {
                deviceAdapter.cycleListMode();
                deviceAdapter.applyListMode();

                ArrayList<Device> exportDevices = new ArrayList<>();
                for (Device device : deviceAdapter.getDevices()) {
                    if (device.getId() != -1 && device.getId() != -2 && device.isCheck()) {
                        exportDevices.add(device);
                    }
                }
                if(exportDevices.isEmpty()) return;
                if(exportDevices.size() > 10){
                    showToastInfo(StringRes.dev_ouput_max, Toast.LENGTH_SHORT);
                    return;
                }
                //二维码 导出
                final ArrayList<Device> finalExportDevices = new ArrayList<>();
                // Copied into a final list so the dialog's anonymous listeners can use it after
                // this method returns.
                finalExportDevices.addAll(exportDevices);
                new CommonAlertDialog.Builder(getActivity())
                        .setMessage(StringRes.device_manager_export_device_tips)
                        .setPositiveButton(StringRes.common_confirm, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                // Confirm sends the device list to
                                // DeviceManagerDeviceCardPwdActivity. Cancel encodes the list
                                // straight away with DeviceQrCodeHelper and shows the result in
                                // QRCodeActivity.
                                Intent intent = new Intent();
                                intent.putExtra("allDevice",finalExportDevices);
                                intent.setClass(getActivity(), DeviceManagerDeviceCardPwdActivity.class);
                                goToActivity(intent);
                            }
                        })
                        .setNegativeButton(StringRes.common_cancel, new CommonAlertDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                                String encodeResult = DeviceQrCodeHelper.getInstance().encodeDevices(finalExportDevices,"");
                                Intent intent = new Intent(getActivity(), QRCodeActivity.class);
                                intent.putExtra("encodeResult", encodeResult);
                                goToActivity(intent);
                            }
                        })
                        .show();
            } else {
                // Enters export mode. The list scrolls to the presenter's mode count, search is
                // hidden and the presenter's flag is set. setModeChecked(true) must run before
                // updateViewsByMode, which reads isModeEnabled to show the device card.
                deviceListView.smoothScrollToPositionFromTop(((ModePresenter) mPresenter).getModeCount(), 0);
                alarmDeviceSearchLayout.setVisibility(View.GONE);
                ((ModePresenter) mPresenter).setModeChecked(true);
                if (titleRightExImage2 != null) {
                    titleRightExImage2.setVisibility(View.GONE);
                }

                titleLeftImage.setVisibility(View.INVISIBLE);
                titleLeftExText.setVisibility(View.VISIBLE);
                titleRightExText.setVisibility(View.VISIBLE);
                titleRightImage.setVisibility(View.INVISIBLE);

                // A fresh selection starts at a count of 0 with every device unchecked, whatever
                // was checked in an earlier session.
                String title = String.format(getResources().getString(StringRes.dev_device_card_title) + " (%s)", 0);
                titleCenterText.setText(title);
                titleLeftExText.setSelected(false);
                titleLeftExText.setText(getResources().getText(StringRes.device_module_select_all));
                deviceAdapter.setAllChecked(false);
                updateViewsByMode();
                new ShowHideBarEvent("device_manager_card_hide_action")
                        .notifyEvent();
            }
        } else if (id == IdRes.device_search_normal) {
            // Opening search hides the title area and export image. Setting the empty text after
            // focusing fires onTextChanged, so the presenter's name filter is reset to an empty
            // string.
            searchView.setVisibility(View.VISIBLE);
            normalSearchView.setVisibility(View.GONE);
            searchCancelView.setVisibility(View.VISIBLE);
            searchEditText.requestFocus();
            showSoftKeyBoard();
            searchEditText.setText("");
            exportImage.setVisibility(View.GONE);
            titleAreaView.setVisibility(View.GONE);
        } else if (id == IdRes.device_search_cancel) {
            // Cancelling restores the bar and keyboard state and resets the type filter to all.
            // The edit text keeps whatever was typed until the next open clears it.
            searchView.setVisibility(View.GONE);
            normalSearchView.setVisibility(View.VISIBLE);
            searchCancelView.setVisibility(View.GONE);

            exportImage.setVisibility(View.VISIBLE);
            hideSoftKeyBoard();
            ((ModePresenter) mPresenter).setModeType(DeviceType.all);
            titleAreaView.setVisibility(View.VISIBLE);
        } else if(id == IdRes.title_area){
            // A fast double tap on the title area scrolls to the top. It needs an adapter with at
            // least one row.
            if (UIUtils.isFastDoubleClick() && deviceAdapter != null && deviceAdapter.getCount() > 0){
                deviceListView.smoothScrollToPosition(0);
            }
        }
    }

    /**
     * In export mode the device card replaces the export image and starts disabled, since nothing
     * is checked yet. Outside the mode the export image comes back only if the list is visible;
     * showDevices hides the list when it is empty.
     */
    private void updateViewsByMode(){
        if (((ModePresenter) mPresenter).isModeEnabled()){
            deviceCardView.setVisibility(View.VISIBLE);
            exportImage.setVisibility(View.GONE);
            setExportEnabled(false);
        } else {
            deviceCardView.setVisibility(View.GONE);
            if(deviceListView.getVisibility() != View.GONE) {
                exportImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A disabled card is also drawn at half alpha, so it looks inactive as well as ignoring taps.
     */
    private void setExportEnabled(boolean enabled){
        deviceCardView.setEnabled(enabled);
        float alpha = enabled ? 1f: 0.5f;
        deviceCardView.setAlpha(alpha);
    }

    @Override
    public void onDestroy() {
        // The popups are dismissed before super.onDestroy so that no popup window is left showing
        // after the fragment is destroyed.
        dismissPopups();
        super.onDestroy();
    }

    private void dismissPopups(){
        if (addTypePopup != null) {
            addTypePopup.dismiss();
        }
        if (filterPopup != null) {
            filterPopup.dismiss();
        }
    }

    /**
     * Called by the swipe gesture and by the request-112 result. Both only ask the presenter to
     * refresh.
     */
    @Override
    public void onRefresh() {
        ((ModePresenter) mPresenter).refreshMode();
    }

    @Override
    public void onItemClick(final AdapterView<?> adapterView, final View view, int position, long id) {
        // Items come from the adapter by position. A null item ends the click without any action.
        Device devInfo = (Device) adapterView.getItemAtPosition(position);
        if (null == devInfo) {
            return;
        }

        if (devInfo.getId() < 0) {
            //如果是固定id(-1/-2)的item，则视为点击了标题
            if (devInfo.getId() == -1) {
                // Header -1 swaps showAll with showLocal and showCloud with showNone. Header -2
                // swaps showAll with showCloud and showLocal with showNone. So from showAll,
                // tapping -1 then -2 leads to showLocal and then showNone.
                switch (deviceAdapter.getListMode()) {
                    case showAll:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                        break;
                    case showLocal:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showAll);
                        break;
                    case showCloud:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showNone);
                        break;
                    case showNone:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                        break;
                }
            } else if (devInfo.getId() == -2) {
                switch (deviceAdapter.getListMode()) {
                    case showAll:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showCloud);
                        break;
                    case showLocal:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showNone);
                        break;
                    case showCloud:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showAll);
                        break;
                    case showNone:
                        deviceAdapter.setListMode(DeviceListAdapter.ListMode.showLocal);
                        break;
                }
            }

            // Reapplied after either header tap so the rows shown match the new mode.
            deviceAdapter.applyListMode();
        } else {
            // In export mode only local devices can be toggled, and taps on cloud rows are
            // ignored. Once ten devices are checked, an unchecked one cannot be checked, but a
            // checked one can still be unchecked.
            if (((ModePresenter) mPresenter).isModeEnabled()) {
                if (!devInfo.isFromCloud()) {
                    //判断设备数量  >= 10 禁止选中
                    if (deviceAdapter.getCheckedCount() >= 10) {
                        if (devInfo.isCheck()) {
                            devInfo.setCheck(!devInfo.isCheck());
                        }
                        showToastInfo(StringRes.dev_ouput_max);
                    } else {
                        devInfo.setCheck(!devInfo.isCheck());
                    }
                    // After each toggle the title count, the select-all label from isAllChecked
                    // and the card's enabled state are all recomputed from the adapter. For
                    // example, checking the only local device shows " (1)", the unselect-all label
                    // and an enabled card.
                    String title = String.format(getResources().getString(StringRes.dev_device_card_title) + " (%s)", deviceAdapter.getCheckedCount());
                    titleCenterText.setText(title);
                    deviceAdapter.notifyDataSetChanged();
                    boolean allChecked = deviceAdapter.isAllChecked();
                    titleLeftExText.setSelected(allChecked);
                    if (allChecked) {
                        titleLeftExText.setText(getResources().getText(StringRes.device_module_unselect_all));
                    } else {
                        titleLeftExText.setText(getResources().getText(StringRes.device_module_select_all));
                    }

                    ArrayList<Device> devices = new ArrayList<>();
                    for (Device device : deviceAdapter.getDevices()){
                        if (device.getId() != -1 && device.getId() != -2 && device.isCheck()) {
                            devices.add(device);
                        }
                    }
                    if(devices.size() > 0){
                        setExportEnabled(true);
                    } else {
                        setExportEnabled(false);
                    }
                }
            } else {
                // Outside export mode, focus and the keyboard are dropped before the detail screen
                // opens, so they do not carry over to it.
                searchEditText.clearFocus();
                hideSoftKeyBoard();
                openDeviceDetail(devInfo);
            }
        }

    }

    @Override
    public void hideDeviceList() {
        // Only the select-all label is reset here, and only while export mode is on.
        if (((ModePresenter) mPresenter).isModeEnabled()){
            titleLeftExText.setSelected(false);
            titleLeftExText.setText(getResources().getText(StringRes.device_module_select_all));
        }
    }

    @Override
    public void refreshDevices() {
        // Shown as a dialog fragment with a fixed tag through the activity's support fragment
        // manager.
        DeviceManagerSynchronizeFragment fragment = new DeviceManagerSynchronizeFragment();
        fragment.show(getActivity().getSupportFragmentManager(), "deviceManagerSynchronizeFragment");
    }

    public void setNoDeviceTipVisible(boolean visible) {
        noDeviceTipLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }



    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A long press goes to the presenter's openModeDevice. Returning true consumes it, so
        // onItemClick does not also fire for the same press.
        Device device = (Device) adapterView.getItemAtPosition(position);
        if (device == null) {
            return false;
        }

        searchEditText.clearFocus();
        hideSoftKeyBoard();
        ((ModePresenter) mPresenter).openModeDevice(device, getActivity());
        return true;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    /**
     * Each text change, including programmatic setText calls, sends the full current text to the
     * presenter as the name filter.
     */
    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        ((ModePresenter)mPresenter).setModeName(charSequence.toString());
    }

    @Override
    public void onMessageEvent(BaseEvent event) {
        // A query-finished event goes to setModeState with the fixed value 20000 and the event's
        // manual-refresh flag. It is applied only while resumed.
        if (event instanceof QueryDeviceListEvent) {
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                if (resumed) {
                    QueryDeviceListEvent queryDeviceListEvent = (QueryDeviceListEvent) event;
                    ((ModePresenter) mPresenter).setModeState(20000, queryDeviceListEvent.ismIsManualRefresh());
                }
            }
        } else if (event instanceof SynchronizeDeviceEvent) {
            // A sync event resets the section mode, the filter and the shown devices after a 100
            // ms delay on the handler's thread. Unlike the other events, it is not gated by
            // resumed.
            handler.postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            deviceAdapter.setListMode(DeviceListAdapter.ListMode.showAll);
                            ((ModePresenter) mPresenter).setModeType(DeviceType.all);
                            deviceAdapter.showAllDevices();
                            deviceAdapter.notifyDataSetChanged();
                        }
                    }, 100);
        }

        else if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            // Online/offline events carry the device id and status as strings in a bundle. A
            // missing bundle ends handling, and the update reaches the presenter only while
            // resumed.
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(eventCode)) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                if (bundle == null) {
                    return;
                }
                String deviceUuid = (String) bundle.get("deviceId");
                String isOnline = (String) bundle.get("isOnlineStr");
                if (resumed) {
                    ((ModePresenter) mPresenter).saveModeValue(deviceUuid, isOnline);
                }
            }
        }
    }



    @Override
    public void setDeviceRefreshing(boolean isRefreshing){
        // The no-device tip is hidden at the start of a refresh. After that, only the progress bar
        // follows the flag; the tip waits for the next showDevices.
        if (isRefreshing) {
            setNoDeviceTipVisible(false);
        }
        loadingProgress.setVisibility(isRefreshing ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setDeviceEditable(boolean isEditable){
        // Despite its name, this drives only the swipe layout's refreshing spinner.
        refreshLayout.setRefreshing(isEditable);
    }

    @Override
    public void showDevices(List<Device> devices, boolean isSearch) {
        // An empty list hides the list and the export image and shows the tip. The tip text tells
        // a search with no matches apart from having no devices at all. A non-empty list shows the
        // export image only outside export mode.
        if (devices.size() <= 0) {
            deviceListView.setVisibility(View.GONE);
            noDeviceTipLayout.setVisibility(View.VISIBLE);
            exportImage.setVisibility(View.GONE);
            setDeviceCardEnabled(false);
            exportImage.setVisibility(View.GONE);

            if (isSearch) {
                noDeviceTipText.setText(StringRes.device_module_no_search_device_tip);
            } else {
                noDeviceTipText.setText(StringRes.device_module_no_device_tip_lead);
            }
        } else {
            deviceListView.setVisibility(View.VISIBLE);
            if(!((ModePresenter) mPresenter).isModeEnabled()) {
                exportImage.setVisibility(View.VISIBLE);
            }
            noDeviceTipLayout.setVisibility(View.GONE);
            setDeviceCardEnabled(true);
        }

        // The first call creates the adapter and gives it the presenter. Later calls only replace
        // its data, so the adapter's list mode survives reloads and is reapplied below.
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceListAdapter(LayoutRes.device_module_device_item, devices, getActivity());
            deviceAdapter.initPresenter((DeviceListPresenter4)mPresenter);
            deviceListView.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.replaceData(devices);
        }
        deviceAdapter.applyListMode();
    }

    @Override
    public void showDeviceDetail(Device devInfo) {
        if (deviceAdapter != null) {
            // Despite its name, this removes the device from the adapter and does nothing when no
            // list has been shown yet.
            deviceAdapter.removeDevice(devInfo);
        }
    }



    private void setDeviceCardEnabled(boolean isEnabled){
        // Despite its name, this enables and dims the export image, not deviceCardView.
        exportImage.setEnabled(isEnabled);
        float alpha = isEnabled ? 1f: 0.5f;
        exportImage.setAlpha(alpha);
    }

    private void openDeviceDetail(Device devInfo) {
        Intent intent = new Intent();
        intent.putExtra("device", devInfo);
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        // Ids of 1000000 and above open the detail screen with request code 201, and others with
        // 200. onActivityResult treats both the same way.
        if (devInfo.getId() >= 1000000) {
            goToActivityForResult(intent, 201);
        } else {
            goToActivityForResult(intent, 200);
        }
    }

    @Override
    public void removeDevice(final Device device) {
        // The dialog cannot be cancelled with back, so a choice is required. Only the delete
        // button passes the device to the presenter.
        new CommonAlertDialog.Builder(getActivity())
                .setMessage(StringRes.device_delete_push_cancel)
                .setCancelable(false)
                .setPositiveButton(StringRes.common_title_del,
                        new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                               ((ModePresenter)mPresenter).removeModeDevice(device);
                            }
                        })
                .setNegativeButton(StringRes.common_cancel,
                        new CommonAlertDialog.OnClickListener() {

                            @Override
                            public void onClick(CommonAlertDialog dialog, int which) {
                            }
                        }).show();
    }

    @Override
    public void showDeviceEmpty() {
        // Both watcher hooks are detached while the text is cleared, so the clearing does not
        // reach onTextChanged and the presenter's name filter. Only setTextWathcher reattaches
        // this fragment afterwards.
        searchEditText.setTextWathcher(null);
        searchEditText.removeTextChangedListener(this);
        searchEditText.setText("");
        searchEditText.setTextWathcher(this);
    }

    @Override
    public void setDeviceEmpty(boolean isSuccess) {
        // The tip text depends on whether the refresh succeeded. The tip slides in now and a
        // delayed task slides it out 2000 ms later.
        if (isSuccess) {
            refreshTipText.setText(StringRes.device_module_list_refresh_tip);
        } else {
            refreshTipText.setText(StringRes.cloud_device_list_refresh_fail_toast);
        }
        TranslateAnimation animation = AinmationHelper.createShowAnimation();
        refreshTipText.setAnimation(animation);
        refreshTipText.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                TranslateAnimation animation = AinmationHelper.createHideAnimation();
                refreshTipText.setAnimation(animation);
                refreshTipText.setVisibility(View.GONE);
            }
        }, 2000);
    }

    @Override
    public void onResume() {
        // Each resume resets the filter to all, leaves export mode, restores the normal title bar
        // and collapses search. Returning from another screen therefore always starts in the
        // default list state.
        super.onResume();

        resumed = true;
        if(titleAreaView != null){
        titleAreaView.setVisibility(View.VISIBLE);
        }

        ((ModePresenter)mPresenter).setModeType(DeviceType.all);
        alarmDeviceSearchLayout.setVisibility(View.VISIBLE);
        ((ModePresenter) mPresenter).setModeChecked(false);
        if (titleRightExImage2 != null) {
            titleRightExImage2.setVisibility(View.VISIBLE);
        }
        titleCenterText.setText(StringRes.fun_dev_manage);
        titleLeftExText.setVisibility(View.GONE);
        titleLeftImage.setVisibility(View.INVISIBLE);
        titleRightExText.setVisibility(View.GONE);
        titleRightImage.setVisibility(View.VISIBLE);

        resetSearchState();
        resumed = true;
        // Pull-to-refresh is checked again here because the cloud account may have changed while
        // the fragment was paused.
        if (refreshLayout != null) {
            refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudAccount()));
        }
    }

    @Override
    public void onPause() {
        // Clearing resumed stops event-driven updates. The show-bar event brings the bar back in
        // case export mode had hidden it.
        super.onPause();
        resumed = false;
        new ShowHideBarEvent("device_manager_card_show_action")
                .notifyEvent();
    }
}
