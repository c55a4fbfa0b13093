/*
 * Shows and edits one device's motion-detection settings: an on/off switch, a sensitivity
 * ("stall") level and a human-detection switch. onCreate binds the views and starts two separate
 * loads. loadMotionSwitch refreshes the alarm config with a background task, then sets the switch
 * image and its tag (1 for on, -1 for off). loadStallValue fetches region info off the main thread
 * and posts it to handler, which fills in the level. A tap on the switch goes through
 * setAlarmSwitch, which registers push if needed, sets the channel ability and stores the outcome
 * in the local channel and device records. The CloudDeviceView methods give the presenter the
 * switch tag and the channel, and let it show and set the human-detection row.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.provider3.ProviderHub;
import lib.common.app.res.Drawables;
import lib.common.app.res.Ids;
import lib.common.app.res.Layouts;
import lib.common.app.res.Strings;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.ability.SetChannelListAbilityStatusTask;
import com.cloud.buss.task.GetSingeDeviceAlarmConfigsWithBackTask;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.CloudDeviceView;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.ToggleSettingPresenter;
import com.mm.android.devicemodule.devicemanager_base.presenter.AbilityDetectPresenter;
import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

/**
 * initPresenter installs an AbilityDetectPresenter through an unchecked cast to T, and the rest of
 * the class calls it as a ToggleSettingPresenter.
 */
public class DefenceSettingActivity<T extends ToggleSettingPresenter> extends BaseMvpActivity<T> implements View.OnClickListener, CloudDeviceView {

    /**
     * Read from the "device" intent extra in onCreate; its getIp() value is the serial used for
     * every ChannelDao, DeviceDao and provider lookup, always with channel number 0.
     */
    private Device device;
    /**
     * Level shown in stallValueText; set from fetched region info or from the
     * DetectionSensitivityActivity result, and sent back out as the "sensitivity" extra.
     */
    private int stallValue;
    private View motionLayout;
    private ImageView motionSwitch;
    private View motionSwitchProgressBar;
    private View motionSwitchError;
    private View stallSwitchError;
    private TextView stallValueText;
    private View motionAreaView;
    private View stallValueView;
    private ProgressBar stallProgressBar;
    /**
     * Channel 0 record cached by loadMotionSwitch and returned by getChannel; it stays null when
     * the database has no such channel.
     */
    private ChannelEntity channelEntity;
    private View humanDetectLayout;
    private ImageView humanDetectSwitch;

