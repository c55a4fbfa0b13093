/*
 * Presenter for recorded-video playback on one device and channel, built on IBasePresenter rather
 * than PlayerPresenter. It exposes the NetSDK record files and search state, and starts playback
 * from a date and a PBRecordType.
 */
package app.play.contract;

import android.os.Bundle;

import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.mvp.IBasePresenter;
import com.mm.android.playmodule.base.PBExtandInfo;
import com.mm.android.playmodule.base.PBRecordType;

import java.util.Date;
import java.util.List;

/**
 * 录像回放 Presenter。
 */
public interface RecordPlaybackPresenter extends IBasePresenter {
    Device getDevice();

    int getChannel();

    boolean isRecordMode();

    boolean isSearching();

    List<NET_RECORDFILE_INFO> getRecordFiles();

    /**
     * Takes the day as a Date and the record kind as a PBRecordType.
     */
    void startRecordPlay(Date date, PBRecordType recordType);

    void stopRecord();

    boolean isPlayingRecord();

    /**
     * Returns the presenter state packed in an Android Bundle.
     */
    Bundle saveState();

    void exitPlayback();

    void uninit();

    PBExtandInfo getExtendInfo();
}
