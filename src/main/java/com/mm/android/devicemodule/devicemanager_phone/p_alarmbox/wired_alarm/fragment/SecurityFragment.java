/*
 * Shows the areas of a wired alarm device, each with its configured zones, as a pull-to-refresh
 * list, and lets the user arm or disarm all listed areas at once. initData reads the device from
 * the arguments and calls requestData, which logs in on an RxThread and fills the static result
 * fields of WiredDeviceManager. It then posts message 222 to the main-thread handler, which seeds
 * default names, builds dataList and shows either the list or an empty view. Area and zone names
 * live in SharedPreferences files keyed by the device IP. Event-bus subscribers patch the last
 * clicked row or reload everything.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;
import app.core.base.device.event.push.BasePushHandler;

import com.company.NetSDK.NET_IN_SET_ALARMMODE;
import com.mm.android.devicemodule.devicemanager_phone.adapter.base.BaseViewHolder;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.AlarmBoxFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.manager.WiredDeviceManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.adapter.SecurityAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.model.DataBean;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.provider3.ProviderHub;

/**
 * Fields are shared by the worker-thread tasks and the main-thread handler: device and
 * isFromAlarmBox come from the arguments, dataList is rebuilt on every load, and selectedBean
 * remembers the last clicked row.
 */
public class SecurityFragment extends BaseFragment {

    /**
     * Set only in initData from the "device" argument. Its IP selects the name preference files,
     * and it is passed to login and to the detail screen, so requestData needs it to be non-null.
     */
    private AlarmBoxDevice device;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private SecurityAdapter adapter;
    private LinearLayout disarmAllLayout, armAllLayout;
    private View disarmAllView, armAllView, oflineTextView;
    private View allAreaStatusLayout;
    private ImageView offlineIcon;
    private View offlineLayout;

    /**
     * Only changes how showLoginFailed lays out the error view.
     */
    private boolean isFromAlarmBox;
    /**
     * Replaced by a new list on every message 222 and then handed to the adapter in
     * setupAdapterListener.
     */
    private ArrayList<DataBean> dataList;
    /**
     * Rows are matched to it by getPosition, the 0-based area index, not by adapter position.
     * Updates therefore still reach the same area after a reload has replaced the adapter items.
     */
    private DataBean selectedBean;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by requestData only after all four device queries; loadAreaData reads
                // their static results, so it must not run earlier.
                case 222:
                    dataList = new ArrayList<>();

                    initAreaNames(device.getIp());
                    initZoneNames(device.getIp());
                    loadAreaData();

                    // loadAreaData skips areas with no configured zones, so an empty list means no
                    // area has a zone, and the no-content view is shown instead of the list.
                    if (dataList != null && dataList.size() > 0) {
                        showContent();
                        setupAdapterListener();
                    } else {
                        showOfflineView();
                    }

