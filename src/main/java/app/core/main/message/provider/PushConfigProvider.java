/*
 * Implements the push-alarm manager: the page getters return settings activity classes, and each
 * subscribe or cancel call hands off to a fresh PushSubscriptionManager. A local push config is
 * kept in preferences under "push_config_data". The two request methods first read the app's
 * message key. Without one they post what 2 with an error code in arg1 and arg2. Otherwise they
 * give a remote SaaS call to a BusinessRunnable bound to the callback and post what 1 with its
 * result in obj.
 */
package app.core.main.message.provider;

import android.os.Handler;

import app.alarm.subscribe.PushSubscriptionManager;
import app.provider3.ProviderHub;
import app.message.PushAlarmManager;

import com.mm.android.messagemodule.phone.PushCloudEnableConfigActivity;
import com.mm.android.messagemodule.phone.PushConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorAccessConfigActivity;
import com.mm.android.messagemodule.phone.PushDoorConfigActivity;
import com.mm.android.messagemodule.provider.MessageProvider;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.params.IN_PushAlarm;
import com.mm.android.mobilecommon.thread.BusinessRunnable;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.PreferencesHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class PushConfigProvider extends BaseProvider implements PushAlarmManager {
    /**
     * Both fields are passed unchanged into setDeviceConfigList by requestAlarm, and no shown code
     * changes them.
     */
    String timeFormat = "yyyy-MM-dd HH:mm:ss";
    String pushKey = "";
    @Override
    public Class getLocalPushPage() {
        return PushConfigActivity.class;
    }

    @Override
    public Class getCloudPushPage() {
        return PushCloudEnableConfigActivity.class;
    }

    @Override
    public Class getDoorPushPage() {
        return PushDoorConfigActivity.class;
    }

    @Override
    public Class getAccessPushPage() {
        return PushDoorAccessConfigActivity.class;
    }


    @Override
    public void showAlarmWithTag(int alarmType, IN_PushAlarm in, String tag) {
        // A new PushSubscriptionManager is built on each call, so this provider keeps no
        // subscription state between calls.
        new PushSubscriptionManager().subscribeDoor(alarmType, in, tag);
    }

    @Override
    public void cancelPush(int cmdId, IN_PushAlarm in) {
        new PushSubscriptionManager().cancelSubscribeDoor(cmdId, in);
    }

    @Override
    public void setAlarmSound(boolean enable) {
        // Read-modify-write: an existing stored config keeps its other fields and only status
        // changes, to 1 for enabled or 0 for disabled. With nothing stored, a new config is
        // created and written.
        UniPushConfigInfo info = getLocalConfig();
        if(info == null){
            info = new UniPushConfigInfo();
        }
        info.setStatus(enable ? 1 : 0);
        saveLocalConfig(info);
    }

    /**
     * Writes under the same key that getLocalConfig reads, so the two must keep that key in step.
     */
    public void saveLocalConfig(UniPushConfigInfo info){
        PreferencesHelper.getInstance(ProviderHub.getAppProvider().getContext()).setObject("push_config_data",info);
    }

    public UniPushConfigInfo getLocalConfig(){
        // Passes null as the default, so this gives null when nothing is stored. The cast assumes
        // any stored value under the key is a UniPushConfigInfo.
        return (UniPushConfigInfo)PreferencesHelper.getInstance(ProviderHub.getAppProvider().getContext()).getObject("push_config_data",null);
    }

    @Override
    public void unsubscribeAlarmPush(int intId) {
        new PushSubscriptionManager().cancelAlarmBoxSubscribe(intId);
    }

    @Override
    public void requestAlarm(final int alarmType, final String deviceId, final Handler callback) {
        String[] messageKey = ProviderHub.getAppProvider().getMessageKey();
        // The message key is required. Without it the call fails at once with what 2 and 60005 in
        // both arg1 and arg2, and no remote request is made; with a null callback the failure is
        // silent.
        if (messageKey == null) {
            if (callback != null) {
                callback.obtainMessage(2, 60005, 60005).sendToTarget();
            }
            return;
        }
        // Assumes the key array holds at least two entries: the app key first and the client push
        // id second.
        final String appKey = messageKey[0];
        final String clientPushId = messageKey[1];
        // The token and time offset are read on the calling thread before the runnable is created,
        // and are captured as finals for doBusiness.
        final String deviceToken = ProviderHub.getAppProvider().getDeviceToken();
        final int offset = TimeUtils.getTimeOffset();
        // The remote call takes a list of devices, and this method always sends a one-element list
        // holding the given id.
        final List<String> deviceIds = new ArrayList<String>();
        deviceIds.add(deviceId);
        new BusinessRunnable(callback) {
            @Override
            public void doBusiness() throws BusinessException {
                // The Boolean result is posted as obj of a what 1 message. A thrown
                // BusinessException skips that post and is left to BusinessRunnable.
                boolean pushAlarm = ProviderHub.getSaasProvider().setDeviceConfigList(appKey, clientPushId,deviceToken,timeFormat,pushKey,alarmType,offset,deviceIds,MessageProvider.timeoutMs);
                if (callback != null) {
                    callback.obtainMessage(1, pushAlarm).sendToTarget();
                }
            }
        };
    }

    @Override
    public void setCloudPush(int alarmType, boolean enabled) {
        new PushSubscriptionManager().subscribeCloudDoor(alarmType,enabled);
    }

    @Override
    public void unsubscribeAccessPush(int intId) {
        new PushSubscriptionManager().cancelDoorAccessSubscribe(intId);
    }

    @Override
    public void requestAlarmList(final Handler callback) {
        LogUtil.d("PushConfigProvider","getClientPushConfig getMessageKey start");
        String[] messageKey = ProviderHub.getAppProvider().getMessageKey();
        LogUtil.d("PushConfigProvider", "getClientPushConfig getMessageKey end");
        if (messageKey == null) {
            if (callback != null) {
                // Same early failure as requestAlarm, but with 23029 as the code.
                callback.obtainMessage(2, 23029, 23029).sendToTarget();
            }
            return;
        }
        final String appKey = messageKey[0];
        final String clientPushId = messageKey[1];
        new BusinessRunnable(callback) {
            @Override
            public void doBusiness() throws BusinessException {
                // The fetched config is posted as obj of a what 1 message when a callback is
                // present.
                UniPushConfigInfo pushConfigInfos = ProviderHub.getSaasProvider().getPushConfig(appKey, clientPushId,MessageProvider.timeoutMs);
                if (callback != null) {
                    callback.obtainMessage(1, pushConfigInfos).sendToTarget();
                }
            }
        };
    }

    @Override
    public void subscribeAlarmPush(int pushEventType){
        new PushSubscriptionManager().subscribeAlarmBox(pushEventType);
    }

    @Override
    public void subscribeAccessPush(int intId){
        new PushSubscriptionManager().subscribeDoorAccess(intId, null);
    }


}
