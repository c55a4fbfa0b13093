/*
 * Converts a cloud ChannelEntity into the UniChannelInfo model, filling in share state, online
 * state, identifiers, cover image, display name, abilities, encryption and cloud-storage state.
 * The owning DeviceEntity is looked up by serial in the DeviceDao of the current account. Most
 * fields fall back to channel-only values when that lookup finds nothing. A null channel returns
 * null.
 */
package app.util;

import android.text.TextUtils;

import app.provider3.ProviderHub;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RestApiUtil;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.UniDeviceInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.utils.AppConstant;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

public class ChannelInfoConverter {
    public static UniChannelInfo toUniChannelInfo(ChannelEntity channelEntity) {
        if (channelEntity == null)
            return null;
        UniChannelInfo info = new UniChannelInfo();

        DeviceDao deviceDao = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(), ProviderHub.getLogicAccountProvider().getUsername(3));
        DeviceEntity deviceEntity = deviceDao.getDeviceBySN(channelEntity.getDeviceSN());
        // 共享设备为1，否则为4
        final int shareState = (deviceEntity == null || deviceEntity.getIsShared() != 1) ? 4 : 1;
        // A device missing from the local DAO counts as not shared, giving state 4.
        info.setShare(shareState == 1);
        info.setShareState(shareState);

        // 设备在线状态转换
        String deviceOnlineState = (deviceEntity != null && deviceEntity.getDevPlatform() != 0) ? deviceEntity.getIsOnline() : "online";
        // The starting state is the device's own online value, or "online" when the device is
        // unknown or its platform is 0. Hub devices use the channel status: 0 gives offline,
        // anything else online. Multi-channel devices on platform 2 or above map channel status 0,
        // 1 and 4 to offline, online and sleep, and any other status keeps the device value.
        if (null != deviceEntity) {
            if(deviceEntity.getDeviceType() == AppConstant.HUB_TYPE){
                if(channelEntity.getOnlineStatus() == 0){
                    deviceOnlineState =  "offline";
                }else{
                    deviceOnlineState = "online";
                }
            }else if (deviceEntity.getDevPlatform() < 2 || deviceEntity.getChannelCount() <= 1) {
                //老设备，直接取设备的在线状态即可
            } else {
                if (0 == channelEntity.getOnlineStatus()) {
                    deviceOnlineState = "offline";
                } else if (1 == channelEntity.getOnlineStatus()) {
                    deviceOnlineState = "online";
                } else if (4 == channelEntity.getOnlineStatus()) {
                    deviceOnlineState = "sleep";
                }
            }
        }
        // Example: serial "AB12", not shared, channel 2 gives "AB12$4$2". The share state is part
        // of the key, so the same channel gets a different uuid when shared.
        info.setUuid(channelEntity.getDeviceSN() + "$" + shareState + "$" + channelEntity.getNum());
        info.setState(deviceOnlineState);
        String channelCover = StoragePaths.getThumbDir() + channelEntity.getDeviceSN() + "_" + channelEntity.getNum() + ".jpg";
        //设置背景图
        //默认为deviceSn加上通道号的封面，coverMode为1且只有一个通道时，封面为deviceSn
        if (deviceEntity != null && deviceEntity.getDevCoverMode() == 1 && channelEntity.getNum() == 0) {
            //通道数必须要为1
            if(deviceEntity.getChannelCount() == 1){
                channelCover = StoragePaths.getThumbDir() + deviceEntity.getSN() + ".jpg";
            }
        }
        // Both cover forms get the file scheme for the image loader. Example: serial "AB12",
        // channel 0, cover mode 1 and exactly one channel gives the thumb folder plus "AB12.jpg";
        // otherwise the name is "AB12_0.jpg".
        channelCover = ImageDownloader.Scheme.FILE.wrap(channelCover);
        info.setBackgroudImgURL(channelCover);
        info.setDeviceSnCode(channelEntity.getDeviceSN());
        info.setIndex(channelEntity.getNum());
        String channelName = "";
        // Single-channel devices show only the device name, and multi-channel ones show
        // "Device-Channel", such as "Door-Cam1"; with no device entity the name is empty.
        if (deviceEntity == null || deviceEntity.getChannelCount() <= 1) {
            channelName = deviceEntity != null ? deviceEntity.getDeviceName() : channelName;
        } else {
            channelName = deviceEntity != null ? deviceEntity.getDeviceName() + "-" : channelName;
            channelName += channelEntity.getName();
        }
        info.setName(channelName);
        info.setDeviceUuid(channelEntity.getDeviceSN());
        String ablility = channelEntity.getAbility();
        // Example: channel ability "A" and device ability "B" give "A,B,UnsupportLiveShare". The
        // marker is added only when a device entity exists.
        if (deviceEntity != null) {
            String deviceAbility = deviceEntity.getAbility();
            if (!TextUtils.isEmpty(ablility) && !TextUtils.isEmpty(deviceAbility))
                ablility += ",";
            ablility += deviceAbility;
            if (!TextUtils.isEmpty(ablility))
                ablility += ",UnsupportLiveShare";
            else
                ablility += "UnsupportLiveShare";
        }
        info.setAbility(ablility);
        if(ablility.contains("HSEncrypt")) {
            info.setEncrypt(1);
        }else{
            info.setEncrypt(0);
        }

        // Cloud states other than 1, 2 and 3 leave the cloud-storage state unset.
        switch (channelEntity.getCloudState()){
            case 1:
                info.setCloudStorageState(UniChannelInfo.CloudStorageState.NoneOpen);
                break;

            case 2:
                info.setCloudStorageState(UniChannelInfo.CloudStorageState.Useing);
                break;

            case 3:
                info.setCloudStorageState(UniChannelInfo.CloudStorageState.Fail);
                break;
            default:
                break;
        }

        // Every channel gets the same fixed share-function list, whatever its device or share
        // state.
        info.setExtandAttributeValue(UniDeviceInfo.Share.ShareFunctions.name(), RestApiUtil.StringToFunction("videoMonitor,configure,alarmMsg,videoRecord,realtime,localVideoRecord,seniorConfigure"));
        return info;
    }

}
