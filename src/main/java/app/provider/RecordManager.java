/*
 * Implements record queries, record mask queries and deletions for devices, each running off the
 * caller's thread and reporting through an Android Handler. init creates the RxThread worker that
 * the mask and delete methods need, so it must run before them, and uninit releases it. Results
 * arrive as Handler messages: what 3 carries a record list, what 1 carries a mask array, a delete
 * result or a null object, and what 2 carries an error code in arg1. The pageIndex field is shared
 * by all queryRecords calls and advances after each successful page.
 */
package app.provider;

import android.content.Context;
import android.os.Handler;

import app.provider3.ProviderHub;
import app.record.DeviceRecordProcessor;
import app.record.RecordProcessor;

import com.mm.android.mobilecommon.cloud.db.dao.DeviceDao;
import com.mm.android.mobilecommon.entity.RecReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.cloud.DeviceEntity;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.usermodule.provider.HandlerTask;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RecordManager implements app.record2.RecordManager {
    /**
     * Starts at 0 and is only incremented, by queryRecords after a successful page; nothing in
     * this class resets it.
     */
    int pageIndex = 0;
    RxThread worker;

    @Override
    public void init(Context context) {
        worker = new RxThread();
    }

    @Override
    public void uninit() {
        worker.uninit();
    }

    @Override
    public void queryRecords(final RecReqParams recParams, Handler handler) {
        // Count and limit are both set to getRecordCount, which is 16, and the type to "all",
        // overwriting what the caller put in recParams.
        recParams.setCount(getRecordCount());
        recParams.setLimit(getRecordCount());
        recParams.setType("all");
        String userName = ProviderHub.getApiAccountProvider().getUsername(3);
        // The device is looked up by serial number in the current account's local table; when it
        // is not found, the platform falls back to 2 and the processor gets a null entity.
        DeviceEntity entity = DeviceDao.getInstance(ProviderHub.getAppProvider().getAppContext(),
                userName).getDeviceBySN(recParams.getDeviceSn());
        final RecordProcessor processor = new DeviceRecordProcessor(entity);
        recParams.setPlatform(entity != null ? entity.getDevPlatform() : 2);
        final Handler finalHandler = handler;
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<RecordInfo> recordInfos = new ArrayList<>();
                try {
                    // pageIndex is read when the task runs, not when queryRecords is called.
                    recordInfos = processor.processRecords(recParams, recordInfos, pageIndex);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (finalHandler != null) {
                        // Error message: arg1 is the BusinessException code, or 1 for any other
                        // exception, and arg2 is always 1. The page index is not advanced.
                        finalHandler.obtainMessage(2,
                                e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                                1).sendToTarget();
                    }
                    return ;
                }
                pageIndex++;
                if (finalHandler != null) {
                    finalHandler.obtainMessage(3, recordInfos).sendToTarget();
                }
            }
        };
    }

    @Override
    public void queryRecordList(final RecReqParams recParams, Handler handler) {
        // The page size here is getDefaultCount, which is 30, not the 16 used by queryRecords.
        recParams.setCount(getDefaultCount());
        final Handler finalHandler = handler;
        new HandlerTask(handler) {
            @Override
            public void execute() throws BusinessException {
                List<RecordInfo> recordInfos;
                try {
                    // Unlike queryRecords, this leaves pageIndex unchanged and keeps the caller's
                    // type and limit.
                    recordInfos = ProviderHub.getSaasProvider().getRecordList(recParams,
                            15000);
                    if (finalHandler != null) {
                        finalHandler.obtainMessage(3, recordInfos).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (finalHandler != null) {
                        finalHandler.obtainMessage(2,
                                e instanceof BusinessException ? ((BusinessException) e).errorCode : 1,
                                1).sendToTarget();
                    }
                }
            }
        };
    }

    @Override
    public void queryPrivateCloudRecords(RecReqParams recParams, Handler handler) {
        // Answers at once with what=1 and a null object, without any query.
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void queryLocalRecordMask(final String channelId, final String start, final int duration, final int getType, Handler handler) {
        // Errors thrown by doTask are left to BaseRxOnSubscribe; this method posts only the
        // success message, and only when getHander returns a handler.
        BaseRxOnSubscribe result = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                boolean[] tags = (ProviderHub.getSaasProvider()).queryDeviceRecordMarks(channelId, start, duration, getType, RecordInfo.RecordEventType.SaasDeviceAll, 15000);
                Handler hander = getHander();
                if(hander != null) {
                    hander.obtainMessage(1, tags).sendToTarget();
                }
            }
        };
        // Uses createThread, while the public cloud and delete methods use
        // createThreadWithThreadPool.
        worker.createThread(result);
    }

    @Override
    public void queryPublicCloudRecordMask(final String channelId, final String start, final int duration, final int getType, final RecordInfo.RecordEventType eventType, Handler handler) {
        // The handler must be non-null here, because both the result and the error are posted to
        // it without a check. The same applies to deleteCloudRecords and deleteRecordsOfDay.
        worker.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {

            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean[] tags = (ProviderHub.getSaasProvider()).queryEventRecordMarks(channelId, start, duration, getType, eventType, 15000);
                    // Success is what=1 with the boolean mask array; errors are posted as what=2
                    // with the same arg1 and arg2 rules as queryRecords.
                    handler.obtainMessage(1, tags).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void queryPrivateCloudRecordMask(String channelId, int page, int count, Handler handler) {
        // Like queryPrivateCloudRecords, this answers at once with what=1 and a null object.
        if (handler != null) {
            handler.obtainMessage(1, null).sendToTarget();
        }
    }

    @Override
    public void deleteCloudRecords(final List files, final String path, final String deviceSn, final RecordInfo.RecordEventType eventType, Handler handler) {
        worker.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
            public void call(Subscriber<? super String> subscriber) {
                try {
                    boolean result = (ProviderHub.getSaasProvider()).deleteRecords(files, path, deviceSn,
                            eventType == null ? "" : eventType.getDescription(), 15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public void deleteRecordsOfDay(final String channelId, final String deviceSn, final RecordInfo.RecordEventType eventType, final long start, final long end, Handler handler) {
        worker.createThreadWithThreadPool(new Observable.OnSubscribe<String>() {
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The posted boolean is whatever queryRecordsByTimeRange returns for this
                    // device, channel, time range and event type description.
                    boolean result = (ProviderHub.getSaasProvider()).queryRecordsByTimeRange(deviceSn, start, end, channelId, eventType == null ? "" : eventType.getDescription(), 15000);
                    handler.obtainMessage(1, result).sendToTarget();
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                }
            }
        });
    }

    @Override
    public int getRecordCount() {
        // Fixed page size for queryRecords; getPageSize reports the other size, getDefaultCount.
        return 16;
    }

    public int getDefaultCount() {
        return 30;
    }

    @Override
    public int getPageSize() {
        return getDefaultCount();
    }

}
