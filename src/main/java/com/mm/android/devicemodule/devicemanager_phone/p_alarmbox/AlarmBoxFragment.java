/*
 * Runs the alarm screen for one selected device. It takes that device from the arguments, from the
 * remembered last device, or from the first stored device. Type 2 devices get a scene-state header
 * and a part list; type 3 devices get a wired layout whose bottom tabs switch between security,
 * camera and PGM content. Loading is a chain: loadDevItemConfig requests the "CommGlobal" config,
 * onGetNewDevConfigResult stores it and draws the arm state, a worker thread then queries part,
 * wifi, SIM and power states, and WirelessDeviceQueryTask finally calls onDevicesLoaded to build
 * the list. commGlobalInfo, sceneInfo and partStateMap carry data between these steps, so each
 * step depends on the one before it.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_alarmbox;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.device.task.WirelessDeviceQueryTask;
import app.provider3.ProviderHub;
import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.company.NetSDK.CFG_COMMGLOBAL_INFO;
import com.company.NetSDK.CFG_SCENE_INFO;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX;
import com.company.NetSDK.CTRL_ARM_DISARM_PARAM_EX_IN;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_WIRELESS_DEVICE_INFO;
import com.google.gson.Gson;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicebase.helper.AlarmBoxHelper;
import com.mm.android.devicemodule.devicemanager_phone.adapter.AlarmPartAdapter;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.BoxModeChangeFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.ContactNameListActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.FullyGridLayoutManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.FullyLinearLayoutManager;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.box.PartDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.PGMFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_alarmbox.wired_alarm.fragment.SecurityFragment;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.AlarmPart;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.UIUtils;
import com.mm.db.AlarmPartDao;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang3.ArrayUtils;

/**
 * Serves as its own click listener, pull-to-refresh listener, ConfigManager callback (registered
 * in onResume), wireless-device query callback and scene-change listener, so every asynchronous
 * result comes back into this one object.
 */
public class AlarmBoxFragment extends BaseMvpFragment implements View.OnClickListener, WirelessDeviceQueryTask.WirelessDeviceCallback, SwipeRefreshLayout.OnRefreshListener, ConfigManager.ConfigCallback, BoxModeChangeFragment.ModeChangeListener {
    private ImageView titleRightImage;
    private ImageView titleLeftImage;
    private ImageView settingButton;
    private TextView titleCenter;
    private TextView wiredTitleCenter;
    private ImageView stateImage;
    private ImageView simStateImage;
    private ImageView wifiStateImage;
    private ImageView powerStateImage;
    private RadioGroup bottomRadioGroup;
    private ImageView contactNameListImage;
    private View rootView;
    private Device device;
    private View addLayout;
    private View titleBar;
    private View titleDivider;
    private RelativeLayout boxStateLayout;
    /**
     * Candidate devices used when no device arrives in the arguments: the getAllDevice(3) list is
     * appended first and the getAllDevice(2) list second, so the first entry of the former is the
     * fallback choice.
     */
    public List<Device> deviceList = new ArrayList();
    private LinearLayout largeTitleLayout;
    private View changeModeLayout;
    /**
     * DISPLAY_MODE_* values are stored in displayMode and pick which recycler is visible; PAGE_*
     * values are stored in alarmPage, read from and passed on under the "alarm_page" bundle key.
     */
    public final static int DISPLAY_MODE_GRID = 0;
    public final static int DISPLAY_MODE_LIST = 1;
    public final static int PAGE_SECURITY = 111;
    public final static int PAGE_CAMERA = 222;
    public final static int PAGE_PGM = 333;
    /**
     * Starts in list mode, which matches bindPartViews marking listModeButton as selected at
     * startup.
     */
    private int displayMode = DISPLAY_MODE_LIST;
    private int partCount;
    private View noPartView;
    private View usernameErrorView;
    private View listModeButton, gridModeButton;
    private View mode1View, mode2View;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView gridRecycler;
    private RecyclerView listRecycler;
    private LinearLayout wiredAlarmDeviceLayout;
    private AlarmPartAdapter gridAdapter, listAdapter;
    /**
     * Rebuilt from scratch by every onDevicesLoaded call and handed to both adapters.
     */
    private List<AlarmPart> partList = new ArrayList();
    /**
     * Filled on the config worker thread in the same order as the part-state query result;
     * afterwards it is only read for its size in a log line.
     */
    private List<Boolean> partStateList = new ArrayList<>();
    /**
     * Maps a part's serial name to its queried state; written on the worker thread and later read
     * by onDevicesLoaded to override the stored state of matching parts.
     */
    private HashMap<String, Boolean> partStateMap = new HashMap<String, Boolean>();
    /**
     * Current wired tab. switchWiredContent updates it for security and PGM, but the camera tab
     * returns early, so after opening a preview the value still names the previous tab.
     */
    private int alarmPage = PAGE_SECURITY;
    /**
     * All three flags are read from the arguments in onCreate and default to false; they decide
     * which title buttons appear and what the right title button opens.
     */
    private boolean playShowSettings,playShowNone,onlyPlaySettings ;
    /**
     * Last successfully loaded CommGlobal config, null until the first success; initStateView
     * returns early and the mode sheet receives null while it is unset.
     */
    private CFG_COMMGLOBAL_INFO commGlobalInfo;
    /**
     * Scene entry chosen by initStateView from the current scene, or null when the box is
     * disarmed; onDevicesLoaded then treats the scene's alarm-in channel list as empty.
     */
    private CFG_SCENE_INFO sceneInfo;