                    break;
                case 100:
                    toast(StringRes.common_msg_save_cfg_failed);
                    break;
                // Posted by requestData when login returns a handle of 0.
                case 123232:
                    showLoginFailed();
                    break;
                default:
                    break;
            }

            // Clears both the swipe spinner and the progress dialog, so failures and toasts do not
            // leave either one showing.
            stopRefresh();
        }
    };

    /**
     * Builds one DataBean per entry of the area status result, using the 0-based index i for the
     * arm-mode and area-zone arrays as well, so those arrays must be at least as long. Each bean
     * gets the area name, arm state, zone count, open-zone count and one ChildBean per configured
     * zone.
     */
    private void loadAreaData() {
        for (int i = 0; i < WiredDeviceManager.areasStatusResult.stuAreaStatus.length; i++) {
            DataBean dataBeen = new DataBean();
            ArrayList<DataBean.ChildBean> cdBeenArrayList = new ArrayList<>();
            dataBeen.setPosition(i);
            dataBeen.setParentAreaName(getAreaName(device.getIp(), i));//区域名称
            dataBeen.setParentArmingState(WiredDeviceManager.armModeResult.stuArmMode[i].emArmState);//防区布撤防模式
            dataBeen.setParentTotalZoneNum(WiredDeviceManager.areaZonesResult.stuAreaInfo[i].nZoneRet);//ret - 防区数量，翻译-此区域配置了的防区数量
            // An area with no zones is dropped before it is added. If index 2 has nZoneRet 0, the
            // rows hold indexes 0, 1, 3 and so on, and adapter positions no longer equal area
            // indexes; getPosition keeps the real index.
            if (dataBeen.getParentTotalZoneNum() == 0) {
                continue;
            }
            dataBeen.setParentZoneOpenNum(countOpenZones(i));//openNum - 打开的防区数量
            if (WiredDeviceManager.areaZonesResult.stuAreaInfo[i].nZoneRet > 0) {
                for (int j = 0; j < WiredDeviceManager.areaZonesResult.stuAreaInfo[i].nZoneRet; j++) {
                    DataBean.ChildBean cdBeen = new DataBean.ChildBean();
                    // zoneNum is the device's 1-based zone number, so the bypass array is read at
                    // zoneNum - 1. For example, zone 5 reads arrModes[4].
                    int zoneNum = WiredDeviceManager.areaZonesResult.stuAreaInfo[i].arrZones[j];
                    cdBeen.setChildZoneName(getZoneName(device.getIp(), zoneNum));//防区名称
                    // getZoneStatus returns 0 for a zone with no status entry, which
                    // getZoneStateText shows as unknown.
                    cdBeen.setChildZoneState(getZoneStateText(getZoneStatus(i, zoneNum)));//防区状态
                    cdBeen.setChildZoneBypassState(getBypassStateText(WiredDeviceManager.bypassModeResult.arrModes[zoneNum - 1]));//防区bypass模式
                    cdBeen.setChildZoneRelativeIPC(getZoneIpcName(device.getIp(), zoneNum));//防区关联的IPC名称
                    cdBeen.setAreaNo( i+ 1);//area number
                    cdBeen.setChildZoneNum(zoneNum);//防区在area中的num
                    cdBeenArrayList.add(cdBeen);
                }
                dataBeen.setChildBeanArrayList(cdBeenArrayList);
            }
            dataList.add(dataBeen);
        }
    }

    /**
     * Runs on an RxThread in a fixed order: get the login handle, give it to WiredDeviceManager,
     * then query arm mode, area status, area zones and bypass mode. The results are passed back
     * only through the handler. It is called at start, on swipe, after arming, on a zone rename
     * and on result code 123.
     */
    private void requestData() {
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A handle of 0 aborts before any query; the handler then shows the login error
                // and stops the spinner.
                if (loginHandle.handle == 0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 123232;
                    handler.sendMessage(msg);
                    return;
                }
                WiredDeviceManager.getInstance().setLoginHandle(loginHandle);
                WiredDeviceManager.getInstance().getArmMode();

                WiredDeviceManager.getInstance().getAreasStatus();
                // Asks for zones of area numbers 1 to 8 with a count of 8, the same eight areas
                // that initAreaNames and initZoneNames iterate.
                WiredDeviceManager.getInstance().getAreaZones(new int[]{1, 2, 3, 4, 5, 6, 7, 8}, 8);
                WiredDeviceManager.getInstance().getBypassMode();

                if (handler != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 222;
                    handler.sendMessage(msg);
                }
                dissmissProgressDialog();
            }
        };
        new RxThread().createThread(rxSubscribe);
    }

    /**
     * Shared by every handler branch; it only resets the spinner when it is active.
     */
    private void stopRefresh() {
        if (refreshLayout.isRefreshing()) {
            refreshLayout.setRefreshing(false);
        }
        dissmissProgressDialog();
    }

    /**
     * Applied only when ProviderHub asks for centred arm buttons.
     */
    private void centerArmButtons(){
        disarmAllLayout.setGravity(Gravity.CENTER);
        armAllLayout.setGravity(Gravity.CENTER);
    }

    private void showContent(){
        offlineLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        allAreaStatusLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Used when the load succeeded but produced no rows. It shows the generic no-content image and
     * hides the offline text and the all-area arm bar.
     */
    private void showOfflineView() {
        offlineLayout.setVisibility(View.VISIBLE);
        offlineIcon.setVisibility(View.VISIBLE);
        offlineIcon.setImageResource(DrawableRes.common_no_content_image_bg);
        oflineTextView.setVisibility(View.GONE);
        allAreaStatusLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * The offline text is always shown. Only with isFromAlarmBox is the arm bar hidden and the
     * alarm-box image used; otherwise the icon is hidden and the arm bar keeps its visibility.
     */
    private void showLoginFailed() {
        recyclerView.setVisibility(View.GONE);
        offlineLayout.setVisibility(View.VISIBLE);
        oflineTextView.setVisibility(View.VISIBLE);
        if (isFromAlarmBox) {
            allAreaStatusLayout.setVisibility(View.GONE);
            offlineIcon.setVisibility(View.VISIBLE);
            offlineIcon.setImageResource(DrawableRes.alarmbox_body_outline_n);
        }else{
            offlineIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Called on each successful load, so the click listener is re-attached every time. A click
     * opens ZonesAboutActivity with the device and the clicked DataBean.
     */
    private void setupAdapterListener(){
        adapter.setItems(dataList);
        adapter.setItemClickListener(new BaseViewHolder.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(mContext, ZonesAboutActivity.class);
                intent.putExtra("device", device);
                // The clicked row is kept so that push and rename events can update its area's
                // row later, also after a reload.
                selectedBean = adapter.getItem(position);
                intent.putExtra("zonesAbout", selectedBean);
                startActivity(intent);
            }
        });
    }

    private void bindEvent() {
        // Type 4 disarms and type 1 arms; both cover every area currently listed.
        disarmAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 撤防
                applyArmType(4);
            }
        });
        armAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 布防
                applyArmType(1);
            }
        });
        // Swipe refresh is enabled only while the first attached child's top is at or below the
        // list top. For example, a top of -40 after scrolling disables it, so the gesture scrolls
        // the list instead of reloading.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int count;
                count = dy;
                LogUtil.d("dy2///////////: " + count);

                int scrolledY = 0;
                if (recyclerView != null && recyclerView.getChildCount() != 0) {
                    View c = recyclerView.getChildAt(0);
                    scrolledY = c.getTop();
                }
                refreshLayout.setEnabled(scrolledY >= 0);
            }
        });
    }

    /**
     * Called from onViewCreated, so the views that the handler later changes already exist when
     * requestData starts.
     */
    private void initData() {
        if (getArguments() != null) {
            device = (AlarmBoxDevice) getArguments().getSerializable("device");
            isFromAlarmBox = getArguments().getBoolean("isFromAlarmBox", false);
        }
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        requestData();
    }

    /**
     * The adapter is created only if none exists, so it and its items survive the view being
     * recreated.
     */
    private void initView(View view) {
        disarmAllView = view.findViewById(IdRes.rtv_disarm_all);
        armAllView = view.findViewById(IdRes.rtv_arm_all);
        allAreaStatusLayout = view.findViewById(IdRes.ll_all_area_status);
        oflineTextView = view.findViewById(IdRes.error_offline_tv);
        disarmAllLayout = view.findViewById(IdRes.ll_disarm_all);
        armAllLayout = view.findViewById(IdRes.ll_arm_all);

        if (ProviderHub.instance().shouldCenterArmButtons()) {
            centerArmButtons();
        }

        offlineLayout = view.findViewById(IdRes.ll_error_offline);
        offlineIcon = view.findViewById(IdRes.iv_offline_icon);
        refreshLayout = view.findViewById(IdRes.refresh_layout);
        refreshLayout.setColorSchemeResources(ColorRes.color_common_default_main_bg);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                requestData();
            }
        });
        recyclerView = view.findViewById(IdRes.wired_device_list);
        if (null == adapter) {
            adapter = new SecurityAdapter(LayoutRes.adapter_security);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    //布撤防
    private void applyArmType(final int type) {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        BaseRxOnSubscribe rxSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                NET_IN_SET_ALARMMODE netReq = new NET_IN_SET_ALARMMODE();
                netReq.nAreaNum = adapter.getDataSize();
                netReq.emArmType = type;
                byte[] pwd = DeviceManager.instance().getCurrentDevicePSD(device.getId()).getBytes();
                System.arraycopy(pwd, 0, netReq.szPwd, 0, pwd.length);
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    netReq.arrAreas[i] = adapter.getItem(i).getPosition() + 1;
                }
                if (WiredDeviceManager.getInstance().setArmMode(netReq)) {
                    requestData();
                } else {
                    handler.sendEmptyMessage(100);
                }
            }
        };
        new RxThread().createThread(rxSubscribe);
    }

    /**
     * Uses one preference file per device IP. Each area number from 1 to 8 whose stored name is
     * missing or empty gets "Area" plus its number, and the changes are written synchronously with
     * commit.
     */
    public void initAreaNames(String deviceIP) {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + deviceIP,
                Activity.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        //区域信息 areaid 范围 1 - 8，读取预先存储在本地的areaid相对应的区域名称，没获取到默认为Areaid。
        for (int i = 0; i < 8; i++) {
            if (sp.getString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "").equals("")) {
                editor.putString("WIRED_ALARM_DEVICE_AREA_" + (i + 1), "Area" + (i + 1));
            }
        }
        editor.commit();
    }

    /**
     * Walks the zones configured in the first eight area entries and writes "Zone" plus the zone
     * number for any zone without a stored name. The keys share the file used by getZoneName and
     * getZoneIpcName.
     */
    public void initZoneNames(String deviceIP) {
        if (getActivity() == null) {
            return;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceIP,
                Activity.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        //防区信息 按区域遍历开启的防区
        for (int i = 0; i < 8; i++) {
            if (WiredDeviceManager.areaZonesResult.stuAreaInfo[i].nZoneRet > 0) {
                for (int j = 0; j < WiredDeviceManager.areaZonesResult.stuAreaInfo[i].nZoneRet; j++) {
                    int zoneNum = WiredDeviceManager.areaZonesResult.stuAreaInfo[i].arrZones[j];
                    if (sp.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "").equals("")) {
                        editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + zoneNum, "Zone" + zoneNum);
                    }
                }
            }
        }
        editor.commit();
    }

    /**
     * Request code 123 with RESULT_OK reloads the list. Request code 1223 with RESULT_OK passes
     * the returned device and "gid" (defaulting to -1) to the parent for preview.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123 && resultCode == Activity.RESULT_OK) {
            requestData();
        }
        if (requestCode == 1223 && resultCode == Activity.RESULT_OK) {
            // Skipped when the fragment is not hosted by an AlarmBoxFragment or no data came back.
            if (getParentFragment() instanceof AlarmBoxFragment && data != null) {
                ((AlarmBoxFragment) getParentFragment()).previewDeviceChannel((Device) data.getSerializableExtra(
                        "device"), data.getIntExtra("gid", -1));
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent and returned as is; initView must run before bindEvent because
        // bindEvent uses the views it finds.
        View view = inflater.inflate(LayoutRes.device_module_fragment_security_layout, null);
        initView(view);
        bindEvent();
        return view;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BasePushHandler messageEvent) {
        if (messageEvent == null) {
            return;
        }

        // 更新防区布撤防状态
        if (null != selectedBean) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                if (adapter.getItem(i).getPosition() == selectedBean.getPosition()) {
                    adapter.getItem(i).setParentArmingState(messageEvent.getArmingState());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    /**
     * Maps bypass modes 1 to 5 to text. Mode 0, any other value, or a detached fragment gives an
     * empty string.
     */
    public String getBypassStateText(int bypassMode) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return "";
        }
        String bypassStateText = "";
        switch (bypassMode) {
            case 0:
                break;
            case 1:
                bypassStateText = getResources().getString(StringRes.bypass_state_off);
                break;
            case 2:
                bypassStateText = getResources().getString(StringRes.bypass_state_active);
                break;
            case 3:
                bypassStateText = getResources().getString(StringRes.bypass_state_bypassed);
                break;
            case 4:
                bypassStateText = getResources().getString(StringRes.bypass_state_isolated);
                break;
            case 5:
                bypassStateText = getResources().getString(StringRes.bypass_state_test);
                break;
            default:
                break;
        }
        return bypassStateText;
    }

    /**
     * Counts zones with status 1 (open, as getZoneStateText maps it) in every status entry whose
     * area number is areaNum + 1. If two entries carry the same area number, their counts add up.
     */
    public int countOpenZones(int areaNum) {
        int openNum = 0;
        for (int i = 0; i < WiredDeviceManager.areasStatusResult.stuAreaStatus.length; i++) {
            if (WiredDeviceManager.areasStatusResult.stuAreaStatus[i].nZoneRet > 0) {
                if (WiredDeviceManager.areasStatusResult.stuAreaStatus[i].nArea == areaNum + 1) {
                    for (int j = 0; j < WiredDeviceManager.areasStatusResult.stuAreaStatus[i].nZoneRet; j++) {
                        if (WiredDeviceManager.areasStatusResult.stuAreaStatus[i].stuZoneStatus[j].emStatus == 1) {
                            openNum++;
                        }
                    }
                }
            }
        }
        return openNum;
    }

    /**
     * Maps zone states 0 to 4 to text; other values or a detached fragment give an empty string.
     */
    public String getZoneStateText(int zoneState) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return "";
        }
        String zoneStateText = "";
        switch (zoneState) {
            case 0:
                zoneStateText = getResources().getString(StringRes.zone_state_unknown);
                break;
            case 1:
                zoneStateText = getResources().getString(StringRes.zone_state_open);
                break;
            case 2:
                zoneStateText = getResources().getString(StringRes.zone_state_tamper);
                break;
            case 3:
                zoneStateText = getResources().getString(StringRes.zone_state_antimask);
                break;
            case 4:
                zoneStateText = getResources().getString(StringRes.zone_state_shortcircuit);
                break;
            default:
                break;
        }
        return zoneStateText;
    }

    /**
     * Stores the default name for one area if none exists, commits, and then reads it back, so the
     * result is the default when no name was saved. For example, areaNum 2 uses key suffix 3 and
     * defaults to "Area3".
     */
    public String getAreaName(String deviceIP, int areaNum) {
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_AREA_" + deviceIP,
                Activity.MODE_PRIVATE);
        if (sp == null) {
            return "";
        }
        SharedPreferences.Editor editor = sp.edit();

        if (sp.getString("WIRED_ALARM_DEVICE_AREA_" + (areaNum + 1) , "").equals("")) {
            editor.putString("WIRED_ALARM_DEVICE_AREA_" + (areaNum +1) ,
                    "Area" + (areaNum +1));
        }
        editor.commit();
        return sp.getString("WIRED_ALARM_DEVICE_AREA_" + (areaNum +1), "");

    }

    /**
     * Read-only lookup of the camera name linked to a zone; it returns an empty string when none
     * is stored.
     */
    public String getZoneIpcName(String deviceIP, int zoneNum) {
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceIP,
                Activity.MODE_PRIVATE);
        if (sp == null) {
            return "";
        }
        return sp.getString("WIRED_ALARM_DEVICE_ZONE_IPC_NAME_" + zoneNum, "");
    }


    /**
     * Same seed-then-read pattern as getAreaName, keyed by the 1-based zone number; zone 7
     * defaults to "Zone7".
     */
    public String getZoneName(String deviceIP, int zoneNum) {
        if (getActivity() == null) {
            return "";
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + deviceIP,
                Activity.MODE_PRIVATE);
        if (sp == null) {
            return "";
        }
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + (zoneNum) , "").equals("")) {
            editor.putString("WIRED_ALARM_DEVICE_ZONE_NAME_" + (zoneNum) ,
                    "Zone" + (zoneNum));
        }
        editor.commit();
            return sp.getString("WIRED_ALARM_DEVICE_ZONE_NAME_" + (zoneNum), "");

    }

    /**
     * Finds the status entry for area areaNum + 1 and returns the status of the first zone whose
     * nIndex equals zoneNum. It returns 0 when no entry matches, including when the status result
     * has no entries.
     */
    public int getZoneStatus(int areaNum, int zoneNum) {
        for (int i = 0; i < WiredDeviceManager.areasStatusResult.stuAreaStatus.length; i++) {
            if (WiredDeviceManager.areasStatusResult.stuAreaStatus[i].nZoneRet > 0) {
                if (WiredDeviceManager.areasStatusResult.stuAreaStatus[i].nArea == areaNum + 1) {
                    for (int j = 0; j < WiredDeviceManager.areasStatusResult.stuAreaStatus[i].nZoneRet; j++) {
                        if (WiredDeviceManager.areasStatusResult.stuAreaStatus[i].stuZoneStatus[j].nIndex == zoneNum) {
                            return WiredDeviceManager.areasStatusResult.stuAreaStatus[i].stuZoneStatus[j].emStatus;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * A zone rename triggers a full reload because zone names are rebuilt only in loadAreaData. An
     * area rename patches only the row with selectedBean's area index, using the "parentAreaName"
     * string from the event bundle.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final DeviceManagerCommonEvent messageEvent) {
        if ("modify_wired_alarm_device_zone_name".equals(messageEvent.getCode())) {
            requestData();
        } else if ("modify_wired_alarm_device_area_name".equals(messageEvent.getCode())) {
            if (null != selectedBean) {
                for (int i = 0; i < adapter.getItems().size(); i++) {
                    if (adapter.getItem(i).getPosition() == selectedBean.getPosition()) {
                        adapter.getItem(i).setParentAreaName(messageEvent.getBundle().getString("parentAreaName"));
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }
    }
}
