/*
 * Builds the settings screen for one device as a list of rows. Each row either opens a sub-screen
 * or calls into the presenter. initPresenter creates a DeviceSettingPresenter2 with this activity
 * as its view. initData hands the launching intent to that presenter and runs a fixed series of
 * presenter calls. The presenter then drives the screen through the view callbacks:
 * showUpgradeRange shows or hides rows by numeric code, hideUpgradeProgress collapses dividers,
 * setUpgradeFlags dims rows, and the text setters fill row values. Taps go through onClick by view
 * id. Returning sub-screens come back through onActivityResult by request code, and bus events
 * arrive in onMessageEvent. All three read the presenter's current device from getWifiDevice.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import app.core.base.res.Drawables;
import app.core.base.res.Ids;
import app.core.base.res.Layouts;
import app.core.base.res.Strings;
import app.provider3.ProviderHub;

import com.company.NetSDK.NET_OUT_CHECK_CLOUD_UPGRADER;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.WifiPresenter;
import com.mm.android.devicemodule.devicemanager_base.mvp.contract.UpgradeView;
import com.mm.android.devicemodule.devicemanager_base.presenter.DeviceSettingPresenter2;
import com.mm.android.devicemodule.devicemanager_phone.bean.SingleChannelDisk;
import com.mm.android.devicemodule.devicemanager_phone.p_accesscontrol.AccessControlOpenRecordActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.alarmbox.AlarmBoxDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.bell.AboutDBConfig1x7Activity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceEditActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.cloud.CloudDeviceTimeZoneActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.common.ChannelCommonSelecteActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.door.DoorDeviceDetailActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.alarmout.AlarmOutActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk.DiskStateActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.solar.SolarSystemActivity;
import com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.videoencryption.VideoEncryptionActivity;
import com.mm.android.mobilecommon.cloud.bean.DeviceVersion;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.dmss.devicemanager.DeviceManagerCommonEvent;
import com.mm.android.mobilecommon.dmss.event.DMSSCommonEvent;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.alarmbox.AllAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.eventbus.event.BaseEvent;
import com.mm.android.mobilecommon.mm.db.AlarmChannel;
import com.mm.android.mobilecommon.mm.db.AlarmChannelManager;
import com.mm.android.mobilecommon.mvp.BaseMvpActivity;
import com.mm.android.mobilecommon.utils.CommonHelper;
import com.mm.android.mobilecommon.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * T is bounded by WifiPresenter, yet every call site casts mPresenter to WifiPresenter explicitly.
 * The object actually stored is the DeviceSettingPresenter2 created in initPresenter.
 */
public class DeviceFunctionCombineActivity<T extends WifiPresenter> extends BaseMvpActivity<T> implements UpgradeView, View.OnClickListener {
    /**
     * Row containers bound in initView. Most register this activity as click listener, and
     * showUpgradeRange sets their visibility by numeric code; hideUpgradeProgress groups them to
     * decide which dividers to hide.
     */
    private View editButton, channelName, msgReceive, subscribe, bellSetting, aboutRing, aboutVto, pgmSetting, linkageVideo, cloudPir, areaSetting,
            searchlightSetting, whitelightSetting, volume, alarmboxSoundSet,xvrProtect, alarmboxTimeSet, openDoorRecord,cloudGateState,cloudGateSetting,
            streamConfig, cloudTimeZone, wifiSetting, share, cloudRemoteConfig, cloudAlarmOut, otherParameters, startPreview,specialDeviceStorage;
    private View videoEncryption;
    private View cloudUpgrade;
    /**
     * Its selected state is set only by setUpgradeEnabled, setUpgradeChecked and onClick's
     * negation. Its visibility decides whether a tap on the subscribe row reaches the presenter.
     */
    private ImageView subscribeSwitch;
    /**
     * Hidden by showUpgradeFraction at the moment the protect switch is made visible.
     */
    private ProgressBar protectProgressBar;
    /**
     * Value and title labels written by the presenter callbacks and by onActivityResult; none of
     * them has a click listener.
     */
    private TextView wifiSettingValue, encryptionValue,subscribeText, shareValue, cloudUpgradeValue, channelNameValue, titleCenter, editValue;

    /**
     * xvrProtectSwitch selection is set from device state in showUpgradeFraction and flipped
     * locally in showUpgradeProgress.
     */
    private ImageView subscribeArrow, xvrProtectSwitch;

    /**
     * Separators between row groups; hideUpgradeProgress sets each to GONE once every row of its
     * group is GONE.
     */
    private View firstDivider, secondDivider, thirdDivider, fourthDivider, fifthDivider;

    @Override
    protected void initPresenter() {
        // Unchecked cast to T. Passing this gives the presenter its view for the callbacks
        // implemented below.
        mPresenter = (T) new DeviceSettingPresenter2(this);
    }

    /**
     * Hands the launching intent to the presenter before the five calls that follow, which run in
     * this order on every initialization.
     */
    @Override
    protected void initData() {
        ((WifiPresenter)mPresenter).dispatchIntentData(getIntent());
        ((WifiPresenter)mPresenter).clearWifi();
        ((WifiPresenter)mPresenter).checkWifiStatus();
        ((WifiPresenter)mPresenter).startWifiScan();
        ((WifiPresenter)mPresenter).checkWifiPassword();
        ((WifiPresenter)mPresenter).showWifiList();
    }

    @Override
    protected void initLayout() {
        setContentView(Layouts.device_module_device_function_combine);
    }

