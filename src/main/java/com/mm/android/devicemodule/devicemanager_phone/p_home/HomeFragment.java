/*
 * Home screen fragment that shows the device list in a RecyclerView under a collapsing app bar,
 * which also holds a horizontal shortcut menu that can be reordered by dragging. The presenter
 * loads, filters and pins devices, then calls back showGroupDevices, removeGroupDevices and the
 * setGroup* methods, which replace the shared devices list and refresh HomeDeviceAdapter. EventBus
 * messages and pull-to-refresh ask the presenter to reload. Taps on devices, channels, menu items,
 * title icons and popups either start playback through the play providers or open other screens
 * with Intents and Bundles. initData relies on views found in initView, and showGroupDevices
 * relies on the adapter and refresh layout those two set up.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_home;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.ids.alt.AnimIds;
import app.ids.alt.ArrayIdsAlt;
import app.common.module.device.DrawableIds;
import app.common.module.device.LayoutIds;
import app.common.module.device.StringIds;
import app.common.module.device.ViewIds;
import app.common.module.device.util.common.BasePushHandler;
import app.common.module.device.util.common.DisplayModeHelper;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.appbar.AppBarLayout;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.DeviceConstantHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceGroupView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DeviceListPresenter;
import com.mm.android.devicemodule.devicemanager_phone.SMB.HumanLimitActivity;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeDeviceAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.HomeMenuAdapter;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.SimpleItemTouchHelperCallback;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceFunctionCombineActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.DeviceShareListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.GatewayPartActivity;
import com.mm.android.devicemodule.devicemanager_phone.widget.RecyclViewWrap;
import com.mm.android.mobilecommon.base.BaseActivity;
import com.mm.android.mobilecommon.cache.WeakDataHolder;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.NewMenuItem;
import com.mm.android.mobilecommon.entity.alarmbox.GatewayInfo;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.eventbus.event.LogoutSuccessEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceListEvent;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.mm.android.mobilecommon.utils.DisplayUtil;
import com.mm.android.mobilecommon.utils.DssConfigPreferencesUtils;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.OSHelper;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment<T extends DeviceListPresenter> extends BaseMvpFragment<T> implements DeviceGroupView,
        View.OnClickListener
        , CommonTitle.OnTitleClickListener, OnRefreshListener {

    private static final String TAG = "tmiller";
    private CommonTitle title;
    /**
     * Built only inside the delayed runnable of initAddPopup, so it is null until about 100 ms
     * after initView has run.
     */
    private PopupWindow addPopup;
    /**
     * Recreated on every "more" tap by showMorePopup; onClick dismisses it after the detail, pin
     * or share item is handled.
     */
    private PopupWindow morePopup;
    /**
     * Holds "home_mode_list" or "home_mode_picture". It is read from DisplayModeHelper in
     * initTitleBar and toggled and saved in onCommonTitleClick; a null value is treated like
     * picture mode.
     */
    private String displayMode;
    private Button loginButton;
    /**
     * The list shown by deviceAdapter. showGroupDevices replaces this reference only when it
     * receives a non-empty list, and the export and search screens receive it as is.
     */
    private List<Device> devices = new ArrayList();
    /**
     * Pinned devices read from WeakDataHolder on a first entry; stays null otherwise, and
     * showGroupDevices then keeps the current list.
     */
    private List<Device> topDevices;
    private HomeDeviceAdapter deviceAdapter;
    private LinearLayout noDeviceTip;
    private ImageView exportImage;
    /**
     * Shortcut labels from a string array resource; updateMenuItems hands them to the presenter to
     * build the menu entries.
     */
    private String[] menuItems;

    private SmartRefreshLayout refreshLayout;
    private RecyclViewWrap menuRecycler;//快捷功能列表
    private RecyclViewWrap devicesRecycler;//设备列表
    private AppBarLayout appBar;
    private HomeMenuAdapter menuAdapter;

    /**
     * Static, so one value is shared by every instance of this fragment; showGroupDevices sets it
     * to the size of the latest data, or 0 when that data is null.
     */
    public static int deviceCount = 0;

    /**
     * Device whose "more" button was tapped last; the detail, pin and share handlers in onClick
     * act on it.
     */
    private Device selectedDevice;

    /**
     * Rebuilds the shortcut menu from the presenter. It is called from onResume and needs
     * menuItems and menuAdapter, which are created in initData.
     */
    private void updateMenuItems() {
        List<NewMenuItem> menuItems = ((DeviceListPresenter) mPresenter).getMenuItems(this.menuItems);
        menuAdapter.setItems(menuItems);
    }

    /**
     * Shows a one-time drag guide when the first-time preference flag is set. The flag is cleared
     * only when the popup is dismissed, so if it is never dismissed the guide shows again on the
     * next visit.
     */
    private void showGuidance() {
        if (DssConfigPreferencesUtils.getInstance(mContext).getFirstTimeGuidance()) {
            // Queued on the title view with a 100 ms delay, so the title is attached and its
            // window token exists before showAtLocation uses it as the parent.
            title.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Both -1 values are ViewGroup.LayoutParams.MATCH_PARENT, so the overlay
                    // covers the whole window.
                    final PopupWindow guidancePopup = new PopupWindow(-1, -1);
                    View root = LayoutInflater.from(getActivity()).inflate(LayoutIds.home_guidancd_pop, null);
                    guidancePopup.setContentView(root);
                    ImageView ivPopBgArrow1 = (ImageView) root.findViewById(ViewIds.pop_drag_root_view);
                    // The image's drawable must be an AnimationDrawable or this cast throws; it is
                    // started here and stopped when the popup is dismissed.
                    final AnimationDrawable animationDrawable = (AnimationDrawable) ivPopBgArrow1.getDrawable();
                    if (!animationDrawable.isRunning()) {
                        animationDrawable.start();
                    }
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivPopBgArrow1.getLayoutParams();
                    // The arrow's top margin is 34 dp, plus the status bar height when the
                    // OSHelper device check returns true.
                    int addPoo = UIUtils.dp2px(mContext, 34);
                    if (OSHelper.isHUAWEIGRATL00()) {
                        addPoo += UIUtils.getStatusBarHeight(mContext);
                    }
                    layoutParams.setMargins(0, addPoo, 0, 0);
                    ivPopBgArrow1.setLayoutParams(layoutParams);
                    guidancePopup.setAnimationStyle(0);

                    // Integer.MIN_VALUE as an ARGB color is 0x80000000, a half-transparent black
                    // backdrop.
                    guidancePopup.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                    // Outside touches do not dismiss it, and since the popup fills the screen, the
                    // pop_add_root_view click below is the dismissal path set up here.
                    guidancePopup.setOutsideTouchable(false);
                    root.findViewById(ViewIds.pop_add_root_view).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            guidancePopup.dismiss();
                        }
                    });
                    guidancePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs on any kind of dismissal, so closing the guide in any way marks
                            // it as seen.
                            DssConfigPreferencesUtils.getInstance(mContext).setFirstTimeGuidance(false);
                            animationDrawable.stop();
                        }
                    });
                    guidancePopup.showAtLocation(title, Gravity.NO_GRAVITY, 0, 0);
                }
            }, 100);
        }
    }

    /**
     * Before opening the login screen, sets the account mode (101 when the local data provider
     * reports cloud account mode, otherwise 100), the login info with the push token, and the
     * request keys.
     */
    private void gotoLogin() {
        if (ProviderHub.getDmssLocalDataProvider().isCloudAccountMode()) {
            ProviderHub.getAppProvider().setAccountMode(101);
        } else {
            ProviderHub.getAppProvider().setAccountMode(100);
        }
        String account = ProviderHub.getAppProvider().getAccount();
        String token = BasePushHandler.getDeviceToken(getActivity());
        ProviderHub.getSaasProvider().setLoginInfo(account, "phone", "", "", "", token, 1);
        ProviderHub.getAppProvider().setRequestKeys(LoginModule.REQUEST_AK, LoginModule.REQUEST_SK);
        Postcard builder = ARouter.getInstance().build("/UserModule/activity/UserLoginActivity");
        builder.withTransition(AnimIds.activity_right, AnimIds.activity_left);
        builder.withInt("from", 0);
        // greenChannel makes ARouter skip its interceptors for this navigation; "from" is passed
        // as 0.
        builder.greenChannel();
        builder.navigation(getActivity());
    }

    /**
     * Builds the add-device popup after a 100 ms delay, once the title has been laid out, because
     * its panel margin uses title.getBottom(). Each option's click goes to onClick.
     */
    private void initAddPopup() {
        title.postDelayed(new Runnable() {
            public void run() {
                addPopup = new PopupWindow(-1, -1);
                View root = LayoutInflater.from(HomeFragment.this.getActivity()).inflate(LayoutIds.device_module_device_manager_device_add_type_pop, null);
                addPopup.setContentView(root);

                View view = root.findViewById(ViewIds.pop_add_root_view);
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)view.getLayoutParams();
                // The panel's top edge sits at the title's bottom, plus the status bar height when
                // the OSHelper device check returns true; the right margin is 10 dp.
                int addPoo = title.getBottom();
                if (OSHelper.isHUAWEIGRATL00()) {
                    addPoo += UIUtils.getStatusBarHeight(mContext);
                }
                layoutParams.setMargins(0, addPoo, UIUtils.dp2px(mContext, 10), 0);
                view.setLayoutParams(layoutParams);
                addPopup.setAnimationStyle(0);
                addPopup.setBackgroundDrawable(new ColorDrawable(Integer.MIN_VALUE));
                // Outside touches dismiss it; the full-screen layout row is also wired to onClick,
                // which dismisses it.
                addPopup.setOutsideTouchable(true);
                root.findViewById(ViewIds.device_manager_add_device_type_layout).setOnClickListener(HomeFragment.this);
                root.findViewById(ViewIds.device_manager_add_device_type_scan).setOnClickListener(HomeFragment.this);
                root.findViewById(ViewIds.device_manager_add_device_type_ip).setOnClickListener(HomeFragment.this);
                root.findViewById(ViewIds.device_manager_add_device_type_online).setOnClickListener(HomeFragment.this);
                // The import row appears only when cloud or local import is enabled. The online
                // row then switches to the middle-item background, because it is no longer the
                // last item.
                if (ProviderHub.getDmssLocalDataProvider().isCloudImportEnabled() || ProviderHub.getDmssLocalDataProvider().isLocalImportEnabled()) {
                    View importView = root.findViewById(ViewIds.device_manager_add_device_type_import);
                    importView.setOnClickListener(HomeFragment.this);
                    importView.setVisibility(View.VISIBLE);
                    root.findViewById(ViewIds.device_manager_add_device_type_online).setBackgroundResource(DrawableIds.color_livepreview_pop_item_middle_selector);
                    ((View) root.findViewById(ViewIds.cloud_import_line)).setVisibility(View.VISIBLE);
                }

            }
        }, 100);
    }

    /**
     * Any mode other than "home_mode_list", including null, gets the picture-mode icon.
     */
    private void updateModeIcon() {
        if (this.displayMode != null && this.displayMode.equals("home_mode_list")) {
            this.title.setIconLeft(DrawableIds.selector_home_menu_list_mode);
        } else {
            this.title.setIconLeft(DrawableIds.selector_home_menu_picture_mode);
        }

    }

    private void gotoHumanLimit() {
        Intent intent = new Intent(this.getActivity(), HumanLimitActivity.class);
        goToActivity(intent);
    }

    /**
     * Besides the app bar offset rule, a touch on the menu freezes app bar scrolling so horizontal
     * drags don't collapse it. A touch on the device list lets the bar collapse only when there is
     * at least one device.
     */
    @Override
    protected void bindEvent() {
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset>=0){//展开完全 才允许下拉刷新
                    refreshLayout.setEnabled(true);
                }else{//其他状态禁止
                    refreshLayout.setEnabled(false);
                }
            }
        });
        menuRecycler.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                setAppBarScrollable(false);
            }
        });
        devicesRecycler.setOnActionDownListener(new RecyclViewWrap.OnActionDownListener() {
            @Override
            public void onActionDown() {
                setAppBarScrollable(devices != null && devices.size() > 0);
            }
        });
    }

    /**
     * Changes the scroll flags of the app bar's first child: scroll, enter-always and snap, or 0
     * to pin it. setLayoutParams is called again so the new flags take effect.
     */
    private void setAppBarScrollable(boolean scrollable) {
        final View mContentView = appBar.getChildAt(0);
        AppBarLayout.LayoutParams mContentLp = (AppBarLayout.LayoutParams) mContentView.getLayoutParams();
        if (scrollable) {
            mContentLp.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
                    | AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP);
            mContentView.setLayoutParams(mContentLp);
        } else {
            mContentLp.setScrollFlags(0);
            mContentView.setLayoutParams(mContentLp);
        }
    }

    /**
     * Both argument blocks run only when "firstEnter" is true: pinned devices are removed through
     * the presenter, then either the held original list or an "all" filter is shown. Then both
     * adapters are built and topDevices is pushed through showGroupDevices, which needs
     * deviceAdapter and refreshLayout to exist already.
     */
    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        if (bundle != null && bundle.getBoolean("firstEnter", false)) {
            topDevices = (ArrayList<Device>)WeakDataHolder.getInstance().getData("topDevices");
            if(topDevices != null && topDevices.size() > 0){
                ((DeviceListPresenter)mPresenter).removeDeviceItems(topDevices);
            }
        }

        //跳转带参数 展示列表特殊处理
        if (bundle != null && bundle.getBoolean("firstEnter", false)) {
            // This local list shadows the devices field and is only passed to the presenter.
            ArrayList<Device> devices =(ArrayList<Device>)WeakDataHolder.getInstance().getData("originalDevices");
            if (devices != null) {
                ((DeviceListPresenter)mPresenter).showDeviceItems(devices);
            }else{
                ((DeviceListPresenter) mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
            }
        }

        // The adapter starts on the current devices list, which is empty at first, in the current
        // display mode; it gets the application context.
        deviceAdapter = new HomeDeviceAdapter(getContext().getApplicationContext(), devices, this.displayMode);
        deviceAdapter.setListener(new HomeDeviceAdapter.OnDeviceActionListener() {

            @Override
            public void onMoreClick(View v, Device device) {
                selectedDevice = device;
                showMorePopup(v);
            }

            @Override
            public void onDeviceClick(Device device) {
                // Id check comes first: an id of 1000000 or more goes to playCloudDevice whatever
                // its type; otherwise type 4 opens the settings page and every other type goes to
                // playDevice. Example: id 1000005 with type 4 starts cloud playback.
                if (device != null) {
                    if (device.getId() >= 1000000) {
                        playCloudDevice(device);
                        return;
                    }
                    if (device.getType() == 4) {
                        openDeviceSettingsPage(device, false);
                        return;
                    }

                    playDevice(device);
                }
            }

            @Override
            public void onChannelClick(int index, String channelName, Device device, View v) {
                playChannel(index, channelName, device, v);
            }

            @Override
            public void onGatewayClick(Device device, GatewayInfo gatewayInfo) {
                openGatewayPart(device, gatewayInfo);
            }
        });
        // The menu adapter gets the screen width. With a horizontal layout manager and an
        // ItemTouchHelper over the adapter, items can be reordered by dragging.
        menuItems = mContext.getResources().getStringArray(ArrayIdsAlt.index_menu_items);
        menuAdapter = new HomeMenuAdapter(LayoutIds.item_home_model, menuItems, DisplayUtil.getScreenWidth(mContext));

        menuRecycler.setHasFixedSize(true);
        menuRecycler.setAdapter(menuAdapter);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        menuRecycler.setLayoutManager(linearLayoutManager);
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(menuAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(menuRecycler);

        //设备列表适配器
        LinearLayoutManager devicesLayoutManager = new LinearLayoutManager(getContext());
        // Child views are returned to the recycled pool when the RecyclerView detaches from its
        // window.
        devicesLayoutManager.setRecycleChildrenOnDetach(true);
        devicesRecycler.setLayoutManager(devicesLayoutManager);
        // Stable ids must be set before setAdapter, because RecyclerView throws if this changes
        // once the adapter has observers.
        deviceAdapter.setHasStableIds(true);
        devicesRecycler.setAdapter(deviceAdapter);
        // With null or empty topDevices, this only refreshes the adapter with the current list and
        // hides the export icon.
        showGroupDevices(topDevices, false);

        menuAdapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                NewMenuItem item = menuAdapter.getItem(position);
                // The switch uses the item's own index, not its position, so dragging items into a
                // new order does not change what they open. Index 2 goes to login when there is no
                // login token; indexes outside 0–6 do nothing.
                switch (item.getIndex()) {
                    case 0:
                        openLivePreview(true, false);
                        break;
                    case 1:
                        openRecordPage(true);
                        break;
                    case 2:
                        if (TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())) {
                            gotoLogin();
                        } else {
                            gotoHumanLimit();
                        }
                        break;
                    case 3:
                        openAlarmPage(true);
                        break;
                    case 4:
                        openCloudStorage(true);
                        break;
                    case 5:
                        openPlayPage(true);
                        break;
                    case 6:
                        openDeviceSettingsPage(null, true);
                        break;
                }
            }
        });
    }

    @Override
    protected void initPresenter() {
        // Always the device group list presenter, via an unchecked cast to T.
        this.mPresenter = (T) new com.mm.android.devicemodule.devicemanager_base.presenter.DeviceListPresenter(this);
    }

    /**
     * Order matters: initTitleBar sets title and displayMode before updateModeIcon reads them, and
     * initAddPopup and showGuidance post work to the title view.
     */
    @Override
    protected void initView(View view) {
        this.initTitleBar(view);
        this.updateModeIcon();
        initViews(view);
        initRefreshLayout(view);
        initAddPopup();
        initTopViews(view);
        showGuidance();
    }

    /**
     * Passes the type code (100 to 103 from onClick) to the add-device provider, then dismisses
     * addPopup, which must already be built.
     */
    private void startAddDevice(int type) {
        ProviderHub.getDeviceAddProvider().goToAddDevice(getActivity(), type);
        addPopup.dismiss();
    }

    /**
     * isFastDoubleClick drops a quick repeat tap. The ids handled here come from the add popup,
     * the more popup and the export image; the pin, detail and share branches act on
     * selectedDevice.
     */
    @Override
    public void onClick(View v) {
        if (UIUtils.isFastDoubleClick()) {
            return;
        }

        if (v.getId() == ViewIds.device_manager_device_detail) {
            gotoDeviceDetail(selectedDevice);

            if (morePopup != null) {
                morePopup.dismiss();
            }
        } else if (v.getId() == ViewIds.device_manager_add_device_type_scan) {
            startAddDevice(100);
        } else if (v.getId() == ViewIds.device_manager_add_device_type_ip) {
            startAddDevice(101);
        } else if (v.getId() == ViewIds.device_manager_add_device_type_online) {
            startAddDevice(102);
        } else if (v.getId() == ViewIds.device_manager_add_device_type_import) {
            startAddDevice(103);
        } else if (v.getId() == ViewIds.device_manager_device_top) {
            // The presenter toggles the pin state of selectedDevice; the popup's label in
            // showMorePopup shows which way.
            if (mPresenter != null) {
                ((DeviceListPresenter)mPresenter).selectDeviceItem(selectedDevice);
            }
            if (morePopup != null) {
                morePopup.dismiss();
            }
        } else if (v.getId() == ViewIds.device_manager_add_device_type_layout) {
            if (addPopup != null) {
                addPopup.dismiss();
            }
        } else if (v.getId() == ViewIds.device_export_img) {
            Intent intent = new Intent(getContext(), GenerateDevicecardActivity.class);
            intent.putExtra("devices", (ArrayList<Device>) devices);
            goToActivity(intent);
        } else if(v.getId() == ViewIds.device_manager_device_share){
            Intent intent = new Intent(getContext(), DeviceShareListActivity.class);
            intent.putExtra("shareDevice", selectedDevice);
            goToActivity(intent);

            if (morePopup != null) {
                morePopup.dismiss();
            }
        }
    }

    /**
     * Index 0 toggles the display mode, 2 opens login or the add popup, and 3 opens search with
     * the current list; other indexes do nothing.
     */
    @Override
    public void onCommonTitleClick(int index) {
        switch (index) {
            case 0: {
                // A null mode counts as picture, so the first toggle turns it into list. In list
                // mode the export icon shows only when the list is non-empty.
                if (this.displayMode != null && this.displayMode.equals("home_mode_list")) {
                    this.displayMode = "home_mode_picture";
                    exportImage.setVisibility(View.GONE);
                } else {
                    this.displayMode = "home_mode_list";
                    if (devices != null && devices.size() > 0) {
                        exportImage.setVisibility(View.VISIBLE);
                    }
                }

                // Saved so initTitleBar restores it the next time the view is created; the adapter
                // is switched in place.
                DisplayModeHelper.saveDisplayMode(this.getContext(), this.displayMode);
                this.updateModeIcon();
                deviceAdapter.setMode(this.displayMode);
                break;
            }
            case 2: {
                //未登录时提示登录
                if (TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())) {
                    gotoLogin();
                }
                //已登录
                else {
                    // Needs addPopup to exist, which is true once the delayed initAddPopup
                    // runnable has run.
                    addPopup.showAtLocation(getView(), Gravity.NO_GRAVITY, 0, 0);
                }
                break;
            }
            case 3: {
                Bundle bundle = new Bundle();
                // The list is sent as a Serializable inside a Bundle stored under
                // AppConstant.BUNDLE_KEY.
                bundle.putSerializable("DEVICES_LIST", (ArrayList<Device>) devices);
                Intent intent = new Intent(mActivity, HomeDeviceSearchActivity.class);
                intent.putExtra(AppConstant.BUNDLE_KEY, bundle);
                goToActivity(intent);
                break;
            }
        }

    }

    /**
     * attachToRoot is false because the fragment system adds the returned view to its container.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutIds.home_fragment, container, false);
        return root;
    }

    /**
     * EventBus delivers on the main thread. Codes are compared without regard to case, and the
     * string checks come before the instanceof checks, so an event whose code matches an earlier
     * string is handled there. Most codes trigger a full reload through filterByType(all).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMesageEvent(BaseEvent event) {
        LogUtil.d(TAG, "HomeFragment onMesageEvent code:" + event.getCode());
        if ("device_delete_local_action".equalsIgnoreCase(event.getCode())) {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_delete_cloud_action".equalsIgnoreCase(event.getCode())) {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("cloud_import_action".equalsIgnoreCase(event.getCode())) {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("import_device_card_action".equalsIgnoreCase(event.getCode())) {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_add_over_refresh_action".equalsIgnoreCase(event.getCode())) {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("mofify_channel_name_action".equalsIgnoreCase(event.getCode())) {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        } else if ("device_snapshot_action".equalsIgnoreCase(event.getCode())) {
            // Snapshot events are cast to DeviceManagerCommonEvent and must carry "ip" and
            // "captureFile" in their bundle.
            Bundle bundle = ((DeviceManagerCommonEvent) event).getBundle();
            String ip = bundle.getString("ip");
            String capturePath = bundle.getString("captureFile");
            // The capture file is loaded by path through Picasso, then only the matching row is
            // refreshed by IP.
            Picasso.with(mContext).load(new File(capturePath));
            refreshItemByIp(ip);
        } else if ("device_list_smooth_scroll_top".equalsIgnoreCase(event.getCode())) {
            // Scrolls the list to the top and expands the app bar, so both the menu and the first
            // device come into view.
            devicesRecycler.smoothScrollToPosition(0);
            appBar.setExpanded(true);
        } else if ("message_subscribe_success".equalsIgnoreCase(event.getCode()) || "message_cancel_subscribe_success".equalsIgnoreCase(event.getCode())) {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        } else if (event instanceof DMSSCommonEvent) {
            if (DMSSCommonEvent.DEVICE_ONLINE_OFFLINE_ACTION.equalsIgnoreCase(event.getCode())) {
                Bundle bundle = ((DMSSCommonEvent) event).getBundle();
                if (bundle != null) {
                    // The device serial and the online string are passed to the presenter's
                    // renameDeviceItem; events without a bundle are ignored.
                    String deviceSN = (String) bundle.get("deviceId");
                    String isOnlineStr = (String) bundle.get("isOnlineStr");

                    ((DeviceListPresenter)mPresenter).renameDeviceItem(deviceSN, isOnlineStr);
                }
            } else if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(event.getCode())
                    || DMSSCommonEvent.DEVICE_PWD_MODIFY.equalsIgnoreCase(event.getCode())
                    || DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(event.getCode())) {
                ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
            }

        } else if (event instanceof QueryDeviceListEvent) {
            noDeviceTip.setVisibility(View.GONE);
            // Any query-list event hides the empty tip. Only the "over" code passes state 20000
            // and the manual-refresh flag to the presenter.
            if ("CODE_QUERY_DEVICE_OVER".equals(event.getCode())) {
                ((DeviceListPresenter)mPresenter).setDeviceListState(20000,
                        ((QueryDeviceListEvent) event).ismIsManualRefresh());
            }
        } else if (event instanceof LogoutSuccessEvent) {
            noDeviceTip.setVisibility(View.GONE);
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        }

    }

    /**
     * The menu is rebuilt on every resume, so it matches the presenter's current items whenever
     * the fragment comes back.
     */
    @Override
    public void onResume() {
        super.onResume();

        updateMenuItems();
    }

    /**
     * device must be non-null, since getId is called on it. Ids of 1000000 or more use request
     * code 201, others 200.
     */
    private void gotoDeviceDetail(Device device) {
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.setClass(getActivity(), DeviceFunctionCombineActivity.class);
        if (device.getId() >= 1000000) {
            goToActivityForResult(intent, 201);
        } else {
            goToActivityForResult(intent, 200);
        }

    }
    /**
     * Copies sub-device data from the given devices onto held devices with the same non-null IP.
     * Type 2 entries copy child devices onto held type 2 items (cast to AlarmBoxDevice) and redraw
     * just that row. Other entries copy gateway USB and camera parts and cause a single full
     * refresh after both loops.
     */
    @Override
    public void removeGroupDevices(List<Device> devices) {
        boolean isRefresh = false;
        if (this.devices != null) {
            for (Device holdDevice : this.devices) {
                for (int i = 0; i < devices.size(); i++) {
                    // Example: held [A ip1 type 0, B ip2 type 2] and given [X ip2 type 2]: A is
                    // skipped, B gets X's children, row 1 is redrawn, and no full refresh follows.
                    if (devices.get(i).getType() == 2) {
                        if (holdDevice.getType() != 2) {
                            continue;
                        }
                        if (holdDevice.getIp() != null && holdDevice.getIp().equals(devices.get(i).getIp())) {
                            ((AlarmBoxDevice) holdDevice).setChildDevices(((AlarmBoxDevice) devices.get(i)).getChildDevices());
                            if (deviceAdapter != null) {
                                deviceAdapter.notifyItemChanged(this.devices.indexOf(holdDevice));
                            }
                        }
                    } else {
                        // In this branch the held device's type is not checked, so any held device
                        // with the same IP takes the gateway parts.
                        if (holdDevice.getIp() != null && holdDevice.getIp().equals(devices.get(i).getIp())) {
                            holdDevice.setGatewayUsbPartInfos(devices.get(i).getGatewayUsbPartInfos());
                            holdDevice.setGatewayCameraPartInfos(devices.get(i).getGatewayCameraPartInfos());
                            isRefresh = true;
                        }
                    }
                }
            }

            if (isRefresh) {
                deviceAdapter.refreshDatas(this.devices);
            }
        }
    }

    /**
     * Returns the view's top-left corner as {x, y} in window coordinates.
     */
    private int[] getWindowLocation(View view) {
        int[] mWindowLocation = new int[2];
        view.getLocationInWindow(mWindowLocation);
        return mWindowLocation;
    }

    /**
     * The export image is routed to onClick; the login button goes straight to gotoLogin.
     */
    private void initTopViews(View rootView) {
        this.exportImage = rootView.findViewById(ViewIds.device_export_img);
        this.exportImage.setOnClickListener(this);
        this.loginButton = rootView.findViewById(ViewIds.btn_home_login);
        this.loginButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gotoLogin();
            }
        });
    }

    /**
     * The single state in the StateListAnimator is an empty state set, which matches every state,
     * so the app bar's elevation stays at 0.1 instead of changing with its state.
     */
    private void initViews(View view) {
        this.noDeviceTip = view.findViewById(ViewIds.no_device_tip);

        menuRecycler = view.findViewById(ViewIds.rv_menus);
        appBar = view.findViewById(ViewIds.abl_appbar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StateListAnimator stateListAnimator = new StateListAnimator();
            stateListAnimator.addState(new int[0], ObjectAnimator.ofFloat(appBar, "elevation", new float[]{0.1f}));
            appBar.setStateListAnimator(stateListAnimator);
        }
        devicesRecycler = view.findViewById(ViewIds.rv_devices_list);
        view.findViewById(ViewIds.coordinator_layout);
    }

    /**
     * Only pull-to-refresh is on; load-more and auto load-more are off, and onRefresh on this
     * fragment handles the pull.
     */
    private void initRefreshLayout(View mView) {
        refreshLayout = (SmartRefreshLayout) mView.findViewById(ViewIds.srl);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Opens the home activity host with index_type 10 and a nested bundle holding "from" and the
     * home-page flag; openCloudStorage uses it with from = 3.
     */
    private void openIndexPage10(int from, boolean fromHomeOrInfoFragemnt){
        Bundle bundle = new Bundle();
        bundle.putInt("from", from);
        bundle.putBoolean("from_home_page", fromHomeOrInfoFragemnt);
        Intent intent = new Intent(mContext, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
        intent.putExtra("index_type", 10);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    /**
     * Width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT. The content is inflated with the
     * application context from the app provider.
     */
    private void showMorePopup(final View clickView) {
        morePopup = new PopupWindow(-1, -2);
        View root = LayoutInflater.from(ProviderHub.getAppProvider().getAppContext()).inflate(LayoutIds.device_module_device_manager_device_more_pop, null);
        morePopup.setContentView(root);
        // A fully transparent background drawable, set together with outside-touchable, lets a tap
        // outside dismiss the popup.
        morePopup.setBackgroundDrawable(new ColorDrawable(0));
        morePopup.setOutsideTouchable(true);
        morePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpha(1.0f);
            }
        });

        root.findViewById(ViewIds.device_manager_device_detail).setOnClickListener(this);

        LinearLayout topLayout = root.findViewById(ViewIds.device_manager_device_top);
        TextView tvTop = root.findViewById(ViewIds.device_manager_tv_device_top);
        topLayout.setOnClickListener(this);
        if (selectedDevice != null && selectedDevice.isTopDevice()) {
            tvTop.setText(getResources().getString(StringIds.device_top_cancel));
        } else {
            tvTop.setText(getResources().getString(StringIds.device_top));
        }

        // The anchor's window position sets the x offset and the base y when the popup opens above
        // the anchor.
        int[] windowLocation = getWindowLocation(clickView);
        int offsetX = windowLocation[0];
        int offsetY = windowLocation[1];
        // shouldShowPopupAbove measures root first, so getMeasuredHeight below is valid. Example:
        // screen 1920, anchor y 1700 and height 100 leave 120 px below; a 300 px popup opens above
        // at y 1400 with the down arrow.
        if (shouldShowPopupAbove(clickView, root)) {
            root.findViewById(ViewIds.pop_bg_arrow).setVisibility(View.GONE);
            root.findViewById(ViewIds.pop_bg_arrow_down).setVisibility(View.VISIBLE);
            morePopup.showAtLocation(clickView, Gravity.TOP | Gravity.START, offsetX, offsetY - root.getMeasuredHeight());
        } else {
            morePopup.showAsDropDown(clickView);
            root.findViewById(ViewIds.pop_bg_arrow).setVisibility(View.VISIBLE);
            root.findViewById(ViewIds.pop_bg_arrow_down).setVisibility(View.GONE);
        }
        // Dims the host window while the popup is open; the dismiss listener restores 1.0.
        setWindowAlpha(0.7f);

        View shareLine = root.findViewById(ViewIds.more_share_line);
        View share = root.findViewById(ViewIds.device_manager_device_share);
        share.setOnClickListener(this);
        // Share shows only in account mode 101, for an id of 1000000 or more, with a non-null
        // cloud device that has isShared not equal to 1 and device type not 6. The pin row takes
        // the middle or bottom background to match. selectedDevice must be non-null here.
        if (ProviderHub.getAppProvider().getAccountMode() == 101 && selectedDevice.getId() >= 1000000 && selectedDevice.getCloudDevice() != null && selectedDevice.getCloudDevice().getIsShared() != 1 && selectedDevice.getCloudDevice().getDeviceType() != 6) {
            shareLine.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
            topLayout.setBackgroundResource(DrawableIds.color_livepreview_pop_item_middle_selector);
        } else{
            shareLine.setVisibility(View.GONE);
            share.setVisibility(View.GONE);
            topLayout.setBackgroundResource(DrawableIds.color_livepreview_pop_item_down_selector);
        }
    }

    /**
     * 设置窗口阴影
     */
    public void setWindowAlpha(float alpha) {
        // Returns without effect once the fragment is detached. setAttributes must be called again
        // for the new alpha to apply.
        Activity context = getActivity();
        if (context == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = context.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        String manufacturer = Build.MANUFACTURER;
        // Only when Build.MANUFACTURER equals one of these two spellings is FLAG_DIM_BEHIND also
        // switched: cleared at exactly 1.0, added for any other alpha.
        if ("huawei".equals(manufacturer) || "HUAWEI".equals(manufacturer)) {
            if (alpha == 1.0f) {
                context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        context.getWindow().setAttributes(layoutParams);
    }

    /**
     * Besides title text, icons and listener, this loads displayMode, which initView then uses in
     * updateModeIcon and initData passes to the adapter.
     */
    protected void initTitleBar(View view) {
        this.title = view.findViewById(ViewIds.title);
        this.title.setTitleCenter(StringIds.bottom_bar_index);
        this.title.setIconRight(DrawableIds.selector_home_menu_add_device);
        this.title.setIconRight2(DrawableIds.selector_home_menu_search);
        this.title.setOnTitleClickListener(this);
        this.displayMode = DisplayModeHelper.getDisplayMode(this.mContext);
    }

    /**
     * Unlike the other launchers, the flags go directly on the Intent rather than in a nested
     * "index_params" bundle; index_type is 0.
     */
    private void openLivePreview(boolean fromHomeOrInfoFragemnt, boolean isEntryToHomeHistoryPlay) {
        Intent intent = new Intent(mContext, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
        intent.putExtra("index_type", 0);
        intent.putExtra("from_home_page", fromHomeOrInfoFragemnt);
        intent.putExtra("from_home_history_play", isEntryToHomeHistoryPlay);
        goToActivity(intent);
    }

    /**
     * device may be null, as in menu case 6; the host gets index_type 14 and the device inside a
     * bundle. Nothing happens when mActivity is null.
     */
    private void openDeviceSettingsPage(Device device, boolean fromHomeOrInfoFragemnt) {
        if (mActivity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putSerializable("device", device);
        bundle.putBoolean("from_home_page", fromHomeOrInfoFragemnt);
        Intent intent = new Intent(mContext, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
        intent.putExtra("index_type", 14);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
    }

    private void openAlarmPage(boolean fromHomeOrInfoFragemnt) {
        if (mActivity == null) {
            return;
        }
        Intent intent = new Intent(mContext, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
        intent.putExtra("index_type", 8);
        intent.putExtra("from_home_page", fromHomeOrInfoFragemnt);
        goToActivity(intent);
    }

    /**
     * Without a login token this opens index page 10 with from = 3; otherwise the host opens with
     * index_type 5.
     */
    private void openCloudStorage(boolean fromHomeOrInfoFragemnt) {
        if (TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())) {
            openIndexPage10(3, fromHomeOrInfoFragemnt);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("from_home_page", fromHomeOrInfoFragemnt);
            Intent intent = new Intent(mContext, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
            intent.putExtra("index_type", 5);
            intent.putExtra("index_params", bundle);
            goToActivity(intent);
        }
    }

    /**
     * "is_from_play_page" is sent twice: in the bundle with the given flag, and as a direct extra
     * set to true.
     */
    private void openPlayPage(boolean fromHomeOrInfoFragemnt) {
        if (getActivity() == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_play_page", fromHomeOrInfoFragemnt);
        Intent intent = new Intent(mContext, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
        intent.putExtra("index_type", 6);
        intent.putExtra("index_params", bundle);
        intent.putExtra("is_from_play_page", true);
        goToActivity(intent);
    }

    /**
     * Returns false, doing nothing, when detached, and false with a toast when BasePushHandler
     * reports storage unavailable; returns true once the record page (index_type 1) has been
     * started.
     */
    private boolean openRecordPage(boolean fromHomeOrInfoFragemnt) {
        if (getActivity() == null) {
            return false;
        }

        if (!BasePushHandler.isSdcardAvailable()) {
            showToastInfo(StringIds.common_msg_sdcard_full);
            return false;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromIndex", true);
        bundle.putBoolean("from_home_page", fromHomeOrInfoFragemnt);
        Intent intent = new Intent(mContext, ProviderHub.getDmssCompatibleProvider().getHomeActivityClass());
        intent.putExtra("index_type", 1);
        intent.putExtra("index_params", bundle);
        goToActivity(intent);
        return true;
    }

    /**
     * finishRefresh(1000) ends the pull animation after a 1000 ms delay. A non-empty list replaces
     * devices and, in list mode, shows the export icon. A null or empty list keeps the previous
     * devices in the adapter; for example, empty data after 3 devices still shows those 3 while
     * deviceCount becomes 0.
     */
    @Override
    public void showGroupDevices(List<Device> data, boolean isCache) {
        LogHelper.d("tmiller", "showDeviceData is enter", null);
        refreshLayout.finishRefresh(1000);
        deviceCount = data == null ? 0 : data.size();
        if (data != null && data.size() > 0) {
            this.devices = data;
            noDeviceTip.setVisibility(View.GONE);
            if (this.displayMode != null && this.displayMode.equals("home_mode_list")) {
                exportImage.setVisibility(View.VISIBLE);
            }
            deviceAdapter.refreshDatas(data);
        } else {

            deviceAdapter.refreshDatas(this.devices);
            exportImage.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())) {
                noDeviceTip.setVisibility(View.GONE);
            } else {
                noDeviceTip.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing if called before initData has created the adapter.
     */
    @Override
    public void refreshItemByIp(String ip) {
        if (deviceAdapter != null) {
            deviceAdapter.notifyItemByIp(ip);
        }
    }

    /**
     * Whatever the value of pb, it ends the pull-to-refresh animation after 1000 ms.
     */
    @Override
    public void setGroupRefreshing(boolean pb) {
        refreshLayout.finishRefresh(1000);
    }

    @Override
    public void setGroupEmpty(boolean isDataEmpty) {

    }

    /**
     * Only true has an effect: the app bar expands and the cancel-pin tip appears.
     */
    @Override
    public void setGroupEditable(boolean editable) {
        if (editable) {
            appBar.setExpanded(true);
            showToastInfo(StringIds.device_top_cancel_tip);
        }
    }

    @Override
    public void setGroupVisible(boolean visible) {

    }

    /**
     * Only true has an effect: a tip, a jump to the first list position, and an expanded app bar.
     */
    @Override
    public void setGroupSelectAll(boolean selectAll) {
        if (selectAll) {
            showToastInfo(StringIds.device_top_tip);
            devicesRecycler.moveToPosition(devicesRecycler, 0);
            appBar.setExpanded(true);
        }
    }

    /**
     * Uses the presenter's full device-list refresh only when the OEM module needs a cloud account
     * and a login token exists; otherwise it reloads with the local "all" filter.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderHub.getUserProvider().getLoginToken())) {
            ((DeviceListPresenter)mPresenter).refreshDeviceList();
        } else {
            ((DeviceListPresenter)mPresenter).filterByType(DeviceConstantHelper.DeviceType.all);
        }
    }

    /**
     * Returns true when the space under the anchor, screen height minus the anchor's window y
     * minus its height, is smaller than the content's measured height.
     */
    private boolean shouldShowPopupAbove(View anchorView, View contentView) {
        int[] windowLocation = getWindowLocation(anchorView);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = DisplayUtil.getScreenHeight(getContext());

        // measure(0, 0) passes UNSPECIFIED specs for both sides, giving the content's natural
        // size; this also sets the measured height that showMorePopup reads afterwards.
        contentView.measure(0, 0);

        int contentHeightNeed = contentView.getMeasuredHeight();

        if (screenHeight - windowLocation[1] - anchorHeight < contentHeightNeed) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Every play request from here carries the show-settings flags; PlayType is passed by its
     * ordinal.
     */
    public void playWithBundle(Bundle bundle, int PlayType) {
        bundle.putBoolean("play_show_settings", true);
        bundle.putBoolean("play_show_none", false);
        ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, PlayType, getContext());
    }

    /**
     * Alarm-box devices (type 2 that are AlarmBoxDevice) and type 3 go to the main provider's
     * goToPlay with mode 4. Type 1 plays as a door by id, type 4 as access with the device, and
     * type 0 previews its normal channels; any other type starts nothing.
     */
    protected void playDevice(Device device) {
        if ((device.getType() == 2
                && device instanceof AlarmBoxDevice) || device.getType() == 3) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            bundle.putBoolean("only_play_show_settings", true);
            ProviderHub.getDmssMainProvider().goToPlay(getActivity(), bundle, 4);
            return;
        } else if (device.getType() == 1) {
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            playWithBundle(bundle, AppDefine.PlayType.door.ordinal());
        } else if (device.getType() == 4) {
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            bundle.putSerializable("device", device);
            playWithBundle(bundle, AppDefine.PlayType.access.ordinal());
        } else if (device.getType() == 0) {
            LogHelper.d("blue", "update channel name start", null);
            LogHelper.d("blue", "update channel name over", null);
            ArrayList<Integer> channelList = new ArrayList();
            // The channel iterator is raw, so each element is cast to Channel to read its id.
            Iterator iterator = ChannelManager.instance().getNormalChannelsByDid(device.getId()).iterator();
            while (iterator.hasNext()) {
                channelList.add(Integer.valueOf(((Channel) iterator.next()).getId()));
            }
            Bundle mBundle = new Bundle();
            // Example: one channel gives [id] in a single window; zero channels give an empty
            // list, also in a single window; two or more use the multi-window layout.
            if (channelList.size() <= 1) {
                mBundle.putBoolean("play_with_single_window", true);
            }
            mBundle.putIntegerArrayList("gIds", channelList);
            playWithBundle(mBundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * getCloudDevice() must be non-null. The device's IP is sent as "deviceSN"; cloud device type
     * 5 plays as a door, and anything else previews, in a single window when there is at most one
     * channel.
     */
    protected void playCloudDevice(Device device) {
        Bundle bundle = new Bundle();
        bundle.putString("previewType", "cloud");
        bundle.putString("deviceSN", device.getIp());
        if (device.getCloudDevice().getDeviceType() == 5) {
            playWithBundle(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            if (device.getChannelCount() <= 1) {
                bundle.putBoolean("play_with_single_window", true);
            }
            playWithBundle(bundle, AppDefine.PlayType.preview.ordinal());
        }
    }

    /**
     * Cloud devices of type 5 play as a door by serial. Otherwise the channel index becomes the
     * only gIds entry in a single window, with door playback for type 1 and preview for the rest.
     */
    public void playChannel(int index, String channelName, Device device, View clickView) {
        if (device != null && device.getCloudDevice() != null && device.getCloudDevice().getDeviceType() == 5) {
            Bundle bundle = new Bundle();
            bundle.putString("previewType", "cloud");
            bundle.putString("deviceSN", device.getIp());
            playWithBundle(bundle, AppDefine.PlayType.door.ordinal());
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("play_with_single_window", true);
            ArrayList<Integer> channelList = new ArrayList();
            channelList.add(Integer.valueOf(index));
            bundle.putIntegerArrayList("gIds", channelList);
            bundle.putString("channelNames", channelName);

            bundle.putBoolean("play_show_settings", true);
            bundle.putBoolean("play_show_none", false);
            if (device != null && device.getType() == 1) {
                // The shared-element transition is used only in picture mode when the OSHelper
                // check passes; otherwise door uses startPlayDirectly and preview uses startPlay
                // with a context.
                if (displayMode != null && "home_mode_picture".equals(displayMode) && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                    playWithTransition(device, clickView, bundle, AppDefine.PlayType.door.ordinal());
                } else {
                    ProviderHub.getDmssPlayCompatibleProvider().startPlayDirectly(bundle, AppDefine.PlayType.door.ordinal());
                }
            } else if (displayMode != null && "home_mode_picture".equals(displayMode) && OSHelper.isNotPadModeAndSDKGteLollipopAndNotO()) {
                playWithTransition(device, clickView, bundle, AppDefine.PlayType.preview.ordinal());
            } else {
                ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.preview.ordinal(), getContext());
            }
        }
    }

    /**
     * The transition name is a string resource plus the cloud SN (id of 1000000 or more) or the
     * IP. It is set on the clicked view and put in the bundle so both ends use the same name.
     * mContext must be a BaseActivity for the cast.
     */
    private void playWithTransition(Device device, View clickView, Bundle bundle, int playtype) {
        String transitionName;
        if (device.getId() >= 1000000) {
            transitionName = getString(StringIds.make_scene_transition_animation_play_image) + device.getCloudDevice().getSN();
        } else {
            transitionName = getString(StringIds.make_scene_transition_animation_play_image) + device.getIp();
        }
        clickView.setTransitionName(transitionName);
        bundle.putString("transitionName", transitionName);
        ProviderHub.getDmssPlayCompatibleProvider().startPlayWithTransition((BaseActivity) mContext, bundle, playtype, clickView, transitionName);
    }

    /**
     * Opens gateway part details only for a non-null gatewayInfo whose type isn't -1, passing the
     * type, the device and a channel number.
     */
    private void openGatewayPart(Device dev, GatewayInfo gatewayInfo) {
        if (gatewayInfo != null && gatewayInfo.getType() != -1) {
            Intent intent = new Intent(getContext(), GatewayPartActivity.class);
            intent.putExtra("type", gatewayInfo.getType());
            intent.putExtra("dev", dev);
            // The gateway SN must be a decimal integer string, or parseInt throws
            // NumberFormatException.
            intent.putExtra("chn", Integer.parseInt(gatewayInfo.getSn()));
            this.goToActivity(intent);
        }

    }


}
