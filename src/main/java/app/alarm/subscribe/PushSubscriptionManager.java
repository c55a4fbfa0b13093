/*
 * Subscribes and unsubscribes the app for alarm push notifications from door devices,
 * access-control devices, alarm boxes and cloud doors. Most local paths run on a new thread and
 * follow the same steps: look up the device, get a login handle and read the push register id.
 * They then register with PushRegistrar, by RPC when the device's push caps allow it and by a
 * config call otherwise, release the login, update the stored device and post a message-center
 * event whose bundle holds deviceId. The cloud path first makes sure the push id has been sent,
 * then asks the server to change channel 0's motionDetect ability, and
 * ChannelAbilityStatusListener finishes the work. Results come back as success or failure events,
 * not as return values.
 */
package app.alarm.subscribe;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cloud.buss.ability.DeviceAbilityTaskServer;
import com.cloud.buss.task.SendPushIdTask;
import com.company.NetSDK.NET_OUT_GET_MOBILE_PUSHER_CAPS;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.messagemodule.common.PushRegistrar;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.dmss.message.MessageCenterEvent;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.AlarmBoxDevice;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.nosaas.oem.OEMMoudle;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.provider3.ProviderHub;
import sdk.push.caps.DeviceCapsSource;

public class PushSubscriptionManager {
    /**
     * Reports only through the dooraccess cancel events. The application context is fetched on the
     * calling thread and then read inside the worker.
     */
    public void cancelDoorAccessSubscribe(final int deviceId) {
        final Context context = ProviderHub.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                // Each event posted by this worker carries this bundle, so the event names the
                // device it concerns.
                bundle.putInt("deviceId", deviceId);
                Device device = DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    // A zero handle is treated as a failed login. Unlike the later exits, this one
                    // returns without releasing the login.
                    if (handle.handle == 0) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync login failed", null);
                        new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    String registerId = ProviderHub.getAppProvider().getRegisterId(context);
                    // With no push register id there is nothing to unregister, so the login is
                    // released before failure is reported.
                    if (TextUtils.isEmpty(registerId)) {
                        LogHelper.d("blue", "cancel subscribeDoorAccessAsync registerId isEmpty", null);
                        LoginManager.instance().release(String.valueOf(device.getId()));
                        new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    boolean result;
                    NET_OUT_GET_MOBILE_PUSHER_CAPS caps = DeviceCapsSource.getCapsManager().getCaps(handle.handle);
                    LogHelper.d("blue", "cancelSubscribeDoorAccessAsync caps.bDelNotification = " + String.valueOf(caps.bDelNotification), null);
                    // The device's bDelNotification cap picks the form: the RPC request if set,
                    // otherwise the config call with an empty map.
                    if (caps.bDelNotification) {
                        IN_PushAlarm in = new IN_PushAlarm();
                        // The config name joins register id and package name with "+". For
                        // example, id "abc" and package "com.x" give "abc+com.x".
                        in.strConfigName = registerId + "+" + context.getPackageName();
                        in.nProtocolVersion = 2;
                        in.strRegisterId = registerId;
                        in.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                        in.strDeveloperPassword = null;
                        // Every cancel path in this class sends an empty push map with validity
                        // 1000, while the subscribe paths use 500654080.
                        in.nPeriodOfValidity = (long) 1000;
                        in.mapPushList = new HashMap();
                        in.strDevID = device.getUid();
                        in.strDevName = device.getDeviceName();
                        in.strAppID = context.getPackageName();
                        in.RPCCaps = caps;
                        result = PushRegistrar.getInstance().startPushAlarmRpc(handle.handle, in);
                    } else {
                        PushRegistrar instance = PushRegistrar.getInstance();
                        long loginHandleId = handle.handle;
                        String packageName = context.getPackageName();
                        long validity = (long) 1000;
                        // The config form passes the same register id, package name, validity,
                        // empty map, uid and device name as plain arguments, with 2 as its last
                        // argument.
                        HashMap hashMap = new HashMap();
                        String uid = device.getUid();
                        String deviceName = device.getDeviceName();
                        result = instance.startPushAlarmCfg(loginHandleId, registerId, packageName, validity, hashMap, uid, deviceName, 2);
                    }
                    // The login is released once the push call returns, whether it succeeded or
                    // failed.
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    if (result) {
                        // Only a confirmed cancellation clears the stored alarm flag. A failed one
                        // leaves the flag as it was.
                        DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                        LogHelper.d("blue", "cancel subscribeDoorAccessAsync push success", null);
                        new MessageCenterEvent("message_dooraccess_cancel_subscribe_success", bundle).notifyEvent();
                        return;
                    }
                    LogHelper.d("blue", "cancel subscribeDoorAccessAsync push failed", null);
                    new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
                    return;
                }
                // Reached only when no device has the given id.
                LogHelper.d("blue", "subscribeDoorAccessAsync device null", null);
                new MessageCenterEvent("message_dooraccess_cancel_subscribe_failed", bundle).notifyEvent();
            }
        }).start();
    }

    /**
     * Subscribes channels 0 to count-1 to eight fixed access-control event types, with all keys
     * sharing one list instance, so a change to one entry's list shows in every entry. For
     * example, a count of 2 maps each type to [0, 1]. A count of 0 or less gives an empty map.
     */
    public HashMap<String, ArrayList<Integer>> buildDoorAccessPushMap(int did) {
        int channelCount = ChannelManager.instance().getChannelCountByDid(did);
        LogHelper.d("blue", "subscribeDoorAccessAsync channelCount =" + channelCount, null);
        HashMap<String, ArrayList<Integer>> map = new HashMap();
        ArrayList<Integer> channelList = new ArrayList();
        for (int i = 0; i < channelCount; i++) {
            channelList.add(Integer.valueOf(i));
        }
        if (channelList.size() > 0) {
            map.put("Duress", channelList);
            map.put("DoorNotClosed", channelList);
            map.put("BreakIn", channelList);
            map.put("ChassisIntruded", channelList);
            map.put("AccessControlBlacklist", channelList);
            map.put("MaliciousAccessControl", channelList);
            map.put("AccessControl", channelList);
            map.put("AnatomyTempDetectToPhone", channelList);
        }
        return map;
    }

    /**
     * The looked-up device is cast to AlarmBoxDevice, so an id that belongs to another device
     * class throws ClassCastException inside the worker. A missing id gives null, which takes the
     * "device null" branch.
     */
    public void subscribeAlarmBox(final int deviceId) {
        final Context context = ProviderHub.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            public void run() {
                LogHelper.d("blue", "deviceId = " + deviceId, null);
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    if (handle.handle == 0) {
                        LogHelper.d("blue", "subscribeBoxAsync login failed", null);
                        new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    // The login is already held at this point, so this failure exit must release
                    // it.
                    String registerId = ProviderHub.getAppProvider().getRegisterId(context);
                    if (TextUtils.isEmpty(registerId)) {
                        LogHelper.d("blue", "subscribeBoxAsync registerId isEmpty", null);
                        LoginManager.instance().release(String.valueOf(device.getId()));
                        new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    // The event types depend on the device type (see buildAlarmBoxPushMap). This
                    // path uses only the config call and does not check the caps.
                    HashMap<String, ArrayList<Integer>> map = PushSubscriptionManager.this.buildAlarmBoxPushMap(device);
                    if (PushRegistrar.getInstance().startPushAlarmCfg(handle.handle, registerId, context.getPackageName().replace("", "_") + "_alarmbox", 500654080L, map, device.getUid(), device.getDeviceName(), 2)) {
                        LogHelper.d("blue", "subscribeBoxAsync push success", null);
                        // Each outcome releases the login before the stored alarm flag is changed.
                        LoginManager.instance().release(String.valueOf(device.getId()));
                        DeviceManager.instance().updateDeviceAlarm(deviceId, true);
                        new MessageCenterEvent("message_subscribe_success", bundle).notifyEvent();
                        return;
                    }
                    LogHelper.d("blue", "subscribeBoxAsync push failed", null);
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    // A failed subscribe also clears the stored alarm flag, so after this call the
                    // flag matches the result.
                    DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                    new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
                    return;
                }
                LogHelper.d("blue", "subscribeBoxAsync device null", null);
                new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
            }
        }).start();
    }

    /**
     * Runs on the calling thread. Network work is done by SendPushIdTask and
     * DeviceAbilityTaskServer, so results arrive later through events.
     */
    public void subscribeCloudDoor(final int deviceId, final boolean isSubscribe) {
        final Bundle bundle = new Bundle();
        bundle.putInt("deviceId", deviceId);
        // cloud devices are numbered from 1000000 upward
        if (deviceId >= 1000000) {
            // Ids at or above the offset are mapped back to database ids by subtracting it. For
            // example, 1000005 looks up device 5 in the current account's table.
            final DeviceEntity entity = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getApiAccountProvider().getUsername(3)).getDeviceById(deviceId - 1000000);
            // If no entity matches, the method returns without posting any event.
            if (entity != null) {
                entity.getSN();
                if (TextUtils.isEmpty(ProviderHub.getAppProvider().getRegisterId(ProviderHub.getAppProvider().getAppContext()))) {
                    LogHelper.d("blue", "subscribeDoorAsync registerId isEmpty", null);
                    // The event name follows isSubscribe, as in every failure branch of this
                    // method.
                    String action = isSubscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed";
                    new MessageCenterEvent(action, bundle).notifyEvent();
                    return;
                } else if (ProviderHub.getAppProvider().isPushIdSent()) {
                    goCloudSubscribe(entity, isSubscribe, bundle);
                    return;
                } else {
                    LogHelper.d("blue", "subscribeDoorAsync snedPushId", null);
                    // The push id is sent asynchronously and the subscription continues in the
                    // callback, so this method returns before the outcome is known.
                    new SendPushIdTask(OEMMoudle.instance().getSenderID(), ProviderHub.getAppProvider().getRegisterId(ProviderHub.getAppProvider().getAppContext()), ProviderHub.getAppProvider().getPushIdToken(), TimeUtils.getTimeOffset(), new SendPushIdTask.SendPushIdListener() {
                        @Override
                        public void onSendPushIdResult(int code) {
                            // Only code 1 counts as success. It records the push id as sent before
                            // continuing, so the next call goes straight to goCloudSubscribe.
                            if (code == 1) {
                                LogHelper.d("blue", "subscribeDoorAsync snedPushId success", null);
                                ProviderHub.getAppProvider().setPushIdSent(true);
                                PushSubscriptionManager.this.goCloudSubscribe(entity, isSubscribe, bundle);
                                return;
                            }
                            LogHelper.d("blue", "subscribeDoorAsync snedPushId failde", null);
                            String event;
                            if (isSubscribe) {
                                event = "message_subscribe_failed";
                            } else {
                                event = "message_cancel_subscribe_failed";
                            }
                            new MessageCenterEvent(event, bundle).notifyEvent();
                        }
                    }).execute(new String[]{""});
                    return;
                }
            }
            return;
        }
        // Ids below 1000000 are not cloud devices and fail at once.
        LogHelper.d("blue", "subscribeDoorAsync failed is not cloud door", null);
        String event = isSubscribe ? "message_subscribe_failed" : "message_cancel_subscribe_failed";
        new MessageCenterEvent(event, bundle).notifyEvent();
    }

    /**
     * Handles only entities whose platform value is 2. It asks for channel 0's motionDetect to be
     * set to isSubscribe; for example, a cancel sends {0: {motionDetect: false}}. The result
     * arrives in ChannelAbilityStatusListener, which posts the event and updates the database, so
     * this path posts nothing on success.
     */
    private void goCloudSubscribe(DeviceEntity entity, boolean isSubscribe, Bundle bundle) {
        String event;
        LogHelper.d("blue", "subscribeDoorAsync go cloud Subscribe", null);
        if ((entity != null) && (entity.getDevPlatform() == 2)) {
            HashMap<String, Boolean> map = new HashMap();
            map.put("motionDetect", Boolean.valueOf(isSubscribe));
            HashMap<Integer, HashMap<String, Boolean>> map_list = new HashMap();
            map_list.put(Integer.valueOf(0), map);
            // The listener keeps isSubscribe, the bundle and the entity so that it can pick the
            // event name and the serial number to update later.
            DeviceAbilityTaskServer.instance().setChannelListAblityStatus(new ChannelAbilityStatusListener(this, isSubscribe, bundle, entity), entity.getSN(), map_list);
            return;
        }
        // A null entity or any other platform value fails with the event that matches isSubscribe.
        LogHelper.d("blue", "subscribeDoorAsync is not paas", null);
        if (isSubscribe) {
            event = "message_subscribe_failed";
        } else {
            event = "message_cancel_subscribe_failed";
        }
        new MessageCenterEvent(event, bundle).notifyEvent();
    }

    /**
     * The caller supplies the IN_PushAlarm with RPCCaps already set, because pushDoorSubscribe
     * reads it to choose the form. The device must be a DoorDevice, since the lookup result is
     * cast to one.
     */
    public void subscribeDoor(final int deviceId, final IN_PushAlarm in, final String extraNo) {
        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (PushSubscriptionManager.this.pushDoorSubscribe(device, ProviderHub.getAppProvider().getAppContext(), in, extraNo)) {
                    LogHelper.d("blue", "subscribeDoorAsync push success", null);
                    // On success the stored device is marked subscribed (1) and saved. On failure
                    // it is not changed.
                    device.setSubscribe(1);
                    DeviceManager.instance().updateDevice(device);
                    new MessageCenterEvent("message_subscribe_success", bundle).notifyEvent();
                    return;
                }
                LogHelper.d("blue", "subscribeDoorAsync push failed", null);
                new MessageCenterEvent("message_subscribe_failed", bundle).notifyEvent();
            }
        }).start();
    }

    /**
     * Counterpart of subscribeDoor. Success sets the subscribe flag to 0 and saves the device, and
     * failure leaves the device unchanged.
     */
    public void cancelSubscribeDoor(final int deviceId, final IN_PushAlarm in) {
        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                DoorDevice device = (DoorDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (PushSubscriptionManager.this.pushDoorCancelSubscribe(device, ProviderHub.getAppProvider().getAppContext(), in)) {
                    device.setSubscribe(0);
                    DeviceManager.instance().updateDevice(device);
                    LogHelper.d("blue", "cancel subscribeDoorAsync push success", null);
                    new MessageCenterEvent("message_cancel_subscribe_success", bundle).notifyEvent();
                    return;
                }
                LogHelper.d("blue", "cancel subscribeDoorAsync push failed", null);
                new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
            }
        }).start();
    }

    /**
     * Returns true only when the push registration succeeds. Every path after a non-zero handle
     * releases the login before returning, and the RPC branch writes into the caller's
     * IN_PushAlarm.
     */
    private boolean pushDoorSubscribe(Device device, Context context, IN_PushAlarm in, String extraNo) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            LogHelper.d("blue", "subscribeDoorAsync login failed", null);
            return false;
        }
        String registerId = ProviderHub.getAppProvider().getRegisterId(context);
        if (TextUtils.isEmpty(registerId)) {
            LogHelper.d("blue", "subscribeDoorAsync registerId isEmpty", null);
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }
        boolean result;
        // RPC form: the caller's object is filled in place, so any values it held for these fields
        // are replaced. Unlike the other RPC paths, this one also binds the device's user name.
        if (in.RPCCaps.bAddNotification) {
            in.strConfigName = registerId + "+" + context.getPackageName();
            in.nProtocolVersion = 2;
            in.strRegisterId = registerId;
            in.strDeveloperEmail = OEMMoudle.instance().getApiKey();
            in.strDeveloperPassword = null;
            in.nPeriodOfValidity = 500654080L;
            // Built from the device's room number, the extra number and the caps. The cast assumes
            // a DoorDevice.
            in.mapPushList = buildVtoPushMap(((DoorDevice) device).getmRoomNo(), in.RPCCaps, extraNo);
            in.strDevID = device.getUid();
            in.strDevName = device.getDeviceName();
            in.strAppID = context.getPackageName();
            in.strBindingUserName = device.getUserName();
            result = PushRegistrar.getInstance().startPushAlarmRpc(handle.handle, in);
        } else {
            DoorDevice doorDevice = (DoorDevice) device;
            // Config form with 1 as its last argument. A null or empty room number falls back to
            // PushRegistrar's default map, and otherwise the map is built for that room.
            if (doorDevice.getmRoomNo() == null || "".equals(doorDevice.getmRoomNo())) {
                result = PushRegistrar.getInstance().startPushAlarmCfg(handle.handle, registerId, context.getPackageName(), 500654080L, PushRegistrar.getInstance().createDefaultPushMap(), device.getUid(), device.getDeviceName(), 1);
            } else {
                result = PushRegistrar.getInstance().startPushAlarmCfg(handle.handle, registerId, context.getPackageName(), 500654080L, PushRegistrar.getInstance().createPushMap(doorDevice.getmRoomNo()), device.getUid(), device.getDeviceName(), 1);
            }
        }
        // Released after either branch and before the result is checked, so a failed push still
        // frees the login.
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (result) {
            return true;
        }
        LogHelper.d("blue", "subscribeDoorAsync push failed", null);
        return false;
    }

    /**
     * Follows pushDoorSubscribe but keys on bDelNotification. Both forms send an empty map with
     * validity 1000, and the caller's object is again filled in place.
     */
    private boolean pushDoorCancelSubscribe(Device device, Context context, IN_PushAlarm in) {
        LoginHandle handle = LoginModule.instance().getLoginHandle(device);
        if (handle.handle == 0) {
            LogHelper.d("blue", "cancel subscribeDoorAsync login failed", null);
            return false;
        }
        String registerId = ProviderHub.getAppProvider().getRegisterId(context);
        if (TextUtils.isEmpty(registerId)) {
            LogHelper.d("blue", "cancel subscribeDoorAsync registerId isEmpty", null);
            LoginManager.instance().release(String.valueOf(device.getId()));
            return false;
        }
        boolean result;
        if (in.RPCCaps.bDelNotification) {
            in.strConfigName = registerId + "+" + context.getPackageName();
            in.nProtocolVersion = 2;
            in.strRegisterId = registerId;
            in.strDeveloperEmail = OEMMoudle.instance().getApiKey();
            in.strDeveloperPassword = null;
            in.nPeriodOfValidity = (long) 1000;
            in.mapPushList = new HashMap();
            in.strDevID = device.getUid();
            in.strDevName = device.getDeviceName();
            in.strAppID = context.getPackageName();
            result = PushRegistrar.getInstance().startPushAlarmRpc(handle.handle, in);
        } else {
            result = PushRegistrar.getInstance().startPushAlarmCfg(handle.handle, registerId, context.getPackageName(), (long) 1000, new HashMap(), device.getUid(), device.getDeviceName(), 1);
        }
        LoginManager.instance().release(String.valueOf(device.getId()));
        if (result) {
            return true;
        }
        LogHelper.d("blue", "cancel subscribeDoorAsync push failed", null);
        return false;
    }

    /**
     * Builds door push types from the room number, the extra number and the caps. Non-empty values
     * are parsed with Integer.parseInt, so non-numeric text throws NumberFormatException. For
     * example, with roomNo "101", extraNo "5" and transmit support: CallNoAnswered [101],
     * ProfileAlarmTransmit [101, 5], IgnoreInvite [101].
     */
    public HashMap<String, ArrayList<Integer>> buildVtoPushMap(String roomNo, NET_OUT_GET_MOBILE_PUSHER_CAPS caps, String extraNo) {
        HashMap<String, ArrayList<Integer>> pushMap = new HashMap();
        ArrayList<Integer> roomList = new ArrayList();
        ArrayList<Integer> transmitList = new ArrayList();
        ArrayList<Integer> ignoreList = new ArrayList();
        if (TextUtils.isEmpty(roomNo)) {
            // A missing room number becomes 0 for CallNoAnswered, while IgnoreInvite gets null
            // instead of a list.
            roomList.add(Integer.valueOf(0));
        } else {
            roomList.add(Integer.valueOf(Integer.parseInt(roomNo)));
        }
        pushMap.put("CallNoAnswered", roomList);
        // Reads caps.stuChannelSubscribeEvent, so caps and that field must be non-null. Without
        // transmit support the key maps to null.
        if (caps.stuChannelSubscribeEvent.bIsSupportProfileAlarmTransmit) {
            if (!TextUtils.isEmpty(roomNo)) {
                transmitList.add(Integer.valueOf(Integer.parseInt(roomNo)));
            }
            if (!TextUtils.isEmpty(extraNo)) {
                transmitList.add(Integer.valueOf(Integer.parseInt(extraNo)));
            }
            // When both numbers are empty, a null list is stored rather than an empty one, but the
            // key is still present. With only extraNo "5" the list is [5].
            if (TextUtils.isEmpty(roomNo) && TextUtils.isEmpty(extraNo)) {
                pushMap.put("ProfileAlarmTransmit", null);
            } else {
                pushMap.put("ProfileAlarmTransmit", transmitList);
            }
        } else {
            pushMap.put("ProfileAlarmTransmit", null);
        }
        if (TextUtils.isEmpty(roomNo)) {
            pushMap.put("IgnoreInvite", null);
        } else {
            ignoreList.add(Integer.valueOf(Integer.parseInt(roomNo)));
            pushMap.put("IgnoreInvite", ignoreList);
        }
        // Logs every entry, printing an empty string for null lists.
        for (Map.Entry<String, ArrayList<Integer>> entry : pushMap.entrySet()) {
            LogHelper.d("blue", "vto push type = " + ((String) entry.getKey()) + ", list = " + (entry.getValue() != null ? ((ArrayList) entry.getValue()).toString() : ""), null);
        }
        return pushMap;
    }

    /**
     * Mirrors subscribeAlarmBox with an empty map and validity 1000. Only success clears the
     * stored alarm flag, and failure leaves it alone.
     */
    public void cancelAlarmBoxSubscribe(final int deviceId) {
        final Context context = ProviderHub.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            public void run() {
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                AlarmBoxDevice device = (AlarmBoxDevice) DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    if (handle.handle == 0) {
                        LogHelper.d("blue", "subscribeBoxAsync login failed", null);
                        new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    String registerId = ProviderHub.getAppProvider().getRegisterId(context);
                    if (TextUtils.isEmpty(registerId)) {
                        LogHelper.d("blue", "cancel subscribeBoxAsync registerId isEmpty", null);
                        LoginManager.instance().release(String.valueOf(device.getId()));
                        new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    boolean result = PushRegistrar.getInstance().startPushAlarmCfg(handle.handle, registerId, context.getPackageName().replace("", "_") + "_alarmbox", (long) 1000, new HashMap(), device.getUid(), device.getDeviceName(), 2);
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    if (result) {
                        DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                        LogHelper.d("blue", "cancel subscribeBoxAsync push success", null);
                        new MessageCenterEvent("message_cancel_subscribe_success", bundle).notifyEvent();
                        return;
                    } else {
                        LogHelper.d("blue", "cancel subscribeBoxAsync push failed", null);
                        new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                }
                LogHelper.d("blue", "subscribeBoxAsync device null", null);
                new MessageCenterEvent("message_cancel_subscribe_failed", bundle).notifyEvent();
            }
        }).start();
    }

    /**
     * Covers channels 0 to 79 in one shared list. Type 2 gets six event types and type 3 gets
     * five. The two checks are independent, and any other type gives an empty map.
     */
    public HashMap<String, ArrayList<Integer>> buildAlarmBoxPushMap(Device device) {
        ArrayList<Integer> channelList = new ArrayList();
        HashMap<String, ArrayList<Integer>> map = new HashMap();
        for (int i = 0; i < 80; i++) {
            channelList.add(Integer.valueOf(i));
        }
        if (channelList.size() > 0) {
            if (device.getType() == 2) {
                map.put("AlarmLocal", channelList);
                map.put("RCEmergencyCall", channelList);
                map.put("WireLessDevLowPower", channelList);
                map.put("SensorAbnormal", channelList);
                map.put("ModuleLost", channelList);
                map.put("PartsSelfCheck", channelList);
            }
            if (device.getType() == 3) {
                map.put("AreaAlarm", channelList);
                map.put("SystemTamper", channelList);
                map.put("ZoneModuleLost", channelList);
                map.put("ACLoss", channelList);
                map.put("LowSystemBattery", channelList);
            }
        }
        return map;
    }

    public void subscribeDoorAccess(final int deviceId, final HashMap<String, ArrayList<Integer>> mapPushList) {
        final Context context = ProviderHub.getAppProvider().getAppContext();
        new Thread(new Runnable() {
            public void run() {
                LogHelper.d("blue", "deviceId = " + deviceId, null);
                Bundle bundle = new Bundle();
                bundle.putInt("deviceId", deviceId);
                // Unlike the alarm-box paths, the device is used as a plain Device with no cast.
                Device device = DeviceManager.instance().getDeviceByID(deviceId);
                if (device != null) {
                    LoginHandle handle = LoginModule.instance().getLoginHandle(device);
                    if (handle.handle == 0) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync login failed", null);
                        new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    String registerId = ProviderHub.getAppProvider().getRegisterId(context);
                    if (TextUtils.isEmpty(registerId)) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync registerId isEmpty", null);
                        LoginManager.instance().release(String.valueOf(device.getId()));
                        new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
                        return;
                    }
                    boolean result;
                    HashMap<String, ArrayList<Integer>> map = mapPushList;
                    // A null mapPushList falls back to buildDoorAccessPushMap, which covers every
                    // channel the device has. A caller's map is used as it is, with no copy.
                    if (map == null) {
                        map = PushSubscriptionManager.this.buildDoorAccessPushMap(deviceId);
                    }
                    NET_OUT_GET_MOBILE_PUSHER_CAPS caps = DeviceCapsSource.getCapsManager().getCaps(handle.handle);
                    LogHelper.d("blue", "subscribeDoorAccessAsync caps.bAddNotification = " + String.valueOf(caps.bAddNotification), null);
                    // bAddNotification picks the RPC form. Otherwise the config call carries the
                    // same map with 2 as its last argument.
                    if (caps.bAddNotification) {
                        IN_PushAlarm in = new IN_PushAlarm();
                        in.strConfigName = registerId + "+" + context.getPackageName();
                        in.nProtocolVersion = 2;
                        in.strRegisterId = registerId;
                        in.strDeveloperEmail = OEMMoudle.instance().getApiKey();
                        in.strDeveloperPassword = null;
                        in.nPeriodOfValidity = 500654080L;
                        in.mapPushList = map;
                        in.strDevID = device.getUid();
                        in.strDevName = device.getDeviceName();
                        in.strAppID = context.getPackageName();
                        in.RPCCaps = caps;
                        result = PushRegistrar.getInstance().startPushAlarmRpc(handle.handle, in);
                    } else {
                        PushRegistrar instance = PushRegistrar.getInstance();
                        long loginHandleId = handle.handle;
                        String packageName = context.getPackageName();
                        long validity = 500654080L;
                        String uid = device.getUid();
                        String deviceName = device.getDeviceName();
                        result = instance.startPushAlarmCfg(loginHandleId, registerId, packageName, validity, map, uid, deviceName, 2);
                    }
                    // Released once for either form before the result is checked.
                    LoginManager.instance().release(String.valueOf(device.getId()));
                    if (result) {
                        LogHelper.d("blue", "subscribeDoorAccessAsync push success", null);
                        // The stored alarm flag follows the result: set on success, cleared on
                        // failure.
                        DeviceManager.instance().updateDeviceAlarm(deviceId, true);
                        new MessageCenterEvent("message_dooraccess_subscribe_success", bundle).notifyEvent();
                        return;
                    }
                    LogHelper.d("blue", "subscribeDoorAccessAsync push failed", null);
                    DeviceManager.instance().updateDeviceAlarm(deviceId, false);
                    new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
                    return;
                }
                LogHelper.d("blue", "subscribeDoorAccessAsync device null", null);
                new MessageCenterEvent("message_dooraccess_subscribe_failed", bundle).notifyEvent();
            }
        }).start();
    }
}
