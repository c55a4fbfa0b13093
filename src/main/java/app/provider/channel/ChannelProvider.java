package app.provider.channel;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.UniChannelInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * ProviderHub hands this out as a raw type, so T is erased for its callers.
 */
public interface ChannelProvider<T> extends IBaseProvider {
    T queryChannel(String sn, String pos) throws BusinessException;

    UniChannelInfo getChannelInfo(String sn, int channelNum) throws BusinessException;

    /**
     * Unlike the two methods above, this declares no checked BusinessException.
     */
    UniChannelLatestMessageParams getLatestChannelMessage(String sn, boolean onlyAlarm);

    /** Same as queryChannel: the channel of a device by serial number and channel number. */
    default T getChannel(String sn, String pos) throws BusinessException {
        return queryChannel(sn, pos);
    }

    /** Same as getLatestChannelMessage: the ids of a device's channels to ask for messages. */
    default UniChannelLatestMessageParams buildParams(String sn, boolean onlyAlarm) {
        return getLatestChannelMessage(sn, onlyAlarm);
    }

    default UniChannelLatestMessageParams createChannelParams(String sn, boolean onlyAlarm) {
        return getLatestChannelMessage(sn, onlyAlarm);
    }
}
