/*
 * Implements PlayDataSource by reading and writing play settings in the private "dss_config"
 * preferences, and by querying two stores of devices and channels: per-account cloud DAOs, each
 * fetched with the account name from getUsername(3), and the local DeviceManager and
 * ChannelManager singletons. The stream-type and password updates subtract the 1000000 offset that
 * cloud ids carry before they touch a DAO. Slow work, such as the login check and saving preview
 * settings, is handed to the shared rxThread as a BaseRxOnSubscribe, and checkLogin answers
 * through the caller's Handler. Subclasses inherit context, rxThread and getLoginHandleValue to
 * build their own background tasks.
 */
package app.play.control.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import app.provider3.ProviderHub;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.cloud.commonmodule.DeviceLoginModeCache;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryDoorPreviewDao;
import com.mm.android.mobilecommon.cloud.db.dao.MemoryPreviewDao;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryDoorPreviewEntity;
import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.db.ChannelManager;
import com.mm.android.mobilecommon.mm.db.DoorDevice;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.Aes256Utiles;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

public class PlayDataRepository implements PlayDataSource {
    /**
     * Application context used for every SharedPreferences and DAO lookup; subclasses read it too.
     */
    Context context;
    /**
     * Worker runner shared with subclasses; each background task here and in subclasses is passed
     * to its createThread.
     */
    RxThread rxThread;
    /**
     * ProviderHub's app provider must be ready before construction, since the context is taken
     * here.
     */
    public PlayDataRepository() {
        context = ProviderHub.getAppProvider().getAppContext();
        rxThread = new RxThread();
    }

