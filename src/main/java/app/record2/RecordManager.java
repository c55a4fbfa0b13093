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
    void queryRecordsPage(RecReqParams params, Handler handler);
    void queryRecordSummary(RecReqParams params, Handler handler);
    /**
     * This is the only member that returns a value directly instead of through a Handler.
     */
    int getRecordCount();
    void queryRecordsByChannel(String startDate, int channelId, int channelType, Handler handler);
    void queryRecordsByDevice(String startDate, String serialNumber, int remoteChannelId, int cloudChannelId, Handler handler);
    /**
     * The event type argument is the nested RecordInfo.RecordEventType enum, so it can only be one
     * of that enum's constants or null.
     */
    void downloadRecords(List<RecordInfo> imageUrls, String startDate, String cloudChannelId, RecordInfo.RecordEventType imageUrls2, Handler handler);
    /**
     * This takes the range twice, as String times and as long values, and both forms are passed on
     * every call.
     */
    void queryRecordsByTimeRange(String startTime, String endTime, RecordInfo.RecordEventType recordEventType, long startTs, long endTs, Handler handler);
    void queryRecordsByEvent(String startTime, String endTime, int videoStatus, int age, RecordInfo.RecordEventType recordEventType, Handler handler);
}