    // 1111: wifi state, 2222: SIM state, 3333: battery state, 2234343: toast of a string resource
    @SuppressLint("HandlerLeak")
    private Handler statusHandler = new Handler() {
        // Runs on the looper of the thread that created the fragment, so the worker thread in
        // onGetNewDevConfigResult can report results here and leave all view changes to this
        // method.
        @Override
        public void handleMessage(Message msg) {
            boolean state = false;
            switch (msg.what) {
                case 1111:
                    // For the wifi, SIM and power codes, msg.obj must hold a Boolean; any other
                    // type fails when it is cast and unboxed.
                    state = (boolean) msg.obj;
                    if (state) {
                        wifiStateImage.setVisibility(View.VISIBLE);
                        wifiStateImage.setImageResource(DrawableRes.alarmbox_body_wifi_n);
                    } else {
                        wifiStateImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 2222:
                    state = (boolean) msg.obj;
                    // The SIM icon appears only when the query succeeded and
                    // AlarmBoxHelper.networkInfo.emMode equals 2. Otherwise it goes GONE and frees
                    // its space, while the wifi and power icons only turn INVISIBLE.
                    if (state && AlarmBoxHelper.networkInfo.emMode == 2) {
                        simStateImage.setVisibility(View.VISIBLE);
                        simStateImage.setImageResource(DrawableRes.alarmbox_body_signal_n);
                    } else {
                        simStateImage.setVisibility(View.GONE);
                    }
                    break;
                case 2234343:
                    // For this code msg.obj carries an Integer string resource id, not a Boolean.
                    int resId = (int) msg.obj;
                    Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
                    break;
                case 3333:
                    state = (boolean) msg.obj;
                    if (state) {
                        powerStateImage.setVisibility(View.VISIBLE);
                        // Takes the first battery's percent from the shared
                        // AlarmBoxHelper.powerInfo and maps it to one of four icons: 0–24, 25–49,
                        // 50–74 and 75–100; for example 60 gives the middle icon. A value outside
                        // 0..100 sets no image, so whatever drawable was there stays visible.
                        int powerType = AlarmBoxHelper.powerInfo.stuBatteries[0].nPercent;
                        if (powerType >= 0 && powerType < 25) {
                            powerStateImage.setImageResource(DrawableRes.alarmbox_body_state_lowpower);
                        }else if (powerType >= 25 && powerType < 50) {
                            powerStateImage.setImageResource(DrawableRes.alarmbox_body_electricity_low_n);
                        }else if (powerType >= 50 && powerType < 75) {
                            powerStateImage.setImageResource(DrawableRes.alarmbox_body_electricity_middle_n);
                        }else if (powerType >= 75 && powerType <= 100) {
                            powerStateImage.setImageResource(DrawableRes.alarmbox_body_electricity_n);
                        }
                    } else {
                        powerStateImage.setVisibility(View.INVISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Preference key to channel id, replaced on every loadZoneChannelMap call.
     */
    private Map<String, Integer> zoneChannels;

    /**
     * Reads the per-device preference file whose name ends with the device IP. It keeps keys
     * containing the IPC channel prefix whose value is not -1 and returns them in key order.
     * zoneChannels is reset to an empty map before the activity check, so a detached call returns
     * null and also leaves the field empty.
     */
    private Map<String, Integer> loadZoneChannelMap() {
        zoneChannels = new TreeMap<String, Integer>();
        if (getActivity() == null) {
            return null;
        }
        SharedPreferences sp = getActivity().getSharedPreferences("WIRED_ALARM_DEVICE_ZONE_" + device.getIp(), Context.MODE_PRIVATE);
        if (sp == null) return null;
        Map<String, ?> maps = sp.getAll();
        if (maps != null) {
            for (Map.Entry<String, ?> entry : maps.entrySet()) {
                if (entry.getKey().contains("WIRED_ALARM_DEVICE_ZONE_IPC_CHANNELID_")) {
                    // The value is cast straight to int, so every matching key must hold an
                    // Integer; any other stored type throws ClassCastException.
                    if ((int) entry.getValue() != -1) {
                        zoneChannels.put(entry.getKey(), (int) entry.getValue());
                    }
                }
            }
        }
        // Keys compare as Strings, so a key ending in _10 sorts before one ending in _2. The
        // TreeMap already iterates in that order, and refilling it below keeps the same order.
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>(zoneChannels.entrySet());
        Collections.sort(entries, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
                return a.getKey().compareTo(b.getKey());
            }
        });
        zoneChannels.clear();
        for (Map.Entry<String, Integer> entry : entries) {
            zoneChannels.put(entry.getKey(), entry.getValue());
        }
        return zoneChannels;
    }

    /**
     * The base class setup hooks are left empty; view binding happens in onCreateView through
     * bindViews, and data loading starts in onActivityCreated.
     */
    @Override
    protected void initPresenter() {
    }

    @Override
    protected void initView(View rootView) {
    }

    @Override
    protected void initData() {
    }

    /**
     * Opens the detail screen for the current device; device must be non-null here.
     */
    private void openDeviceDetail() {
        Intent intent = new Intent(getActivity(), AlarmBoxDetailActivity.class);
        intent.putExtra("name", device.getDeviceName());
        // The device's getIp value is sent under the "sn" key, the same value this class also uses
        // as the device ID for control calls and as the preference-file suffix.
        intent.putExtra("sn", device.getIp());
        intent.putExtra("id", device.getId());
        intent.putExtra("type", device.getDeviceType());
        intent.putExtra("action", 0);
        startActivity(intent);
    }

    /**
     * Applies the white title icons used over the coloured device header: home or back depending
     * on the "from_home_page" argument, settings or device list depending on playShowSettings. It
     * also hides the add-device prompt.
     */
    private void resetTitleIconsHidingAdd() {
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(DrawableRes.common_nav_home_white_selector);
        } else {
            titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back_white);
        }
        if (playShowSettings) {
            titleRightImage.setBackgroundResource(DrawableRes.title_setting_btn_white_selector);
        } else {
            titleRightImage.setBackgroundResource(DrawableRes.title_dev_list_btn_white);
        }
        addLayout.setVisibility(View.GONE);
    }

    /**
     * Counterpart for the empty state: the same choices as resetTitleIconsHidingAdd, but with the
     * non-white icon variants, and the add-device prompt is shown.
     */
    private void resetTitleIconsShowingAdd() {
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(DrawableRes.common_nav_home_selector);
        } else {
            titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        }
        if (playShowSettings) {
            titleRightImage.setBackgroundResource(DrawableRes.title_setting_btn_selector);
        } else {
            titleRightImage.setBackgroundResource(DrawableRes.title_dev_list_btn);
        }
        addLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the plain navigation look used for the empty state and for type 3 devices: it
     * hides the scene header and the refresh area and shows the divider.
     */
    private void hideDeviceContent() {
        titleCenter.setTextColor(getResources().getColor(ColorRes.color_common_nav_text));
        boxStateLayout.setVisibility(View.GONE);
        largeTitleLayout.setBackgroundResource(ColorRes.color_transParent);
        titleBar.setBackgroundResource(ColorRes.color_common_all_nav_bg);
        refreshLayout.setVisibility(View.GONE);
        titleDivider.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to the type 2 look: a transparent title bar over the large header background, with
     * the scene header and the pull-to-refresh area visible.
     */
    private void showDeviceContent() {
        titleCenter.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
        boxStateLayout.setVisibility(View.VISIBLE);
        largeTitleLayout.setBackgroundResource(DrawableRes.access_body_bg);
        titleBar.setBackgroundResource(ColorRes.color_transParent);
        refreshLayout.setVisibility(View.VISIBLE);
        titleDivider.setVisibility(View.GONE);
    }

    /**
     * Needs both a loaded commGlobalInfo and an attached activity. It hides the status icons until
     * the worker thread's handler messages arrive, then draws the arm or scene image and text and
     * picks sceneInfo for the part list.
     */
    private void initStateView() {
        if (commGlobalInfo == null) return;
        if (getActivity() == null) return;
        contactNameListImage.setOnClickListener(this);
        simStateImage.setVisibility(View.GONE);
        wifiStateImage.setVisibility(View.INVISIBLE);
        powerStateImage.setVisibility(View.INVISIBLE);
        contactNameListImage.setVisibility(View.INVISIBLE);
        // The state image is looked up again from the root view and resized to 100dp square,
        // because the offline branch of onGetNewDevConfigResult may have changed it.
        stateImage = (ImageView) rootView.findViewById(IdRes.state_img);
        ViewGroup.LayoutParams params = stateImage.getLayoutParams();
        params.height = UIUtils.dip2px(getActivity(), 100.0f);
        params.width = UIUtils.dip2px(getActivity(), 100.0f);
        stateImage.setLayoutParams(params);
        TextView stateText = (TextView) rootView.findViewById(IdRes.state_text);
        stateText.setVisibility(View.VISIBLE);
        // Tag 0 is neither 1 nor -1, so a tap on the image opens the scene-change sheet again
        // after an earlier offline state had blocked it with -1.
        stateImage.setTag(0);
        // When enabled, scenes 1 and 5 show outdoor and use stuScense[1], scene 8 shows custom and
        // uses stuScense[2], and scene 2 or any other value shows indoor and uses stuScense[0].
        // stuScense must therefore hold at least three entries.
        if (commGlobalInfo.bEnable) {
            switch (commGlobalInfo.emCurrentScene) {
                case 1:
                case 5:
                    stateImage.setImageResource(DrawableRes.alarmbox_body_model_goout_h);
                    stateText.setText(StringRes.alarmbox_state_outdoor);
                    sceneInfo = commGlobalInfo.stuScense[1];
                    break;
                case 8:
                    stateImage.setImageResource(DrawableRes.alarmbox_body_model_custom_n);
                    stateText.setText(StringRes.alarmbox_state_mystyle);
                    sceneInfo = commGlobalInfo.stuScense[2];
                    break;
                case 2:
                default:
                    stateImage.setImageResource(DrawableRes.alarmbox_body_model_home_n);
                    stateText.setText(StringRes.alarmbox_state_indoor);
                    sceneInfo = commGlobalInfo.stuScense[0];
                    break;
            }
        } else {
            stateImage.setImageResource(DrawableRes.alarmbox_body_model_disarm_h);
            stateText.setText(StringRes.alarmbox_state_disarm);
            sceneInfo = null;
        }
    }

    /**
     * For security and PGM it builds a child fragment that receives the device and swaps it into
     * the wired_content container. For the camera tab it launches a preview and returns without
     * swapping anything or updating alarmPage. An unlisted tag swaps in an empty Fragment and is
     * still stored.
     */
    private void switchWiredContent(int tag) {
        Fragment contentFragment = new Fragment();
        switch (tag) {
            case PAGE_SECURITY:
                contentFragment = new SecurityFragment();
                Bundle securityBundle = new Bundle();
                securityBundle.putBoolean("isFromAlarmBox", true);
                securityBundle.putSerializable("device", device);
                contentFragment.setArguments(securityBundle);
                titleBar.setVisibility(View.VISIBLE);
                break;
            case PAGE_CAMERA:
                List<Integer> gids = new ArrayList<>();
                // The channel map is reread from preferences each time, so zones configured
                // elsewhere show up without reloading this screen.
                zoneChannels = loadZoneChannelMap();
                // at most four distinct channels are previewed
                if (zoneChannels != null && zoneChannels.entrySet().size() != 0) {
                    for (Map.Entry<String, Integer> entry : zoneChannels.entrySet()) {
                        // Duplicates are skipped before the size check; for example channel values
                        // 3, 3, 5, 7, 9, 11 give gIds [3, 5, 7, 9].
                        if (!gids.contains(entry.getValue())) {
                            gids.add(entry.getValue());
                        }
                        if (gids.size() >= 4) {
                            break;
                        }
                    }
                }

                // The preview receives the channel ids, the device, the current tab and the
                // wired-alarm flag that previewDeviceChannel also sets for type 3 devices.
                Bundle bundle = new Bundle();
                bundle.putIntegerArrayList("gIds", (ArrayList<Integer>) gids);
                bundle.putSerializable("alarm_device", device);
                bundle.putInt("alarm_page", alarmPage);
                bundle.putBoolean("isPushWireAlarm", true);
                startPreview(bundle, AppDefine.PlayType.preview.ordinal());
                return;
            case PAGE_PGM:
                contentFragment = new PGMFragment();
                Bundle pgmBundle = new Bundle();
                pgmBundle.putSerializable("device", device);
                contentFragment.setArguments(pgmBundle);
                titleBar.setVisibility(View.VISIBLE);
                break;
        }
        if (contentFragment instanceof SecurityFragment) {
            SecurityFragment securityFragment = ((SecurityFragment) contentFragment);
        }
        // The child fragment manager ties the tab content to this fragment's lifecycle instead of
        // the activity's.
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(IdRes.wired_content, contentFragment);
        // commitAllowingStateLoss lets tab switches triggered from activity results or late
        // callbacks commit even after the host state has been saved.
        transaction.commitAllowingStateLoss();
        // Recorded only after a fragment swap, so the camera tab never becomes the stored page.
        alarmPage = tag;
    }

    /**
     * Reapplies the title icons and settings button, then chooses the device and starts the config
     * load. A device from the arguments skips the layout choice because onCreateView already made
     * it; otherwise the remembered IP, or else the first stored device, is chosen and the matching
     * layout is applied here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // playShowSettings or playShowNone hide the separate settings button; otherwise it is
        // shown and enabled after bindTitleViews had disabled it.
        resetTitleIconsHidingAdd();
        if(playShowSettings || playShowNone) {
            settingButton.setVisibility(View.GONE);
        }else {
            settingButton.setVisibility(View.VISIBLE);
            UIUtils.setEnabledWithAlpha(true, settingButton);
        }

        // This reads the argument again without the AlarmBoxDevice cast used in onCreate, and on a
        // null argument it keeps the device set there.
        if (getArguments() != null) {
            device = (Device) getArguments().getSerializable("alarmBoxInfo");
        }
        if (device != null) {
            // Posted so the spinner starts from the view's message queue once the refresh layout
            // is attached, rather than inside this lifecycle call.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // Remembering this IP makes it the preferred choice the next time the screen opens
            // without arguments.
            ProviderHub.getAppProvider().saveLastAlarmDevice(device.getIp());
            loadDevItemConfig(device);
            titleCenter.setText(device.getDeviceName());
            wiredTitleCenter.setText(device.getDeviceName());
        } else {
            // Runs only when no device was passed. Each list is appended only when it is
            // non-empty, and the getAllDevice(3) entries come before the getAllDevice(2) entries.
            List<Device> alarmBoxList = DeviceManager.instance().getAllDevice(2);
            List<Device> gatewayList = DeviceManager.instance().getAllDevice(3);
            String deviceIp = ProviderHub.getAppProvider().getLastAlarmDevice();
            if (null != gatewayList && gatewayList.size() > 0) {
                deviceList.addAll(gatewayList);
            }
            if (null != alarmBoxList && alarmBoxList.size() > 0) {
                deviceList.addAll(alarmBoxList);
            }
            if (null != deviceList && deviceList.size() > 0) {
                // Looks for the device whose IP equals the remembered one; if none matches, the
                // first list entry is taken and its IP is saved instead.
                if (deviceIp != null) {
                    for (int i = 0; i < deviceList.size(); i++) {
                        if (deviceIp.equals(deviceList.get(i).getIp())) {
                            device = deviceList.get(i);
                            break;
                        }
                    }
                    if (device == null) {
                        device = deviceList.get(0);
                        if (device != null) {
                            ProviderHub.getAppProvider().saveLastAlarmDevice(device.getIp());
                        }
                    }
                } else {
                    device = deviceList.get(0);
                    if (device != null) {
                        ProviderHub.getAppProvider().saveLastAlarmDevice(device.getIp());
                    }
                }
                // Type 2 shows the scene header and part list. Type 3 shows the wired layout with
                // the security tab. Any other type keeps the current layout, but its config is
                // still loaded below.
                if (device != null) {
                    if (device.getType() == 2) {
                        showDeviceContent();
                        wiredAlarmDeviceLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceName());
                    } else if (device.getType() == 3) {
                        hideDeviceContent();
                        wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(IdRes.security_rb);
                        switchWiredContent(PAGE_SECURITY);
                        titleCenter.setText(device.getDeviceName());
                        wiredTitleCenter.setText(device.getDeviceName());
                    }
                }
                // Also runs for types other than 2 and 3; loadDevItemConfig only stops the spinner
                // when the device is null.
                loadDevItemConfig(device);
            } else {
                // No stored devices: the title falls back to the generic alarm label and the add
                // prompt is shown, while the settings button stays visible but disabled.
                titleCenter.setText(getString(StringRes.main_menu_alarm_all));
                wiredTitleCenter.setText(StringRes.main_menu_alarm_all);
                bottomRadioGroup.setVisibility(View.GONE);
                wiredAlarmDeviceLayout.setVisibility(View.GONE);
                hideDeviceContent();
                resetTitleIconsShowingAdd();
                UIUtils.setEnabledWithAlpha(false, settingButton);
            }
        }
    }

    /**
     * Runs after any child activity returns and reloads the screen. A successful result for
     * request 120 replaces the device with the one in the "device" extra. Any other result,
     * including a part-detail return for 110, reloads the current device or falls back to the
     * first stored device.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        resetTitleIconsHidingAdd();
        if(playShowSettings || playShowNone) {
            settingButton.setVisibility(View.GONE);
        }else {
            settingButton.setVisibility(View.VISIBLE);
            UIUtils.setEnabledWithAlpha(true, settingButton);
        }
        // The layout is chosen again because the new device may be of a different type than the
        // old one.
        if (requestCode == 120 && resultCode == Activity.RESULT_OK) {
            // A null extra leaves device null; loadDevItemConfig below then only stops the
            // spinner.
            device = (Device) data.getSerializableExtra("device");
            if (device != null) {
                LogHelper.d("blue", device.getDeviceName(), null);
                titleCenter.setText(device.getDeviceName());
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmBoxInfo", device);
                if (device.getType() == 2) {
                    showDeviceContent();
                    wiredAlarmDeviceLayout.setVisibility(View.GONE);
                    titleCenter.setText(device.getDeviceName());
                } else if (device.getType() == 3) {
                    hideDeviceContent();
                    wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                    bottomRadioGroup.setVisibility(View.VISIBLE);
                    bottomRadioGroup.check(IdRes.security_rb);
                    switchWiredContent(PAGE_SECURITY);
                    titleCenter.setText(device.getDeviceName());
                }
                ProviderHub.getAppProvider().saveLastAlarmDevice(device.getIp());
            }
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            // The refresh always runs in this branch, even when the returned device was null.
            loadDevItemConfig(device);

        } else if (device != null) {
            // Same device as before: only the titles are refreshed and the config chain is
            // restarted, because the returned screen may have changed names or part settings.
            titleCenter.setText(device.getDeviceName());
            wiredTitleCenter.setText(device.getDeviceName());
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(true);
                }
            });
            ProviderHub.getAppProvider().saveLastAlarmDevice(device.getIp());
            loadDevItemConfig(device);
        } else {
            // Unlike onActivityCreated, this fallback ignores the remembered IP and always takes
            // the first entry.
            List<Device> alarmBoxList = DeviceManager.instance().getAllDevice(2);
            List<Device> gatewayList = DeviceManager.instance().getAllDevice(3);
            if (null != gatewayList && gatewayList.size() > 0) {
                deviceList.addAll(gatewayList);
            }
            if (null != alarmBoxList && alarmBoxList.size() > 0) {
                deviceList.addAll(alarmBoxList);
            }
            // deviceList is not cleared before the lists are appended again.
            if (null != deviceList && deviceList.size() > 0) {
                device = deviceList.get(0);
                if (device != null) {
                    if (device.getType() == 2) {
                        showDeviceContent();
                        wiredAlarmDeviceLayout.setVisibility(View.GONE);
                        titleCenter.setText(device.getDeviceName());
                    } else if (device.getType() == 3) {
                        hideDeviceContent();
                        wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                        bottomRadioGroup.setVisibility(View.VISIBLE);
                        bottomRadioGroup.check(IdRes.security_rb);
                        switchWiredContent(PAGE_SECURITY);
                        titleCenter.setText(device.getDeviceName());
                        wiredTitleCenter.setText(device.getDeviceName());
                    }
                    ProviderHub.getAppProvider().saveLastAlarmDevice(device.getIp());
                }
                loadDevItemConfig(device);
            } else {
                resetTitleIconsShowingAdd();
                hideDeviceContent();
                UIUtils.setEnabledWithAlpha(false, settingButton);
            }
        }
    }

    /**
     * Handles every view that registers this fragment as its click listener, dispatching on the
     * view id; the shared Intent is only used by the contact-list branch.
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int id = v.getId();
        if (id == IdRes.title_left_image) {
            ProviderHub.getDeviceProvider().goBack(this);
        } else if (id == IdRes.title_right_image) {
            // Taps that UIUtils.isFastDoubleClick reports as repeats within 500 are dropped, so a
            // double tap cannot open two screens.
            if (UIUtils.isFastDoubleClick(500L)) return;
            if (playShowSettings) {
                Postcard route = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
                route.withSerializable("device", device);
                route.withBoolean("is_from_play_page", true);
                route.navigation();
            }else {
                ProviderHub.getDeviceProvider().openDeviceList(this, 0, "singleopen_alarm");
            }

        } else if (id == IdRes.title_right_image2) {
            if (UIUtils.isFastDoubleClick(500L)) return;
            Postcard route = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
            route.withBoolean("is_from_play_page", true);
            route.withSerializable("device", device);
            route.navigation();
        } else if (id == IdRes.state_img) {
            // The state image tag decides the action. 1 starts adding a device; -1, which the
            // offline branch of onGetNewDevConfigResult sets, does nothing; null or any other
            // value, such as the 0 from initStateView, opens the scene sheet. The sheet reports
            // the chosen mode back through armDisarm.
            Object tag = v.getTag();
            // The tag is unboxed as an Integer, so any tag set on this view must be an Integer.
            if (tag != null && (Integer) tag == 1) {
                ProviderHub.getAddDeviceProvider().startAddDevice(getActivity(), 100);
            } else if (tag == null || (Integer) tag != -1) {
                Bundle bundle = new Bundle();
                // The cast needs the current device to be an AlarmBoxDevice, and the sheet
                // receives commGlobalInfo even while it is still null.
                bundle.putSerializable("alarmBoxInfo", (AlarmBoxDevice) device);
                bundle.putSerializable("alarmBoxStateInfo", commGlobalInfo);
                BoxModeChangeFragment sceneFragment = new BoxModeChangeFragment();
                sceneFragment.setModeChangeListener(this);
                sceneFragment.setArguments(bundle);
                sceneFragment.show(getChildFragmentManager(), "1");
            }
        } else if (id == IdRes.contact_namelist) {
            intent.setClass(getActivity(), ContactNameListActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("alarmBoxInfo", device);
            intent.putExtras(bundle);
            startActivity(intent);
        } else if (id == IdRes.gird_mode) {
            // Tapping the mode that is already active returns early, so repeated taps do nothing.
            if (displayMode == DISPLAY_MODE_GRID) {
                return;
            }
            gridModeButton.setSelected(true);
            listModeButton.setSelected(false);
            displayMode = DISPLAY_MODE_GRID;
            gridRecycler.setVisibility(View.VISIBLE);
            listRecycler.setVisibility(View.GONE);
        } else if (id == IdRes.list_mode) {
            // Switching to list mode also hides mode1View and mode2View, which the grid branch
            // leaves untouched.
            if (displayMode == DISPLAY_MODE_LIST) {
                return;
            }
            gridModeButton.setSelected(false);
            listModeButton.setSelected(true);
            displayMode = DISPLAY_MODE_LIST;
            listRecycler.setVisibility(View.VISIBLE);
            gridRecycler.setVisibility(View.GONE);
            mode1View.setVisibility(View.GONE);
            mode2View.setVisibility(View.GONE);
        } else if (id == IdRes.change_pwd) {
            openDeviceDetail();
        } else if (id == IdRes.alarmbox_add_img) {
            ProviderHub.getAddDeviceProvider().startAddDevice(getActivity(), 100);
        }
    }

    /**
     * Reads the arguments before onCreateView uses them. The "alarmBoxInfo" value must be an
     * AlarmBoxDevice or the cast throws. A missing "alarm_page" means the security tab, and a
     * missing flag means false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getArguments() != null) {
            device = (AlarmBoxDevice)getArguments().getSerializable("alarmBoxInfo");
            alarmPage = getArguments().getInt("alarm_page",PAGE_SECURITY);
            playShowSettings = getArguments().getBoolean("play_show_settings");
            playShowNone = getArguments().getBoolean("play_show_none");
            onlyPlaySettings = getArguments().getBoolean("only_play_show_settings");
        }
    }

    /**
     * Inflates the layout without a parent and binds every view field, then applies the device's
     * layout from the arguments. For type 3 it selects the stored tab and opens its content; with
     * the camera page stored, that starts a preview immediately.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.device_moudle_alarm_box, null);
        bindViews(rootView);
        if (device != null) {
            if (device.getType() == 2) {
                showDeviceContent();
                wiredAlarmDeviceLayout.setVisibility(View.GONE);
                titleCenter.setText(device.getDeviceName());
            } else if (device.getType() == 3) {
                hideDeviceContent();
                wiredAlarmDeviceLayout.setVisibility(View.VISIBLE);
                // The tab is checked before switchWiredContent runs, so the radio selection and
                // the content match on first display.
                switch (alarmPage) {
                    case PAGE_SECURITY:
                        bottomRadioGroup.check(IdRes.security_rb);
                        break;
                    case PAGE_CAMERA:
                        bottomRadioGroup.check(IdRes.camera_rb);
                        break;
                    case PAGE_PGM:
                        bottomRadioGroup.check(IdRes.pgm_rb);
                        break;
                }
                switchWiredContent(alarmPage);
                titleCenter.setText(device.getDeviceName());
                wiredTitleCenter.setText(device.getDeviceName());
            }
        }
        return rootView;
    }

    /**
     * ConfigManager calls this with the CommGlobal result. A nonzero result marks the device
     * offline. Success stores the config, draws the state and starts a worker thread for part and
     * status queries, whose last step requests the wireless part list.
     */
    @Override
    public void onGetNewDevConfigResult(int result, int sequenceId, Object config) {
        LogHelper.i("info", "result2:" + result + "--data:" + new Gson().toJson(config), null);
        hideProgressDialog();
        // The progress dialog is hidden before this check, so a detached fragment still dismisses
        // it, but no views are touched.
        if (getActivity() == null) return;
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        // Any nonzero result shows the offline image and text and sets tag -1 so taps on the image
        // do nothing. Both branches hide the part lists and the mode switch.
        if (result != 0) {
            TextView stateText = (TextView) rootView.findViewById(IdRes.state_text);
            stateText.setText(StringRes.alarmbox_state_offline);

            ImageView stateImage = (ImageView) rootView.findViewById(IdRes.state_img);
            stateImage.setImageResource(DrawableRes.alarmbox_body_outline_n);
            stateImage.setTag(-1);
            ViewGroup.LayoutParams params = stateImage.getLayoutParams();
            params.height = UIUtils.dip2px(getActivity(), 100.0f);
            params.width = UIUtils.dip2px(getActivity(), 100.0f);
            stateImage.setLayoutParams(params);
            // These two result codes show the username error view and disable pull-to-refresh; any
            // other failure leaves refresh enabled for a retry.
            if (result == -2147483548 || result == -2147483547) {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.GONE);
                usernameErrorView.setVisibility(View.VISIBLE);
                changeModeLayout.setVisibility(View.GONE);
                refreshLayout.setEnabled(false);
            } else {
                noPartView.setVisibility(View.GONE);
                mode1View.setVisibility(View.GONE);
                mode2View.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.GONE);
                listRecycler.setVisibility(View.GONE);
                changeModeLayout.setVisibility(View.GONE);
            }
            return;
        }
        // A successful callback whose config is not a CFG_COMMGLOBAL_INFO is treated as a
        // connection failure and stops the chain.
        if (config instanceof CFG_COMMGLOBAL_INFO) {
            commGlobalInfo = (CFG_COMMGLOBAL_INFO) config;
            LogHelper.d("jdoe", "currentInfo:" + new Gson().toJson(commGlobalInfo), null);
            // Stores the config through AlarmBoxHelper before the state view is drawn; device must
            // be an AlarmBoxDevice for the cast.
            AlarmBoxHelper.saveGlobalInfo(commGlobalInfo, (AlarmBoxDevice) device);
            initStateView();
        } else {
            showToastInfo(StringRes.common_connect_failed, Toast.LENGTH_SHORT);
            TextView stateText = (TextView) this.rootView.findViewById(IdRes.state_text);
            stateText.setText(StringRes.alarmbox_state_offline);
            return;
        }
        // The spinner is switched back on because the second stage of loading now begins.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(true);
            }
        });
        // Blocking queries run off the UI thread. Part states are collected first so partStateMap
        // is filled before requestPartList leads to onDevicesLoaded, and each status result
        // reaches the views only through statusHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                ArrayList<AlarmPart> resList = AlarmBoxHelper.queryPartStates(getContext(), loginHandle, (AlarmBoxDevice) device);
                LogHelper.d("jdoe", "list:" + new Gson().toJson(resList), null);
                // A null or empty result keeps the previous states in both collections and in the
                // database.
                if (resList != null && resList.size() > 0) {
                    partStateList.clear();
                    for (AlarmPart state : resList) {
                        partStateList.add(state.getState());
                    }
                    // Keyed by serial name; if two parts share a name, the later one's state wins.
                    partStateMap.clear();
                    for (AlarmPart state : resList) {
                        partStateMap.put(state.getSnName(), state.getState());
                    }
                    // Parts with fresh states are saved here so the stored copies that
                    // onDevicesLoaded reads already include them.
                    AlarmPartDao.getInstance().saveParts(resList);
                }
                // Exactly one message is sent for each status query, true or false, so every icon
                // is refreshed on every load.
                if (AlarmBoxHelper.queryWifiState(loginHandle)) {
                    Message msg = statusHandler.obtainMessage();
                    msg.obj = true;
                    msg.what = 1111;
                    statusHandler.sendMessage(msg);
                } else {
                    Message msg = statusHandler.obtainMessage();
                    msg.obj = false;
                    msg.what = 1111;
                    statusHandler.sendMessage(msg);
                }
                if (AlarmBoxHelper.querySimState(loginHandle)) {
                    Message msg = statusHandler.obtainMessage();
                    msg.obj = true;
                    msg.what = 2222;
                    statusHandler.sendMessage(msg);
                } else {
                    Message msg = statusHandler.obtainMessage();
                    msg.obj = false;
                    msg.what = 2222;
                    statusHandler.sendMessage(msg);
                }
                if (AlarmBoxHelper.queryPowerState(loginHandle)) {
                    Message msg = statusHandler.obtainMessage();
                    msg.obj = true;
                    msg.what = 3333;
                    statusHandler.sendMessage(msg);
                } else {
                    Message msg = statusHandler.obtainMessage();
                    msg.obj = false;
                    msg.what = 3333;
                    statusHandler.sendMessage(msg);
                }
                // Called only after the three status queries have run, and before the part list is
                // requested.
                AlarmBoxHelper.finishStateQuery(loginHandle);
                // Requested from the worker thread as the last step, so onDevicesLoaded sees the
                // states gathered above.
                requestPartList();
            }
        }).start();
    }

    /**
     * Reacts to app-wide events. A rename updates the titles and the in-memory device only when
     * its id matches; a delete event finishes the host activity whatever device it names.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String eventCode = event.getCode();
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(eventCode)) {
                Bundle data = ((DMSSCommonEvent) event).getBundle();
                String deviceId = data.getString("deviceId");
                String deviceName = data.getString("devName");
                // The numeric id is turned into a String and compared case-insensitively with the
                // event's "deviceId".
                if (device != null && String.valueOf(device.getId()).equalsIgnoreCase(deviceId)) {
                    titleCenter.setText(deviceName);
                    wiredTitleCenter.setText(deviceName);
                    device.setDeviceName(deviceName);
                }
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(eventCode)) {
                if (getActivity() == null) {
                    return;
                }
                // The deleted device's id is not checked.
                getActivity().finish();
            }
        }
    }

    /**
     * Pull-to-refresh restarts the whole chain; with no device it only stops the spinner.
     */
    @Override
    public void onRefresh() {
        if (device != null) {
            loadDevItemConfig(device);
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * The remaining ConfigManager callbacks are not needed by this screen and are left empty.
     */
    @Override
    public void OnQueryNewSystemInfoResult(int output, int error, Object param) {

    }

    @Override
    public void OnSetNewDevConfigResult(int output) {
    }

    /**
     * Registers this fragment as the ConfigManager callback on every resume, so config results are
     * delivered here while it is in front.
     */
    @Override
    public void onResume() {
        super.onResume();
        ConfigManager.instance().setCallback(this);
    }

    /**
     * Applies the mode chosen in the scene sheet on a background thread. On success it reloads the
     * config so the header shows the new scene, and onGetNewDevConfigResult hides the progress
     * dialog; on failure the dialog is hidden here and a toast is shown.
     */
    @Override
    public void armDisarm(final int mode) {
        showProgressDialog(StringRes.alarmbox_state_changing, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LoginHandle loginHandle = LoginModule.instance().getLoginHandle(device);
                // A zero login handle means there is no usable session, so the control call is not
                // attempted.
                if (loginHandle.handle == 0) {
                    hideProgressDialog();
                    showToastInfo(StringRes.common_login_failed, Toast.LENGTH_SHORT);
                    return;
                }
                CTRL_ARM_DISARM_PARAM_EX m_CTRL_ARM_DISARM_PARAM_EX = new CTRL_ARM_DISARM_PARAM_EX();
                m_CTRL_ARM_DISARM_PARAM_EX.stuIn = new CTRL_ARM_DISARM_PARAM_EX_IN();
                // The device is addressed by its getIp value and stored password.
                m_CTRL_ARM_DISARM_PARAM_EX.stuIn.szDevID = device.getIp();
                m_CTRL_ARM_DISARM_PARAM_EX.stuIn.szDevPwd = device.getPassWord();
                // mode 0 disarms, 1..3 arm with different scenes
                switch (mode) {
                    // A mode outside 0..3 matches no case, so the request goes out with the values
                    // a new input object starts with.
                    case 0:
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emState = 0;
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emSceneMode = 2;
                        break;
                    case 1:
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emState = 1;
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emSceneMode = 2;
                        break;
                    case 2:
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emState = 1;
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emSceneMode = 1;
                        break;
                    case 3:
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emState = 1;
                        m_CTRL_ARM_DISARM_PARAM_EX.stuIn.emSceneMode = 6;
                        break;
                }
                // The NetSDK control call takes the login handle, the command code 265, the filled
                // parameter and a wait value of 5000; a true return triggers the config reload.
                if (INetSDK.ControlDevice(loginHandle.handle, 265, m_CTRL_ARM_DISARM_PARAM_EX, 5000)) {
                    loadDevItemConfig(device);
                } else {
                    hideProgressDialog();
                    showToastInfo(StringRes.alarmbox_state_change_failed, Toast.LENGTH_SHORT);
                }
            }
        }).start();
    }

    /**
     * Starts the wireless part query, whose result arrives in onDevicesLoaded; without a device it
     * only stops the spinner.
     */
    private void requestPartList() {
        if (device != null) {
            // The task is given a single empty string as its parameter array.
            new WirelessDeviceQueryTask(device, this).execute(new String[]{""});
        } else {
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
        }
    }

    /**
     * The entry point of the load chain. A null device dismisses the dialog and spinner and stops
     * there; otherwise the CommGlobal config is requested asynchronously and delivered to
     * onGetNewDevConfigResult.
     */
    private void loadDevItemConfig(final Device device) {
        if (device == null) {
            hideProgressDialog();
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            });
            return;
        }
        // The info object is built with the argument 50 and passed with channel -1 to the config
        // request.
        CFG_COMMGLOBAL_INFO info = new CFG_COMMGLOBAL_INFO(50);
        ConfigManager.instance().getNewDevConfigAsync(device, -1, "CommGlobal", info);
    }

    /**
     * Public entry for previewing one channel of a given device. It also makes that device the
     * current one, so later loads and clicks use it.
     */
    public void previewDeviceChannel(final Device device, final int channel) {
        this.device = device;
        List<Integer> gids = new ArrayList<Integer>();
        gids.add(channel);
        Bundle bundle = new Bundle();
        bundle.putSerializable("alarm_device", AlarmBoxFragment.this.device);
        bundle.putIntegerArrayList("gIds", (ArrayList<Integer>) gids);
        bundle.putInt("alarm_page", alarmPage);
        // Type 3 sets the wired-alarm flag; every other type sets the alarm-box flag.
        if (device.getType() == 3) {
            bundle.putBoolean("isPushWireAlarm", true);
        } else {
            bundle.putBoolean("isPushAlarmBox", true);
        }
        startPreview(bundle, AppDefine.PlayType.preview.ordinal());
    }

    /**
     * Passes the bundle and play type to the play provider with this fragment's context.
     */
    private void startPreview(Bundle bundle, int type) {
        ProviderHub.getPlayProvider().startPlay(bundle, type, getContext());
    }

    /**
     * Builds the visible part list. Stored type 9 parts come first, then each reported wireless
     * device whose serial matches a stored part, in report order. Stored parts that end up in
     * neither group are deleted, and the result is saved and shown. A null list or a nonzero
     * result only stops the spinner, with the nonzero result also shown as an error toast.
     */
    @Override
    public void onDevicesLoaded(int resultCode, int advanceState, List<NET_WIRELESS_DEVICE_INFO> wirelessDevices) {
        if (getActivity() == null) return;
        LogHelper.i("jdoe", "result=" + resultCode + "--partList:" + new Gson().toJson(wirelessDevices), null);
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        });
        // A null list is checked before the result code, so it produces no error toast.
        if (wirelessDevices == null) {
            return;
        }
        // The provider turns the result code into a string resource for the toast, and the
        // existing list stays on screen.
        if (resultCode != 0) {
            int error = ProviderHub.getDeviceProvider().getErrorStringRes(getActivity(), resultCode, "");
            showToastInfo(error, Toast.LENGTH_SHORT);
            return;
        }
        // Stored parts for this device keyed by serial name; reported devices are matched against
        // these keys.
        Map<String, AlarmPart> alarmParts = AlarmPartDao.getInstance().getPartMap(device.getIp());
        Iterator itr = alarmParts.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry entry = (Map.Entry) itr.next();
            LogHelper.i("jdoe", "1:" + (String) entry.getKey(), null);
        }
        // Cleared only after the early returns, so a failed query keeps the previous list in
        // memory.
        partList.clear();
        int[] pnlist;
        // Only the first nRetAlarmInChannelsCount channels of the scene are kept; this array is
        // logged below and not used further.
        if (sceneInfo != null) {
            pnlist = ArrayUtils.subarray(sceneInfo.pnAlarmInChannels, 0, sceneInfo.nRetAlarmInChannelsCount);
        } else {
            pnlist = new int[]{};
        }
        LogHelper.i("jdoe", ArrayUtils.toString(pnlist), null);
        LogHelper.i("jdoe", "a=" + partStateList.size() + ",b=" + wirelessDevices.size(), null);
        // The database list decides which type 9 parts appear and also supplies the copy that
        // isPartEnabled checks.
        List<AlarmPart> dbPartList = AlarmPartDao.getInstance().getParts(device.getIp());
        LogHelper.i("jdoe", "partsList:" + dbPartList, null);
        // parts of type 9 are always listed, their enable state follows the current scene
        for (int i = 0; i < dbPartList.size(); i++) {
            AlarmPart alarmPart = dbPartList.get(i);
            if (dbPartList.get(i).getPartType() == 9) {
                // The map's instance is used instead of the list's, so the contains check during
                // cleanup finds this exact object and does not delete it.
                alarmPart = alarmParts.get(alarmPart.getSnName());
                AlarmBoxHelper.AlarmBoxMode alarmBoxMode = AlarmBoxHelper.AlarmBoxMode.HOME;
                // Needs commGlobalInfo to be loaded. Scenes map as in initStateView: 1 and 5 give
                // OUTSIDE, 8 gives CUSTOM, anything else stays HOME; a disarmed box turns every
                // type 9 part off.
                if (commGlobalInfo.bEnable) {
                    switch (commGlobalInfo.emCurrentScene) {
                        case 1:
                        case 5:
                            alarmBoxMode = AlarmBoxHelper.AlarmBoxMode.OUTSIDE;
                            break;
                        case 8:
                            alarmBoxMode = AlarmBoxHelper.AlarmBoxMode.CUSTOM;
                            break;
                    }
                    alarmPart.setEnable(AlarmBoxHelper.isPartEnabled(alarmBoxMode, dbPartList.get(i)));
                } else {
                    alarmPart.setEnable(false);
                }
                // The state of a type 9 part is always set to true, whatever state was stored.
                alarmPart.setState(true);
                partList.add(alarmPart);
            }
        }
        // Reported devices with no stored part under the same serial are skipped, so unknown
        // devices never appear in the list.
        for (int i = 0; i < wirelessDevices.size(); i++) {
            NET_WIRELESS_DEVICE_INFO wirelessDeviceInfo = wirelessDevices.get(i);
            String sn = "";
            try {
                // The whole szSerialNumber array is decoded as UTF-8, so the result must equal the
                // stored key exactly for the lookup to match; if the decode fails, the empty
                // serial is looked up.
                sn = new String(wirelessDeviceInfo.szSerialNumber, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogHelper.i("jdoe", "2:" + sn, null);
            // The stored part object is reused, so the flags set below also change the instance
            // held in alarmParts.
            AlarmPart part = alarmParts.get(sn);
            if (part != null) {
                // Enabled only when the reported online state is 2, and the power flag is set only
                // when the power state is 2.
                part.setEnable(wirelessDeviceInfo.emOnlineState == 2);
                // The state found by the config worker thread takes priority; without an entry the
                // stored state is kept.
                if (partStateMap.containsKey(part.getSnName())) {
                    part.setState(partStateMap.get(part.getSnName()));
                }
                part.setPowerState(wirelessDeviceInfo.emPowerState == 2);
                partList.add(part);
            }
        }
        // drop stored parts the device no longer reports
        for (AlarmPart part : alarmParts.values()) {
            // Membership uses AlarmPart.equals; a stored part that was neither type 9 nor reported
            // is deleted by its serial name and its alarm box serial.
            if (!partList.contains(part)) {
                AlarmPartDao.getInstance().deletePart(part.getSnName(), part.getAlarmboxsn());
            }
        }
        // The merged list, with its new enable, state and power flags, replaces the stored parts.
        AlarmPartDao.getInstance().saveParts(partList);
        partCount = partList.size();
        // Every content view is hidden first and then only the recycler for the current mode is
        // shown, which also clears the username-error and no-part states left by an earlier load.
        usernameErrorView.setVisibility(View.GONE);
        noPartView.setVisibility(View.GONE);
        mode1View.setVisibility(View.GONE);
        mode2View.setVisibility(View.GONE);
        gridRecycler.setVisibility(View.GONE);
        listRecycler.setVisibility(View.GONE);
        // The recycler for the current display mode stays visible even when the list is empty, and
        // the no-part view is shown below.
        if (displayMode == DISPLAY_MODE_GRID) {
            gridRecycler.setVisibility(View.VISIBLE);
        } else {
            listRecycler.setVisibility(View.VISIBLE);
        }
        // Both adapters get the same list, so switching between grid and list needs no reload.
        gridAdapter.setData(partList);
        listAdapter.setData(partList);
        // With zero parts, the no-part view is shown and the grid/list switch is hidden.
        if (partCount > 0) {
            LogHelper.i("jdoe", "mPartCount=" + partCount, null);
            noPartView.setVisibility(View.GONE);
            changeModeLayout.setVisibility(View.VISIBLE);
        } else {
            noPartView.setVisibility(View.VISIBLE);
            changeModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any method that touches the view fields. The title helpers read the argument
     * flags set in onCreate, so it is called from onCreateView after those flags are known.
     */
    private void bindViews(View rootView) {
        titleBar = rootView.findViewById(IdRes.title);
        LinearLayout alarmBoxLayout = (LinearLayout) rootView.findViewById(IdRes.alarm_box_ll);
        wiredAlarmDeviceLayout = (LinearLayout) rootView.findViewById(IdRes.wired_alarm_device_ll);
        addLayout = rootView.findViewById(IdRes.alarmbox_add_layout);
        boxStateLayout = (RelativeLayout) rootView.findViewById(IdRes.box_state);
        largeTitleLayout = (LinearLayout) rootView.findViewById(IdRes.large_title);

        View addImage = rootView.findViewById(IdRes.alarmbox_add_img);
        addImage.setOnClickListener(this);

        // The main title and the separate title inside the wired layout are bound separately; each
        // has its own left and right buttons.
        bindTitleViews(rootView);
        bindWiredTitle(rootView);

        bindPartViews(rootView);

        // bottom three tab
        initBottomTabs(rootView);
        // On tablets the state image and text sit side by side, each given weight 1. Their layout
        // params are cast to LinearLayout.LayoutParams, so both views must be direct children of
        // LinearLayouts.
        if (ProviderHub.getAppProvider().isTablet()) {
            final LinearLayout stateLayout = (LinearLayout) rootView.findViewById(IdRes.box_state_linear_area);
            stateLayout.setOrientation(LinearLayout.HORIZONTAL);
            final ImageView imgarm = (ImageView) rootView.findViewById(IdRes.state_img);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imgarm.getLayoutParams();
            layoutParams.weight = 1;
            imgarm.setLayoutParams(layoutParams);
            TextView stateText = (TextView) rootView.findViewById(IdRes.state_text);
            LinearLayout.LayoutParams layoutParamstext = (LinearLayout.LayoutParams) stateText.getLayoutParams();
            layoutParamstext.weight = 1;
            stateText.setLayoutParams(layoutParamstext);
        }
    }

    /**
     * Binds the main title. The settings button starts disabled and is enabled in
     * onActivityCreated or onActivityResult once a device is known; playShowNone hides both right
     * buttons.
     */
    private void bindTitleViews(View rootView) {
        titleCenter = (TextView) rootView.findViewById(IdRes.title_center);
        titleLeftImage = (ImageView) rootView.findViewById(IdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(DrawableRes.common_nav_home_white_selector);
        } else {
            titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back_white);
        }
        titleRightImage = (ImageView) rootView.findViewById(IdRes.title_right_image);
        settingButton = (ImageView) rootView.findViewById(IdRes.title_right_image2);
        settingButton.setBackgroundResource(DrawableRes.title_setting_btn_white_selector);
        // The button stays disabled and dimmed until onActivityCreated or onActivityResult enables
        // it.
        UIUtils.setEnabledWithAlpha(false, settingButton);
        if(playShowSettings){
            titleRightImage.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.GONE);
            titleRightImage.setBackgroundResource(DrawableRes.title_setting_btn_white_selector);
        }else {
            titleRightImage.setBackgroundResource(DrawableRes.title_dev_list_btn_white);
            titleRightImage.setVisibility(View.VISIBLE);
        }

        // Checked after the playShowSettings branch, so it overrides the visibility that branch
        // set.
        if(playShowNone) {
            settingButton.setVisibility(View.GONE);
            titleRightImage.setVisibility(View.GONE);
        }

        titleRightImage.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        titleDivider = rootView.findViewById(IdRes.title_divider);
    }

    /**
     * Checks the tab for alarmPage before the listener is attached, so the initial selection does
     * not swap in content; onCreateView opens the content itself.
     */
    private void initBottomTabs(View rootView) {
        FrameLayout contentFragmentView = (FrameLayout) rootView.findViewById(IdRes.wired_content);

        bottomRadioGroup = (RadioGroup) rootView.findViewById(IdRes.bottom_rg);
        RadioButton securityButton = (RadioButton) rootView.findViewById(IdRes.security_rb);
        RadioButton cameraButton = (RadioButton) rootView.findViewById(IdRes.camera_rb);
        RadioButton pgmButton = (RadioButton) rootView.findViewById(IdRes.pgm_rb);
        // An alarmPage value other than the three page constants leaves the tab checks unchanged.
        switch (alarmPage) {
            case PAGE_SECURITY:
                bottomRadioGroup.check(IdRes.security_rb);
                break;
            case PAGE_CAMERA:
                bottomRadioGroup.check(IdRes.camera_rb);
                break;
            case PAGE_PGM:
                bottomRadioGroup.check(IdRes.pgm_rb);
                break;
        }

        // After setup, each tab change triggers switchWiredContent, including the checks made in
        // onActivityCreated and onActivityResult when the check actually changes.
        bottomRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == IdRes.security_rb) {
                    switchWiredContent(PAGE_SECURITY);
                } else if (checkedId == IdRes.camera_rb) {
                    switchWiredContent(PAGE_CAMERA);
                } else if (checkedId == IdRes.pgm_rb) {
                    switchWiredContent(PAGE_PGM);
                }
            }
        });
    }

    /**
     * The wired layout has its own title bar. Its back button behaves like the main one. With
     * onlyPlaySettings only a settings button is shown, in the first right slot; otherwise that
     * slot opens the device list and the second slot opens settings.
     */
    private void bindWiredTitle(View rootView) {
        View wiredTitleLayout = rootView.findViewById(IdRes.wired_alarm_title);
        ImageView titleLeftImage = (ImageView) wiredTitleLayout.findViewById(IdRes.title_left_image);
        titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        titleLeftImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ProviderHub.getDeviceProvider().goBack(AlarmBoxFragment.this);
            }
        });
        wiredTitleCenter = (TextView) wiredTitleLayout.findViewById(IdRes.title_center);
        // Each right button ignores repeated taps within 500 and sends the current device, read
        // when tapped, to the combined settings route.
        if(onlyPlaySettings) {
            ImageView setBtn = (ImageView) wiredTitleLayout.findViewById(IdRes.title_right_image);
            setBtn.setVisibility(View.VISIBLE);
            setBtn.setBackgroundResource(DrawableRes.title_setting_btn_selector);
            setBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UIUtils.isFastDoubleClick(500L)) return;
                    Postcard route = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
                    route.withBoolean("is_from_play_page", true);
                    route.withSerializable("device", device);
                    route.navigation();
                }
            });
        }else {
            ImageView titleRightDevImage = (ImageView) wiredTitleLayout.findViewById(IdRes.title_right_image);
            titleRightDevImage.setVisibility(View.VISIBLE);
            titleRightDevImage.setBackgroundResource(DrawableRes.title_dev_list_btn);
            titleRightDevImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UIUtils.isFastDoubleClick(500L)) return;
                    ProviderHub.getDeviceProvider().openDeviceList(AlarmBoxFragment.this, 0, "singleopen_alarm");
                }
            });

            ImageView titleRightSetImage = (ImageView) wiredTitleLayout.findViewById(IdRes.title_right_image2);
            titleRightSetImage.setVisibility(View.VISIBLE);
            titleRightSetImage.setBackgroundResource(DrawableRes.title_setting_btn_selector);
            titleRightSetImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (UIUtils.isFastDoubleClick(500L)) return;
                    Postcard route = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
                    route.withBoolean("is_from_play_page", true);
                    route.withSerializable("device", device);
                    route.navigation();
                }
            });
        }

    }

    /**
     * Binds the status icons, the refresh area and both part recyclers. Tapping a part in either
     * view opens PartDetailActivity with request code 110, and its return reloads the device
     * through onActivityResult.
     */
    private void bindPartViews(View rootView) {
        simStateImage = (ImageView) rootView.findViewById(IdRes.sim_state);
        wifiStateImage = (ImageView) rootView.findViewById(IdRes.wifi_state);
        powerStateImage = (ImageView) rootView.findViewById(IdRes.power_state);
        contactNameListImage = (ImageView) rootView.findViewById(IdRes.contact_namelist);
        changeModeLayout = rootView.findViewById(IdRes.change_mode_layout);

        // Pull-to-refresh calls onRefresh on this fragment.
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(IdRes.refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);

        // display part view
        gridRecycler = (RecyclerView) rootView.findViewById(IdRes.recyclerView_grid);
        // The grid and list adapters share the same click handling; only the list adapter is given
        // view type 1.
        gridAdapter = new AlarmPartAdapter(getActivity());
        gridAdapter.setListener(new AlarmPartAdapter.PartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                if (UIUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmPartInfo", part);
                bundle.putSerializable("alarmBoxInfo", device);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });
        gridRecycler.setAdapter(gridAdapter);
        // The grid shows two columns on phones and five on tablets.
        int spanCount = 2;
        if (ProviderHub.getAppProvider().isTablet()) {
            spanCount = 5;
        }
        FullyGridLayoutManager gridLayoutManager = new FullyGridLayoutManager(getActivity(), spanCount);
        gridRecycler.setLayoutManager(gridLayoutManager);

        listRecycler = (RecyclerView) rootView.findViewById(IdRes.recyclerView_list);
        listAdapter = new AlarmPartAdapter(getActivity());
        // View type 1 switches this adapter to list rows; the grid adapter keeps its default.
        listAdapter.setViewType(1);
        listAdapter.setListener(new AlarmPartAdapter.PartClickListener() {
            @Override
            public void onPartClick(AlarmPart part) {
                if (UIUtils.isFastDoubleClick()) return;
                Intent intent = new Intent(getActivity(), PartDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("alarmPartInfo", part);
                bundle.putSerializable("alarmBoxInfo", device);
                intent.putExtras(bundle);
                startActivityForResult(intent, 110);
            }
        });
        listRecycler.setAdapter(listAdapter);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(getActivity());
        listRecycler.setLayoutManager(linearLayoutManager);
        gridModeButton = rootView.findViewById(IdRes.gird_mode);
        gridModeButton.setOnClickListener(this);
        listModeButton = rootView.findViewById(IdRes.list_mode);
        listModeButton.setOnClickListener(this);
        // Selected at startup to match the default DISPLAY_MODE_LIST.
        listModeButton.setSelected(true);
        rootView.findViewById(IdRes.state_img).setOnClickListener(this);

        mode1View = rootView.findViewById(IdRes.mode1);
        mode2View = rootView.findViewById(IdRes.mode2);
        noPartView = rootView.findViewById(IdRes.no_part);

        usernameErrorView = rootView.findViewById(IdRes.username_error);

        View changePwdView = rootView.findViewById(IdRes.change_pwd);
        changePwdView.setOnClickListener(this);
    }

}
