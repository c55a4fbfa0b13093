/*
 * Declares the data operations the play screens share: saved layout and max-window settings, the
 * memory switch, lookups of local and cloud devices and channels, stream-type and password
 * updates, a login check, and reads of preview settings and memorised previews. Local lookups
 * return Device and Channel, while cloud lookups return DeviceEntity and ChannelEntity. checkLogin
 * reports through the Handler it is given rather than through a return value. PlayDataRepository
 * implements it, and the preview, playback, timed-playback and window-control interfaces extend
 * it.
 */
package app.play.control.presenter;

import android.os.Handler;

import com.mm.android.mobilecommon.cloud.db.entity.MemoryPreviewEntity;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mm.db.DoorDevice;

import java.util.List;

public interface PlayDataSource {
    int getPreSplit();

    void savePreSplit(int split);

    int getDefaultSplit();

    int getDefaultSplitCount();

    boolean isMemorySwitchOn();

    void saveMemorySwitch(boolean enabled);

    void savePreviewMaxWindow(boolean b, int channelID);

    boolean isPreviewMaxWindow();

    void savePlaybackMaxWindow(boolean b, int channelID);

    boolean isPlaybackMaxWindow();

    int getPreviewMaxWindowChannel();

    Channel getChannelByDeviceAndNum(int deviceId, int num);

    Device getDeviceByChannelId(int id);

    List<ChannelEntity> getChannelListBySN2(String sn);

    DeviceEntity getCloudDeviceBySN(String sn);

    ChannelEntity getCloudChannelBySNAndNum(String sn, int num);

    void updateCloudChannelStreamType(int channelId, int streamType);

    void updateLocalChannelStreamType(int channelId, int streamType);

    Channel getLocalChannelById(int channelId);

    Device getLocalDeviceById(int device);

    ChannelEntity getCloudChannelById(int channelID);

    DeviceEntity getCloudDeviceById(int deviceId);

    void updateDevicePassword(int deviceId, String password);

    void checkLogin(String ip, String port, String userName, Handler handler);

    void updateLoginMode(int deviceId, int mode);

    int getPreviewMaxWindowChannelFallback();

    com.mm.db.PreviewSetting getStore(boolean isSimpleMode);

    List<MemoryPreviewEntity> getMemoryPreviewList2();

    DoorDevice getDoorDevice(int id);
}
