/*
 * Screen for one access-control device that shows its name, the door status, a preview button, an
 * open button and a pull-to-refresh list of recent open records. User actions go to the
 * DeviceAccessPresenter created in initPresenter. The presenter answers through the
 * AccessControlView callbacks, which switch visibility and enabled states. The device, the record
 * list and openDelay are shared between those callbacks. A Handler restores the closed-door
 * display openDelay milliseconds after an open succeeds, and onDestroy drops all of its pending
 * work.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.provider3.ProviderHub;
import app.ids.alt.ColorRes;
import app.ids.alt.DrawableRes;
import app.ids.alt.IdRes;
import app.ids.alt.LayoutRes;
import app.ids.alt.StringRes;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.AccessControlView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.DevicePresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceAccessPresenter;
import com.mm.android.devicemodule.devicemanager_base.entity.AccessControlOpenRecord;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.adapter.RecordListAdapter;
import com.mm.android.mobilecommon.dmss.AppDefine;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AccessControlFragment<T extends DevicePresenter> extends BaseMvpFragment<T> implements
        View.OnClickListener, AccessControlView, PullToRefreshBase.OnRefreshListener2<ListView> {
    private RelativeLayout topContainer;
    private View titleBar;
    private TextView titleText;
    private ImageView titleLeftImage;
    private ImageView deviceListButton;
    private ImageView settingButton;
    private LinearLayout noDeviceTip;
    private LinearLayout deviceContainer;
    private ConstraintLayout headerContainer;
    private PullToRefreshListView recordList;
    /**
     * Backing list for the record adapter; showOpenRecords may replace it with the presenter's
     * list, and updateRecords clears it whenever the no-record panel is shown.
     */
    private List<AccessControlOpenRecord> records;
    private ImageView statusIcon;
    private TextView statusText;
    private RelativeLayout previewButton;
    private ImageView previewIcon;
    private TextView previewText;
    private RelativeLayout openCloseButton;
    private ImageView openCloseIcon;
    private TextView openCloseText;
    private RelativeLayout progressContainer;
    private RelativeLayout noRecordContainer;
    private TextView noRecordText;
    private RecordListAdapter recordAdapter;
    /**
     * Set only by showAccessDevice with a non-null device; it stays null until then, which the
     * preview and device-list clicks check for.
     */
    private Device device;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has detached are ignored, so no view is
            // touched without a host.
            if (getActivity() == null) {
                return;
            }
            // Resets the door status once the open delay has passed
            if (msg.what == 10001) {
                setDoorStatus(false);
            }
        }
    };
    /**
     * Milliseconds the door stays shown as open, taken from the last showAccessResult; it is 0
     * before that, which makes the reset fire at once.
     */
    private int openDelay;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (v.getId() == IdRes.title_left_image) {
            ProviderHub.getDmssMainProvider().handleTitleBack(this);
            return;
        }
        if (id == IdRes.title_right_image) {
            // Taps within 500 ms of the previous one are dropped, so the page opens only once.
            if (UIUtils.isFastDoubleClick(500))
                return;
            if (device != null) {
                // Before any device is shown, 0 is sent in place of a device id.
                ProviderHub.getDmssMainProvider().openDeviceList(this, device.getId(), "singleopen_access");
            } else {
                ProviderHub.getDmssMainProvider().openDeviceList(this, 0, "singleopen_access");
            }
            return;
        }
        if (id == IdRes.title_right_image2) {
            if (UIUtils.isFastDoubleClick(500))
                return;
            Postcard builder = ARouter.getInstance().build("/DeviceModule/activity/ DeviceFunctionCombineActivity");
            builder.withBoolean("is_from_play_page", true);
            builder.withSerializable("device", device);
            builder.navigation();
            return;
        }
        if (id == IdRes.access_control_btn_preview) {
            if (device == null) {
                return;
            }
            // The bundle carries the device id under gIds plus two display flags that the play
            // provider reads.
            Bundle bundle = new Bundle();
            bundle.putInt("gIds", device.getId());
            bundle.putBoolean("play_show_settings", false);
            bundle.putBoolean("play_show_none", true);
            ProviderHub.getDmssPlayCompatibleProvider().startPlay(bundle, AppDefine.PlayType.access.ordinal(), getContext());
            return;
        }

        if (id == IdRes.access_control_btn_open_close) {
            // The button is disabled right after the request so that a second tap cannot send
            // another. It is enabled again by setRefreshEnabled(false), by setDoorStatus(false)
            // when the open delay ends, or by a showAccessResult with result 0.
            mPresenter.deleteDevice(device);
            setOpenCloseEnabled(false);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.device_module_access_control, container, false);
    }

    @Override
    protected void initData() {
        // The arguments go to the presenter before the record list is created; in landscape mode
        // the device panel lays out its children side by side.
        mPresenter.dispatchBundleData(getArguments());
        records = new ArrayList<>();
        if (ProviderHub.getDmssLocalDataProvider().isLandscapeMode()) {
            deviceContainer.setOrientation(LinearLayout.HORIZONTAL);
        }
    }

    @Override
    protected void initPresenter() {
        // Unchecked cast: whatever T a subclass names, the presenter created here is always a
        // DeviceAccessPresenter.
        mPresenter = (T) new DeviceAccessPresenter(this);
    }

    @Override
    protected void initView(View view) {
        initTitleBar(view);
        topContainer = view.findViewById(IdRes.access_control_top_container);

        noDeviceTip = view.findViewById(IdRes.no_device_tip);
        deviceContainer = view.findViewById(IdRes.access_control_rl_device_container);
        headerContainer = view.findViewById(IdRes.access_control_rl_header_container);
        recordList = view.findViewById(IdRes.access_control_recyclerview);
        recordList.setOnRefreshListener(this);
        // The adapter starts on the list created in initData; its load-more row opens the full
        // record history screen for the current device.
        recordAdapter = new RecordListAdapter(records, getContext());
        recordAdapter.setLoadMoreListener(new RecordListAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                Intent intent = new Intent(getContext().getApplicationContext(), AccessControlOpenRecordActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
            }
        });
        recordList.setAdapter(recordAdapter);
        statusIcon = view.findViewById(IdRes.access_control_iv_statu);
        statusText = view.findViewById(IdRes.access_control_tv_statu);
        previewButton = view.findViewById(IdRes.access_control_btn_preview);
        previewButton.setOnClickListener(this);
        previewIcon = view.findViewById(IdRes.access_control_iv_preview);
        previewText = view.findViewById(IdRes.access_control_tv_preview);
        openCloseButton = view.findViewById(IdRes.access_control_btn_open_close);
        openCloseButton.setOnClickListener(this);
        openCloseIcon = view.findViewById(IdRes.access_control_iv_open_close);
        openCloseText = view.findViewById(IdRes.access_control_tv_open_close);
        progressContainer = view.findViewById(IdRes.progressbar_rl_container);
        noRecordContainer = view.findViewById(IdRes.norecord_rl_container);
        noRecordText = view.findViewById(IdRes.norecord_tv);
        // Starts in the normal closed state with the open button enabled, until the presenter
        // reports otherwise.
        setDoorStatus(false);
    }

    private void initTitleBar(View view) {
        titleBar = view.findViewById(IdRes.title);
        titleText = view.findViewById(IdRes.title_center);
        titleLeftImage = view.findViewById(IdRes.title_left_image);
        titleLeftImage.setOnClickListener(this);
        deviceListButton = view.findViewById(IdRes.title_right_image);
        settingButton = view.findViewById(IdRes.title_right_image2);
        // Dark icon backgrounds suit the empty state; showAccessDevice swaps them for the white
        // variants once a device is shown.
        settingButton.setBackgroundResource(DrawableRes.title_setting_btn_selector);
        deviceListButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void showAccessDevice(final Device device) {
        // Stores the device and its IP, switches to white title icons, and asks the presenter for
        // the device state through setDeviceEnabled(device, true); a null device falls back to the
        // empty layout.
        if (device != null) {
            ProviderHub.getDmssLocalDataProvider().setCurrentDeviceIp(device.getIp());
            recordList.setVisibility(View.VISIBLE);
            noDeviceTip.setVisibility(View.GONE);
            settingButton.setVisibility(View.VISIBLE);
            settingButton.setBackgroundResource(DrawableRes.title_setting_btn_white_selector);
            deviceListButton.setBackgroundResource(DrawableRes.title_dev_list_btn_white);
            UIUtils.setEnabledWithAlpha(true, settingButton);
            deviceListButton.setVisibility(View.VISIBLE);
            this.device = device;
            titleText.setText(device.getDeviceName());
            titleText.setTextColor(getResources().getColor(ColorRes.color_common_button_text));
            // The from_home_page argument picks a home icon instead of a back arrow;
            // showAccessEmpty makes the same choice with dark icons.
            if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
                titleLeftImage.setBackgroundResource(DrawableRes.common_nav_home_white_selector);
            } else {
                titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back_white);
            }
            mPresenter.setDeviceEnabled(device, true);
        } else {
            showAccessEmpty();
        }
    }

    @Override
    public void showAccessEmpty() {
        // Hides every device and record panel and shows the no-device tip; the settings button
        // stays visible but disabled because there is no device to configure.
        topContainer.setBackground(null);
        titleBar.setBackgroundColor(getResources().getColor(ColorRes.color_common_all_nav_bg));
        deviceContainer.setVisibility(View.GONE);
        headerContainer.setVisibility(View.GONE);
        noDeviceTip.setVisibility(View.VISIBLE);
        recordList.setVisibility(View.GONE);
        progressContainer.setVisibility(View.GONE);
        noRecordContainer.setVisibility(View.GONE);
        settingButton.setVisibility(View.VISIBLE);
        UIUtils.setEnabledWithAlpha(false, settingButton);
        deviceListButton.setVisibility(View.VISIBLE);
        titleText.setText(getResources().getString(StringRes.device_type_door_access));
        titleText.setTextColor(getResources().getColor(ColorRes.color_common_nav_text));
        settingButton.setBackgroundResource(DrawableRes.title_setting_btn_selector);
        deviceListButton.setBackgroundResource(DrawableRes.title_dev_list_btn);

        if (getArguments() != null && getArguments().getBoolean("from_home_page")) {
            titleLeftImage.setBackgroundResource(DrawableRes.common_nav_home_selector);
        } else {
            titleLeftImage.setBackgroundResource(DrawableRes.title_btn_back);
        }
    }

    @Override
    public void setLockEnabled(boolean visible) {
        if (visible) {
            deviceListButton.setVisibility(View.VISIBLE);
            settingButton.setVisibility(View.VISIBLE);
        } else {
            deviceListButton.setVisibility(View.GONE);
            settingButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAccessResult(final Device device, int result, int delay) {
        // Compared by reference, so a result for a device that is no longer the one shown is
        // dropped.
        if (this.device == device) {
            setPreviewEnabled(true);
            deviceContainer.setVisibility(View.VISIBLE);
            openDelay = delay;
            // The same call is repeated with false 500 ms after setRefreshEnabled and on every
            // onResume.
            mPresenter.setDeviceState(device, 11, true);
            // 0: normal, 1: always closed, 2: always open
            if (result == 0) {
                // For 0 the status icon is left as it is, while 1 and 2 lock the open button
                // because the door is held in one state; any other value changes only the preview,
                // the panel and the delay.
                statusText.setText(getResources().getString(StringRes.device_module_door_normal));
                setOpenCloseEnabled(true);
            } else if (result == 1) {
                statusIcon.setImageResource(DrawableRes.access_body_closedoor_n);
                statusText.setText(getResources().getString(StringRes.device_module_door_always_close));
                setOpenCloseEnabled(false);
            } else if (result == 2) {
                statusIcon.setImageResource(DrawableRes.access_body_opendoor_n);
                statusText.setText(getResources().getString(StringRes.device_module_door_always_open));
                setOpenCloseEnabled(false);
            }
        }
    }

    @Override
    public void showAccessStatus(int error) {
        // Connection failure disables preview and open, shows the failed status text and stops any
        // running pull-to-refresh.
        setPreviewEnabled(false);
        deviceContainer.setVisibility(View.VISIBLE);
        statusText.setText(getResources().getString(StringRes.common_connect_failed));
        setOpenCloseEnabled(false);
        completeRefresh();
    }

    @Override
    public void showAccessProgress(int errorId) {
        // Ends the refresh and shows the empty-record panel with its no-record text.
        completeRefresh();
        updateRecords(false, false);
    }

    @Override
    public void showOpenRecords(List<AccessControlOpenRecord> records) {

        LogUtil.d("jdoe", "showAccessDeviceOpenRecords is enter list:" + records);
        completeRefresh();
        if (records != null) {
            this.records.clear();
            // With 11 records, the one at index 10 is removed and a record built with -1 is
            // appended, which leaves ten real records and that marker at the end; the caller's
            // list is changed in place and then kept as this.records.
            if (records.size() > 10) {
                records.remove(10);
                records.add(new AccessControlOpenRecord(-1));
            }
            if (records.size() > 0) {
                this.records = records;
                recordAdapter.setRecords(records);
                updateRecords(true, true);
            } else {
                // An empty list and a null list both end in the no-record panel.
                updateRecords(false, true);
            }
        } else {
            updateRecords(false, false);
        }
    }


    @Override
    public void setRefreshEnabled(boolean charge) {

        if (getActivity() != null && handler != null) {
            // The pending reset is removed before a new one is posted, so repeated opens extend
            // the open display: with openDelay 3000, opens at 0 and 2000 ms reset the status at
            // 5000 ms, not 3000.
            if (charge) {
                setDoorStatus(true);
                handler.removeMessages(10001);
                handler.sendEmptyMessageDelayed(10001, openDelay);
            } else {
                // False only re-enables the open button that onClick disabled.
                setOpenCloseEnabled(true);
            }
            // In both branches, 500 ms later the presenter gets setDeviceState(device, 11, false),
            // the counterpart of the true sent in showAccessResult.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPresenter.setDeviceState(device, 11, false);
                }
            }, 500);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 120 with RESULT_OK is handled, and the returned device replaces the
        // current one through showAccessDevice.
        if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK) {
                showAccessDevice((Device) data.getSerializableExtra("device"));
            }
        }
    }

    @Override
    public void setOpenEnabled(boolean charge) {
        // The overlay appears only when charge is true and a progress dialog exists but is not
        // showing, so it is never shown over a visible dialog; in every other case it is hidden.
        if (charge) {
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                progressContainer.setVisibility(View.VISIBLE);
            } else {
                progressContainer.setVisibility(View.GONE);
            }
        } else {
            progressContainer.setVisibility(View.GONE);
        }
    }

    private void setOpenCloseEnabled(boolean charge) {
        // Text, icon and button change together, so the dimmed look always matches whether the
        // button can be clicked.
        UIUtils.setEnabledWithAlpha(charge, openCloseText);
        UIUtils.setEnabledWithAlpha(charge, openCloseIcon);
        openCloseButton.setEnabled(charge);
    }

    private void setPreviewEnabled(boolean charge) {
        UIUtils.setEnabledWithAlpha(charge, previewText);
        UIUtils.setEnabledWithAlpha(charge, previewIcon);
        previewButton.setEnabled(charge);
    }


@Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if (event instanceof DMSSCommonEvent) {
            String code = event.getCode();
            if (DMSSCommonEvent.DEVICE_NAME_MODITY.equalsIgnoreCase(code)) {
                Bundle res = ((DMSSCommonEvent) event).getBundle();
                String deviceId = res.getString("deviceId");
                String deviceName = res.getString("devName");
                // A rename updates the title and the stored device only when the event's id
                // matches the current device id, compared as strings ignoring case.
                if (device != null && String.valueOf(device.getId()).equalsIgnoreCase(deviceId)) {
                    titleText.setText(deviceName);
                    device.setDeviceName(deviceName);
                }
            } else if (DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)) {
                // Any deletion event closes the host activity, whatever device was deleted.
                if(getActivity()!=null){
                    getActivity().finish();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen sends setDeviceState(device, 11, false); this is skipped until
        // a device is shown.
        if (mPresenter != null && device != null)
            mPresenter.setDeviceState(device, 11, false);

        // Orientation follows the stored landscape setting; getActivity() is assumed to be
        // non-null during onResume.
        if (!ProviderHub.getDmssLocalDataProvider().isLandscapeMode()){
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    private void completeRefresh() {
        // Null until initView has run, so callbacks that arrive earlier do not fail here.
        if (recordList != null) {
            recordList.onRefreshComplete();
        }
    }

    public void updateRecords(boolean isEmpty, boolean isSuccess) {
        // True shows the list with the no-record panel hidden; false clears the records, refreshes
        // the adapter and shows the no-record text. The header is visible in both cases.
        if (isEmpty) {
            headerContainer.setVisibility(View.VISIBLE);
            noRecordContainer.setVisibility(View.GONE);
            recordList.setVisibility(View.VISIBLE);
        } else {
            records.clear();
            recordAdapter.notifyDataSetChanged();
            headerContainer.setVisibility(View.VISIBLE);
            recordList.setVisibility(View.VISIBLE);
            noRecordContainer.setVisibility(View.VISIBLE);
            noRecordText.setText(getResources().getString(StringRes.device_function_open_door_record_no));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Drops pending door resets and delayed setDeviceState calls, so none of them runs
            // after the fragment is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down asks the presenter again; the answering callbacks end the refresh through
        // completeRefresh.
        mPresenter.setDeviceEnabled(device, false);
    }

    public void setDoorStatus(boolean charge) {
        // True only switches the status text and icon to open; false also restores the open label
        // and re-enables the button, which is how the handler ends the open period.
        if (charge) {
            statusText.setText(getResources().getString(StringRes.device_module_door_open));
            statusIcon.setImageResource(DrawableRes.access_body_opendoor_n);
        } else {
            statusText.setText(getResources().getString(StringRes.device_module_door_normal));
            openCloseText.setText(getResources().getString(StringRes.device_module_open));
            setOpenCloseEnabled(true);
            statusIcon.setImageResource(DrawableRes.access_body_closedoor_n);
        }
    }
}
