/*
 * Shows one peripheral alarm message with its header and, below it, the linkage messages recorded
 * after it. On create or on a new intent, the intent extras fill the title and header, and then
 * `loadDeviceInfo` resolves the device from the cache or, failing that, from the cloud. The
 * device-info handler stores the device, sets whether the ignore button is shown, and posts
 * message 1 to `messageHandler`. That message triggers `loadMessageList`, and its result builds
 * the adapter. Tapping an item opens playback over the whole list, the live-preview button opens
 * live video of that item's channel, and ignore turns off alarm audio on the resolved device.
 */
package com.mm.android.messagemodule.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import app.res.anim.DrawableRes;
import app.res.anim.IdRes;
import app.res.anim.LayoutRes;
import app.res.anim.StringRes;
import app.core.main.message.handler.BaseAuthHandler;
import message.alarm.MessageDisplayHelper;
import app.provider3.ProviderHub;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.messagemodule.ui.adapter.LinkageMessageAdapter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.businesstip.BusinessErrorTip;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.ScrollListView;

import java.util.ArrayList;
import java.util.List;

public class AlarmPeripheralMessageActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, View.OnClickListener, AdapterView.OnItemClickListener, LinkageMessageAdapter.OnLivePreviewClickListener {

    /**
     * Read from the "MESSAGE_INFO" extra. Its device id, child id and id key the linkage query.
     * When it is null, `loadDeviceInfo` returns early, so neither the device nor the list is
     * loaded.
     */
    private UniAlarmMessageInfo messageInfo;

    /**
     * Replaced by every successful list result and null until the first one, which is why
     * `onResume` checks it before notifying.
     */
    private LinkageMessageAdapter adapter;

    /**
     * Each of the three handlers is built once by its getter and then reused; `initData` creates
     * all of them before any request is sent.
     */
    private BaseAuthHandler messageListCallback;

    private TextView ignoreView;

    private BaseAuthHandler ignoreCallback;

    private BaseAuthHandler deviceInfoCallback;

    /**
     * Set only by the device-info handler and cleared there on failure. While it is null,
     * `ignoreMessage` does nothing.
     */
    private UniDeviceInfo deviceInfo;

    private ScrollListView listView;

    /**
     * Taken from the "deviceType" extra; used only to choose the header icon.
     */
    private String deviceType;