    @Override
    public int getPreSplit() {
        // Splits default to 4 until savePreSplit stores a value.
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE)
                .getInt("preSplit", 4);
    }

    @Override
    public void savePreSplit(int split) {
        SharedPreferences.Editor edit = context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).edit();
        edit.putInt("preSplit", split);
        // apply writes to disk asynchronously, but a getPreSplit right after still sees the new
        // value through the in-memory preferences.
        edit.apply();
    }

    @Override
    public int getDefaultSplit() {
        // Unlike the saved pre-split, the default split values come from the local data provider,
        // not from dss_config.
        return ProviderHub.getDmssLocalDataProvider().getDefaultSplit();
    }

    @Override
    public int getDefaultSplitCount() {
        return ProviderHub.getDmssLocalDataProvider().getDefaultSplitCount();
    }

    @Override
    public boolean isMemorySwitchOn() {
        // The memory switch reads as off until saveMemorySwitch(true) has run.
        return context.getSharedPreferences("dss_config", Context.MODE_PRIVATE)
                .getBoolean("memorySwitchState", false);
    }
    @Override
    public void saveMemorySwitch(boolean enabled) {
        SharedPreferences.Editor edit = context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).edit();
        edit.putBoolean("memorySwitchState", enabled);
        edit.apply();
    }

    @Override
    public List<MemoryPreviewEntity> getMemoryPreviewList2() {
        // Lists the memorised previews of the current account; clearMemoryPreview(false) empties
        // this list.
        return MemoryPreviewDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername(3))
                .getMemoryPreviewList();
    }

    @Override
    public List<ChannelEntity> getChannelListBySN2(String sn) {
        // Channels are read only when the serial exists in the cloud device DAO; an unknown serial
        // yields null, not an empty list.
        DeviceEntity device = getCloudDeviceBySN(sn);
        if (device != null) {
            return ChannelDao.getInstance(context,
                    ProviderHub.getApiAccountProvider().getUsername(3))
                    .getChannelListBySN(sn);
        }
        return null;
    }

    @Override
    public DeviceEntity getCloudDeviceBySN(String sn) {
        return DeviceDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername(3))
                .getDeviceBySN(sn);
    }

    @Override
    public ChannelEntity getCloudChannelBySNAndNum(String sn, int num) {
        // Same device check as getChannelListBySN2; null when the serial is unknown, otherwise
        // whatever the channel DAO returns for that number.
        DeviceEntity device = getCloudDeviceBySN(sn);
        if (device != null) {
            return ChannelDao.getInstance(context,
                    ProviderHub.getApiAccountProvider().getUsername(3))
                    .getChannelBySNAndNum(sn, num);
        }
        return null;
    }

    /**
     * Door counterpart of getMemoryPreviewList2, backed by MemoryDoorPreviewDao; not declared in
     * PlayDataSource.
     */
    public List<MemoryDoorPreviewEntity> getMemoryDoorPreviewList() {
        return MemoryDoorPreviewDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername(3))
                .getMemoryPreviewList();
    }
    @Override
    public void savePreviewMaxWindow(boolean b, int channelID) {
        // The keys "privewMaxWindow" and "privewMaxwindowchannel" must stay spelled as here,
        // because isPreviewMaxWindow and getPreviewMaxWindowChannel read them back.
        SharedPreferences.Editor edit = context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).edit();
        edit.putBoolean("privewMaxWindow", b);
        edit.putInt("privewMaxwindowchannel", channelID);
        edit.apply();
    }

    @Override
    public boolean isPreviewMaxWindow() {
        return context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).getBoolean("privewMaxWindow", false);
    }


    @Override
    public DoorDevice getDoorDevice(int deviceId) {
        // Casts the local device: a Device that is not a DoorDevice throws ClassCastException, and
        // a missing device passes through as null.
        return (DoorDevice)getLocalDeviceById(deviceId);
    }

    @Override
    public void savePlaybackMaxWindow(boolean b, int channelID) {
        // Stores the flag and the index under playback keys; getPreviewMaxWindowChannelFallback
        // reads this same index key.
        SharedPreferences.Editor edit = context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).edit();
        edit.putBoolean("playbackMaxWindow", b);
        edit.putInt("playbackmaxwindowIndex", channelID);
        edit.apply();
    }

    @Override
    public boolean isPlaybackMaxWindow() {
        return context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).getBoolean("playbackMaxWindow", false);
    }

    @Override
    public int getPreviewMaxWindowChannel() {
        // Returns 0 when nothing was saved, so an unset value cannot be told apart from a stored
        // channel 0.
        return context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).getInt("privewMaxwindowchannel", 0);
    }

    @Override
    public Channel getChannelByDeviceAndNum(int deviceId, int num) {
        return ChannelManager.instance().getChannelByDIDAndNum(deviceId, num);
    }

    @Override
    public Device getDeviceByChannelId(int id) {
        return DeviceManager.instance().getDeviceByChannelID(id);
    }

    @Override
    public Channel getLocalChannelById(int channelID) {
        return ChannelManager.instance().getChannelByID(channelID);
    }

    @Override
    public void updateCloudChannelStreamType(int channelId, int streamType) {
        LogHelper.d("blue", "cloud: channelId = " + channelId + ", streamType = " + streamType, null);
        // Cloud channel ids carry the 1000000 offset and the stored stream type is shifted by 2,
        // e.g. channelId 1000005 with streamType 1 updates DAO channel 5 with 3.
        ChannelDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3))
                .updateChannelStreamType(channelId - 1000000, streamType + 2);
    }

    @Override
    public void updateLocalChannelStreamType(int channelId, int streamType) {
        LogHelper.d("blue", "local: channelId = " + channelId + ", streamType = " + streamType, null);
        // Local channels take the id and the stream type unchanged.
        ChannelManager.instance().updateChannelStreamType(channelId, streamType);
    }

    @Override
    public Device getLocalDeviceById(int deviceId) {
        return DeviceManager.instance().getDeviceByID(deviceId);
    }

    @Override
    public ChannelEntity getCloudChannelById(int channelID){
        // Queries the DAO with the id as given; no 1000000 offset is removed here, unlike in
        // updateCloudChannelStreamType.
        return ChannelDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername(3))
                .getChannelEntityById(channelID);
    }

    @Override
    public DeviceEntity getCloudDeviceById(int deviceId){
        return DeviceDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername(3))
                .getDeviceById(deviceId);
    }

    @Override
    public void updateDevicePassword(int deviceId, String password) {
        // ids from 1000000 up are cloud devices, stored without that offset
        if (deviceId >= 1000000) {
            // Example: deviceId 1000012 loads DAO device 12; if that device is missing, nothing is
            // written.
            DeviceDao deviceDao = DeviceDao.getInstance(context,
                    ProviderHub.getApiAccountProvider().getUsername(3));
            DeviceEntity deviceEntity = deviceDao.getDeviceById(deviceId - 1000000);
            if (deviceEntity == null) {
                return;
            }
            // Cloud passwords are encrypted with the user provider's key through
            // Easy4IpComponentApi before the entity is saved back.
            String encryptPassword = Easy4IpComponentApi.instance().AesEncrypt256(ProviderHub.getUserProvider().getEncryptKey(), password);
            deviceEntity.setPassWord(encryptPassword);
            deviceDao.updateDevice(deviceEntity);
        } else {
            try {
                // Local devices store the password encrypted with Aes256Utiles; an exception from
                // encryption or the update is only printed, and the method returns normally.
                String encryptedPwd = Aes256Utiles.encrypt("YOUR_AES_KEY", password);
                DeviceManager.instance().updateDevicePwd(encryptedPwd, deviceId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void checkLogin(String ip, String port, String userName, Handler handler) {
        // Runs on rxThread and sends the result to the caller's handler as what 1 with a Boolean;
        // 15000 is passed to the SaaS check as its timeout.
        BaseRxOnSubscribe baseWorkThread = new BaseRxOnSubscribe(handler) {

            @Override
            public void doTask() throws BusinessException {
                boolean isMmsFirst =
                        ProviderHub.getSaasProvider().checkFirstMmsPlay(ip, port, userName, 15000);
                Message message = handler.obtainMessage(1, isMmsFirst);
                message.sendToTarget();
            }
        };
        rxThread.createThread(baseWorkThread);
    }
    @Override
    public void updateLoginMode(int deviceId, int mode) {
        // Updates the database row first and then the login-mode cache, both with
        // LOGIN_COMMON_TYPE, so later reads from either agree.
        DeviceManager.instance().updateDeviceLoginMode(deviceId, mode, LoginModule.LOGIN_COMMON_TYPE);
        DeviceLoginModeCache.newInstance().change(deviceId, LoginModule.LOGIN_COMMON_TYPE);
    }

    /**
     * Subclasses use this to get the SDK login handle; PlaybackDataRepository treats 0 as a failed
     * login.
     */
    protected long getLoginHandleValue(Device device) {
        return LoginModule.instance().getLoginHandle(device).handle;
    }

    @Override
    public int getPreviewMaxWindowChannelFallback() {
        // Reads the playback index written by savePlaybackMaxWindow and returns -1000 when nothing
        // was stored.
        return  context.getSharedPreferences("dss_config",
                Context.MODE_PRIVATE).getInt("playbackmaxwindowIndex", -1000);
    }

    @Override
    public com.mm.db.PreviewSetting getStore(boolean isSimpleMode) {
        // Synchronous read, while saveStore writes on a worker thread, so a read right after
        // saveStore may still return the old setting.
        return com.mm.db.PreviewSettingStore.getInstance().getSetting(isSimpleMode);
    }

    public void saveStore(com.mm.db.PreviewSetting store, boolean isSimple) {
        // No handler is given, so the caller gets no completion signal.
        BaseRxOnSubscribe baseWorkThread = new BaseRxOnSubscribe(null) {

            @Override
            public void doTask() {
                com.mm.db.PreviewSetting result = com.mm.db.PreviewSettingStore.getInstance().getSetting(isSimple);
                // Adds a new setting when none exists or it has no items; otherwise updates the
                // existing one.
                if (result == null || result.getItems().size() <= 0) {
                    com.mm.db.PreviewSettingStore.getInstance().addSetting(store, isSimple);
                } else {
                    com.mm.db.PreviewSettingStore.getInstance().updateSetting(store, isSimple);
                }

            }
        };
        rxThread.createThread(baseWorkThread);
    }

    /**
     * Runs on the caller's thread, unlike saveStore, against the current account's DAO.
     */
    public void addMemoryPreview(MemoryPreviewEntity memoryPreviewEntity) {
        MemoryPreviewDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).
                add(memoryPreviewEntity);
    }

    public void addMemoryDoorPreview(MemoryDoorPreviewEntity memoryPreviewEntity) {
        MemoryDoorPreviewDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3)).
                add(memoryPreviewEntity);
    }

    /**
     * Returns true if the cloud device's ability contains the name, otherwise checks the
     * channel's; a missing record or null ability falls through, ending in false. Both ids go to
     * the DAO as given.
     */
    public boolean hasAbility(int deviceId, int channelId, String ability) {

        DeviceEntity deviceEntity = getCloudDeviceById(deviceId);
        if (deviceEntity != null && deviceEntity.getAbility() != null && deviceEntity.getAbility().contains(ability)) {
            return true;
        }

        ChannelEntity channelEntity = getCloudChannelById(channelId);
        if (channelEntity != null && channelEntity.getAbility() != null && channelEntity.getAbility().contains(ability)) {
            return true;
        }

        return false;
    }

    /**
     * door picks which memorised list is emptied: door previews when true, ordinary previews when
     * false.
     */
    public void clearMemoryPreview(boolean door) {
        if (door) {
            MemoryDoorPreviewDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3))
                    .deleteAllMemoryPreview();
        } else {
            MemoryPreviewDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername(3))
                    .deleteAllMemoryPreview();
        }

    }
}
