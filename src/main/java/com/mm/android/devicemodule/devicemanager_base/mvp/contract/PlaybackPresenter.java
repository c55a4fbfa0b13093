/*
 * Starts playback for a Device from a long beginTime and seeks to a long timestamp.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.contract;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;

public interface PlaybackPresenter extends IBasePresenter {
    /**
     * Nine arguments, seven of them ints; their order must match exactly, since the compiler
     * cannot catch swapped int arguments.
     */
    void startPlayback(Device deviceInfo, long beginTime, int rate, int recordType, int streamType, int enableArming, int channelNo, int cloudVideoId, int videoStreamType);

    void seekPlayback(long timestamp);
}
