/*
 * Static helpers that turn channel ids from the local store or the cloud account into player
 * camera parameters, talkers and window records, and answer questions about the device behind a
 * play window. The preview builder and the two playback builders each return a CameraWindowState
 * holding a camera list and a map from window index to an attribute Hashtable; the cloud-record
 * and file builders return cameras only. toWindowInfo later reads those same attribute keys back
 * into a WindowInfo, so key names must stay in step between writer and reader. Ids at or above
 * 1000000 are cloud ids: the offset is removed and the record is read from DeviceDao or ChannelDao
 * under the account name, while smaller ids go to ChannelManager and DeviceManager. The remaining
 * methods derive abilities, online and shared state, alarm-playback bundles, bitmaps and file
 * paths, and no static state is kept between calls.
 */
package com.mm.android.playmodule.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import app.main.StringRes;
import app.playback.presenter.PlayController;
import app.player.event.PlayerEvent;
import app.play.control.presenter.PlayDataSource;
import app.provider3.ProviderHub;

import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.CloudPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.DirectPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.FileCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.HttpPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCamera;
import com.android.dahua.dhplaycomponent.camera.PBCamera.RTSPPBCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.HttpRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCamera;
import com.android.dahua.dhplaycomponent.camera.RTCamera.RTSPRTCameraParam;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.camera.inner.HttpExtInfo;
import com.android.dahua.dhplaycomponent.camera.inner.M3uExtInfo;
import com.android.dahua.dhplaycomponent.common.LoginExtInfo;
import com.android.dahua.dhplaycomponent.common.OpenUserInfo;
import com.android.dahua.dhplaycomponent.common.RecordFileInfo;
import com.android.dahua.dhplaycomponent.common.RtspExtInfo;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.PBRecordType;
import com.mm.android.playmodule.base.PlayRequest;
import com.mm.android.playmodule.dipatcher.StreamTypeDispatcher;
import com.mm.android.playmodule.talker.BaseTalker;
import com.mm.android.playmodule.talker.DHHttpTalker;
import com.mm.android.playmodule.talker.DHHttpTalkerParam;
import com.mm.android.playmodule.talker.DirectTalker;
import com.mm.android.playmodule.talker.DirectTalkerParam;
import com.mm.android.playmodule.talker.RTSPExtInfo;
import com.mm.android.playmodule.talker.RTSPTalker;
import com.mm.android.playmodule.talker.RTSPTalkerParam;
import com.mm.db.Messages;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All members are static; of the nested enums, only ShareOptLinkMode, TalkMode, TalkType and
 * SpliteMode are referenced by methods in this class.
 */
public class PlayHelper {

    public enum PlayMode {
        preview,
        calling,
        playback,
        cloud_playback,
        file
    }

    public enum FunctionMode {
        camera,
        door,
        alarmbox
    }

    public enum PlayDeviceType {
        door,
        door_cloud,
        alarmbox,
        common_push,
        alarmbox_push,
        door_push,
        common,
        common_cloud,
        preview_nav
    }

    public enum VideoType {
        dav,
        mp4,
        online_dav
    }

    /**
     * createTalker and createTalkerByChannel send the constant's name() in the talk ext info and
     * to the event collector, so renaming a constant changes the string that is sent.
     */
    public enum TalkType {
        talk,
        call
    }

    /**
     * name() is sent as the device type in the talk ext info; device mode forces channel 0 for
     * RTSP and HTTP talkers, and channel mode turns on talk-with-channel for direct talkers.
     */
    public enum TalkMode {
        device,
        channel
    }

    public enum PlayState {
        STATUS_PLAYING,
        STATUS_STOPED,
        STATUS_PAUSE,
        STATUS_REQUESTING,
        STATUS_FAILED,
        STATUS_SEEKING,
    }

    public enum ScreenMode {
        port,
        land
    }

    public enum WindowMode {
        ptz,
        fisheye,
        focus,
        recordcut,
        common
    }

    public enum WinState {
        NORMAL,
        PROGRESS,
        REFRESH,
        REPLAY,
        PLAYING,
        NONE,
        LOCK
    }

    /**
     * getSpliteMode maps window counts 1, 4, 9 and 16 onto these constants.
     */
    public enum SpliteMode {
        one,
        four,
        nine,
        sixteen
    }

    public enum FlashBtn {
        eptz,
        talk,
        record
    }

    /**
     * Only the ordinal is passed to camera and talker params (noShared 0, mainLink 1, subLink 2),
     * so the declaration order must not change.
     */
    public enum ShareOptLinkMode {
        noShared,
        mainLink,
        subLink
    }

    public enum PageChangeType {
        page_trun,
        page_max,
        page_resume
    }

