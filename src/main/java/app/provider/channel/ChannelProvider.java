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

    UniChannelInfo getChannelInfo(String sn, int type) throws BusinessException;

    /**
     * Unlike the two methods above, this declares no checked BusinessException.
     */
    UniChannelLatestMessageParams getLatestChannelMessage(String sn, boolean onlyAlarm);
}