    /**
     * Message 1 starts the list query. The device-info handler posts it after every lookup,
     * successful or not, so the list always loads after the device step has finished.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                loadMessageList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.message_module_activity_msg_alarm_peripheral);
        // `initData` must run first, because the header views read `messageInfo` and `deviceType`.
        initData();
        initViews();
        loadDeviceInfo();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets `initData` read the new extras. The list view and its click
        // listener from `onCreate` are kept; only the title and header are filled again.
        setIntent(intent);
        initData();
        initTitle();
        initMessageViews();
        loadDeviceInfo();
    }

    private void loadDeviceInfo() {
        if (messageInfo == null) {
            return;
        }
        // The device handler leaves this dialog up; it is dismissed only when the list result
        // arrives.
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // The message's device id is used as the serial code for the cache lookup.
        UniDeviceInfo deviceInfo = findDeviceInfo(messageInfo.getDeviceId());
        if (deviceInfo != null) {
            // A cache hit is still routed through the handler, so both the cached and the cloud
            // paths end in the same callback.
            getDeviceInfoCallback().obtainMessage(1, deviceInfo).sendToTarget();
        } else {
            queryDeviceInfoFromCloud(messageInfo.getDeviceId());
        }
    }

    private BaseAuthHandler getDeviceInfoCallback() {
        if (deviceInfoCallback != null) {
            return deviceInfoCallback;
        }
        deviceInfoCallback = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                // what 1 means success, with the device in obj. Any other result clears
                // `deviceInfo`, so ignore cannot act on a device left over from an earlier intent.
                if (msg.what == 1) {
                    deviceInfo = (UniDeviceInfo) msg.obj;
                } else {
                    deviceInfo = null;
                }
                // Visibility changes only when a device is known; after a failed lookup the ignore
                // view keeps whatever state it already had.
                if (deviceInfo != null && ignoreView != null) {
                    ignoreView.setVisibility(ProviderHub.getDeviceProvider().isIgnoreSupported(deviceInfo)?View.VISIBLE:View.GONE);
                }
                messageHandler.sendEmptyMessage(1);
            }
        };
        return deviceInfoCallback;
    }

    private BaseAuthHandler getMessageListCallback() {
        if (messageListCallback != null) {
            return messageListCallback;
        }
        messageListCallback = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (AlarmPeripheralMessageActivity.this.isFinishing()) {
                    return;
                }
                // Also closes the dialog opened in `loadDeviceInfo`, which stays up through the
                // device lookup.
                dissmissProgressDialog();
                if (msg.what == 1) {
                    // A new adapter is built for each result. The activity serves as both the
                    // context and the live-preview listener.
                    adapter = new LinkageMessageAdapter(LayoutRes.message_module_listitem_alarm_peripheral_msg, (List<UniLinkageMessageInfo>) msg.obj, AlarmPeripheralMessageActivity.this, AlarmPeripheralMessageActivity.this);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    // arg1 carries the error code, which is mapped to a user-facing tip.
                    toast(BusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                }
            }
        };
        return messageListCallback;
    }

    private BaseAuthHandler getIgnoreCallback() {
        if (ignoreCallback != null) {
            return ignoreCallback;
        }
        ignoreCallback = new BaseAuthHandler() {
            @Override
            public void handleBusiness(Message msg) {
                if (AlarmPeripheralMessageActivity.this.isFinishing()) {
                    return;
                }
                dissmissProgressDialog();
                // Success is silent. Codes 12 and 11 show their own tip; every other failure shows
                // the generic alarm-audio-off failure text.
                if (msg.what != 1) {
                    if (msg.arg1 == 12 || msg.arg1 == 11) {
                        toast(BusinessErrorTip.getErrorTip(msg.arg1, AlarmPeripheralMessageActivity.this));
                    } else {
                        toast(StringRes.message_linkage_turinoffalarmaudiofailed);
                    }
                }
            }
        };
        return ignoreCallback;
    }

    private void loadMessageList() {
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // The query is keyed by device id, child id and this message's id, to fetch the messages
        // that came after it.
        ProviderHub.getMessageProvider().queryMessagesSince(messageInfo.getDeviceId(), messageInfo.getChildId(),messageInfo.getId(), getMessageListCallback());
    }

    private void ignoreMessage() {
        if (deviceInfo == null) {
            return;
        }
        showProgressDialog(LayoutRes.common_progressdialog_layout);
        // Passes false for alarm audio on the device's serial code; the outcome is reported only
        // through `ignoreCallback`.
        ProviderHub.getDeviceProvider().setAlarmAudio(deviceInfo.getSnCode(),false, getIgnoreCallback());
    }

    /**
     * Each branch matches either the model string or the type string (the latter ignoring case).
     * Types that match nothing get the wd1 icon.
     */
    private int getDeviceIconRes(String deviceType) {
        // A null type matches no branch, because `String.equals` and `equalsIgnoreCase` both
        // return false for null, so it keeps this default.
        int iconRes = DrawableRes.message_module_home_icon_wd1;
        if (UniDeviceInfo.DeviceType.WD1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MAGNETOMER.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon_wd1;
        } else if (UniDeviceInfo.DeviceType.WM1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.WM2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.MOBILESENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon_wm1;
        } else if (UniDeviceInfo.DeviceType.WP2.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.DEFENCE.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon_wp2;
        } else if (UniDeviceInfo.DeviceType.WP3.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.CURTAINSENSOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon_wp3;
        } else if (UniDeviceInfo.DeviceType.WE1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.URGENCYBUTTON.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon__we1;
        } else if (UniDeviceInfo.DeviceType.LOCK.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.SMARTLOCK.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon__lock_silvery;
        } else if (UniDeviceInfo.DeviceType.WS1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.SMOKEDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon__ws1;
        } else if (UniDeviceInfo.DeviceType.WL1.getDeviceTypeStr().equals(deviceType) || UniDeviceInfo.DeviceType.WATERDETECTOR.getDeviceTypeStr().equalsIgnoreCase(deviceType)) {
            iconRes = DrawableRes.message_module_home_icon__wl1;
        }
        return iconRes;
    }

