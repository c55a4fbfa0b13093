package app.record2;

import android.os.Handler;

import com.mm.android.mobilecommon.base.IBaseProvider;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;

import java.util.List;

/**
 * Every query here returns void and reports through the Handler it is given; T is not used by any
 * method shown.
 */
public interface RecordManager<T> extends IBaseProvider {
    void queryRecords(RecReqParams params, Handler handler);

    /** The records kept on the device (its storage card). */
    default void queryLocalRecords(RecReqParams params, Handler handler) {
        queryRecords(params, handler);
    }

    /** One page of the cloud records, of getPageSize() records. */
    void queryRecordList(RecReqParams params, Handler handler);

    default void queryPublicCloudRecords(RecReqParams params, Handler handler) {
        queryRecordList(params, handler);
    }

    int getPageSize();

    void queryPrivateCloudRecords(RecReqParams params, Handler handler);

    int getRecordCount();

    /** The page size of queryRecords. */
    default int getRecordPageSize() {
        return getRecordCount();
    }

    /** Which days of the month have records: a boolean[] as obj of what 1. */
    void queryPrivateCloudRecordMask(String serialNumber, int year, int month, Handler handler);
    void queryLocalRecordMask(String serialNumber, String channelId, int year, int month, Handler handler);
    /**
     * The event type argument is the nested RecordInfo.RecordEventType enum, so it can only be one
     * of that enum's constants or null.
     */
    void deleteCloudRecords(List<RecordInfo> records, String serialNumber, String channelId, RecordInfo.RecordEventType eventType, Handler handler);
    /** The day is the range startTs..endTs in milliseconds. */
    void deleteRecordsOfDay(String serialNumber, String channelId, RecordInfo.RecordEventType recordEventType, long startTs, long endTs, Handler handler);
    void queryPublicCloudRecordMask(String serialNumber, String channelId, int year, int month, RecordInfo.RecordEventType recordEventType, Handler handler);
}
