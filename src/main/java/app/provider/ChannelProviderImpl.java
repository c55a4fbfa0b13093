/*
 * Answers channel lookups from the per-account local database, opening ChannelDao and DeviceDao
 * with the stored context and the plain login name from getUsername(3). init must run first
 * because both DAOs take the context it saves. queryChannel treats channel "-1" as the device
 * itself and merges the device's abilities into the channel's before converting.
 * getLatestChannelMessage builds request parameters listing each channel number of a device plus
 * "-1".
 */
package app.provider;

import android.content.Context;

import app.util.ChannelInfoConverter;
import app.provider3.ProviderHub;
import app.provider.channel.ChannelProvider;

import com.mm.android.mobilecommon.cloud.db.dao.ChannelDao;
import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.cloud.ChannelEntity;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class ChannelProviderImpl implements ChannelProvider<UniChannelInfo> {
    /**
     * Set by init; null until then.
     */
    Context context;


    /** The channel channelNum of the cloud device sn, as queryChannel finds it. */
    @Override
    public UniChannelInfo getChannelInfo(String sn, int channelNum) throws BusinessException {
        return queryChannel(sn, String.valueOf(channelNum));
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void uninit() {

    }

    @Override
    public UniChannelInfo queryChannel(String entityId, String channel) throws
            BusinessException {
        // The channel text is parsed with Integer.valueOf, so a non-numeric channel throws
        // NumberFormatException before any lookup result is used.
        ChannelEntity uniChannelInfo = ChannelDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername
                        (3)).getChannelBySNAndNum(entityId, Integer.valueOf(channel));

        DeviceEntity deviceEntity = DeviceDao.getInstance(context, ProviderHub.getApiAccountProvider().getUsername
                (3)).getDeviceBySN(entityId);

        // With no channel row and channel "-1", the result carries only the device name.
        if (deviceEntity != null && uniChannelInfo == null && "-1".equals(channel)) {
            UniChannelInfo deviceInfo = new UniChannelInfo();
            deviceInfo.setName(deviceEntity.getDeviceName());
            return deviceInfo;
        }

        // Each ability in the device's comma list that the channel's list string does not contain
        // is appended. For example, channel "A,B" with device "B,C" becomes "A,B,C". A channel
        // with a null ability skips the merge.
        if (uniChannelInfo != null && deviceEntity != null) {
            if (deviceEntity.getAbility() != null) {
                String[] abilitys = deviceEntity.getAbility().split(",");
                for (String t : abilitys) {
                    if (uniChannelInfo.getAbility() == null) {
                        break;
                    } else {
                        if (!uniChannelInfo.getAbility().contains(t)) {
                            uniChannelInfo.setAbility(uniChannelInfo.getAbility() + "," + t);
                        }
                    }
                }
            }
            return ChannelInfoConverter.toUniChannelInfo(uniChannelInfo);
        }
        // Null when either the channel or the device is missing, outside the "-1" case above.
        return null;
    }

    @Override
    public UniChannelLatestMessageParams getLatestChannelMessage(String entityId, boolean getAllCh) {
        List<String> channelIds = new ArrayList<>();
        UniChannelLatestMessageParams params = new UniChannelLatestMessageParams();
        params.setDeviceId(entityId);

        List<ChannelEntity> channelList = ChannelDao.getInstance(context,
                ProviderHub.getApiAccountProvider().getUsername
                        (3)).getChannelListBySN(entityId);
        // When the DAO returns null, the id list stays empty and "-1" is not added.
        if (channelList != null) {
            for (ChannelEntity channelEntity : channelList) {
                channelIds.add(String.valueOf(channelEntity.getNum()));
            }
            // "-1" stands for the device itself, as in queryChannel.
            channelIds.add("-1");
        }
        params.setChannelIds(channelIds);

        return params;
    }
}