    /**
     * Built on the thread that constructs the activity, so its messages run there and may touch
     * views. what == 1 carries a MotionRegionInfo; any other value means the fetch failed.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is hidden for both outcomes, including the early returns below, which
            // leave the row disabled and the old text in place.
            stallProgressBar.setVisibility(View.GONE);
            if (msg.what == 1) {
                MotionRegionInfo motionRegionInfo = (MotionRegionInfo) msg.obj;
                if (motionRegionInfo != null) {
                    stallValue = motionRegionInfo.getStall();
                    ChannelDao channelDao = ChannelDao.getInstance(
                            DefenceSettingActivity.this, ProviderHub.getApiAccountProvider().getUsername(3));
                    if (null == channelDao) {
                        return;
                    }
                    ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), 0);
                    if (null == channelEntity) {
                        return;
                    }
                    // When neither the device nor channel 0 lists "MobileDetect", the server's
                    // stall is replaced by one derived from sensitivity and threshold; for example
                    // sensitive 75 and threshold 2 give 4.
                    if (!(device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect") ||
                            channelEntity.getAbility() != null && channelEntity.getAbility().contains("MobileDetect"))) {
                        stallValue = calcStallValue(motionRegionInfo.getSensitive(), motionRegionInfo.getThreshold());
                    }
                    stallValueView.setEnabled(true);
                    stallSwitchError.setVisibility(View.GONE);
                    stallValueText.setVisibility(View.VISIBLE);
                    stallValueText.setText(String.valueOf(stallValue));
                }
            } else {
                // The failure path disables the row and shows stallSwitchError, whose click
                // handler calls loadStallValue again.
                stallValueView.setEnabled(false);
                stallSwitchError.setVisibility(View.VISIBLE);
                stallValueText.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void initPresenter() {
        mPresenter = (T) new AbilityDetectPresenter<>(this, this);
    }

    // Maps sensitivity and threshold to a stall level from 1 to 5
    private int calcStallValue(int sensitive, int threshold) {
        // Branches are tried top to bottom and both bounds must hold, so the first match wins.
        // Sensitive 90 with threshold 2 misses the first branch and gives 4; 50 and 5 give 2; 65
        // and 10 fail every threshold bound and give 1. The initial 3 is always overwritten.
        int stall = 3;
        if (sensitive >= 80 && threshold <= 1) {
            stall = 5;
        } else if (sensitive >= 70 && threshold <= 3) {
            stall = 4;
        } else if (sensitive >= 60 && threshold <= 8) {
            stall = 3;
        } else if (sensitive >= 40 && threshold <= 8) {
            stall = 2;
        } else {
            stall = 1;
        }
        return stall;
    }

    /**
     * The base-class hooks are left empty; all view and data setup happens in onCreate after
     * super.onCreate.
     */
    @Override
    protected void initLayout() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.device_module_area_config);
        // Every loader dereferences device without a null check, so the launching intent must
        // carry this extra.
        device = (Device) getIntent().getSerializableExtra("device");
        initTitleBar();
        motionAreaView = (View) findViewById(Ids.device_function_motion_area);
        stallValueView = (View) findViewById(Ids.device_function_stall_value);
        stallProgressBar = (ProgressBar) findViewById(Ids.stall_value_progressbar);
        motionLayout = findViewById(Ids.device_function_motion_layout);
        motionSwitch = (ImageView) findViewById(Ids.motion_switch);
        stallValueText = (TextView) findViewById(Ids.stall_value);
        motionSwitchProgressBar = findViewById(Ids.motion_switch_progressbar);
        motionSwitchError = findViewById(Ids.motion_switch_error);
        motionSwitchError.setOnClickListener(this);
        motionAreaView.setOnClickListener(this);
        stallValueView.setOnClickListener(this);
        // The stall row stays disabled until handler gets a result, and the switch stays hidden
        // until loadMotionSwitch succeeds.
        stallValueView.setEnabled(false);
        motionSwitch.setOnClickListener(this);
        motionSwitch.setVisibility(View.GONE);
        stallProgressBar.setVisibility(View.VISIBLE);
        humanDetectLayout = findViewById(Ids.device_function_human_detect_layout);
        humanDetectSwitch = (ImageView) findViewById(Ids.human_detect_switch);
        humanDetectSwitch.setOnClickListener(this);
        stallSwitchError = findViewById(Ids.stall_switch_error);
        stallSwitchError.setOnClickListener(this);
        // The two loads update separate views and do not wait for each other.
        loadMotionSwitch();
        loadStallValue();
    }

    private void loadStallValue() {
        // Resets the error view so a retry from onClick starts from the loading state.
        stallSwitchError.setVisibility(View.GONE);
        stallProgressBar.setVisibility(View.VISIBLE);
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // Channel "0" with a 15 s timeout. A null result is sent as a failure message.
                MotionRegionInfo motionRegionInfo = ProviderHub.getSaasProvider().getMotionRegionInfo(device.getIp(), "0", 15 * 1000);
                // If getHander returns null the result is dropped and the stall spinner stays
                // visible.
                Handler hander = this.getHander();
                if (hander != null) {
                    // The message code follows the result: 1 with the region info, 0 with null.
                    hander.obtainMessage(motionRegionInfo != null ? 1 : 0, motionRegionInfo).sendToTarget();
                }
            }
        };
        new RxThread().createThread(baseRxOnSubscribe);
    }

    private void loadMotionSwitch() {
        // Channel 0 is read synchronously; if it is missing the error view is shown and no task
        // starts, and a click on that view retries this method.
        channelEntity = ChannelDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3))
                .getChannelBySNAndNum(device.getIp(), 0);
        if (null == channelEntity) {
            motionSwitchProgressBar.setVisibility(View.GONE);
            motionSwitchError.setVisibility(View.VISIBLE);
            return;
        }
        motionSwitchError.setVisibility(View.GONE);
        motionSwitchProgressBar.setVisibility(View.VISIBLE);
        // The callback rereads channel 0 rather than reuse the earlier lookup, so it sees the
        // record as stored when the task finishes.
        new GetSingeDeviceAlarmConfigsWithBackTask(this, ProviderHub.getApiAccountProvider().getUsername(3), device.getIp(),
                new GetSingeDeviceAlarmConfigsWithBackTask.Callback() {
                    @Override
                    public void result(boolean success) {
                        // After either branch the presenter's saveToggle runs, so it sees the
                        // switch tag already set to 1 or -1.
                        if (success) {
                            motionSwitchProgressBar.setVisibility(View.GONE);
                            motionSwitch.setVisibility(View.VISIBLE);
                            // The switch starts as off, so a device type other than 9, 8 or 5
                            // shows it off.
                            motionSwitch.setImageResource(Drawables.common_body_switchoff_n);
                            motionSwitch.setTag(-1);
                            channelEntity = ChannelDao.getInstance(
                                    DefenceSettingActivity.this, ProviderHub.getApiAccountProvider().getUsername(3)).getChannelBySNAndNum(device.getIp(), 0);
                            // Type 9 looks for "motionDetect" in the alarm type string while types
                            // 8 and 5 look for "mobileDetect", the same key onClick picks when
                            // toggling. Type 8 without the "MobileDetect" ability hides the whole
                            // motion row.
                            if (device.getCloudDevice().getDeviceType() == 9) {
                                if (!TextUtils.isEmpty(channelEntity.getAlarmTypeString()) && channelEntity.getAlarmTypeString().contains("motionDetect")) {
                                    motionSwitch.setImageResource(Drawables.common_body_switchon_n);
                                    motionSwitch.setTag(1);
                                } else {
                                    motionSwitch.setImageResource(Drawables.common_body_switchoff_n);
                                    motionSwitch.setTag(-1);
                                }
                            } else if (device.getCloudDevice().getDeviceType() == 8) {
                                if (device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect")) {
                                    if (!TextUtils.isEmpty(channelEntity.getAlarmTypeString()) && channelEntity.getAlarmTypeString().contains("mobileDetect")) {
                                        motionSwitch.setImageResource(Drawables.common_body_switchon_n);
                                        motionSwitch.setTag(1);
                                    } else {
                                        motionSwitch.setImageResource(Drawables.common_body_switchoff_n);
                                        motionSwitch.setTag(-1);
                                    }
                                } else {
                                    motionLayout.setVisibility(View.GONE);
                                }
                            } else if (device.getCloudDevice().getDeviceType() == 5) {
                                if (!TextUtils.isEmpty(channelEntity.getAlarmTypeString()) && channelEntity.getAlarmTypeString().contains("mobileDetect")) {
                                    motionSwitch.setImageResource(Drawables.common_body_switchon_n);
                                    motionSwitch.setTag(1);
                                } else {
                                    motionSwitch.setImageResource(Drawables.common_body_switchoff_n);
                                    motionSwitch.setTag(-1);
                                }
                            }
                        } else {
                            // Failure shows the switch as off and reveals the error view, whose
                            // click calls loadMotionSwitch again.
                            motionSwitch.setImageResource(Drawables.common_body_switchoff_n);
                            motionSwitch.setTag(-1);
                            motionSwitchProgressBar.setVisibility(View.GONE);
                            motionSwitchError.setVisibility(View.VISIBLE);
                        }
                        ((ToggleSettingPresenter) mPresenter).saveToggle();
                    }
                }).executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 138 is the request code used when opening DetectionSensitivityActivity; -1 means no
        // value came back. Only the display and stallValue change here; nothing is fetched again.
        if (requestCode == 138 && resultCode == RESULT_OK) {
            int value = data.getIntExtra("value", -1);
            if (value != -1) {
                stallValue = value;
                stallValueText.setText(String.valueOf(stallValue));
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == Ids.title_left_image) {
            finish();
        } else if (id == Ids.device_function_motion_area) {
            // The area screen is opened for the first stored channel of the device, looked up by
            // device id rather than serial; with no channels the click does nothing.
            List<Channel> channels = ChannelManager.instance().getChannelsByDid(device.getId());
            if (channels != null && channels.size() > 0) {
                Postcard route = ARouter.getInstance().build("/DMSSPlayModule/activity/ DetectAreaPlayActivity");
                route.withInt("channel_id", channels.get(0).getId());
                route.withBoolean("is_from_new_area_detect", true);
                // An explicitly null "motionDetect" extra is sent along with the new-area flag.
                route.withSerializable("motionDetect", (Serializable) null);
                route.navigation(this);
            }
        } else if (id == Ids.device_function_stall_value) {
            // Both lookups must succeed before the screen opens; otherwise the click is ignored.
            ChannelDao channelDao = ChannelDao.getInstance(this, ProviderHub.getApiAccountProvider().getUsername(3));
            if (null == channelDao) {
                return;
            }
            ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(device.getIp(), 0);
            if (null == channelEntity) {
                return;
            }
            Intent intent = new Intent(this, DetectionSensitivityActivity.class);
            intent.putExtra("device", device);
            intent.putExtra("sensitivity", stallValue);
            // Same "MobileDetect" test as in handler: true when either the device or channel 0
            // lists it.
            boolean isCloudDevice = (device.getCloudDevice().getAbility() != null && device.getCloudDevice().getAbility().contains("MobileDetect")) ||
                    (channelEntity.getAbility() != null && channelEntity.getAbility().contains("MobileDetect"));
            intent.putExtra("ability", isCloudDevice);
            startActivityForResult(intent, 138);
        } else if (id == Ids.motion_switch) {
            String alarmType;
            // Key choice mirrors loadMotionSwitch: type 9 uses "motionDetect", every other type
            // "mobileDetect".
            if (device.getCloudDevice().getDeviceType() == 9) {
                alarmType = "motionDetect";
            } else {
                alarmType = "mobileDetect";
            }
            // Requests the opposite of the shown state: tag 1 requests off, and -1 requests on.
            boolean on = !((int) motionSwitch.getTag() == 1);
            setAlarmSwitch(alarmType, on);
        } else if (id == Ids.human_detect_switch) {
            // Sends the opposite of the human-detection tag set by setCloudEnabled.
            if ((int) humanDetectSwitch.getTag() == 1) {
                ((ToggleSettingPresenter) mPresenter).applyToggle(false);
            } else {
                ((ToggleSettingPresenter) mPresenter).applyToggle(true);
            }
        } else if (id == Ids.motion_switch_error) {
            loadMotionSwitch();
        } else if (id == Ids.stall_switch_error) {
            loadStallValue();
        }
    }

    /**
     * Runs on an RxThread. Push registration must succeed first, then the ability is set for
     * channel 0; each early return hides the wait dialog it opened.
     */
    private void setAlarmSwitch(final String key, final boolean on) {
        showProgressDialog(Strings.common_msg_wait, false);
        new RxThread().createThread(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> o) {
                String tokenJson = getPushTokenJson();
                if (tokenJson == null) {
                    hideProgressDialog();
                    return;
                }
                // Registration happens once per stored flag, and the flag is set only after
                // registerPushToken returns without an exception.
                if (!ProviderHub.getAppProvider().isPushRegistered()) {
                    try {

                        JSONObject pushJObj = new JSONObject(tokenJson);
                        // A "hw" token is refused when that push service is reported unavailable.
                        if (pushJObj.getString("way").equalsIgnoreCase("hw") && ProviderHub.getDmssCompatibleProvider().isHwPushUnavailable()) {
                            hideProgressDialog();
                            showToastInfo(Strings.push_push_failed);
                            return;
                        }
                        // A way of "google" uses the sender ID; any other way uses getHuaweiID.
                        String id = pushJObj.getString("way").equalsIgnoreCase("google") ?
                                OEMMoudle.instance().getSenderID() : OEMMoudle.instance().getHuaweiID();
                        // Registers with a 15000 ms timeout, the given time format and the local
                        // time offset.
                        ProviderHub.getSaasProvider().registerPushToken(
                                id, pushJObj.getString("token"), ProviderHub.getAppProvider().getClientInfo(),
                                "yyyy-MM-dd HH:mm:ss", "", TimeUtils.getTimeOffset(), 15000);
                        ProviderHub.getAppProvider().setPushRegistered(true);
                    } catch (Exception e) {
                        // Any exception, including a missing "way" or "token" key, aborts the
                        // toggle with a push failure toast.
                        hideProgressDialog();
                        showToastInfo(Strings.push_push_failed);
                        return;
                    }
                }
                // Outer key is channel number 0; inner map holds the single alarm key and its
                // requested state.
                HashMap<Integer, HashMap<String, Boolean>> map = new HashMap<>();
                HashMap<String, Boolean> innerMap = new HashMap<>();
                innerMap.put(key, on);
                map.put(0, innerMap);
                DeviceAbilityTaskServer.instance().setChannelListAblityStatus(new SetChannelListAbilityStatusTask.SetChannelAbilityStatusListener() {
                    @Override
                    public void setChannelAbilityStatusResult(int code, String message, HashMap<Integer, HashMap<String, Boolean>> map) {
                        List<String> alarmSubscribeList = new ArrayList<String>();
                        // The state is read back from the response map, so the key stays
                        // subscribed only if the response reports it true; an empty list clears
                        // channel 0's alarms.
                        if ((boolean) map.get(0).get(key)) {
                            alarmSubscribeList.add(key);
                        }
                        ChannelDao channelDao = ChannelDao.getInstance(DefenceSettingActivity.this, ProviderHub.getApiAccountProvider().getUsername(3));
                        channelDao.updateChannelAlarm(device.getIp(), 0, alarmSubscribeList);
                        DeviceDao deviceDao = DeviceDao.getInstance(DefenceSettingActivity.this, ProviderHub.getApiAccountProvider().getUsername(3));
                        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(device.getIp());
                        // The device-level subscription becomes "1" exactly when the list is
                        // non-empty, for example "0" after turning the key off.
                        deviceEntity.setAlarmSunscription(alarmSubscribeList.isEmpty() ? "0" : "1");
                        deviceDao.updateDevice(deviceEntity);
                        hideProgressDialog();
                        // The switch follows the value just stored, which comes from the response
                        // map rather than the requested on.
                        if ("1".equals(deviceEntity.getAlarmSunscription())) {
                            motionSwitch.setImageResource(Drawables.common_body_switchon_n);
                            motionSwitch.setTag(1);
                        } else {
                            motionSwitch.setImageResource(Drawables.common_body_switchoff_n);
                            motionSwitch.setTag(-1);
                        }
                    }
                }, device.getIp(), map);
            }
        });
    }

    private void initTitleBar() {
        // Left image is the back button handled in onClick; the right image is hidden but keeps
        // its space.
        ImageView imageView = findViewById(Ids.title_left_image);
        imageView.setBackgroundResource(Drawables.title_manage_back_btn);
        imageView.setOnClickListener(this);
        imageView = findViewById(Ids.title_right_image);
        imageView.setVisibility(View.INVISIBLE);
        TextView titleView = findViewById(Ids.title_center);
        titleView.setText(getResources().getString(Strings.fix_device_function_motion_setting));
    }

    /**
     * Returns the push info as JSON text, or null after a toast. An empty token gives the
     * push-failed toast for way "hw" and the subscribe-failed toast otherwise; unparsable info or
     * a missing key gives the push-failed toast.
     */
    protected String getPushTokenJson() {
        String pushInfo = null;
        try {
            pushInfo = ProviderHub.getAppProvider().getPushInfo(this);
            JSONObject pushJObj = new JSONObject(pushInfo);
            String pushToken = pushJObj.getString("token");
            if (TextUtils.isEmpty(pushToken)) {
                if ("hw".equalsIgnoreCase(pushJObj.getString("way"))) {
                    showToastInfo(R.string.push_push_failed, 0);
                } else {
                    showToastInfo(R.string.push_subscribe_failed, 0);
                }
                return null;
            }
            return pushJObj.toString();
        } catch (JSONException jsone) {
            jsone.printStackTrace();
            showToastInfo(R.string.push_push_failed, 0);
            return null;
        }
    }

    @Override
    public DeviceEntity getCloudDevice() {
        return device.getCloudDevice();
    }

    @Override
    public int getChannelCount() {
        // Returns the motion switch tag, 1 for on or -1 for off, as set by loadMotionSwitch and
        // setAlarmSwitch.
        return (int) motionSwitch.getTag();
    }

    @Override
    public ChannelEntity getChannel() {
        // May be null when loadMotionSwitch found no channel 0.
        return channelEntity;
    }

    @Override
    public void selectChannel(int visibility) {
        // The visibility value is applied as given, so callers pass View.VISIBLE, View.GONE or
        // View.INVISIBLE.
        humanDetectLayout.setVisibility(visibility);
    }

    @Override
    public void setCloudEnabled(boolean enabled) {
        // Tag 1 or -1 is what onClick reads to decide which state applyToggle should request next.
        if (enabled) {
            humanDetectSwitch.setImageResource(Drawables.common_body_switchon_n);
            humanDetectSwitch.setTag(1);
        } else {
            humanDetectSwitch.setImageResource(Drawables.common_body_switchoff_n);
            humanDetectSwitch.setTag(-1);
        }
    }
}