    @Override
    protected void initView() {
        // The back arrow is the shared title image. Its click goes through onClick to
        // showUpgradeDone, which finishes the activity.
        ImageView back = (ImageView) findViewById(Ids.title_left_image);
        back.setBackgroundResource(Drawables.title_btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        titleCenter = (TextView) findViewById(Ids.title_center);
        editButton = findViewById(Ids.device_function_edit);
        editButton.setOnClickListener(this);
        channelName = findViewById(Ids.device_function_channel_name);
        channelName.setOnClickListener(this);
        channelNameValue = (TextView) findViewById(Ids.device_function_channel_name_value);
        editValue = (TextView) findViewById(Ids.device_function_edit_value);
        msgReceive = findViewById(Ids.device_function_msg_receive);
        msgReceive.setOnClickListener(this);
        subscribe = findViewById(Ids.device_function_subscribe);
        subscribe.setOnClickListener(this);
        subscribeText = (TextView) findViewById(Ids.device_function_subscribe_text);
        subscribeArrow = (ImageView) findViewById(Ids.subscribe_arrow);
        subscribeSwitch = (ImageView) findViewById(Ids.subscribe_switch);
        subscribeSwitch.setOnClickListener(this);
        bellSetting = findViewById(Ids.device_function_bell_setting);
        bellSetting.setOnClickListener(this);
        aboutRing = findViewById(Ids.device_function_about_ring);
        aboutRing.setOnClickListener(this);
        aboutVto = findViewById(Ids.device_function_about_vto);
        aboutVto.setOnClickListener(this);
        pgmSetting = findViewById(Ids.device_function_pgm_setting);
        pgmSetting.setOnClickListener(this);
        linkageVideo = findViewById(Ids.device_function_linkage_video);
        linkageVideo.setOnClickListener(this);
        cloudPir = findViewById(Ids.device_function_cloud_pir);
        cloudPir.setOnClickListener(this);
        areaSetting = findViewById(Ids.device_function_area_setting);
        areaSetting.setOnClickListener(this);
        searchlightSetting = findViewById(Ids.device_function_searchlight_setting);
        searchlightSetting.setOnClickListener(this);
        whitelightSetting = findViewById(Ids.device_function_whitelight_setting);
        whitelightSetting.setOnClickListener(this);
        volume = findViewById(Ids.device_function_volume);
        volume.setOnClickListener(this);
        alarmboxSoundSet = findViewById(Ids.device_function_alarmbox_sound_set);
        alarmboxSoundSet.setOnClickListener(this);
        // Only xvrProtectSwitch receives a listener, not the xvrProtect row itself, so a tap
        // elsewhere on that row does nothing.
        xvrProtect = findViewById(Ids.device_function_xvr_protect);
        xvrProtectSwitch = (ImageView) findViewById(Ids.xvr_protect_switch);
        protectProgressBar = (ProgressBar) findViewById(Ids.pb_protected_progressbar);
        xvrProtectSwitch.setOnClickListener(this);
        alarmboxTimeSet = findViewById(Ids.device_function_alarmbox_time_set);
        alarmboxTimeSet.setOnClickListener(this);
        openDoorRecord = findViewById(Ids.device_function_open_door_record);
        openDoorRecord.setOnClickListener(this);
        cloudGateState = findViewById(Ids.device_function_cloud_gate_state);
        cloudGateState.setOnClickListener(this);
        cloudGateSetting = findViewById(Ids.device_function_cloud_gate_setting);
        cloudGateSetting.setOnClickListener(this);
        streamConfig = findViewById(Ids.device_function_stream_config);
        streamConfig.setOnClickListener(this);
        cloudTimeZone = findViewById(Ids.device_function_cloud_time_zone);
        cloudTimeZone.setOnClickListener(this);
        wifiSetting = findViewById(Ids.device_function_wifi_setting);
        wifiSetting.setOnClickListener(this);
        wifiSettingValue = (TextView) findViewById(Ids.device_function_wifi_setting_value);
        videoEncryption = findViewById(Ids.device_custom_video_encryption);
        videoEncryption.setOnClickListener(this);
        encryptionValue = (TextView) findViewById(Ids.device_function_encryption);
        share = findViewById(Ids.device_function_share);
        share.setOnClickListener(this);
        shareValue = (TextView) findViewById(Ids.device_function_share_value);
        cloudUpgrade = findViewById(Ids.device_function_cloud_upgrade);
        cloudUpgrade.setOnClickListener(this);
        cloudUpgradeValue = (TextView) findViewById(Ids.device_function_cloud_upgrade_value);
        cloudRemoteConfig = findViewById(Ids.device_function_cloud_remote_config);
        cloudRemoteConfig.setOnClickListener(this);
        specialDeviceStorage=findViewById(Ids.rl_special_device_storage);
        specialDeviceStorage.setOnClickListener(this);
        cloudAlarmOut = findViewById(Ids.device_function_cloud_alarm_out);
        cloudAlarmOut.setOnClickListener(this);
        otherParameters = findViewById(Ids.device_function_other_parameters);
        otherParameters.setOnClickListener(this);
        TextView startText = (TextView) findViewById(Ids.device_function_start_text);
        startPreview = findViewById(Ids.device_function_start_preview);
        startPreview.setOnClickListener(this);
        // Kept as a local because it is never touched again. Its click is routed to saveWifi in
        // onClick.
        View deleteDevice = findViewById(Ids.device_function_delete);
        deleteDevice.setOnClickListener(this);

        // Divider views have no listeners; only hideUpgradeProgress changes them.
        firstDivider = findViewById(Ids.divider1);
        secondDivider = findViewById(Ids.divider2);
        thirdDivider = findViewById(Ids.divider3);
        fourthDivider = findViewById(Ids.divider4);
        fifthDivider = findViewById(Ids.divider5);
    }

    @Override
    public void showUpgradeDone() {
        // Called both for the back arrow and for the DEVICE_DELETED bus event, so both paths just
        // close this screen.
        finish();
    }

    @Override
    public void onClick(View v) {
        // One shared Intent serves the branches that fill it in. Other branches build their own
        // intent1, so this one is left unused there.
        int id = v.getId();
        Intent intent = new Intent();
        if (id == Ids.title_left_image) {
            showUpgradeDone();

        }else if (id == Ids.device_function_edit) {
            // With no device, the edit tap only writes a debug log and opens nothing.
            if(((WifiPresenter)mPresenter).getWifiDevice()!=null) {
                // The id check comes before any type check, so an id of 1000000 or more opens the
                // cloud editor whatever the type. For example, id 1000005 goes to
                // CloudDeviceEditActivity, while id 12 with type 0 goes to DeviceDetailActivity.
                if (((WifiPresenter) mPresenter).getWifiDevice().getId() >= 1000000) {
                    intent.putExtra("device", ((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice());
                    intent.setClass(this, CloudDeviceEditActivity.class);
                    // Request code 200 makes onActivityResult broadcast DEVICE_NAME_MODITY with
                    // the device's id and name once the editor returns.
                    goToActivityForResult(intent, 200);
                } else if (((WifiPresenter) mPresenter).getWifiDevice().getType() == 0 || ((WifiPresenter) mPresenter).getWifiDevice().getType() == 4) {
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", ((WifiPresenter) mPresenter).getWifiDevice().getId());
                    intent.putExtra("name", ((WifiPresenter) mPresenter).getWifiDevice().getDeviceName());
                    // Equivalent to getType() == 4; only type 4 marks the detail screen as door
                    // access.
                    intent.putExtra("isDoorAccess", ((WifiPresenter) mPresenter).getWifiDevice().getType() == 4 ? true : false);
                    intent.setClass(this, DeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (((WifiPresenter) mPresenter).getWifiDevice().getType() == 1) {
                    intent.putExtra("type", "edit");
                    intent.putExtra("id", ((WifiPresenter) mPresenter).getWifiDevice().getId());
                    intent.putExtra("ip", ((WifiPresenter) mPresenter).getWifiDevice().getIp());
                    intent.putExtra("name", ((WifiPresenter) mPresenter).getWifiDevice().getDeviceName());
                    intent.setClass(this, DoorDeviceDetailActivity.class);
                    goToActivityForResult(intent, 200);
                } else if (((WifiPresenter) mPresenter).getWifiDevice().getType() == 2 || ((WifiPresenter) mPresenter).getWifiDevice().getType() == 3) {
                    intent.setClass(this, AlarmBoxDetailActivity.class);
                    intent.putExtra("name", ((WifiPresenter) mPresenter).getWifiDevice().getDeviceName());
                    intent.putExtra("sn", ((WifiPresenter) mPresenter).getWifiDevice().getIp());
                    intent.putExtra("id", ((WifiPresenter) mPresenter).getWifiDevice().getId());
                    intent.putExtra("type", ((WifiPresenter) mPresenter).getWifiDevice().getDeviceType());
                    intent.putExtra("action", 0);
                    // Only type 3 adds the deviceType and flag extras; type 2 goes without them.
                    if (((WifiPresenter) mPresenter).getWifiDevice().getType() == 3) {
                        intent.putExtra("deviceType", 3);
                        intent.putExtra("flag", true);
                    }
                    goToActivityForResult(intent, 200);
                }
            }else{
                LogHelper.d("blue","presenter get device is null",null);
            }
        } else if (id == Ids.device_function_channel_name) {
            Intent intent1 = new Intent();
            intent1.setClass(this, ModifyChannelNameActivity.class);
            // The channel number passed is getWifiStatus(). The renamed channel text comes back
            // through the mofify_channel_name_action event in onMessageEvent, not through a result
            // branch here.
            intent1.putExtra("channelNum",((WifiPresenter) mPresenter).getWifiStatus());
            intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
            this.goToActivityForResult(intent1, 215);
        } else if (id == Ids.device_function_msg_receive) {
            Intent intent1 = new Intent(this, MsgReceiveActivity.class);
            intent1.putExtra("deviceSN", ((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice().getSN());
            // Passed as a String here, unlike the int channelNum used elsewhere. A status of -1
            // becomes "0"; 3 becomes "3".
            intent1.putExtra("channelNum", ((WifiPresenter) mPresenter).getWifiStatus() == -1 ? "0" : String.valueOf(((WifiPresenter) mPresenter).getWifiStatus()));
            this.goToActivity(intent1);
        } else if (id == Ids.device_function_subscribe) {
            // While the switch is visible, the row tap is ignored and only the switch's own click
            // reaches the presenter, with the negation of its current selection.
            if(subscribeSwitch.getVisibility()==View.VISIBLE){
                return;
            }
            ((WifiPresenter) mPresenter).resetWifi();
        } else if (id == Ids.subscribe_switch) {
            ((WifiPresenter) mPresenter).setWifiEnabled(!subscribeSwitch.isSelected());
        } else if (id == Ids.device_function_bell_setting) {
            // A status other than -1 opens the siren screen straight for that channel. At -1, a
            // device with more than one channel first goes to the channel picker in showMode 0,
            // and a single-channel device opens the siren screen without a channelNum extra.
            if(((WifiPresenter) mPresenter).getWifiStatus() != -1){
                Intent intent1 = new Intent(this, SirenConfigActivity.class);
                intent1.putExtra("channelNum",((WifiPresenter) mPresenter).getWifiStatus());
                intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
                this.goToActivity(intent1);
            }else if(((WifiPresenter) mPresenter).getWifiDevice().getChannelCount() > 1){
                Intent intent1 = new Intent(this, ChannelCommonSelecteActivity.class);
                intent1.putExtra("showMode", 0);
                intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
                this.goToActivity(intent1);
            }else{
                Intent intent1 = new Intent(this, SirenConfigActivity.class);
                intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
                this.goToActivity(intent1);
            }
        }else if (id == Ids.device_function_about_ring) {
            // Passes the cloud device object rather than the wrapping Device under "deviceEntity".
            intent.setClass(this, AboutDBConfig1x7Activity.class);
            intent.putExtra("deviceEntity", ((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice());
            this.goToActivity(intent);
        } else if (id == Ids.device_function_about_vto) {
            // The "devSN" extra is filled from getIp(), the same as for the volume row.
            intent.putExtra("devSN", ((WifiPresenter) mPresenter).getWifiDevice().getIp());
            intent.setClass(this, DeviceAboutDoorBellActivity.class);
            this.goToActivity(intent);
        } else if (id == Ids.device_function_pgm_setting) {
            ((WifiPresenter) mPresenter).setWifiSecurity(2);
        } else if (id == Ids.device_function_linkage_video) {
            ((WifiPresenter) mPresenter).forgetWifi();
        } else if (id == Ids.device_function_cloud_pir) {
            // Null device only writes a debug log; no screen is opened.
            if(((WifiPresenter) mPresenter).getWifiDevice()!=null) {
                Intent intent1 = new Intent(this, PirAlarmConfigActivity.class);
                intent1.putExtra("device", ((WifiPresenter) mPresenter).getWifiDevice());
                this.goToActivity(intent1);
            }else{
                LogHelper.d("blue","presenter get device is null",null);
            }
        } else if (id == Ids.device_function_area_setting) {
            // Area, searchlight and whitelight rows all pass the whole Device under "device" and
            // expect no result.
            Intent intent1 = new Intent(this, DefenceSettingActivity.class);
            intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
            this.goToActivity(intent1);
        } else if (id == Ids.device_function_searchlight_setting) {
            Intent intent1 = new Intent(this, SearchlightConfigActivity.class);
            intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
            this.goToActivity(intent1);
        } else if (id == Ids.device_function_whitelight_setting) {
            Intent intent1 = new Intent(this, WhitelightConfigActivity.class);
            intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
            this.goToActivity(intent1);
        } else if (id == Ids.device_function_volume) {
            // Same "devSN" from getIp() as the about-VTO row.
            intent.putExtra("devSN", ((WifiPresenter) mPresenter).getWifiDevice().getIp());
            intent.setClass(this, DeviceRingVolumeConfigActivity.class);
            this.goToActivity(intent);
        } else if (id == Ids.device_function_alarmbox_sound_set) {
            ((WifiPresenter) mPresenter).listWifi();
        } else if (id == Ids.xvr_protect_switch) {
            ((WifiPresenter) mPresenter).setWifiAutoConnect(!v.isSelected());
        } else if (id == Ids.device_function_alarmbox_time_set) {
            ((WifiPresenter) mPresenter).connectWifi();
        } else if (id == Ids.device_function_open_door_record) {
            // Passes the whole Device and expects no result.
            Intent intent1 = new Intent(this, AccessControlOpenRecordActivity.class);
            intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
            this.goToActivity(intent1);
        } else if (id == Ids.device_function_cloud_gate_state||id==Ids.device_function_cloud_gate_setting) {
            // Gate items have no click action here
        } else if (id == Ids.device_function_stream_config) {
            // Request code 208 makes onActivityResult call disconnectWifi and then clearWifi on
            // return.
            Intent intent1 = new Intent(this, DeviceStreamConfigActivity.class);
            intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
            this.goToActivityForResult(intent1, 208);
        } else if (id == Ids.device_function_cloud_time_zone) {
            // Null device only writes a debug log. Otherwise the time-zone screen opens with type
            // 1 and the cloud device.
            if(((WifiPresenter) mPresenter).getWifiDevice()!=null) {
                intent.putExtra("deviceEntity", ((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice());
                intent.putExtra("type", 1);
                intent.setClass(this, CloudDeviceTimeZoneActivity.class);
                this.goToActivity(intent);
            }else{
                LogHelper.d("blue","presenter get device is null",null);
            }
        } else if (id == Ids.device_function_wifi_setting) {
            // Request code 304 is handled three ways on return. Results 302 and 305 carry a
            // curWifiInfo whose SSID is shown, result 301 re-runs showWifiList, and other results
            // do nothing.
            Intent intent1 = new Intent(this, DeviceWifiConfigListActivity.class);
            intent1.putExtra("curWifiInfo",((WifiPresenter) mPresenter).getCurrentWifi());
            intent1.putExtra("deviceEntity", ((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice());
            this.goToActivityForResult(intent1,304);
        } else if (id == Ids.device_custom_video_encryption) {
            // Request code 203 refreshes the encryption label from the cloud device's encrypt mode
            // on return.
            Intent intent1 = new Intent(this, VideoEncryptionActivity.class);
            intent1.putExtra("device",((WifiPresenter) mPresenter).getWifiDevice());
            goToActivityForResult(intent1,203);
        } else if (id == Ids.device_function_share) {
            // Request code 201 rebuilds the share summary from the returned counts.
            if (((WifiPresenter) mPresenter).getWifiDevice()!= null){
                intent.setClass(this, DeviceShareListActivity.class);
                intent.putExtra("shareDevice", ((WifiPresenter) mPresenter).getWifiDevice());
                this.goToActivityForResult(intent, 201);
            }else{
                LogHelper.d("blue","presenter get device is null",null);
            }

        } else if (id == Ids.device_function_cloud_upgrade) {
            ((WifiPresenter) mPresenter).refreshWifi();
        } else if (id == Ids.device_function_cloud_remote_config) {
            // A device that DeviceManager reports as demo gets a no-permission toast, and the
            // method returns before any presenter call.
            if (DeviceManager.instance().isDHDemo(((WifiPresenter) mPresenter).getWifiDevice())) {
                showToastInfo(Strings.common_msg_no_permission, Toast.LENGTH_SHORT);
                return;
            }
            ((WifiPresenter) mPresenter).startWifiSetup();
        }else if (id == Ids.rl_special_device_storage) {
            // All conditions must hold before setWifiSsid gets the serial number: the presenter
            // reports enabled, the user provider is enabled, a cloud device exists, its platform
            // is 2, and the device has exactly one channel. Any miss does nothing.
            if (((WifiPresenter) mPresenter).isWifiEnabled() && ProviderHub.getUserProvider().isEnabled()) {
                if(((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice()!=null){
                    if(((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice().getDevPlatform()==2&&((WifiPresenter) mPresenter).getWifiDevice().getChannelCount()==1){
                        ((WifiPresenter) mPresenter).setWifiSsid(((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice().getSN());
                    }
                }
            }
        } else if (id == Ids.device_function_cloud_alarm_out ) {
           ((WifiPresenter) mPresenter).stopWifiSetup();
        }  else if (id == Ids.device_function_other_parameters) {
            // Only type 0 devices open the solar screen, using request code 208 like stream
            // config. Other types, or a null device, do nothing.
            if(((WifiPresenter) mPresenter).getWifiDevice()!=null){
                if(((WifiPresenter) mPresenter).getWifiDevice().getType()==0){
                    intent.putExtra("getsolarsystem",((WifiPresenter) mPresenter).getWifiDevice());
                    intent.setClass(this, SolarSystemActivity.class);
                    goToActivityForResult(intent, 208);
                }
            }
        } else if (id == Ids.device_function_start_preview) {
            ((WifiPresenter) mPresenter).forgetWifi();
        } else if (id == Ids.device_function_delete) {
            ((WifiPresenter) mPresenter).saveWifi();
        }
    }

    /**
     * The superclass sees the event first. After that, each event family is matched by class and
     * then by code.
     */
    @Override
    public void onMessageEvent(BaseEvent event) {
        super.onMessageEvent(event);
        if(event instanceof DMSSCommonEvent){
            String code = event.getCode();
            // Deletion is matched case-insensitively, while the upgrade code below needs an exact
            // match.
            if(DMSSCommonEvent.DEVICE_DELETED.equalsIgnoreCase(code)){
                showUpgradeDone();
            } else if (DMSSCommonEvent.DEVICE_CLOUD_UPGRAD.equals(code)) {
                Device mDevice = ((WifiPresenter) mPresenter).getWifiDevice();
                DMSSCommonEvent commonEvent = (DMSSCommonEvent) event;
                Bundle data = commonEvent.getBundle();
                // The scan is re-run only when the bundle's deviceId equals this device's id, so
                // an event for device 42 acts only on the screen showing device 42.
                if(data!=null && mDevice.getId() == data.getInt("deviceId")){
                    ((WifiPresenter) mPresenter).startWifiScan();
                }
            }

        }else if(event instanceof DeviceManagerCommonEvent){
            // The two capability codes are matched and deliberately do nothing.
            if ("device_manager_get_usb_cap_action".equals(event.getCode())) {

            } else if ("device_manager_get_camera_cap_action".equals(event.getCode())) {

            } else if ("mofify_channel_name_action".equals(event.getCode())) {
                // The new channel name is read from the event bundle under "channelName" and
                // written into the row value.
                String channelName = ((DeviceManagerCommonEvent)event).getBundle().getString("channelName");
                channelNameValue.setText(channelName);
            }
        }else if (event instanceof MessageCenterEvent) {
            // Only these four subscription result codes are forwarded, with their bundle, to
            // saveWifiExtras. Any other MessageCenterEvent code is ignored.
            if ("message_subscribe_success".equals(event.getCode()) || "message_subscribe_failed".equals(event.getCode()) || "message_cancel_subscribe_failed".equals(event.getCode()) || "message_cancel_subscribe_success".equals(event.getCode())) {
                ((WifiPresenter) mPresenter).saveWifiExtras(event.getCode(), ((MessageCenterEvent)event).getBundle());
            }
        }

    }

    @Override
    public void setUpgradeFlags(boolean remoteConfig, boolean videoEncryment) {
    if(remoteConfig||videoEncryment){
        if(remoteConfig){
            editButton.setEnabled(true);
            editButton.setAlpha(1.0f);
            streamConfig.setEnabled(false);
            streamConfig.setAlpha(0.5f);
        }else{
            editButton.setEnabled(false);
            editButton.setAlpha(0.5f);
        }
        if(videoEncryment){
            wifiSetting.setEnabled(false);
            wifiSetting.setAlpha(0.5f);
        }

        // Each disabled row is also dropped to half alpha as its visual cue. subscribeSwitch is
        // the one exception: it is disabled without an alpha change.
        cloudRemoteConfig.setEnabled(false);
        cloudRemoteConfig.setAlpha(0.5f);
        cloudAlarmOut.setEnabled(false);
        cloudAlarmOut.setAlpha(0.5f);
        volume.setEnabled(false);
        volume.setAlpha(0.5f);
        aboutVto.setEnabled(false);
        aboutVto.setAlpha(0.5f);
        share.setEnabled(false);
        share.setAlpha(0.5f);
        cloudUpgrade.setEnabled(false);
        cloudUpgrade.setAlpha(0.5f);
        aboutRing.setEnabled(false);
        aboutRing.setAlpha(0.5f);
        cloudTimeZone.setEnabled(false);
        cloudTimeZone.setAlpha(0.5f);
        cloudPir.setEnabled(false);
        cloudPir.setAlpha(0.5f);
        areaSetting.setEnabled(false);
        areaSetting.setAlpha(0.5f);
        searchlightSetting.setEnabled(false);
        searchlightSetting.setAlpha(0.5f);
        bellSetting.setEnabled(false);
        bellSetting.setAlpha(0.5f);
        whitelightSetting.setEnabled(false);
        whitelightSetting.setAlpha(0.5f);
        xvrProtect.setEnabled(false);
        xvrProtect.setAlpha(0.5f);

            videoEncryption.setEnabled(false);
            videoEncryption.setAlpha(0.5f);

        subscribe.setEnabled(false);
        subscribe.setAlpha(0.5f);
        subscribeSwitch.setEnabled(false);
        msgReceive.setEnabled(false);
        msgReceive.setAlpha(0.5f);
        specialDeviceStorage.setEnabled(false);
        specialDeviceStorage.setAlpha(0.5f);

    }
    }

    @Override
    public void showUpgradeMessage(String data) {
        // The presenter's text for the subscribe row.
        subscribeText.setText(data);
    }

    @Override
    public void showUpgradeState(int data) {
        // Receives a View visibility constant as the int and applies it to the subscribe arrow.
        subscribeArrow.setVisibility(data);
    }

    @Override
    public void showUpgradeCount(int visible) {
        // Switch visibility also controls onClick: while the switch is VISIBLE, taps on the
        // subscribe row are ignored.
        subscribeSwitch.setVisibility(visible);
    }

    @Override
    public void setUpgradeEnabled(boolean result) {
        // setUpgradeEnabled and setUpgradeChecked both end up setting the switch's selected state.
        subscribeSwitch.setSelected(result);
    }

    @Override
    public void setUpgradeChecked(boolean result) {
        subscribeSwitch.setSelected(result);
    }

    @Override
    public void setUpgradeVisible(boolean enabled) {
        // Enabled state and alpha move together, so a disabled subscribe row is also shown at 0.5.
        if (enabled) {
            subscribe.setAlpha(1.0f);
            subscribe.setEnabled(true);
        } else {
            subscribe.setAlpha(0.5f);
            subscribe.setEnabled(false);
        }
    }

    @Override
    public void showUpgradeName(String name) {
        // The same name fills both the edit row value and the title bar.
        editValue.setText(name);
        titleCenter.setText(name);
    }

    @Override
    public void showUpgradeStatus(int errorCode) {
        // Code 0 means no toast. Any other code is turned into text by the error provider with an
        // empty default.
        if (errorCode != 0) {
            showToastInfo(ProviderHub.getErrorProvider().getErrorMessage(this, errorCode, ""), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void showUpgradeLevel(int errorCode) {
        // Code 14700 selects the no-storage text. Every other code, 0 included, selects the SD
        // card failure text.
        if (errorCode == 14700) {
            showToast(getString(Strings.text_no_storage));
        } else {
            showToast(getString(Strings.dev_sdcard_get_faile));
        }
    }

    @Override
    public void showUpgradeError(String errorMsg) {
        // Also reused by onActivityResult to show the SSID returned from the Wi-Fi list screen.
        wifiSettingValue.setText(errorMsg);
    }

    @Override
    public void showUpgradeNotice(String noticeMsg) {
        // Writes into the share row value; onActivityResult also sets this label from share
        // counts.
        shareValue.setText(noticeMsg);
    }

    @Override
    public void startActivity2(Intent intent, Class clazz) {
        // A presenter request that arrives while the activity is finishing starts nothing.
        if(isFinishing()){
            return;
        }
        intent.setClass(this, clazz);
        goToActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle b;
        // For 200 and 204, and regardless of resultCode, this disconnects, broadcasts
        // DEVICE_NAME_MODITY with the id as a String plus the current name, and then clears, in
        // that order.
        if (requestCode == 200 || requestCode == 204) {
            if(mPresenter != null){
                ((WifiPresenter) mPresenter).disconnectWifi();
                b = new Bundle();
                b.putString("deviceId", String.valueOf(((WifiPresenter) mPresenter).getWifiDevice().getId()));
                b.putString("devName", ((WifiPresenter) mPresenter).getWifiDevice().getDeviceName());
                CommonHelper.notifyDMSSCommonEvent(DMSSCommonEvent.DEVICE_NAME_MODITY, b);
                ((WifiPresenter) mPresenter).clearWifi();
            }
        }
        // Missing counts default to 0. With share 2 and deposit 1 the label becomes "has share/has
        // deposit". Share 2 with deposit 0 gives only the share text, and both at 0 give an empty
        // label.
        if (requestCode == 201 && data != null
                ) {
            int currentShareNum = data.getIntExtra("CurrentShareNum", 0);
            int currentDepositNum = data.getIntExtra("CurrentDepositNum", 0);
            if (currentDepositNum > 0 && currentShareNum > 0) {
                shareValue.setText(getString(Strings.device_function_share_has_share) + "/" + getString(Strings.deposit_has_deposit));
            } else if (currentShareNum > 0) {
                shareValue.setText(Strings.device_function_share_has_share);
            } else if (currentDepositNum > 0) {
                shareValue.setText(Strings.deposit_has_deposit);
            } else {
                shareValue.setText("");
            }
        }
        List<Integer> selectedIDS;
        int selectID;
        // Only the first selected id is used. Of the event ids, only 154 reaches selectWifi; any
        // other eventId is ignored.
        if (requestCode == 118 && resultCode == Activity.RESULT_OK) {
            int eventId = data.getIntExtra("eventId", 0);
            selectedIDS = data.getIntegerArrayListExtra("item_selected_ids");
            selectID = selectedIDS.get(0);
            switch (eventId) {
                case 154 :
                    {
                        ((WifiPresenter) mPresenter).selectWifi(selectID);
                        break;
                    }
            }
        }
        // Request 208 comes from both stream config and the solar screen and is handled whatever
        // the resultCode.
        if(requestCode ==208){
            if(mPresenter != null){
                ((WifiPresenter) mPresenter).disconnectWifi();
                ((WifiPresenter) mPresenter).clearWifi();
            }
        }

        // Results 302 and 305 show the returned network's SSID in the Wi-Fi row through
        // showUpgradeError; a null curWifiInfo leaves the label untouched.
        if (304 == requestCode && (302 == resultCode || 305 == resultCode) && null != data) {
            CurWifiInfo currentWifi = (CurWifiInfo) data.getSerializableExtra("curWifiInfo");
            if (null != currentWifi) {
                showUpgradeError(currentWifi.getSSID());
            }
        }
        // Result 301 makes the presenter rebuild the Wi-Fi list.
        if (304 == requestCode && 301 == resultCode) {
            LogHelper.d("blue","DEVICE_SETTING_NET_CONFIG_FINISH",null);
            ((WifiPresenter) mPresenter).showWifiList();
        }
        // After disconnectWifi, an encrypt mode of 1 shows the "open" text; any other mode clears
        // the label.
        if (requestCode ==203) {
            LogUtil.d("dev", "requestCode is enter DEVICE_SETTING_VIDEO_ENCRYPTION");
            ((WifiPresenter) mPresenter).disconnectWifi();
            encryptionValue.setText(((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice().getEncryptMode() == 1 ? getText(Strings.common_button_open) : "");
        }
        // The superclass receives every result after the local branches have run.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void showDeviceVersion(String device_version, String company, DeviceVersion deviceversion) {
        // A finishing activity skips the label update. The first two parameters are unused, and a
        // null version counts as no new firmware.
        if(isFinishing()){
            return;
        }
        if (deviceversion != null && deviceversion.isCanBeUpgrade()){
            cloudUpgradeValue.setText(Strings.device_function_upgrade_has_new);
        }else{
            cloudUpgradeValue.setText(Strings.device_function_upgrade_no_new);
        }
    }

    @Override
    public void showCloudUpgrade(NET_OUT_CHECK_CLOUD_UPGRADER cloudUpgrader) {
        // emState 0 or 1 shows no new version; every other value shows that one is available.
        switch (cloudUpgrader.emState){
            case 0:
            case 1:
                cloudUpgradeValue.setText(Strings.device_function_upgrade_no_new);
                break;
            default:
                cloudUpgradeValue.setText(Strings.device_function_upgrade_has_new);
                break;
        }
    }

    @Override
    public void showUpgradeIds(List<Long> allNum) {
        // When finishing, this still shows the no-storage toast and then returns without opening
        // the disk screen.
        if(isFinishing()) {
            showToastInfo(Strings.text_no_storage, Toast.LENGTH_SHORT);
            return;
        }

        // Needs at least two entries, total at index 0 and used at index 1, plus a device. Free
        // space is total minus used; for example, 500 and 120 give 380. Anything short of that
        // shows the no-storage toast.
        if(allNum != null && allNum.size() >= 2 && ((WifiPresenter) mPresenter).getWifiDevice()!= null){
            SingleChannelDisk singleChannelDisk = new SingleChannelDisk();
            singleChannelDisk.setTotalSpace(allNum.get(0));
            singleChannelDisk.setUsedSpace(allNum.get(1));
            singleChannelDisk.setFreeSpace(singleChannelDisk.getTotalSpace() - singleChannelDisk.getUsedSpace());
            Intent intent = new Intent();
            intent.putExtra("deviceId", ((WifiPresenter) mPresenter).getWifiDevice().getId());
            intent.putExtra("pass_single_channel_disk", singleChannelDisk);
            intent.setClass(this, DiskStateActivity.class);
            // Uses startActivityForResult directly with request 104, which has no branch in
            // onActivityResult here.
            startActivityForResult(intent, 104);
        }else{
            LogHelper.d("blue","presenter get device is null",null);
            showToastInfo(Strings.text_no_storage, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void hideUpgradeProgress() {
        // Reads the rows' current visibility, so it must follow the showUpgradeRange calls it
        // should reflect. It only hides dividers and never shows one again. Edit, channel name and
        // the 5xx rows belong to no group.
        if(msgReceive.getVisibility()==View.GONE&&subscribe.getVisibility()==View.GONE&&bellSetting.getVisibility()==View.GONE){
            firstDivider.setVisibility(View.GONE);
        }
        if(aboutRing.getVisibility()==View.GONE&&aboutVto.getVisibility()==View.GONE){
            secondDivider.setVisibility(View.GONE);
        }
            // Third divider group: the rows with codes 301 to 311.
            if(pgmSetting.getVisibility()==View.GONE&&linkageVideo.getVisibility()==View.GONE&&cloudPir.getVisibility()==View.GONE
                    &&areaSetting.getVisibility()==View.GONE&&searchlightSetting.getVisibility()==View.GONE&&whitelightSetting.getVisibility()==View.GONE
                    &&volume.getVisibility()==View.GONE&&alarmboxSoundSet.getVisibility()==View.GONE&&xvrProtect.getVisibility()==View.GONE
                    &&alarmboxTimeSet.getVisibility()==View.GONE&&openDoorRecord.getVisibility()==View.GONE){
                thirdDivider.setVisibility(View.GONE);
            }
        // Fourth divider group: the rows with codes 401 to 406.
        if(streamConfig.getVisibility()==View.GONE
                    && cloudTimeZone.getVisibility() == View.GONE
                    && wifiSetting.getVisibility() == View.GONE
                    && videoEncryption.getVisibility() == View.GONE
                    && share.getVisibility() == View.GONE
                    && cloudUpgrade.getVisibility() == View.GONE){
                fourthDivider.setVisibility(View.GONE);
            }
            // Fifth divider group: the two gate rows, codes 600 and 601.
            if(cloudGateState.getVisibility()==View.GONE&&cloudGateSetting.getVisibility()==View.GONE
                   ){
                fifthDivider.setVisibility(View.GONE);
            }
    }

    @Override
    public void showUpgradePercent(int result) {
        // Only a result of 0 acts. On the UI thread it shows the protect row, disables its switch
        // and asks the presenter to continue with openWifiSettings. Any other result is ignored.
        if (result == 0) {
            runOnUiThread(new Runnable() {
                public void run() {
                    xvrProtect.setVisibility(View.VISIBLE);
                    xvrProtectSwitch.setEnabled(false);
                    ((WifiPresenter) mPresenter).openWifiSettings();
                }
            });
        }
    }

    @Override
    public void showUpgradeVersion(String data) {
        // Encryption label text from the presenter; onActivityResult also sets this label for
        // request 203.
        encryptionValue.setText(data);
    }

    @Override
    public void showUpgradeRange(int type, int mode) {
        // mode is a View visibility constant applied as given. The hundreds digit matches the
        // divider groups: 1xx first, 2xx second, 3xx third, 4xx fourth, 6xx fifth, and 5xx sits in
        // no group. For example, (308, View.GONE) hides the protect row. Unknown codes change
        // nothing.
        switch (type) {
            case 100:
                editButton.setVisibility(mode);
                break;
            case 101:
                channelName.setVisibility(mode);
                break;
            case 102:
                msgReceive.setVisibility(mode);
                break;
            case 103:
                subscribe.setVisibility(mode);
                break;
            case 104:
                bellSetting.setVisibility(mode);
                break;
            case 201:
                aboutRing.setVisibility(mode);
                break;
            case 202:
                aboutVto.setVisibility(mode);
                break;
            case 301:
                pgmSetting.setVisibility(mode);
                break;
            case 311:
                linkageVideo.setVisibility(mode);
                break;
            case 302:
                cloudPir.setVisibility(mode);
                break;
            case 303:
                areaSetting.setVisibility(mode);
                break;
            case 304:
                searchlightSetting.setVisibility(mode);
                break;
            case 305:
                whitelightSetting.setVisibility(mode);
                break;
            case 306:
                volume.setVisibility(mode);
                break;
            case 307:
                alarmboxSoundSet.setVisibility(mode);
                break;
            case 308:
                xvrProtect.setVisibility(mode);
                break;
            case 309:
                alarmboxTimeSet.setVisibility(mode);
                break;
            case 310:
                openDoorRecord.setVisibility(mode);
                break;
            case 600:
                cloudGateState.setVisibility(mode);
                break;
            case 601:
                cloudGateSetting.setVisibility(mode);
                break;
            case 401:
                streamConfig.setVisibility(mode);
                break;
            case 402:
                cloudTimeZone.setVisibility(mode);
                break;
            case 403:
                wifiSetting.setVisibility(mode);
                break;
            case 404:
                videoEncryption.setVisibility(mode);
                break;
            case 405:
                share.setVisibility(mode);
                break;
            case 406:
                cloudUpgrade.setVisibility(mode);
                break;
            case 501:
                cloudRemoteConfig.setVisibility(mode);
                break;
            case 502:
                cloudAlarmOut.setVisibility(mode);
                break;
            case 503:
                otherParameters.setVisibility(mode);
                break;
            case 504:
                specialDeviceStorage.setVisibility(mode);
                break;
            default:
                break;
        }
    }

    @Override
    public void showUpgradeFraction(int mode, int state) {
        // Runs on the UI thread. It replaces the progress bar with the switch before the enabled
        // and selected states are applied.
        runOnUiThread(new Runnable() {
            public void run() {
                protectProgressBar.setVisibility(View.GONE);
                xvrProtectSwitch.setVisibility(View.VISIBLE);
                // Shared devices may not change the protect switch
                if(((WifiPresenter) mPresenter).getWifiDevice()!=null
                        && ((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice()!=null
                        && ((WifiPresenter) mPresenter).getWifiDevice().getCloudDevice().getIsShared()==1){
                    xvrProtectSwitch.setEnabled(false);
                }else{
                    xvrProtectSwitch.setEnabled(true);
                }

                // State is applied only for mode 0 and a state other than -1. A nonzero state
                // selects the switch and 0 clears it, so 2 selects it, 0 deselects it, and -1
                // leaves it unchanged.
                if (mode == 0 && state != -1) {
                    xvrProtectSwitch.setSelected(state != 0);
                }
            }
        });
    }

    @Override
    public void showUpgradeTitle(String title) {
        // Shows the presenter's channel title; the mofify_channel_name_action event also writes
        // this label.
        channelNameValue .setText(title);
    }

    @Override
    public void showUpgradeProgress(final int mode) {
        // On the UI thread this hides the progress dialog. For mode 0 it also flips the switch
        // locally, matching the negated value that onClick passed to setWifiAutoConnect.
        runOnUiThread(new Runnable() {
            public void run() {
                hideProgressDialog();
                if (mode == 0) {
                    xvrProtectSwitch.setSelected(!xvrProtectSwitch.isSelected());
                }
            }
        });
    }

    @Override
    public Activity getActivity() {
        // Lets the presenter reach this activity as a Context through its view.
        return this;
    }

    @Override
    public void startActivityForResult2(Intent intent, int requestCode, Class clazz) {
        // Same finishing guard as startActivity2. The target class comes from the caller, and the
        // request code is passed through unchanged.
        if(isFinishing()){
            return;
        }
        intent.setClass(this, clazz);
        goToActivityForResult(intent, requestCode);
    }

    @Override
    public void showAlarmOutInfo(final AllAlarmOutInfo info) {
        // Continues only if at least one mode the device has reports result 0; otherwise it shows
        // the config-failed toast. Switch mode beats three mode through else-if, while alarm box
        // and light mode each add their own extras independently.
        hideProgressDialog();
        if ((info.isHasAlarmLightMode() && 0 == info.getAlarmLightModeResult())
                || (info.isHasAlarmboxMode() && 0 == info.getAlarmboxModeResult())
                || (info.isHasSwithMode() && 0 == info.getSwithModeResult())
                || (info.isHasThreeMode() && 0 == info.getThreeModeResult())) {
            Intent intent = new Intent();
            boolean flag = false;

            // Each control entry becomes an AlarmChannel with num from index and state from state;
            // two controls give two channels. The list is stored for this device and read back to
            // fill the extra.
            if (info.isHasSwithMode() && info.getAlarmCtrol().length > 0) {
                List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
                for (int i = 0; i < info.getAlarmCtrol().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(info.getAlarmCtrol()[i].index);
                    channel.setState(info.getAlarmCtrol()[i].state);
                    channels.add(channel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(((WifiPresenter) mPresenter).getWifiDevice().getId(), channels,
                        getString(Strings.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(((WifiPresenter) mPresenter).getWifiDevice().getId()));
                intent.putExtra("alarmstate", "alarmstate");
                flag = true;
            } else if (info.isHasThreeMode() && info.getAlarmTriggerMode().length > 0) {
                List<AlarmChannel> channels = new ArrayList<AlarmChannel>();
                for (int i = 0; i < info.getAlarmTriggerMode().length; i++) {
                    AlarmChannel channel = new AlarmChannel();
                    channel.setNum(info.getAlarmTriggerMode()[i].index);
                    channel.setState(info.getAlarmTriggerMode()[i].mode);
                    channels.add(channel);
                }
                AlarmChannelManager.instance().updateAlarmChannlsByDev(((WifiPresenter) mPresenter).getWifiDevice().getId(), channels,
                        getString(Strings.remote_alarm_out));
                intent.putExtra("alarmout_channel", (Serializable) AlarmChannelManager.instance().getAlarmChannelsByDev(((WifiPresenter) mPresenter).getWifiDevice().getId()));
                intent.putExtra("alarmstate", "alarmmode");
                flag = true;
            }
            // Alarm box states are passed as they are, with their own extra keys, alongside any
            // switch or three-mode channels.
            if (info.isHasAlarmboxMode() && info.getExAlarmOutputStates().size() > 0) {

                intent.putExtra("alarmboxalarmout_channel", info.getExAlarmOutputStates());
                intent.putExtra("alarmstate_and", "alarmboxmode");
                flag = true;
            }
            // Light output states are passed the same way under separate keys, so all of them can
            // travel in one intent.
            if (info.isHasAlarmLightMode() && info.getAlarmLightOutStates().size() > 0) {

                intent.putExtra("alarmlightout_channel", info.getAlarmLightOutStates());
                intent.putExtra("alarmstate_light", "alarmlightmode");
                flag = true;
            }

            // When no branch added any data, a no-alarm-out toast is shown and no screen opens.
            if (flag == false) {
                showToastInfo(getString(Strings.remote_no_alarm_out));
                return;
            }

            // Device id and the full device are added only after at least one data branch
            // succeeded; the screen opens with request 101.
            intent.putExtra("deviceId", ((WifiPresenter) mPresenter).getWifiDevice().getId());
            intent.putExtra("device", ((WifiPresenter) mPresenter).getWifiDevice());
            intent.setClass(this, AlarmOutActivity.class);
            goToActivityForResult(intent, 101);
        } else {
            showToastInfo(Strings.common_msg_get_cfg_failed);
        }
    }
}