    /**
     * Returns true only for RTSP or HTTP cameras, live or playback, whose serial number from the
     * camera's ext info matches an account device with platform value 2. Direct, cloud-record and
     * file cameras always give false, as does a serial not found in DeviceDao.
     */
    public static boolean isCloudPlatformCamera(Camera mCamera, Context context) {
        if (null == mCamera) {
            return false;
        }
        DeviceEntity device = null;
        if (null != mCamera) {
            if (mCamera instanceof RTSPRTCamera || mCamera instanceof RTSPPBCamera || mCamera instanceof HttpRTCamera || mCamera instanceof HttpPBCamera) {
                // DeviceDao is opened per call for the account name from the API account provider;
                // the four branches below differ only in which ext info carries the serial.
                DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                if (mCamera instanceof RTSPPBCamera) {
                    String deviceSN = ((RTSPPBCamera) mCamera).getCameraParam().getRtspExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof RTSPRTCamera) {
                    String deviceSN = ((RTSPRTCamera) mCamera).getCameraParam().getRtspExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof HttpPBCamera) {
                    String deviceSN = ((HttpPBCamera) mCamera).getCameraParam().getHttpExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof HttpRTCamera) {
                    String deviceSN = ((HttpRTCamera) mCamera).getCameraParam().getHttpExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                }
                if (device != null && device.getDevPlatform() == 2) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A window holds nothing to work on when it has no channel info, no camera or no window
     * details.
     */
    public static boolean isWindowInvalid(WindowChannelInfo channelInfo) {
        // toWindowInfo returns null only for a null channel info or camera, so with a non-null
        // cameraParam the first two tests decide the result; each call still allocates a fresh
        // WindowInfo.
        return channelInfo == null || channelInfo.cameraParam == null || toWindowInfo(channelInfo) == null;
    }

    /**
     * True only for a direct live camera whose window device id is below 1000000, meaning a local
     * device, and whose channel has a preview number other than -1. Every other camera kind, a
     * cloud id, or a missing channel gives false.
     */
    public static boolean hasPreviewChannel(WindowChannelInfo channelInfo) {
        if (channelInfo == null || (channelInfo != null && channelInfo.cameraParam == null)) {
            return false;
        }
        if (!(channelInfo.cameraParam instanceof DirectRTCamera)) {
            return false;
        }
        WindowInfo windowInfo = toWindowInfo(channelInfo);
        // The device id comes from the device_id attribute written by the builders, for example
        // "12" for a local device or "1000012" for cloud device 12.
        int deviceId = Integer.valueOf(windowInfo.getDeviceId()).intValue();
        if (deviceId >= 1000000) {
            return false;
        }
        // getWindowChannel returns the channel stored in the window's attributes; for local ids it
        // is never filtered by the cloud key.
        Channel channel = getWindowChannel(windowInfo);
        if (channel != null && channel.getPreviewNo() != -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * For cloud ids the stored device is returned only while the user provider holds a non-empty
     * cloud key; local ids always get the deviceInfo attribute, which may itself be null.
     * Non-numeric id text makes parseInt throw NumberFormatException.
     */
    public static Device getWindowDevice(WindowInfo windowInfo) {
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        if (deviceId >= 1000000) {
            if (TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudKey())) {
                return null;
            }
            return windowInfo.getDevice();
        } else {
            return windowInfo.getDevice();
        }
    }

    /**
     * Matches three known modes case-insensitively and rewrites them to their canonical casing:
     * "manual" becomes "Manual", "MOTION ACTIVATION" becomes "Motion Activation". Any other
     * string, and null, is returned unchanged.
     */
    public static String normalizeRecordMode(String recordMode) {
        String mode = recordMode;
        if ("Manual".equalsIgnoreCase(mode)) {
            mode = "Manual";
        } else if ("Dusk to Dawn".equalsIgnoreCase(mode)) {
            mode = "Dusk to Dawn";
        } else if ("Motion Activation".equalsIgnoreCase(mode)) {
            mode =  "Motion Activation";
        }
        return mode;
    }

    /**
     * A null device counts as not offline. Otherwise any isOnline value other than "true" in any
     * case, including null or "false", counts as offline, while "TRUE" gives false.
     */
    public static boolean isDeviceOffline(DeviceEntity device){
        if (device == null){
            return false;
        }
        return !"true".equalsIgnoreCase(device.getIsOnline());
    }

    /**
     * Door devices are those with device type 5, 8 or 9, and the entity must be non-null. The
     * playback builders use this test to choose HTTP or RTSP cameras over a direct P2P login.
     */
    public static boolean isDoorDevice(DeviceEntity deviceEntity) {
        if (deviceEntity.getDeviceType() == 5 || deviceEntity.getDeviceType() == 8 || deviceEntity.getDeviceType() == 9) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when the device has TSV1 or TSV2 ability; in getPreviewPlayParams this alone grants
     * can_opt_talk, and together with RTSV it grants can_reuse.
     */
    public static boolean hasTsvAbility(DeviceEntity device){
        if (device != null && device.getAbility() != null && (device.hasAbility("TSV1") || device.hasAbility("TSV2"))){
            return true;
        }
        return false;
    }

    /**
     * 判断是否为共享设备、通道等
     */
    public static boolean isSharedWindow(WindowInfo w, Context mContext){
        if (w == null)
            return false;
        // The camera in the window's channel info picks the lookup: RTSP, HTTP and cloud-record
        // cameras by serial number, direct cameras by the window's device id less 1000000. A
        // device whose isShared equals 1 makes the window shared.
        WindowChannelInfo info = w.getWindowChannelInfo();
        Camera mCamera = info.cameraParam;
        if (null != mCamera) {
            // This list includes CloudPBCamera, unlike isWindowOnline and isCloudPlatformCamera,
            // so cloud-record windows are also checked by the serial in their M3u ext info.
            if (mCamera instanceof RTSPRTCamera || mCamera instanceof RTSPPBCamera || mCamera instanceof HttpRTCamera || mCamera instanceof HttpPBCamera || mCamera instanceof CloudPBCamera) {
                DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderHub.getApiAccountProvider().getUsername(3));
                DeviceEntity device = null;
                if (mCamera instanceof RTSPPBCamera) {
                    String deviceSN = ((RTSPPBCamera) mCamera).getCameraParam().getRtspExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof RTSPRTCamera) {
                    String deviceSN = ((RTSPRTCamera) mCamera).getCameraParam().getRtspExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof HttpPBCamera) {
                    String deviceSN = ((HttpPBCamera) mCamera).getCameraParam().getHttpExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof HttpRTCamera) {
                    String deviceSN = ((HttpRTCamera) mCamera).getCameraParam().getHttpExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof CloudPBCamera) {
                    String deviceSN = ((CloudPBCamera) mCamera).getCameraParam().getM3uExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                }
                if (device != null) {
                    if (device.getIsShared() == 1) {
                        return true;
                    }
                }
            }
        }

        // Also reached when the serial lookup found nothing or found an unshared device; the
        // instanceof test keeps those cameras out of this id-based lookup, so they end at false.
        if(mCamera instanceof DirectRTCamera || mCamera instanceof DirectPBCamera){
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderHub.getApiAccountProvider().getUsername(3));
            // Direct windows built from cloud channels carry device_id as the account id plus
            // 1000000, so subtracting restores the DeviceDao id; "1000012" looks up 12.
            DeviceEntity device = deviceDao.getDeviceById(Integer.parseInt(w.getDeviceId()) - 1000000);
            if (device != null){
                if (device.getIsShared() == 1){
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Parses the window's device id, not its channel id, to decide whether the channel is
     * cloud-backed. For those, an empty cloud key yields null; otherwise the channelInfo attribute
     * stored by the builders is cast to Channel.
     */
    public static Channel getWindowChannel(WindowInfo windowInfo){
        int channelId = Integer.parseInt(windowInfo.getDeviceId());
        if (channelId >= 1000000) {
            if (TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudKey())) {
                return null;
            }
            return (Channel) windowInfo.getChannel();
        } else {
            return (Channel) windowInfo.getChannel();
        }
    }

    /**
     * For RTSP and HTTP cameras the answer comes from the account device found by serial, compared
     * case-insensitively with "true", and once such a device is found the result is final. Direct
     * cameras use the window's device id less 1000000. A device not found, and cloud-record or
     * file cameras, give false.
     */
    public static boolean isWindowOnline(WindowInfo w, Context mContext) {
        if (w == null)
            return false;
        WindowChannelInfo info = w.getWindowChannelInfo();
        Camera mCamera = info.cameraParam;
        if (null != mCamera) {
            if (mCamera instanceof RTSPRTCamera || mCamera instanceof RTSPPBCamera || mCamera instanceof HttpRTCamera || mCamera instanceof HttpPBCamera) {
                DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderHub.getApiAccountProvider().getUsername(3));
                DeviceEntity device = null;
                if (mCamera instanceof RTSPPBCamera) {
                    String deviceSN = ((RTSPPBCamera) mCamera).getCameraParam().getRtspExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof RTSPRTCamera) {
                    String deviceSN = ((RTSPRTCamera) mCamera).getCameraParam().getRtspExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof HttpPBCamera) {
                    String deviceSN = ((HttpPBCamera) mCamera).getCameraParam().getHttpExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                } else if (mCamera instanceof HttpRTCamera) {
                    String deviceSN = ((HttpRTCamera) mCamera).getCameraParam().getHttpExtInfo().getDeviceSN();
                    device = deviceDao.getDeviceBySN(deviceSN);
                }
                if (device != null) {
                    if ("true".equalsIgnoreCase(device.getIsOnline())) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        if (mCamera instanceof DirectRTCamera || mCamera instanceof DirectPBCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(mContext, ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity device = deviceDao.getDeviceById(Integer.parseInt(w.getDeviceId()) - 1000000);
            if (device != null) {
                if ("true".equalsIgnoreCase(device.getIsOnline()))
                    return true;
                else
                    return false;
            }
        }

        return false;
    }

    /**
     * True only for windows with a cloud id whose account device has a platform value other than
     * 0; local ids, unknown devices and platform 0 give false. isCloudPlatformCamera, by contrast,
     * requires platform exactly 2.
     */
    public static boolean isCloudWindowDevice(WindowInfo windowInfo, Context context) {
        if (windowInfo == null) {
            return false;
        }
        int deviceId = Integer.parseInt(windowInfo.getDeviceId());
        if (deviceId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity winDevice = deviceDao.getDeviceById(deviceId - 1000000);
            if (winDevice != null) {
                if (winDevice.getDevPlatform() != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null or empty input yields a new empty list; otherwise there is one WindowInfo per entry
     * in the same order, with a null element wherever the entry or its camera is null.
     */
    public static List<WindowInfo> toWindowInfos(List<WindowChannelInfo> winChannelInfos) {
        List<WindowInfo> windowInfos = new ArrayList<WindowInfo>();
        for(WindowChannelInfo winChannelInfo : winChannelInfos != null && winChannelInfos.size() > 0 ? winChannelInfos : new ArrayList<WindowChannelInfo>()){
            windowInfos.add(toWindowInfo(winChannelInfo));
        }
        return windowInfos;
    }

    /**
     * 根据设备SN号、通道号构建句柄键
     *
     * @param deviceSn
     * @param channelIndex
     */
    public static String buildHandleKey(String deviceSn, int channelIndex) {
        // A null serial is appended as the text "null", so it still yields a key such as "null+0".
        StringBuilder sb = new StringBuilder();
        sb.append(deviceSn).append("+").append(channelIndex);
        return sb.toString();
    }

    /**
     * Deletes the file at the path if it exists; a failed delete is ignored and nothing is
     * reported to the caller.
     */
    public static void deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            if (!file.delete()) {

            }
        }
    }


    /**
     * Wraps the event name in a new PlayerEvent and fires it at once; postEventWithBundle does the
     * same with a Bundle attached.
     */
    public static void postEvent(String event) {
        PlayerEvent mEvent = new PlayerEvent(event);
        mEvent.notifyEvent();
    }

    /**
     * RTSV1 or RTSV2 ability; in getPreviewPlayParams it selects an HTTP live camera over RTSP for
     * platform-2 devices.
     */
    public static boolean hasRtsvAbility(DeviceEntity device){
        if (device != null && device.getAbility() != null && (device.hasAbility("RTSV1") || device.hasAbility("RTSV2"))){
            return true;
        }
        return false;
    }

    /**
     * True for a search light alone, or for a white light together with a siren. Only a white
     * light or only a siren gives false, as does a null device or a null ability value; the tests
     * use contains on the raw ability value, not hasAbility.
     */
    public static boolean hasLightAbility(DeviceEntity device){
        boolean searchLight = false;
        boolean whiteLight = false;
        boolean siren = false;
        if(device != null && device.getAbility() != null){
            searchLight = device.getAbility().contains("SearchLight");
            whiteLight = device.getAbility().contains("WhiteLight");
            siren = device.getAbility().contains("Siren");
        }

        if((whiteLight && siren) || searchLight){
            return true;
        }

        return false;
    }

    /**
     * Rebuilds a WindowInfo from a channel info: first from the attribute table the builders
     * wrote, then from the camera itself, whose channel id and serial override the attribute
     * values. Returns null only for a null input or a null camera.
     */
    public static WindowInfo toWindowInfo(WindowChannelInfo windowChannelInfo) {
        if (null == windowChannelInfo || null == windowChannelInfo.cameraParam) {
            return null;
        }
        WindowInfo windowInfo = new WindowInfo();
        // Attributes are read only when device_id is present. can_reuse and can_opt_talk are then
        // unboxed without a null check, so any table with device_id must also hold both flags, as
        // all three builders in this class write them.
        if (null != windowChannelInfo.getExtandAttributeValue("device_id")) {
            windowInfo.setDeviceId(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_id")));
            windowInfo.setChannelId(String.valueOf(windowChannelInfo.getExtandAttributeValue("channel_id")));
            windowInfo.setCanReuse((boolean) windowChannelInfo.getExtandAttributeValue("can_reuse"));
            windowInfo.setCanOptTalk((boolean) windowChannelInfo.getExtandAttributeValue("can_opt_talk"));
            if (null != windowChannelInfo.getExtandAttributeValue("deviceInfo")) {
                windowInfo.setDevice((Device) windowChannelInfo.getExtandAttributeValue("deviceInfo"));
            }
            if (null != windowChannelInfo.getExtandAttributeValue("channelInfo")) {
                windowInfo.setChannel((Channel) windowChannelInfo.getExtandAttributeValue("channelInfo"));
            }

            // start_play_time and play_request_id are written only by getPreviewPlayParams, so
            // windows from the playback builders leave them unset here.
            if(null != windowChannelInfo.getExtandAttributeValue("start_play_time")) {
                windowInfo.setStartPlayTime((long) windowChannelInfo.getExtandAttributeValue("start_play_time"));
            }

            if(null != windowChannelInfo.getExtandAttributeValue("play_request_id")) {
                windowInfo.setPlayRequestId((String) windowChannelInfo.getExtandAttributeValue("play_request_id"));
            }

            // The playback builders always store false here; only the preview builder derives the
            // flag from the cloud device.
            if(null != windowChannelInfo.getExtandAttributeValue("is_offline_device")) {
                windowInfo.setOfflineDevice((boolean) windowChannelInfo.getExtandAttributeValue("is_offline_device"));
            }
        }

        // The camera class decides the CameraType. File cameras set no channel or serial, and an
        // unrecognised camera class leaves the type unset.
        Camera mCamera = windowChannelInfo.cameraParam;
        if (mCamera instanceof DirectRTCamera || mCamera instanceof DirectPBCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.direct);
            if (mCamera instanceof DirectRTCamera) {
                // The camera carries the channel's number, kept apart from the channel_id attribute
                // set above.
                windowInfo.setChannelId(((DirectRTCamera) mCamera).getCameraParam().getChannelId());
                // String.valueOf turns an absent device_sn into the text "null". For local devices
                // this attribute holds the device IP as written by the builders, not a serial.
                windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
            } else {
                windowInfo.setChannelId(((DirectPBCamera) mCamera).getCameraParam().getChannelId());
                windowInfo.setDeviceSn(String.valueOf(windowChannelInfo.getExtandAttributeValue("device_sn")));
            }
        } else if (mCamera instanceof RTSPRTCamera || mCamera instanceof RTSPPBCamera) {
            // RTSP cameras carry channel and serial in RtspExtInfo; createTalker and
            // hasCameraAbility read them from the same place.
            windowInfo.setCameraType(WindowInfo.CameraType.rtsp);
            if (mCamera instanceof RTSPRTCamera) {
                RTSPRTCamera rtspCamera = (RTSPRTCamera) mCamera;
                windowInfo.setChannelId(rtspCamera.getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSn(rtspCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else {
                RTSPPBCamera rtspPBCamera = (RTSPPBCamera) mCamera;
                windowInfo.setChannelId(rtspPBCamera.getCameraParam().getRtspExtInfo().getChannelId());
                windowInfo.setDeviceSn(rtspPBCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            }
        } else if (mCamera instanceof HttpRTCamera || mCamera instanceof HttpPBCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.http);
            if (mCamera instanceof HttpRTCamera) {
                HttpRTCamera rtspCamera = (HttpRTCamera) mCamera;
                windowInfo.setChannelId(rtspCamera.getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSn(rtspCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            } else {
                HttpPBCamera rtspPBCamera = (HttpPBCamera) mCamera;
                windowInfo.setChannelId(rtspPBCamera.getCameraParam().getHttpExtInfo().getChannelId());
                windowInfo.setDeviceSn(rtspPBCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            }
        } else if (mCamera instanceof FileCamera) {
            windowInfo.setCameraType(WindowInfo.CameraType.file);
        } else if (mCamera instanceof CloudPBCamera) {
            // Cloud-record cameras read both values from the M3u ext info filled in
            // getCloudPlaybackParams.
            windowInfo.setCameraType(WindowInfo.CameraType.cloud);
            CloudPBCamera cloudCamera = (CloudPBCamera) mCamera;
            windowInfo.setChannelId(cloudCamera.getCameraParam().getM3uExtInfo().getChannelId());
            windowInfo.setDeviceSn(cloudCamera.getCameraParam().getM3uExtInfo().getDeviceSN());
        }

        // The source channel info stays on the result so helpers such as isSharedWindow and
        // createTalker can reach the camera through it.
        windowInfo.setWindowChannelInfo(windowChannelInfo);

        return windowInfo;
    }

    /**
     * Open-user mode needs both a non-empty cloud key and app type 101. When it holds, the
     * builders attach an OpenUserInfo to the ext info they are filling, with the user's open token
     * set only when user info is loaded.
     */
    public static boolean isOpenUserLogin() {
        return !TextUtils.isEmpty(ProviderHub.getUserProvider().getCloudKey()) && ProviderHub.getAppProvider().getAppType() == 101;
    }

    /**
     * 获取预览参数
     *
     * @param winIndex:窗口序号
     * @param channelIdsByCount:通道序列
     */
    public static CameraWindowState getPreviewPlayParams(Context context, int winIndex, PlayController playController, List<Integer> channelIdsByCount) {
        // Builds live-preview cameras for consecutive windows starting at winIndex: each channel
        // id is mapped through the controller to a window id, a camera is added to the list, and
        // an attribute table is stored under that window id. Returns null for a null or empty
        // list.
        if (channelIdsByCount == null || channelIdsByCount != null && channelIdsByCount.size() == 0)
            return null;
        CameraWindowState cameraWindowState = new CameraWindowState();
        List<Camera> cameraParamCast = new ArrayList<Camera>();
        HashMap<Integer, Hashtable<String, Object>> windowInfo = new HashMap<Integer, Hashtable<String, Object>>();
        Channel channel = null;
        List<String> requestIds = new ArrayList<String>();

        // Per-call cache of converted devices, so several channels of one device decrypt the
        // password once. Cloud entries are keyed by serial and local ones by the device id text,
        // both in this one map.
        Map<String, Device> deviceCache = new HashMap<>();
        for (int channelId : channelIdsByCount) {
            boolean canOptTalk = false;
            boolean canReuse = false;
            boolean isOfflineDevice = false;
            // Each channel gets its own request token and start time; both go to the event
            // collector with the params and into the window attributes as play_request_id and
            // start_play_time.
            String requestId = ProviderHub.getEventCollectionProvider().getToken();
            long requestTime = System.currentTimeMillis();
            String key = "";
            String deviceIdCast = "";
            String deviceSnCast = "";
            // targetId is recomputed from winIndex on every pass, and winIndex only advances after
            // a channel is fully handled, so a skipped local channel leaves its position to the
            // next channel.
            int targetId = playController.getWindowIndexByPosition(winIndex);
            Device device = null;
            // Cloud branch: the channel entity is read by the id less 1000000, so 1000007 reads
            // entity 7.
            if (channelId >= 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                ChannelEntity channelInfo = channelDao.getChannelEntityById(channelId - 1000000);

                DeviceEntity objDevice = null;
                String password = "";
                if (channelInfo != null) {
                    channel = channelInfo.toChannel();

                    // 初始化device信息
                    device = deviceCache.get(channelInfo.getDeviceSN());
                    if (device != null) {
                        objDevice = device.getCloudDevice();
                        password = device.getPassWord();
                    } else {
                        DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                        objDevice = deviceDao.getDeviceBySN(channelInfo.getDeviceSN());
                        // The stored password is AES-decrypted with the user's cloud key before
                        // use. The cached Device carries the decrypted value, so the cache-hit
                        // path above reuses it through getPassWord.
                        password = Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getCloudKey(), objDevice.getPassWord());
                        device = objDevice.toDevice();
                        device.setPassWord(password);
                        // Stored under objDevice.getSN() while the lookup uses
                        // channelInfo.getDeviceSN(); a later channel hits the cache only when the
                        // two are equal.
                        deviceCache.put(objDevice.getSN(), device);
                    }

                    // Only the cloud branch sets the offline flag; local channels always store
                    // false.
                    isOfflineDevice = isDeviceOffline(objDevice);
                    // Platform value 2 selects an RTSP or HTTP camera addressed by serial; any
                    // other platform falls back to the direct P2P login camera below.
                    if (objDevice.getDevPlatform() == 2) {
                        boolean hasRtsvAblity = hasRtsvAbility(objDevice);
                        boolean hasTsvAblity = hasTsvAbility(objDevice);
                        canOptTalk = hasTsvAblity;
                        // Worked cases: RTSV and TSV both present give can_reuse true and
                        // can_opt_talk true; TSV alone gives can_opt_talk only; RTSV alone gives
                        // neither flag, though the camera is still HTTP.
                        if (hasRtsvAblity && hasTsvAblity) {
                            canReuse = true;
                        }

                        // The pre-shared key defaults to a hash of the serial and is replaced by a
                        // hash of the cloud-free password when that is set.
                        String psk = MD5Helper.encryptPsk(channelInfo.getDeviceSN());
                        if (!TextUtils.isEmpty(objDevice.getCloudFreePwd())) {
                            psk = MD5Helper.encryptPsk(objDevice.getCloudFreePwd());
                        }

                        if (hasRtsvAblity) {
                            HttpRTCameraParam rtspRTCameraParam = new HttpRTCameraParam();
                            rtspRTCameraParam.setUserName(objDevice.getUserName());
                            rtspRTCameraParam.setPwd(password);
                            rtspRTCameraParam.setPsk(psk);
                            rtspRTCameraParam.setEncrypt(true);
                            // When the controller already reports a usable handle for this window
                            // and key, this camera joins it as a sub link; otherwise it opens the
                            // main link when the device can reuse it, else an unshared link.
                            if (playController.isOptHandleOK(targetId, buildHandleKey(objDevice.getSN(), channelInfo.getNum()))) {
                                rtspRTCameraParam.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                            } else {
                                rtspRTCameraParam.setSharedLinkMode((canReuse ? ShareOptLinkMode.mainLink : ShareOptLinkMode.noShared).ordinal());
                            }
                            // The key is SN plus channel number, for example "X" and channel 2
                            // give "X+2". createTalker builds its key the same way, from the
                            // window's channel number.
                            rtspRTCameraParam.setHandleKey(buildHandleKey(objDevice.getSN(), channelInfo.getNum()));
                            rtspRTCameraParam.setIsAuth(0);
                            rtspRTCameraParam.setTls(false);

                            HttpExtInfo info = new HttpExtInfo();
                            info.setDeviceSN(objDevice.getSN());
                            info.setChannelId(channelInfo.getNum());
                            // Stream type is 1 when the channel's preview stream equals the
                            // dispatcher's main stream type, and 0 otherwise.
                            info.setStreamType(PlayHelper.getPreviewStreamType(channel) == StreamTypeDispatcher.mainStreamType ? 1 : 0);
                            info.setUseRep(false);
                            info.setIsForceMts(false);
                            if (isOpenUserLogin()) {
                                OpenUserInfo userInfo = new OpenUserInfo();
                                if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                    userInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                                }

                                info.setOpenUserInfo(userInfo);
                            }
                            rtspRTCameraParam.setHttpExtInfo(info);
                            rtspRTCameraParam.setRequestId(requestId);
                            ProviderHub.getEventCollectionProvider().encodeValue(requestId, rtspRTCameraParam, "HTTP", requestTime);
                            Camera cloudRTCamera = new HttpRTCamera(rtspRTCameraParam);
                            // Cloud RTSP and HTTP cameras are set to raise P2P auth errors; the
                            // direct cameras built here leave that setting as constructed.
                            cloudRTCamera.setThrowP2PAuthErr(true);
                            cameraParamCast.add(cloudRTCamera);
                        } else {
                            RTSPRTCameraParam rTSPRTCameraParam = new RTSPRTCameraParam();
                            rTSPRTCameraParam.setEncrypt(true);
                            rTSPRTCameraParam.setPwd(password);
                            rTSPRTCameraParam.setUserName(objDevice.getUserName());
                            rTSPRTCameraParam.setPsk(psk);
                            RtspExtInfo info = new RtspExtInfo();
                            info.setChannelId(channelInfo.getNum());
                            info.setDeviceSN(channelInfo.getDeviceSN());
                            info.setForceMts(false);
                            info.setOpt(true);
                            info.setStreamType(PlayHelper.getPreviewStreamType(channel) == StreamTypeDispatcher.mainStreamType ? 1 : 0);
                            info.setUseRep(false);
                            if (isOpenUserLogin()) {
                                OpenUserInfo openUserInfo = new OpenUserInfo();
                                if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                    openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                                }

                                info.setOpenUserInfo(openUserInfo);
                            }
                            rTSPRTCameraParam.setRtspExtInfo(info);
                            rTSPRTCameraParam.setRequestId(requestId);
                            ProviderHub.getEventCollectionProvider().encodeValue(requestId, rTSPRTCameraParam, "RTSP", requestTime);
                            Camera cloudRTCamera = new RTSPRTCamera(rTSPRTCameraParam);
                            cloudRTCamera.setThrowP2PAuthErr(true);
                            cameraParamCast.add(cloudRTCamera);
                        }
                    } else {
                        // Direct login for cloud devices that are not platform 2: the IP is left
                        // empty, the serial identifies the device, and the P2P login device type
                        // is used.
                        DirectRTCameraParam cameraParam = new DirectRTCameraParam();
                        cameraParam.setChannelId(channelInfo.getNum());
                        LoginExtInfo info = new LoginExtInfo();
                        info.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        info.setIP("");
                        cameraParam.setUserName(objDevice.getUserName());
                        cameraParam.setPwd(password);
                        // The port falls back to the default when the device has no port text or
                        // its text parses to 0: "" or "0" give the default, "8000" gives 8000, and
                        // non-numeric text throws NumberFormatException.
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String portString = objDevice.getPort();
                        if (!TextUtils.isEmpty(portString)) {
                            port = Integer.parseInt(portString);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }

                        // Login mode is looked up under the id plus 1000000 for cloud devices and
                        // under the plain id for local ones, matching the id scheme of the window
                        // attributes.
                        int deviceID = (int) (objDevice.getId() + 1000000);
                        int loginType = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, RT, tag one, deviceID:" + deviceID + ", mode:" + loginType, null);
                        info.setLoginType(loginType);
                        info.setPort(port);
                        info.setDeviceSN(objDevice.getSN());
                        cameraParam.setLoginExtInfo(info);
                        cameraParam.setStreamType(PlayHelper.getPreviewStreamType(channel) == StreamTypeDispatcher.mainStreamType ? 1 : 0);
                        cameraParam.setRequestId(requestId);
                        ProviderHub.getEventCollectionProvider().encodeValue(requestId, cameraParam, "P2P", requestTime);
                        cameraParamCast.add(new DirectRTCamera(cameraParam));
                    }

                    // Cloud windows record the offset id and the real serial. A channel not found
                    // in ChannelDao records "0" for both and adds no camera, though its attribute
                    // table is still stored.
                    deviceIdCast = String.valueOf(objDevice.getId() + 1000000);
                    deviceSnCast = objDevice.getSN();
                } else {
                    deviceIdCast = "0";
                    deviceSnCast = "0";
                    channel = null;
                }
            } else {
                // Local branch: when the channel is not found, the device is still looked up by
                // channel id, but the cache key is empty and that device is not cached.
                channel = ChannelManager.instance().getChannelByID(channelId);
                if (channel != null) {
                    key = channel.getdId() + "";
                } else {
                    LogHelper.i("waylen", "play channel is null", null);
                    key = "";
                }

                device = deviceCache.get(key);
                if (device == null) {
                    device = DeviceManager.instance().getDeviceByChannelID(channelId);
                    if (!TextUtils.isEmpty(key)) {
                        deviceCache.put(key, device);
                    }
                }

                // Without a device the channel is skipped entirely: no camera, no attributes and
                // no request id.
                if (device == null) {
                    LogHelper.i("waylen", "play device is null", null);
                    continue;
                }

                DirectRTCameraParam cameraParam = new DirectRTCameraParam();
                cameraParam.setUserName(device.getUserName());
                cameraParam.setPwd(device.getPassWord());
                LoginExtInfo info = new LoginExtInfo();
                int loginDeviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int devicePort = LoginModule.DEFAULT_DEV_PORT;
                String portString = device.getPort();
                if (!TextUtils.isEmpty(portString)) {
                    devicePort = Integer.parseInt(portString);
                    if (devicePort == 0) {
                        devicePort = LoginModule.DEFAULT_DEV_PORT;
                    }
                }

                String deviceSn = "";
                String deviceIp = "";
                // For non-IP devices the serial field is filled from getIp(); for IP-type devices
                // it becomes the device id text, the real IP goes in the IP field, and the IP
                // login device type is used.
                if (device != null) {
                    deviceSn = device.getIp();
                    if (LoginModule.instance().isIPType(device)) {
                        deviceSn = device.getId() + "";
                        deviceIp = device.getIp();
                        loginDeviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }

                int loginType = DeviceLoginModeCache.newInstance().get(device.getId());
                LogHelper.d("loginopt", "PlayHelper, RT, tag two, deviceID:" + device.getId() + ", mode:" + loginType, null);
                info.setLoginType(loginType);
                info.setDeviceType(loginDeviceType);
                info.setIP(deviceIp);
                info.setDeviceSN(deviceSn);
                info.setPort(devicePort);
                // The TCP relay info is looked up by device id text and passed as returned; the
                // talker builders parse the same value with Boolean.parseBoolean.
                info.setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(device.getId() + ""));
                cameraParam.setLoginExtInfo(info);

                if (channel != null) {
                    // A negative channel number selects a grouped stream: preview number 4 gives
                    // stream type 5 starting at channel (-num-1)*4, and anything else gives stream
                    // type 8 at (-num-1)*16. So num -2 with preview 4 starts at channel 4, and num
                    // -3 otherwise starts at 32.
                    if (channel.getNum() < 0) {
                        if (channel.getPreviewNo() == 4) {
                            cameraParam.setStreamType(5);
                            cameraParam.setChannelId((-channel.getNum() - 1) * 4);
                        } else {
                            cameraParam.setStreamType(8);
                            cameraParam.setChannelId((-channel.getNum() - 1) * 16);
                        }
                    } else {
                        int streamType = 0;
                        // The local branch adds 2 to the stored preview value before comparing it
                        // with the main stream type, unlike the cloud branch.
                        streamType = PlayHelper.getPreviewStreamType(channel) + 2 == StreamTypeDispatcher.mainStreamType ? 1 : 0;
                        cameraParam.setStreamType(streamType);
                        cameraParam.setChannelId(channel.getNum());
                    }
                } else {
                    // With no channel record, the device's own preview type decides the stream and
                    // channel 0 is played.
                    int streamType = 0;
                    streamType = device.getPreviewType() + 2 == StreamTypeDispatcher.mainStreamType ? 1 : 0;
                    cameraParam.setStreamType(streamType);
                    cameraParam.setChannelId(0);
                }

                cameraParam.setRequestId(requestId);
                ProviderHub.getEventCollectionProvider().encodeValue(requestId, cameraParam, "P2P", requestTime);
                cameraParamCast.add(new DirectRTCamera(cameraParam));
                deviceIdCast = device.getId() + "";
                deviceSnCast = device.getIp();
            }

            // These keys are the ones toWindowInfo reads back. channel_id holds the id as passed
            // in, including the 1000000 offset for cloud channels.
            Hashtable<String, Object> cameraAttr = new Hashtable<String, Object>();
            cameraAttr.put("channel_id", channelId);
            cameraAttr.put("device_id", deviceIdCast);
            cameraAttr.put("device_sn", deviceSnCast);
            cameraAttr.put("can_reuse", canReuse);
            cameraAttr.put("can_opt_talk", canOptTalk);
            cameraAttr.put("deviceInfo", device);
            cameraAttr.put("channelInfo", channel);
            cameraAttr.put("start_play_time", requestTime);
            cameraAttr.put("play_request_id", requestId);
            cameraAttr.put("is_offline_device", isOfflineDevice);
            // Keyed by the controller's window id rather than by position, so a later entry for
            // the same window id replaces an earlier one.
            windowInfo.put(targetId, cameraAttr);
            winIndex++;
            // Each device id is collected once, so several channels of one device lead to a single
            // onDevicePlay call below.
            if (!requestIds.contains(deviceIdCast)) {
                requestIds.add(deviceIdCast);
            }
        }

        // Runs after all cameras are built, once per distinct device id, including "0" for cloud
        // channels that were not found.
        stopRequestIds(requestIds);
        cameraWindowState.setCameras(cameraParamCast);
        cameraWindowState.setWindowInfoMap(windowInfo);
        return cameraWindowState;
    }

    /**
     * Calls the main provider's onDevicePlay for each id, in list order.
     */
    private static void stopRequestIds(List<String> requestIds){
        for(String requestId : requestIds){
            ProviderHub.getMainProvider().onDevicePlay(requestId);
        }
    }
    /**
     * Time-range playback for consecutive windows from winIndex. Door devices with PBSV ability
     * get an HTTP camera, other door devices an RTSP camera, and every other device a direct P2P
     * camera that plays by time. Window attributes are keyed by the raw window index and always
     * carry false for can_reuse, can_opt_talk and offline. Returns null for a null or empty list.
     */
    public static CameraWindowState getPlaybackParamsByChannelId(Context context, int winIndex, List<Integer> channelIds, int beginTime, int endTime, String recordFileName, int pbType, int streamType, String encryptKey, int pbOffset) {
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParmsByChannelId, "
                + String.format("winIndex:%d, startTime:%d, endTime:%d, fileName:%s, recordType:%d, streamType:%d, vk:%s", winIndex, beginTime, endTime, recordFileName, pbType, streamType, encryptKey), null);
        if (channelIds == null || (channelIds != null && channelIds.size() == 0))
            return null;
        CameraWindowState cameraWindowState = new CameraWindowState();
        List<Camera> cameraParamCast = new ArrayList<Camera>();
        HashMap<Integer, Hashtable<String, Object>> windowInfo = new HashMap<Integer, Hashtable<String, Object>>();
        for (int channelId : channelIds) {
            Channel channel = null;
            Device device = null;
            DeviceEntity objDevice = null;
            String deviceIdCast = "";
            String deviceSnCast = "";
            if (channelId >= 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                ChannelEntity channelInfo = channelDao.getChannelEntityById(channelId - 1000000);
                // deviceIdCast starts at "0", so a channel not found in ChannelDao records ids
                // "0"; no camera is added for it, but its window entry is still stored.
                deviceIdCast = "0";
                if (channelInfo != null) {
                    DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                    objDevice = deviceDao.getDeviceBySN(channelInfo.getDeviceSN());
                    device = objDevice.toDevice();
                    channel = channelInfo.toChannel();
                    // Unlike the preview builder there is no device cache here, so the password is
                    // decrypted again for every channel.
                    device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getCloudKey(), objDevice.getPassWord()));
                    String psk = MD5Helper.encryptPsk(channelInfo.getDeviceSN());
                    if (objDevice.getCloudFreePwd() != null && !"".equals(objDevice.getCloudFreePwd())) {
                        psk = MD5Helper.encryptPsk(objDevice.getCloudFreePwd());
                    }

                    if (isDoorDevice(objDevice) && hasPbsvAbility(objDevice)) {
                        HttpPBCameraParam rtspPBCameraParam = new HttpPBCameraParam();
                        rtspPBCameraParam.setHttpURL("");
                        rtspPBCameraParam.setEncrypt(true);
                        rtspPBCameraParam.setPsk(psk);
                        rtspPBCameraParam.setOffsetTime(pbOffset);
                        rtspPBCameraParam.setSpeed(1);
                        rtspPBCameraParam.setPwd(device.getPassWord());
                        rtspPBCameraParam.setUserName(objDevice.getUserName());
                        // HTTP playback always uses an unshared link, whatever the device's
                        // abilities.
                        rtspPBCameraParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        rtspPBCameraParam.setHandleKey(buildHandleKey(objDevice.getSN(), channelInfo.getNum()));
                        rtspPBCameraParam.setIsAuth(0);
                        rtspPBCameraParam.setTls(false);
                        HttpExtInfo info = new HttpExtInfo();
                        info.setDeviceSN(objDevice.getSN());
                        info.setChannelId(channelInfo.getNum());
                        info.setStreamType(streamType);
                        info.setIsForceMts(false);
                        info.setUseRep(false);
                        // A non-empty record file name selects playback by file id; otherwise the
                        // begin and end times are sent.
                        if (TextUtils.isEmpty(recordFileName)) {
                            info.setBeginTime(beginTime);
                            info.setEndTime(endTime);
                        } else {
                            info.setFileId(recordFileName);
                        }
                        if (isOpenUserLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                            }

                            info.setOpenUserInfo(openUserInfo);
                        }
                        rtspPBCameraParam.setHttpExtInfo(info);
                        Camera cloudPBCamera = new HttpPBCamera(rtspPBCameraParam);
                        cloudPBCamera.setThrowP2PAuthErr(true);
                        cameraParamCast.add(cloudPBCamera);
                    } else if (isDoorDevice(objDevice)) {
                        RTSPPBCameraParam rTSPPBCameraParam = new RTSPPBCameraParam();
                        rTSPPBCameraParam.setEncrypt(true);
                        rTSPPBCameraParam.setRtspURL("");
                        rTSPPBCameraParam.setOffsetTime(pbOffset);
                        rTSPPBCameraParam.setSpeed(1);
                        rTSPPBCameraParam.setPwd(device.getPassWord());
                        rTSPPBCameraParam.setUserName(objDevice.getUserName());
                        rTSPPBCameraParam.setPsk(psk);
                        RtspExtInfo info = new RtspExtInfo();
                        info.setChannelId(channelInfo.getNum());
                        info.setDeviceSN(channelInfo.getDeviceSN());
                        info.setForceMts(false);
                        info.setOpt(true);
                        info.setStreamType(streamType);
                        info.setUseRep(false);
                        if (TextUtils.isEmpty(recordFileName)) {
                            info.setBeginTime(beginTime);
                            info.setEndTime(endTime);
                        } else {
                            info.setFileId(recordFileName);
                        }
                        if (isOpenUserLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                            }

                            info.setOpenUserInfo(openUserInfo);
                        }
                        rTSPPBCameraParam.setRtspExtInfo(info);
                        Camera cloudPBCamera = new RTSPPBCamera(rTSPPBCameraParam);
                        cloudPBCamera.setThrowP2PAuthErr(true);
                        cameraParamCast.add(cloudPBCamera);
                    } else {
                        DirectPBCameraParam cameraParam = new DirectPBCameraParam();
                        cameraParam.setUserName(objDevice.getUserName());
                        cameraParam.setPwd(device.getPassWord());
                        cameraParam.setChannelId(channelInfo.getNum());
                        // isPlayBackByTime true means the direct camera is driven by the start and
                        // end times set below, not by a file list.
                        cameraParam.isPlayBackByTime = true;
                        LoginExtInfo info = new LoginExtInfo();
                        info.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String portString = objDevice.getPort();
                        if (!TextUtils.isEmpty(portString)) {
                            port = Integer.parseInt(portString);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                        // The login mode lookup uses the id plus 1000000, the same key the preview
                        // builder uses for cloud devices.
                        int deviceID = (int) (device.getId() + 1000000);
                        int loginType = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, PB, tag one, deviceID:" + deviceID + ", mode:" + loginType, null);
                        info.setLoginType(loginType);
                        info.setPort(port);
                        info.setIP("");
                        info.setDeviceSN(objDevice.getSN());
                        if (isOpenUserLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                            }

                            info.setOpenUserInfo(openUserInfo);
                        }

                        cameraParam.setLoginExtInfo(info);
                        cameraParam.setStreamType(streamType);
                        cameraParam.setStartTime(beginTime);
                        cameraParam.setEndTime(endTime);
                        cameraParam.setRecordType(0);
                        // A non-empty key from the caller turns on encryption with it as psk; the
                        // serial-derived psk computed above is used only by the HTTP and RTSP
                        // branches.
                        if (!TextUtils.isEmpty(encryptKey)) {
                            cameraParam.setEncrypt(true);
                            cameraParam.setPsk(encryptKey);
                        }
                        cameraParamCast.add(new DirectPBCamera(cameraParam));
                    }

                    deviceIdCast = String.valueOf(objDevice.getId() + 1000000);
                    deviceSnCast = objDevice.getSN();
                } else {
                    deviceSnCast = "0";
                }
            } else {
                // Local branch: a device that is not found skips the channel without advancing
                // winIndex, and a channel that is not found plays channel 0.
                channel = ChannelManager.instance().getChannelByID(channelId);
                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                if (device == null) {
                    continue;
                }

                DirectPBCameraParam cameraParam = new DirectPBCameraParam();
                cameraParam.setUserName(device.getUserName());
                cameraParam.setPwd(device.getPassWord());
                cameraParam.isPlayBackByTime = true;
                if (channel == null) {
                    cameraParam.setChannelId(0);
                } else {
                    cameraParam.setChannelId(channel.getNum());
                }
                LoginExtInfo info = new LoginExtInfo();
                int loginDeviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int devicePort = LoginModule.DEFAULT_DEV_PORT;
                String portString = device.getPort();
                if (!TextUtils.isEmpty(portString)) {
                    devicePort = Integer.parseInt(portString);
                    if (devicePort == 0) {
                        devicePort = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String deviceSn = "";
                String deviceIp = "";
                if (device != null) {
                    deviceSn = device.getIp();
                    if (LoginModule.instance().isIPType(device)) {
                        deviceSn = device.getId() + "";
                        deviceIp = device.getIp();
                        loginDeviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }

                int loginType = DeviceLoginModeCache.newInstance().get(device.getId());
                LogHelper.d("loginopt", "PlayHelper, PB, tag two, deviceID:" + device.getId() + ", mode:" + loginType, null);
                info.setLoginType(loginType);
                info.setDeviceType(loginDeviceType);
                info.setIP(deviceIp);
                info.setDeviceSN(deviceSn);
                info.setPort(devicePort);
                cameraParam.setLoginExtInfo(info);
                cameraParam.setStreamType(streamType);
                cameraParam.setStartTime(beginTime);
                cameraParam.setEndTime(endTime);
                cameraParam.setRecordType(0);
                if (!TextUtils.isEmpty(encryptKey)) {
                    cameraParam.setEncrypt(true);
                    cameraParam.setPsk(encryptKey);
                }
                cameraParamCast.add(new DirectPBCamera(cameraParam));
                deviceIdCast = device.getId() + "";
                deviceSnCast = device.getIp();
            }

            Hashtable<String, Object> cameraAttr = new Hashtable<String, Object>();
            cameraAttr.put("channel_id", channelId);
            cameraAttr.put("device_id", deviceIdCast);
            cameraAttr.put("device_sn", deviceSnCast);
            cameraAttr.put("can_reuse", false);
            cameraAttr.put("can_opt_talk", false);
            cameraAttr.put("deviceInfo", device);
            cameraAttr.put("channelInfo", channel);
            cameraAttr.put("is_offline_device", false);
            // Keyed directly by window index; unlike the preview builder, no controller maps
            // positions to window ids.
            windowInfo.put(winIndex, cameraAttr);
            winIndex++;
        }
        cameraWindowState.setCameras(cameraParamCast);
        cameraWindowState.setWindowInfoMap(windowInfo);
        return cameraWindowState;
    }

    /**
     * File-list playback built from a PlayRequest. Devices are routed as in
     * getPlaybackParamsByChannelId, but direct cameras get isPlayBackByTime false and the
     * request's record files, while the HTTP and RTSP cameras take the request's fileId or its
     * start and end times.
     */
    public static CameraWindowState getPlaybackParams(PlayRequest playRequest) {
        LogHelper.i("pbopt", "PlayHelper.getPBPlayParams, begin...", null);
        if (playRequest.channelIds == null || (playRequest.channelIds != null && playRequest.channelIds.size() == 0))
            return null;
        // The request's recordType is overwritten with 0 before use, so the caller sees it changed
        // after this call.
        playRequest.recordType = 0;
        CameraWindowState cameraWindowState = new CameraWindowState();
        List<Camera> cameraParamCast = new ArrayList<Camera>();
        HashMap<Integer, Hashtable<String, Object>> windowInfo = new HashMap<Integer, Hashtable<String, Object>>();
        // Works on a local copy of the window index; playRequest.winIndex itself keeps the value
        // passed in.
        int winIndex = playRequest.winIndex;
        for (int channelId : playRequest.channelIds) {
            Channel channel = null;
            Device device = null;
            DeviceEntity objDevice = null;
            String deviceIdCast = "";
            String deviceSnCast = "";
            if (channelId >= 1000000) {
                ChannelDao channelDao = ChannelDao.getInstance(playRequest.context, ProviderHub.getApiAccountProvider().getUsername(3));
                ChannelEntity channelInfo = channelDao.getChannelEntityById(channelId - 1000000);
                deviceIdCast = "0";
                if (channelInfo != null) {
                    DeviceDao deviceDao = DeviceDao.getInstance(playRequest.context, ProviderHub.getApiAccountProvider().getUsername(3));
                    objDevice = deviceDao.getDeviceBySN(channelInfo.getDeviceSN());
                    device = objDevice.toDevice();
                    channel = channelInfo.toChannel();
                    device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getCloudKey(), objDevice.getPassWord()));
                    String psk = MD5Helper.encryptPsk(channelInfo.getDeviceSN());
                    if (objDevice.getCloudFreePwd() != null && !"".equals(objDevice.getCloudFreePwd())) {
                        psk = MD5Helper.encryptPsk(objDevice.getCloudFreePwd());
                    }

                    if (isDoorDevice(objDevice) && hasPbsvAbility(objDevice)) {
                        HttpPBCameraParam rtspPBCameraParam = new HttpPBCameraParam();
                        rtspPBCameraParam.setHttpURL("");
                        rtspPBCameraParam.setEncrypt(true);
                        rtspPBCameraParam.setPsk(psk);
                        rtspPBCameraParam.setOffsetTime(playRequest.offsetTime);
                        rtspPBCameraParam.setSpeed(1);
                        rtspPBCameraParam.setPwd(device.getPassWord());
                        rtspPBCameraParam.setUserName(objDevice.getUserName());
                        rtspPBCameraParam.setSharedLinkMode(ShareOptLinkMode.noShared.ordinal());
                        rtspPBCameraParam.setHandleKey(buildHandleKey(objDevice.getSN(), channelInfo.getNum()));
                        rtspPBCameraParam.setIsAuth(0);
                        rtspPBCameraParam.setTls(false);
                        HttpExtInfo info = new HttpExtInfo();
                        info.setDeviceSN(objDevice.getSN());
                        info.setChannelId(channelInfo.getNum());
                        info.setStreamType(playRequest.streamType);
                        info.setIsForceMts(false);
                        info.setUseRep(false);
                        if (TextUtils.isEmpty(playRequest.fileId)) {
                            info.setBeginTime(playRequest.startTime);
                            info.setEndTime(playRequest.endTime);
                        } else {
                            info.setFileId(playRequest.fileId);
                        }
                        if (isOpenUserLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                            }

                            info.setOpenUserInfo(openUserInfo);
                        }
                        rtspPBCameraParam.setHttpExtInfo(info);
                        Camera cloudPBCamera = new HttpPBCamera(rtspPBCameraParam);
                        cloudPBCamera.setThrowP2PAuthErr(true);
                        cameraParamCast.add(cloudPBCamera);
                    } else if (isDoorDevice(objDevice)) {
                        RTSPPBCameraParam rTSPPBCameraParam = new RTSPPBCameraParam();
                        rTSPPBCameraParam.setEncrypt(true);
                        rTSPPBCameraParam.setRtspURL("");
                        rTSPPBCameraParam.setOffsetTime(playRequest.offsetTime);
                        rTSPPBCameraParam.setSpeed(1);
                        rTSPPBCameraParam.setPwd(device.getPassWord());
                        rTSPPBCameraParam.setUserName(objDevice.getUserName());
                        rTSPPBCameraParam.setPsk(psk);
                        RtspExtInfo info = new RtspExtInfo();
                        info.setChannelId(channelInfo.getNum());
                        info.setDeviceSN(channelInfo.getDeviceSN());
                        info.setForceMts(false);
                        info.setOpt(true);
                        info.setStreamType(playRequest.streamType);
                        info.setUseRep(false);
                        if (TextUtils.isEmpty(playRequest.fileId)) {
                            info.setBeginTime(playRequest.startTime);
                            info.setEndTime(playRequest.endTime);
                        } else {
                            info.setFileId(playRequest.fileId);
                        }
                        if (isOpenUserLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                            }

                            info.setOpenUserInfo(openUserInfo);
                        }
                        rTSPPBCameraParam.setRtspExtInfo(info);
                        Camera cloudPBCamera = new RTSPPBCamera(rTSPPBCameraParam);
                        cloudPBCamera.setThrowP2PAuthErr(true);
                        cameraParamCast.add(cloudPBCamera);
                    } else {
                        DirectPBCameraParam cameraParam = new DirectPBCameraParam();
                        cameraParam.setUserName(objDevice.getUserName());
                        cameraParam.setPwd(device.getPassWord());
                        cameraParam.setChannelId(channelInfo.getNum());
                        LoginExtInfo info = new LoginExtInfo();
                        info.setDeviceType(LoginModule.LoginDevType.dahua_p2p.ordinal());
                        int port = LoginModule.DEFAULT_DEV_PORT;
                        String portString = objDevice.getPort();
                        if (!TextUtils.isEmpty(portString)) {
                            port = Integer.parseInt(portString);
                            if (port == 0) {
                                port = LoginModule.DEFAULT_DEV_PORT;
                            }
                        }
                        int deviceID = (int) (device.getId() + 1000000);
                        int loginType = DeviceLoginModeCache.newInstance().get(deviceID);
                        LogHelper.d("loginopt", "PlayHelper, PB FILE, tag one, deviceID:" + deviceID + ", mode:" + loginType, null);
                        info.setLoginType(loginType);
                        info.setPort(port);
                        info.setIP("");
                        info.setDeviceSN(objDevice.getSN());
                        if (isOpenUserLogin()) {
                            OpenUserInfo openUserInfo = new OpenUserInfo();
                            if (ProviderHub.getUserProvider().getUserInfo() != null) {
                                openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                            }

                            info.setOpenUserInfo(openUserInfo);
                        }

                        cameraParam.setLoginExtInfo(info);
                        cameraParam.setStreamType(playRequest.streamType);
                        cameraParam.setStartTime(playRequest.startTime);
                        cameraParam.setEndTime(playRequest.endTime);
                        cameraParam.setRecordType(playRequest.recordType);
                        if (!TextUtils.isEmpty(playRequest.psk)) {
                            cameraParam.setEncrypt(true);
                            cameraParam.setPsk(playRequest.psk);
                        }
                        cameraParam.isPlayBackByTime = false;
                        // Each record file is copied field by field into a RecordFileInfo; the
                        // filename array is turned into a String, and the NetTime start and end
                        // are converted to seconds and cast to int.
                        for (NET_RECORDFILE_INFO record:playRequest.recordFiles) {
                          RecordFileInfo fileInfo = new RecordFileInfo();
                          fileInfo.ch = record.ch;
                          fileInfo.size = record.size;
                          fileInfo.driveNo = record.driveno;
                          fileInfo.startCluster = record.startcluster;
                          fileInfo.recordFileType = record.nRecordFileType;
                          fileInfo.importantReCId = record.bImportantRecID;
                          fileInfo.hint = record.bHint;
                          fileInfo.recType = record.bRecType;
                          fileInfo.fileName = new String(record.filename);
                          fileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(record.starttime);
                          fileInfo.endTime = (int) TimeUtils.NetTimeToSecode(record.endtime);
                          cameraParam.addRecordFile(fileInfo);
                        }
                        cameraParamCast.add(new DirectPBCamera(cameraParam));
                    }

                    deviceIdCast = String.valueOf(objDevice.getId() + 1000000);
                    deviceSnCast = objDevice.getSN();
                } else {
                    deviceSnCast = "0";
                }
            } else {
                channel = ChannelManager.instance().getChannelByID(channelId);
                device = DeviceManager.instance().getDeviceByChannelID(channelId);
                if (device == null) {
                    continue;
                }

                DirectPBCameraParam cameraParam = new DirectPBCameraParam();
                cameraParam.setUserName(device.getUserName());
                cameraParam.setPwd(device.getPassWord());
                if (channel == null) {
                    cameraParam.setChannelId(0);
                } else {
                    cameraParam.setChannelId(channel.getNum());
                }
                LoginExtInfo info = new LoginExtInfo();
                int loginDeviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
                int devicePort = LoginModule.DEFAULT_DEV_PORT;
                String portString = device.getPort();
                if (!TextUtils.isEmpty(portString)) {
                    devicePort = Integer.parseInt(portString);
                    if (devicePort == 0) {
                        devicePort = LoginModule.DEFAULT_DEV_PORT;
                    }
                }
                String deviceSn = "";
                String deviceIp = "";
                if (device != null) {
                    deviceSn = device.getIp();
                    if (LoginModule.instance().isIPType(device)) {
                        deviceSn = device.getId() + "";
                        deviceIp = device.getIp();
                        loginDeviceType = LoginModule.LoginDevType.ip.ordinal();
                    }
                }

                int loginType = DeviceLoginModeCache.newInstance().get(device.getId());
                LogHelper.d("loginopt", "PlayHelper, PB FILE, tag two, deviceID:" + device.getId() + ", mode:" + loginType, null);
                info.setLoginType(loginType);
                info.setDeviceType(loginDeviceType);
                info.setIP(deviceIp);
                info.setDeviceSN(deviceSn);
                info.setPort(devicePort);
                cameraParam.setLoginExtInfo(info);
                cameraParam.setStreamType(playRequest.streamType);
                cameraParam.setStartTime(playRequest.startTime);
                cameraParam.setEndTime(playRequest.endTime);
                cameraParam.setRecordType(playRequest.recordType);
                if (!TextUtils.isEmpty(playRequest.psk)) {
                    cameraParam.setEncrypt(true);
                    cameraParam.setPsk(playRequest.psk);
                }
                // Local devices also play from the file list rather than by time; an empty list
                // adds no files.
                cameraParam.isPlayBackByTime = false;
                for (NET_RECORDFILE_INFO record:playRequest.recordFiles) {
                  RecordFileInfo fileInfo = new RecordFileInfo();
                  fileInfo.ch = record.ch;
                  fileInfo.size = record.size;
                  fileInfo.driveNo = record.driveno;
                  fileInfo.startCluster = record.startcluster;
                  fileInfo.recordFileType = record.nRecordFileType;
                  fileInfo.importantReCId = record.bImportantRecID;
                  fileInfo.hint = record.bHint;
                  fileInfo.recType = record.bRecType;
                  fileInfo.fileName = new String(record.filename);
                  fileInfo.beginTime = (int) TimeUtils.NetTimeToSecode(record.starttime);
                  fileInfo.endTime = (int) TimeUtils.NetTimeToSecode(record.endtime);
                  cameraParam.addRecordFile(fileInfo);
                }
                cameraParamCast.add(new DirectPBCamera(cameraParam));
                deviceIdCast = device.getId() + "";
                deviceSnCast = device.getIp();
            }

            Hashtable<String, Object> cameraAttr = new Hashtable<String, Object>();
            cameraAttr.put("channel_id", channelId);
            cameraAttr.put("device_id", deviceIdCast);
            cameraAttr.put("device_sn", deviceSnCast);
            cameraAttr.put("can_reuse", false);
            cameraAttr.put("can_opt_talk", false);
            cameraAttr.put("deviceInfo", device);
            cameraAttr.put("channelInfo", channel);
            cameraAttr.put("is_offline_device", false);
            windowInfo.put(winIndex, cameraAttr);
            winIndex++;
        }
        cameraWindowState.setCameras(cameraParamCast);
        cameraWindowState.setWindowInfoMap(windowInfo);
        return cameraWindowState;
    }



    /**
     * Builds one encrypted cloud-record camera from a RecordInfo, with the record's id, event
     * type, region and cloud URL in the M3u ext info. No window attribute map is set, so
     * toWindowInfo on its window reads only the camera.
     */
    public static CameraWindowState getCloudPlaybackParams(RecordInfo record, String psk, int speed) {
        CameraWindowState cameraWindowState = new CameraWindowState();
        List<Camera> cameraParamCast = new ArrayList<Camera>();
        CloudPBCameraParam cloudPBCameraParam = new CloudPBCameraParam();
        cloudPBCameraParam.setEncrypt(true);
        cloudPBCameraParam.setIProtoType(PlayConstants.maxWindowCount);
        // Playback starts at offset 0 with a timeout of 50; speed and psk come from the caller.
        cloudPBCameraParam.setStartTime(0);
        cloudPBCameraParam.setTimeout(50);
        cloudPBCameraParam.setPsk(psk);
        cloudPBCameraParam.setSpeed(speed);
        M3uExtInfo m3uExtInfo = new M3uExtInfo();
        // getChannelIndex returns text that must be numeric, or parseInt throws
        // NumberFormatException.
        m3uExtInfo.setChannelId(Integer.parseInt(record.getChannelIndex()));
        m3uExtInfo.setDeviceSN(record.getDeviceSnCode());
        m3uExtInfo.setRecordId(String.valueOf(record.getId()));
        // The record event type is passed as its enum ordinal.
        m3uExtInfo.setRecordType(record.getRecordEventType().ordinal());
        m3uExtInfo.setRegion(record.region);
        m3uExtInfo.setRecordPath(record.getCloudUrl());
        cloudPBCameraParam.setM3uExtInfo(m3uExtInfo);
        cameraParamCast.add(new CloudPBCamera(cloudPBCameraParam));
        cameraWindowState.setCameras(cameraParamCast);
        return cameraWindowState;
    }

    /**
     * One unencrypted file camera with an empty psk for the given path and file type; as with
     * cloud playback, no window attribute map is set.
     */
    public static CameraWindowState getFilePlaybackParams(String filePath, int fileType) {
        CameraWindowState cameraWindowState = new CameraWindowState();
        List<Camera> cameraParamCast = new ArrayList<Camera>();
        FileCameraParam cloudPBCameraParam = new FileCameraParam();
        cloudPBCameraParam.setFilePath(filePath);
        cloudPBCameraParam.setFileType(fileType);
        cloudPBCameraParam.setEncrypt(false);
        cloudPBCameraParam.setPsk("");
        cameraParamCast.add(new FileCamera(cloudPBCameraParam));
        cameraWindowState.setCameras(cameraParamCast);
        return cameraWindowState;
    }

    /**
     * Builds a talker for the camera already in the window: RTSP and HTTP live cameras reuse their
     * own channel, serial and credentials, and direct live cameras reuse their login handle. Any
     * other camera kind returns null.
     */
    public static BaseTalker createTalker(Context context, WindowInfo windowInfo, TalkMode talkMode, TalkType talkType, boolean bApart) {
        BaseTalker talker = null;
        Camera camera = windowInfo.getWindowChannelInfo().cameraParam;

        String requestId = ProviderHub.getEventCollectionProvider().getToken();
        long startRequestTime = System.currentTimeMillis();
        // Both preference values are written before the camera type is checked, so they are
        // overwritten on every call, even when no talker is built.
        PreferencesHelper.getInstance(context).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(context).set("talk_start_time", startRequestTime);
        if (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
            // The account device is used only for its channel count and platform; when it is not
            // found, the subtype stays 0 and an RTSP talker is built.
            DeviceEntity deviceEntity = deviceDao.getDeviceBySN(windowInfo.getDeviceSn());
            int channelId = 0;
            String deviceSN = "";
            String userName = "";
            String pwd = "";
            String psk = "";
            if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera rtspCamera = (RTSPRTCamera) camera;
                channelId = rtspCamera.getCameraParam().getRtspExtInfo().getChannelId();
                deviceSN = rtspCamera.getCameraParam().getRtspExtInfo().getDeviceSN();
                userName = rtspCamera.getCameraParam().getUserName();
                pwd = rtspCamera.getCameraParam().getPwd();
                psk = rtspCamera.getCameraParam().getPsk();
            } else {
                HttpRTCamera rtspCamera = (HttpRTCamera) camera;
                channelId = rtspCamera.getCameraParam().getHttpExtInfo().getChannelId();
                deviceSN = rtspCamera.getCameraParam().getHttpExtInfo().getDeviceSN();
                userName = rtspCamera.getCameraParam().getUserName();
                pwd = rtspCamera.getCameraParam().getPwd();
                psk = rtspCamera.getCameraParam().getPsk();
            }

            RTSPExtInfo rTSPExtInfo = new RTSPExtInfo();
            // Device mode talks on channel 0; channel mode uses the camera's channel.
            rTSPExtInfo.setChannelId(talkMode == TalkMode.device ? 0 : channelId);
            rTSPExtInfo.setForceMts(false);
            int adOrMuiltCh = 0;
            if (deviceEntity != null) {
                // Subtype 5 is sent for devices with more than one channel and 0 otherwise; the
                // same test becomes the last flag given to the event collector.
                adOrMuiltCh = deviceEntity.getChannelCount() > 1 ? 5 : 0;
            }
            rTSPExtInfo.setSubtype(adOrMuiltCh);
            rTSPExtInfo.setDeviceSN(deviceSN);
            rTSPExtInfo.setDeviceType(talkMode.name());
            rTSPExtInfo.setTalkType(talkType.name());
            if (isOpenUserLogin()) {
                OpenUserInfo openUserInfo = new OpenUserInfo();
                if (ProviderHub.getUserProvider().getUserInfo() != null) {
                    openUserInfo.setToken(ProviderHub.getUserProvider().getUserInfo().getOpenUserToken());
                }

                rTSPExtInfo.setOpenUserInfo(openUserInfo);
            }

            // An HTTP talker needs platform value 2 and can_opt_talk on the window, which the
            // preview builder sets from TSV ability; every other case falls to RTSP.
            if (deviceEntity != null && deviceEntity.getDevPlatform() == 2 && windowInfo.isCanOptTalk()) {
                DHHttpTalkerParam rTSPTalkerParam = new DHHttpTalkerParam();
                rTSPTalkerParam.setUserName(userName);
                rTSPTalkerParam.setPwd(pwd);
                rTSPTalkerParam.setPsk(psk);
                rTSPTalkerParam.setEncrypt(true);
                // The same three-way link choice as the preview camera, with bApart in place of
                // the controller's handle check: sub link, else main link when the window can
                // reuse, else unshared.
                if (bApart) {
                    rTSPTalkerParam.setSharedLinkMode(ShareOptLinkMode.subLink.ordinal());
                } else {
                    rTSPTalkerParam.setSharedLinkMode((windowInfo.isCanReuse() ? ShareOptLinkMode.mainLink : ShareOptLinkMode.noShared).ordinal());
                }
                // This key is built from the camera's channel number, matching the preview keys.
                rTSPTalkerParam.setHandleKey(buildHandleKey(windowInfo.getDeviceSn(), channelId));
                rTSPTalkerParam.setIsAuth(0);
                rTSPTalkerParam.setTls(false);
                rTSPTalkerParam.setHttpExtInfo(rTSPExtInfo);
                rTSPTalkerParam.setRequestId(requestId);
                // The event collector receives the params together with bApart, the mode and type
                // names, and whether the device has several channels.
                ProviderHub.getEventCollectionProvider().encodeValueExtended(requestId, rTSPTalkerParam, "HTTP", startRequestTime, bApart, talkMode.name(), talkType.name(), adOrMuiltCh == 5);
                talker = new DHHttpTalker(rTSPTalkerParam);
            } else {
                RTSPTalkerParam rTSPTalkerParam = new RTSPTalkerParam();
                rTSPTalkerParam.setEncrypt(true);
                rTSPTalkerParam.setPsk(psk);
                rTSPTalkerParam.setPwd(pwd);
                rTSPTalkerParam.setUserName(userName);
                rTSPTalkerParam.setRtspExtInfo(rTSPExtInfo);
                rTSPTalkerParam.setRequestId(requestId);
                ProviderHub.getEventCollectionProvider().encodeValueExtended(requestId, rTSPTalkerParam, "RTSP", startRequestTime, bApart, talkMode.name(), talkType.name(), adOrMuiltCh == 5);
                talker = new RTSPTalker(rTSPTalkerParam);
            }

        } else if (camera instanceof DirectRTCamera) {
            DirectTalkerParam directTalkerParam = new DirectTalkerParam();
            DirectRTCamera cameraParam = (DirectRTCamera) camera;
            directTalkerParam.setPwd(cameraParam.getCameraParam().getPwd());
            directTalkerParam.setUserName(cameraParam.getCameraParam().getUserName());
            // Fixed audio settings: 8000 Hz sample rate, 16-bit depth, encode type 14 and pack
            // type 0, with auto-decide enabled.
            directTalkerParam.setSampleRate(8000);
            directTalkerParam.setSampleDepth(16);
            directTalkerParam.setEncodeType(14);
            directTalkerParam.setPackType(0);
            directTalkerParam.setTalkWithChannel(talkMode.equals(TalkMode.channel));
            directTalkerParam.setAutoDecideParam(true);
            // The login handle is taken from the live camera's params, so the talker uses the same
            // device login as the playing stream.
            directTalkerParam.setLoginHandle(cameraParam.getCameraParam().getLoginHandle());
            directTalkerParam.setChannelId(cameraParam.getCameraParam().getChannelId());
            com.mm.android.playmodule.talker.LoginExtInfo info = new com.mm.android.playmodule.talker.LoginExtInfo();
            // The device is looked up in the local DeviceManager by the window's device id; the
            // port, IP and serial fields then follow the same rules as in the preview builder.
            Device device = DeviceManager.instance().getDeviceByID(Integer.parseInt(windowInfo.getDeviceId()));
            int loginDeviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
            int devicePort = LoginModule.DEFAULT_DEV_PORT;
            String portString = device.getPort();
            if (!TextUtils.isEmpty(portString)) {
                devicePort = Integer.parseInt(portString);
                if (devicePort == 0) {
                    devicePort = LoginModule.DEFAULT_DEV_PORT;
                }
            }

            String deviceSn = device.getIp();
            String deviceIp = "";
            if (LoginModule.instance().isIPType(device)) {
                deviceSn = device.getId() + "";
                deviceIp = device.getIp();
                loginDeviceType = LoginModule.LoginDevType.ip.ordinal();
            }

            int loginType = DeviceLoginModeCache.newInstance().get(device.getId());
            LogHelper.d("loginopt", "PlayHelper, TK, tag one, deviceID:" + device.getId() + ", mode:" + loginType, null);
            info.setLoginType(loginType);
            info.setDeviceType(loginDeviceType);
            info.setIP(deviceIp);
            info.setDeviceSN(deviceSn);
            info.setPort(devicePort);
            // The relay info is parsed with Boolean.parseBoolean, so anything other than "true" in
            // any case gives false.
            info.setIsTcpRelay(Boolean.parseBoolean(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(device.getId() + "")));
            directTalkerParam.setLoginExtInfo(info);
            directTalkerParam.setRequestId(requestId);
            ProviderHub.getEventCollectionProvider().encodeValueExtended(requestId, directTalkerParam, "P2P", startRequestTime, bApart, talkMode.name(), talkType.name(), device.getChannelCount() > 1);
            talker = new DirectTalker(directTalkerParam);
        }

        return talker;
    }

    /**
     * Builds a talker without a playing camera, from an id that is either a cloud id (1000000 and
     * up) or a local one, both resolved through the PlayDataSource. Platform-2 cloud devices get
     * an RTSP talker; other cloud devices and local devices get a direct P2P talker that logs in
     * on its own. The only null return is for a cloud device that is not found.
     */
    public static BaseTalker createTalkerByChannel(int channelId, TalkMode talkMode, TalkType talkType, PlayDataSource playDataSource) {
        String requestId = ProviderHub.getEventCollectionProvider().getToken();
        long startRequestTime = System.currentTimeMillis();
        PreferencesHelper.getInstance(ProviderHub.getAppProvider().getAppContext()).set("talk_request_id", requestId);
        PreferencesHelper.getInstance(ProviderHub.getAppProvider().getAppContext()).set("talk_start_time", startRequestTime);
        Device device = null;
        String portString;
        int loginType;
        String deviceIp;
        String deviceSn;
        int loginDeviceType;
        int devicePort;
        if(channelId >= 1000000){
            // The id less 1000000 is passed to getCloudDeviceById, so 1000003 asks for 3.
            DeviceEntity deviceEntity = playDataSource.getCloudDeviceById(channelId - 1000000);
            if(null == deviceEntity){
                return null;
            }

            if(deviceEntity.getDevPlatform() == 2){
                RTSPTalkerParam rTSPTalkerParam = new RTSPTalkerParam();
                rTSPTalkerParam.setEncrypt(true);
                String psk = MD5Helper.encryptPsk(deviceEntity.getSN());
                if (deviceEntity.getCloudFreePwd() != null && !"".equals(deviceEntity.getCloudFreePwd())) {
                    psk = MD5Helper.encryptPsk(deviceEntity.getCloudFreePwd());
                }
                rTSPTalkerParam.setPsk(psk);
                RTSPExtInfo rTSPExtInfo = new RTSPExtInfo();
                // This talker always uses channel 0 and sets no OpenUserInfo or sharing mode,
                // unlike createTalker, and bApart is reported to the event collector as false.
                rTSPExtInfo.setChannelId(0);
                rTSPExtInfo.setForceMts(false);
                rTSPExtInfo.setDeviceSN(deviceEntity.getSN());
                rTSPExtInfo.setDeviceType(talkMode.name());
                int adOrMuiltCh = 0;
                if (deviceEntity != null) {
                    adOrMuiltCh = deviceEntity.getChannelCount() > 1 ? 5 : 0;
                }
                rTSPExtInfo.setSubtype(adOrMuiltCh);
                rTSPExtInfo.setTalkType(talkType.name());
                rTSPTalkerParam.setRtspExtInfo(rTSPExtInfo);
                rTSPTalkerParam.setPwd(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getCloudKey(), deviceEntity.getPassWord()));
                rTSPTalkerParam.setUserName(deviceEntity.getUserName());
                rTSPTalkerParam.setRequestId(requestId);
                ProviderHub.getEventCollectionProvider().encodeValueExtended(requestId, rTSPTalkerParam, "RTSP", startRequestTime, false, talkMode.name(), talkType.name(), adOrMuiltCh == 5);
                return new RTSPTalker(rTSPTalkerParam);
            }else{
                // Cloud devices that are not platform 2 are converted to a Device with the
                // decrypted password and go on to the direct talker below.
                device = deviceEntity.toDevice();
                device.setPassWord(Easy4IpComponentApi.instance().AesDecrypt256(ProviderHub.getUserProvider().getCloudKey(), device.getPassWord()));
            }
        }else{
            device = playDataSource.getLocalDeviceById(channelId);
        }

        DirectTalkerParam directTalkerParam = new DirectTalkerParam();
        directTalkerParam.setPwd(device.getPassWord());
        directTalkerParam.setUserName(device.getUserName());
        directTalkerParam.setSampleRate(8000);
        directTalkerParam.setSampleDepth(16);
        directTalkerParam.setEncodeType(14);
        directTalkerParam.setPackType(0);
        directTalkerParam.setTalkWithChannel(talkMode.equals(TalkMode.channel));
        directTalkerParam.setAutoDecideParam(true);
        // No login handle is set and channel 0 is used, since there is no playing camera to take
        // them from.
        directTalkerParam.setChannelId(0);

        com.mm.android.playmodule.talker.LoginExtInfo info = new com.mm.android.playmodule.talker.LoginExtInfo();
        loginDeviceType = LoginModule.LoginDevType.dahua_p2p.ordinal();
        devicePort = LoginModule.DEFAULT_DEV_PORT;
        portString = device.getPort();
        if(!TextUtils.isEmpty(portString)){
            devicePort = Integer.parseInt(portString);
            if(devicePort == 0){
                devicePort = LoginModule.DEFAULT_DEV_PORT;
            }
        }
        deviceSn = device.getIp();
        deviceIp = "";
        if(LoginModule.instance().isIPType(device)){
            deviceSn = device.getId() + "";
            deviceIp = device.getIp();
            loginDeviceType = LoginModule.LoginDevType.ip.ordinal();
        }

        loginType = DeviceLoginModeCache.newInstance().get(device.getId());
        LogHelper.d("loginopt", "PlayHelper, TK, tag two, deviceID:" + device.getId() + ", mode:" + loginType, null);
        info.setLoginType(loginType);
        info.setDeviceType(loginDeviceType);
        info.setIP(deviceIp);
        info.setDeviceSN(deviceSn);
        info.setPort(devicePort);
        info.setIsTcpRelay(Boolean.parseBoolean(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(device.getId() + "")));
        directTalkerParam.setLoginExtInfo(info);
        directTalkerParam.setRequestId(requestId);
        ProviderHub.getEventCollectionProvider().encodeValueExtended(requestId, directTalkerParam, "P2P", startRequestTime, false, talkMode.name(), talkType.name(), device.getChannelCount() > 1);
        return new DirectTalker(directTalkerParam);
    }

    /**
     * For RTSP and HTTP live cameras, true when the named ability appears on the account device
     * or, failing that, on its channel matched by serial and channel number; false when the device
     * is not found or neither of them lists it.
     */
    public static boolean hasCameraAbility(Context context, Camera camera, String name) {
        if (camera instanceof RTSPRTCamera || camera instanceof HttpRTCamera) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = null;
            String deviceSn = null;
            int channelNum = 0;
            if (camera instanceof RTSPRTCamera) {
                RTSPRTCamera rCamera = (RTSPRTCamera) camera;
                deviceSn = rCamera.getCameraParam().getRtspExtInfo().getDeviceSN();
                channelNum = rCamera.getCameraParam().getRtspExtInfo().getChannelId();
                deviceEntity = deviceDao.getDeviceBySN(rCamera.getCameraParam().getRtspExtInfo().getDeviceSN());
            } else {
                HttpRTCamera rCamera = (HttpRTCamera) camera;
                deviceSn = rCamera.getCameraParam().getHttpExtInfo().getDeviceSN();
                channelNum = rCamera.getCameraParam().getHttpExtInfo().getChannelId();
                deviceEntity = deviceDao.getDeviceBySN(rCamera.getCameraParam().getHttpExtInfo().getDeviceSN());
            }
            if (deviceEntity != null) {
                if (deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(name)) {
                    return true;
                }

                // The channel lookup runs only when the device itself lacks the ability.
                ChannelDao channelDao = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
                ChannelEntity channelEntity = channelDao.getChannelBySNAndNum(deviceSn, channelNum);
                if (channelEntity != null) {
                    if (channelEntity.getAbility() != null && channelEntity.getAbility().contains(name)) {
                        return true;
                    }
                }
            }
            return false;
        }

        // other camera types are not checked here
        return true;
    }

    /**
     * The bundle is attached before notifying, so listeners receive it with the event.
     */
    public static void postEventWithBundle(String type, Bundle bundle) {
        PlayerEvent playerEvent = new PlayerEvent(type);
        playerEvent.setBundle(bundle);
        playerEvent.notifyEvent();
    }

    /**
     * Exact counts 1, 4, 9 and 16 map to their layouts; any other count, such as 6 or 0, gives the
     * four-window layout.
     */
    public static SpliteMode getSpliteMode(int count) {
        SpliteMode mode = SpliteMode.four;
        switch (count) {
            case 1:
                mode = SpliteMode.one;
                break;
            case 4:
                mode = SpliteMode.four;
                break;
            case 9:
                mode = SpliteMode.nine;
                break;
            case 16:
                mode = SpliteMode.sixteen;
                break;
        }

        return mode;
    }

    /**
     * Decodes in two passes, bounds first and then pixels, halving each side when the image
     * exceeds 10*1024*1024 = 10,485,760 pixels. So 4000x3000 = 12,000,000 pixels decodes at
     * 2000x1500, while 3000x3000 = 9,000,000 decodes at full size.
     */
    public static Bitmap decodeSampledBitmap(String file) {
        Bitmap bm = null;
        BitmapFactory.Options option = null;
        if (file == null)
            return null;
        try {
            option = new BitmapFactory.Options();
            option.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(file, option);
            // An unreadable or non-image file leaves the bounds at -1 and yields null.
            if (option.outWidth == -1 || option.outHeight == -1) {
                return null;
            } else if (option.outWidth * option.outHeight > 10 * 1024 * 1024) {
                option.inSampleSize = 2;
            }
            option.inJustDecodeBounds = false;

            bm = BitmapFactory.decodeFile(file, option);

        } catch (OutOfMemoryError e) {
            // On OutOfMemoryError the decode is retried once with fresh options at half size; an
            // error during that retry is not caught here.
            option = new BitmapFactory.Options();
            option.inSampleSize = 2;
            bm = BitmapFactory.decodeFile(file, option);
        } catch (Exception e) {
            // Any other exception is printed and bm is returned as it stands, which is null when
            // the failure came before the second decode completed.
            e.printStackTrace();
        }
        return bm;
    }

    /**
     * Turns a push alarm string split on "::" into a playback bundle. Parts 0 to 4 are read as
     * device name, device id, channel index, alarm type and alarm time, so at least five parts are
     * required.
     */
    public static Bundle buildAlarmBundle(Context context, int[] channelIndexs, String alarmInfo) {
        Bundle bundle = new Bundle();
        String[] infos = alarmInfo.split("::");
        String deviceName = infos[0];
        String devId = infos[1];
        String channelId = infos[2];
        String alarmTime = infos[4];
        int deviceId = Integer.parseInt(devId);
        List<Channel> channels1 = new ArrayList<Channel>();
        if (deviceId >= 1000000) {
            DeviceDao deviceDao = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity device = deviceDao.getDeviceById(deviceId - 1000000);
            ChannelDao chDao = ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3));
            // Cloud ids read every channel stored under the device's serial and convert each to a
            // Channel; local ids take the device's normal channels from ChannelManager.
            List<ChannelEntity> chs = chDao.getChannelListBySN(device.getSN());
            for (ChannelEntity chE : chs) {
                channels1.add(chE.toChannel());
            }
        } else {
            channels1 = ChannelManager.instance().getNormalChannelsByDid(deviceId);
        }

        // For an AlarmLocal alarm whose index lies past the channel list, the last channel is
        // used: with 4 channels, index 7 becomes 3.
        if (infos[3].equals("AlarmLocal") && (channels1.size() - 1 < Integer.valueOf(channelId))) {
            channelId = (channels1.size() - 1) + "";
        }

        // A non-empty channelIndexs array overrides the alarm's index with its first element.
        if (channelIndexs != null && channelIndexs.length > 0) {
            channelId = channelIndexs[0] + "";

        }

        // The index selects from the list by position; an index outside the list throws
        // IndexOutOfBoundsException.
        Channel channel = channels1.get(Integer.parseInt(channelId));
        int chId = -1;
        String chName = null;
        if (channel != null) {
            chId = channel.getId();
            chName = channel.getName();
        }
        bundle.putInt("channelId", chId);
        try {
            bundle.putInt("channelNum", Integer.parseInt(channelId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putString("channelName", chName);
        bundle.putString("deviceName", deviceName);
        bundle.putBoolean("isPushEvent", true);
        // The alarm time must match yyyy-MM-dd HH:mm:ss; a parse failure is printed and leaves the
        // time fields out of the bundle.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Date date = null;
        try {
            date = dateFormat.parse(alarmTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int nSecond = getPlaybackOffsetSeconds();
        if (date != null) {
            // The window starts 15 seconds before the alarm and ends the configured offset after
            // it, so an alarm at 12:00:00 with offset 30 gives 11:59:45 to 12:00:30. The date
            // fields come from the start, so a window crossing midnight keeps the earlier day.
            Date startTime = TimeUtils.addDate(date, Calendar.SECOND, -15);
            Date endTime = TimeUtils.addDate(date, Calendar.SECOND, nSecond);
            Calendar startCalendar = TimeUtils.Date2Calendar(startTime);
            Calendar endCalendar = TimeUtils.Date2Calendar(endTime);
            bundle.putInt("year", startCalendar.get(Calendar.YEAR));
            // Calendar months count from 0, hence the +1.
            bundle.putInt("month", startCalendar.get(Calendar.MONTH) + 1);
            bundle.putInt("day", startCalendar.get(Calendar.DATE));
            bundle.putInt("startHour", startCalendar.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("startMinute", startCalendar.get(Calendar.MINUTE));
            bundle.putInt("startSecond", startCalendar.get(Calendar.SECOND));
            bundle.putInt("endHour", endCalendar.get(Calendar.HOUR_OF_DAY));
            bundle.putInt("endMinute", endCalendar.get(Calendar.MINUTE));
            bundle.putInt("endSecond", endCalendar.get(Calendar.SECOND));
            // Put only when the alarm time parsed, whereas buildAlarmBoxBundle puts it whenever
            // the channel is found.
            bundle.putInt("playbackType", -1);
        }

        return bundle;
    }

    /**
     * Adds playback fields to the given bundle in place and returns it: the Messages object under
     * "Message" supplies device name and alarm time, and "ChannelID" is looked up in the local
     * ChannelManager. If that channel is not found, the bundle comes back unchanged.
     */
    public static Bundle buildAlarmBoxBundle(Bundle bundle) {
        Messages messages = (Messages) bundle.getSerializable("Message");
        String deviceName = messages.getDeviceName();
        String alarmTime = messages.getAlarmTime();
        int channelId = bundle.getInt("ChannelID");
        Channel channel = ChannelManager.instance().getChannelByID(channelId);

        if (channel != null) {
            bundle.putInt("playbackType", -1);
            bundle.putInt("channelId", channelId);
            bundle.putInt("channelNum", channel.getNum());
            bundle.putString("channelName", channel.getName());
            bundle.putString("deviceName", deviceName);
            bundle.putBoolean("isAlarmBoxPushEvent", true);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            Date date = null;
            try {
                date = dateFormat.parse(alarmTime);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int nSecond = getPlaybackOffsetSeconds();
            if (date != null) {
                // Same window as in buildAlarmBundle: 15 seconds before the alarm to the
                // configured offset after it.
                Date startTime = TimeUtils.addDate(date, Calendar.SECOND, -15);
                Date endTime = TimeUtils.addDate(date, Calendar.SECOND, nSecond);
                Calendar startCalendar = TimeUtils.Date2Calendar(startTime);
                Calendar endCalendar = TimeUtils.Date2Calendar(endTime);
                bundle.putInt("year", startCalendar.get(Calendar.YEAR));
                bundle.putInt("month", startCalendar.get(Calendar.MONTH) + 1);
                bundle.putInt("day", startCalendar.get(Calendar.DATE));
                bundle.putInt("startHour", startCalendar.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("startMinute", startCalendar.get(Calendar.MINUTE));
                bundle.putInt("startSecond", startCalendar.get(Calendar.SECOND));
                bundle.putInt("endHour", endCalendar.get(Calendar.HOUR_OF_DAY));
                bundle.putInt("endMinute", endCalendar.get(Calendar.MINUTE));
                bundle.putInt("endSecond", endCalendar.get(Calendar.SECOND));
            }

        }
        return bundle;
    }

    /**
     * Maps the stored duration index to seconds: 0 gives 15, 1 gives 30, 2 gives 60, 3 gives 120
     * and 4 gives 300; any other index falls back to 15.
     */
    public static int getPlaybackOffsetSeconds() {
        int seconds = 15;
        switch (ProviderHub.getLocalDataProvider().getPlaybackDurationIndex()) {
            case 0:
                seconds = 15;
                break;
            case 1:
                seconds = 30;
                break;
            case 2:
                seconds = 60;
                break;
            case 3:
                seconds = 120;
                break;
            case 4:
                seconds = 300;
                break;
            default:
                break;
        }
        return seconds;
    }

    /**
     * Same rule as hasLightAbility, but each ability is checked through hasCameraAbility, so
     * cameras other than RTSP and HTTP pass all three checks and give true.
     */
    public static boolean hasLightOrSirenAbility(Context context, Camera camera) {
        boolean searchLight = hasCameraAbility(context, camera, "SearchLight");
        boolean whiteLight = hasCameraAbility(context, camera, "WhiteLight");
        boolean siren = hasCameraAbility(context, camera, "Siren");

        if (searchLight || (whiteLight && siren)) {
            return true;
        }

        return false;
    }

    /**
     * PBSV1 or PBSV2 ability; the playback builders use it to choose an HTTP camera for door
     * devices.
     */
    public static boolean hasPbsvAbility(DeviceEntity device){
        if (device != null && device.getAbility() != null && (device.hasAbility("PBSV1") || device.hasAbility("PBSV2"))){
            return true;
        }
        return false;
    }

    /**
     * Cloud channels (id 1000000 and up) read the preview stream from their channel entity, local
     * channels from the Channel itself; the builders compare the result with the main stream type.
     */
    public static int getPreviewStreamType(Channel channel){
        return channel.getId() >= 1000000? channel.getChannelEntity().getPreviewStream() : channel.getPreviewStream();
    }

    /**
     * Builds the cover file name from the hashed serial, channel number and a cloud flag, with the
     * account name as prefix for cloud covers: hash h, channel 2 and cloud user u give
     * u_h_2_1.jpg. An existing .jpg is renamed to the same path plus .xxxx, and that suffixed path
     * is always returned.
     */
    public static String getSnapshotCoverPath(String deviceSn, int channelNum, boolean isCloud) {
        String mUserName = "";
        if (isCloud) {
            // Only cloud covers get the account prefix, and an empty account name also leaves it
            // off.
            mUserName = ProviderHub.getApiAccountProvider().getUsername(3);
        }
        String coverName = MD5Helper.encode(deviceSn) + "_" + channelNum + "_" + (isCloud ? 1 : 0);
        if (!TextUtils.isEmpty(mUserName)) {
            coverName = mUserName + "_" + coverName;
        }
        File file = new File(SDCardUtil.getSDCardPath() + File.separator + "snapshot" + "/" + "cover/" + coverName + ".jpg");
        if (file.exists()) {
            file.renameTo(new File(SDCardUtil.getSDCardPath() + File.separator + "snapshot" + "/" + "cover/" + coverName + ".jpg" + ".xxxx"));
        }

        return SDCardUtil.getSDCardPath() + File.separator + "snapshot" + "/" + "cover/" + coverName + ".jpg" + ".xxxx";
    }

    /**
     * Record types -1 to 3 map to all, normal, alarm, motion and smart, each with its localized
     * label; any other value gives the all type with -1.
     */
    public static PBRecordType getPbRecordType(Context context, int recordType){
        PBRecordType type = new PBRecordType(context.getString(StringRes.pb_record_all), -1);
        switch (recordType){
            case -1:
                type = new PBRecordType(context.getString(StringRes.pb_record_all), -1);
                break;
            case 0:
                type = new PBRecordType(context.getString(StringRes.pb_record_normal), 0);
                break;
            case 1:
                type = new PBRecordType(context.getString(StringRes.pb_record_alarm), 1);
                break;
            case 2:
                type = new PBRecordType(context.getString(StringRes.pb_record_motion), 2);
                break;
            case 3:
                type = new PBRecordType(context.getString(StringRes.pb_record_smart), 3);
                break;
        }

        return type;
    }

    /**
     * Only devices that come from the cloud are checked, through isDeviceOffline on their cloud
     * entity; a null window, a window without a device, or a local device gives false.
     */
    public static boolean isCloudWindowOffline(WindowInfo winWorker) {
        if (winWorker == null){
            return false;
        }
        if (winWorker.getDevice() != null && winWorker.getDevice().isFromCloud()) {
            return isDeviceOffline(winWorker.getDevice().getCloudDevice());
        }
        return false;
    }
}