    private void initListView() {
        listView = (ScrollListView) findViewById(IdRes.linkage_camera_list);
        listView.setOnItemClickListener(this);
        ScrollView scrollView = (ScrollView) findViewById(IdRes.linkage_scrollview);
        // Starts the scroll view at the top, so the header is visible before the list.
        scrollView.smoothScrollTo(0, 0);
    }

    private UniDeviceInfo findDeviceInfo(String snCode) {
        UniDeviceInfo deviceInfo = null;
        try {
            // A `BusinessException` from the cache is swallowed and yields null, which sends
            // `loadDeviceInfo` to the cloud query.
            deviceInfo = (UniDeviceInfo) ProviderHub.getDeviceCacheProvider().getDeviceInfoBySnCode(snCode);
        } catch (BusinessException e) {
        }
        return deviceInfo;
    }

    private void initTitle() {
        CommonTitle title = (CommonTitle) findViewById(IdRes.title);
        // Shows the default header text until the message name replaces it below.
        title.initView(DrawableRes.mobile_common_title_back, 0, StringRes.message_linkage_titleforheader);
        title.setOnTitleClickListener(this);
        if (messageInfo != null) {
            title.setTitleTextCenter(messageInfo.getName());
        }
    }

    private void queryDeviceInfoFromCloud(String snCode) {
        // The reply goes to the same handler as a cache hit, so both paths continue identically.
        ProviderHub.getDeviceProvider().queryDeviceInfo(snCode, true, getDeviceInfoCallback());
    }

    private void initViews() {
        initTitle();
        initMessageViews();
        initListView();
    }

    private void openVideo(String channelId) {
        Bundle bundle = new Bundle();
        // Extras for the player: the channel uuid, an online flag, and message switching turned
        // on.
        bundle.putString("CHANNEL_UUID", channelId);
        bundle.putBoolean("IS_VIDEO_ONLINE", true);
        bundle.putBoolean("is_message_switch_support", true);
        Postcard builder = ARouter.getInstance().build("/playModule/activity/MediaPlayActivity");
        builder.with(bundle);
        builder.navigation();
    }

    private void initMessageViews() {
        TextView messageTitleTextView = (TextView) findViewById(IdRes.message_title_tv);
        TextView messageTimeTextView = (TextView) findViewById(IdRes.message_time_tv);
        ImageView iconView = (ImageView) findViewById(IdRes.icon_view);
        ignoreView = (TextView) findViewById(IdRes.ignore_tv);

        // The views are bound before this check, so `ignoreView` exists even without a message;
        // the device handler relies on that.
        if (messageInfo == null) {
            return;
        }

        String displayText = MessageDisplayHelper.getDisplayText(this, messageInfo);
        messageTitleTextView.setText(displayText);
        // Two-digit year, 24-hour clock, with seconds.
        String time = TimeUtils.long2String(messageInfo.getTime(), "yy/MM/dd HH:mm:ss");
        messageTimeTextView.setText(time);
        ignoreView.setOnClickListener(this);
        // The icon follows the type passed in the intent, not the device that is resolved later.
        iconView.setBackgroundResource(getDeviceIconRes(deviceType));

    }

    private void initData() {
        messageInfo = (UniAlarmMessageInfo) getIntent().getSerializableExtra("MESSAGE_INFO");
        deviceType = getIntent().getStringExtra("deviceType");
        // The handlers are created eagerly so each one exists before any asynchronous reply can
        // arrive.
        getMessageListCallback();
        getIgnoreCallback();
        getDeviceInfoCallback();
    }

    private void finishActivity() {
        finish();
    }


    @Override
    public void onLivePreviewClick(int position) {
        UniLinkageMessageInfo messageInfo = adapter.getItem(position);
        DataInfo channelInfo = getChannelInfo(messageInfo.getDeviceId(), messageInfo.getChannelId());
        // `getChannelInfo` already shows a toast when it fails, so a null channel here simply does
        // nothing.
        if (channelInfo != null) {
            openVideo(channelInfo.getUuid());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.ignore_tv) {
            ignoreMessage();
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 is treated as the back action from the title bar.
        if (id == 0) {
            finishActivity();
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the existing rows whenever the activity returns to the front.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Resolves the device by serial code from the cache, then the channel by device uuid and the
     * number parsed from `channelId`. `Integer.valueOf` throws `NumberFormatException` for a
     * non-numeric id, and this method does not catch it.
     */
    private UniChannelInfo getChannelInfo(String snCode, String channelId) {
        UniChannelInfo channelInfo = null;
        try {
            UniDeviceInfo deviceInfo = (UniDeviceInfo) ProviderHub.getDeviceCacheProvider().getDeviceInfoBySnCode(snCode);
            if (deviceInfo != null) {
                channelInfo = ProviderHub.getChannelProvider().getChannelInfo(deviceInfo.getUuid(), Integer.valueOf(channelId));
            }
        } catch (BusinessException e) {
            e.printStackTrace();
            try {
                // A cache error shows the error-code tip when logged in, or the cloud-query
                // failure text otherwise, and returns without the not-found toast. If the login
                // check itself throws, control falls through to that toast instead.
                if (ProviderHub.getDeviceProvider().isLoggedIn()) {
                    toast(BusinessErrorTip.getErrorTip(e.errorCode, this));
                } else {
                    toast(StringRes.message_linkage_cloudqueryfailed);
                }
                return null;
            } catch (BusinessException e1) {
                e1.printStackTrace();
            }
        }
        // Reached when the device is not cached or it has no matching channel.
        if (channelInfo == null) {

            toast(StringRes.message_linkage_devicenotfound);
        }
        return channelInfo;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Converts every adapter item into an alarm message, so the player can switch between all
        // of them. Each item's channel id becomes the child id.
        ArrayList<UniAlarmMessageInfo> messageInfoList = new ArrayList<UniAlarmMessageInfo>();
        List<UniLinkageMessageInfo> data = adapter.getData();
        for (UniLinkageMessageInfo linkageInfo:data) {
            UniAlarmMessageInfo messageInfo = new UniAlarmMessageInfo();
            messageInfo.setDeviceId(linkageInfo.getDeviceId());
            messageInfo.setChildId(linkageInfo.getChannelId());
            messageInfo.setTime(linkageInfo.getTime());
            messageInfo.setId(linkageInfo.getId());
            UniDeviceInfo deviceInfo = findDeviceInfo(linkageInfo.getDeviceId());
            // Looked up quietly so that items missing from the cache do not raise a toast each.
            UniChannelInfo channelInfo = null;
            if (deviceInfo != null) {
                try {
                    // Any exception, including a parse failure, is only logged, and the item falls
                    // back to its own name.
                    channelInfo = ProviderHub.getChannelProvider().getChannelInfo(deviceInfo.getUuid(), Integer.valueOf(linkageInfo.getChannelId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Uses the channel name when one was found and is non-empty; otherwise it uses the
            // linkage item's own name.
            String name = "";
            if (deviceInfo != null && channelInfo != null){
                name = channelInfo.getName();
            }
            if (TextUtils.isEmpty(name)) {
                name = linkageInfo.getName();
            }
            messageInfo.setName(name);
            messageInfo.setToken(linkageInfo.getToken());
            messageInfo.setPicurlArray(linkageInfo.getPicurlArray());
            messageInfoList.add(messageInfo);
        }
        // The list is built in adapter order with one entry per item, so `position` selects the
        // tapped message.
        openPlayback(messageInfoList, messageInfoList.get(position));
    }

    private void openPlayback(ArrayList<UniAlarmMessageInfo> messageInfoList, UniAlarmMessageInfo selectedMessage) {
        Postcard builder = ARouter.getInstance().build("/playModule/activity/MediaPlayActivity");
        // The player receives the selected message and the full list; the boolean extras mark this
        // as message playback with switching enabled.
        builder.withSerializable("MESSAGE_INFO", selectedMessage);
        builder.withSerializable("ALARM_MESSAGE_LIST", messageInfoList);
        builder.withBoolean("IS_MESSAGE_PLAY_BACK", true);
        builder.withBoolean("is_message_switch_support", true);
        builder.navigation();
    }
}
