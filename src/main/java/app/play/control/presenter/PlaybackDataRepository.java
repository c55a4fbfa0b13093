/*
 * Adds playback work to PlayDataRepository: downloading a time range, checking backup rights,
 * waiting on a stop flag, and querying which days of a month hold records. Each call packs its
 * work into a BaseRxOnSubscribe or a LoginTask, runs it on the inherited rxThread and answers
 * through the given Handler, usually what 1 for a result and what 2 for an error code. LoginTask
 * variants receive an SDK login handle in onLoginResult, while downloadByTime fetches one itself
 * with getLoginHandleValue. The volatile running flag links setRunning on one thread with the
 * polling loop of waitStop on another.
 */
package app.play.control.presenter;

import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORD_STATUS;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_QueryRights;
import com.mm.android.mobilecommon.mm.params.OUT_QueryRights;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.utils.TimeUtils;
import com.mm.android.playmodule.base.LoginTask;
import com.mm.android.playmodule.dipatcher.PlaybackCallbackHandler;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import app.provider3.ProviderHub;

public class PlaybackDataRepository extends PlayDataRepository implements PlaybackDataSource {
    /**
     * Written by setRunning and waitStop and read by waitStop's worker; volatile so the worker
     * sees changes made on other threads.
     */
    volatile boolean running = false;
    @Override
    public void downloadByTime(WindowInfo windowInfo, int mediaFileType, NET_TIME netStartTime,
                               NET_TIME netEndTime, String fileName, Handler handler) {
        BaseRxOnSubscribe baseWorkThread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null) {
                    // Sends what 2 with -1 when the window has no device, and what 2 with the
                    // SDK's last error when login gives a 0 handle.
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }

                PlaybackCallbackHandler downloadHandler =
                        PlaybackCallbackHandler.getInstance();
                long lLoginHandle = getLoginHandleValue(device);
                if (lLoginHandle == 0) {
                    handler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    return;
                }

                long fileHandle = INetSDK.DownloadByTimeEx2(
                        lLoginHandle,
                        windowInfo.getWindowIndex(),
                        mediaFileType,
                        netStartTime, netEndTime, fileName,
                        downloadHandler,
                        downloadHandler,
                        -1, null);
                // Maps the download handle to the bare file name, e.g. "/sdcard/rec/a.dav" becomes
                // "a"; fileName needs a dot after its last slash, or substring throws.
                if (fileHandle != 0) {
                    downloadHandler.getNameMap().put(fileHandle, fileName.substring(
                            fileName.lastIndexOf("/") + 1, fileName.lastIndexOf(".")));
                    System.out.println(downloadHandler.getNameMap().toString());
                }
                // Sent even when fileHandle is 0, so the receiver must check for 0; the long
                // handle is narrowed to int.
                handler.obtainMessage(1, (int) fileHandle)
                        .sendToTarget();
            }
        };
        rxThread.createThread(baseWorkThread);
    }

    @Override
    public void queryRights(WindowInfo windowInfo, Handler handler) {
        LoginTask loginTask = new LoginTask(handler, windowInfo) {
            @Override
            public void onLoginResult(int retCode, long handle) {
                Device device = PlayHelper.getWindowDevice(windowInfo);
                if (device == null) {
                    handler.obtainMessage(2, -1).sendToTarget();
                    return;
                }
                IN_QueryRights input = new IN_QueryRights();
                input.nUserName = device.getUserName();
                input.rights = new String[]{"AuthBackup", "Backup"};
                OUT_QueryRights inputout = new OUT_QueryRights();
                boolean isOK = CommonConfigServer.instance().queryRightList(handle, input, inputout);
                // -7777 takes precedence over isOK and gives 7003; otherwise a failed query gives
                // 7001 and a successful one gives 7002, all as what 1.
                if (inputout.nErrorCode == -7777) {
                    handler.obtainMessage(1, 7003)
                            .sendToTarget();
                } else {
                    if (!isOK) {
                        handler.obtainMessage(1, 7001)
                                .sendToTarget();
                    } else {
                        handler.obtainMessage(1, 7002)
                                .sendToTarget();
                    }
                }
            }
        };
        rxThread.createThread(loginTask);
    }

    @Override
    public void setRunning(boolean running) {
        this.running = running;
    }
    @Override
    public void waitStop(Handler handler) {
        // Set before the worker starts so the loop does not exit at once; setRunning(false) ends
        // the wait.
        running = true;
        BaseRxOnSubscribe baseWorkThread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() {
                boolean b;
                int i = 0;
                // Polls once a second for up to 10 ticks; an interrupted sleep does not count as a
                // tick.
                while (running && i < 10) {
                    try {
                        Thread.sleep(1000);
                        i++;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // true means the flag cleared in time: e.g. setRunning(false) at 3.5 s ends the
                // loop at i = 4, so b is true; after 10 ticks b is false.
                b = i < 10;
                Message message = handler.obtainMessage(1, b);
                message.sendToTarget();
            }
        };
        rxThread.createThread(baseWorkThread);
    }

    public void queryRecordEvents(Device device, int channelNo, int year, int month, int day, Handler handler) {
        BaseRxOnSubscribe baseWorkThread = new BaseRxOnSubscribe(handler) {
            @Override
            public void doTask() throws BusinessException {
                // The day argument is not sent; the query covers the whole month with a 15000
                // timeout, and a BusinessException leaves doTask.
                boolean[] result =
                        ProviderHub.getSaasProvider()
                                .queryRecordEvents(device.getIp(), String.valueOf(channelNo), year,
                                        month, RecordInfo.RecordEventType.SaasDeviceAll,15000);
                Message message = handler.obtainMessage(1, result);
                message.sendToTarget();
            }
        };
        rxThread.createThread(baseWorkThread);
    }
    public void queryRecordStatus(Device device, int channelNo, int year, int month, int day, Handler handler) {
        // LoginTask needs a WindowInfo, so the device is wrapped in one for this query.
        WindowInfo windowInfo = new WindowInfo();
        windowInfo.setDevice(device);
        LoginTask loginTask = new LoginTask(handler, windowInfo) {

            @Override
            public void onLoginResult(int retCode, long handle)
                    throws BusinessException {
                // Asks for the month starting on day 1 at 00:00:00 with a 5000 timeout; the day
                // argument is not used.
                NET_TIME monthStart = TimeUtils.toNetTime(year, month, 1, 0, 0, 0);
                NET_RECORD_STATUS recordStatus = new NET_RECORD_STATUS();
                boolean queried = INetSDK.QueryRecordStatus(handle, channelNo, 0, monthStart, null, recordStatus, 5000);
                if (queried) {
                    boolean[] days = new boolean[recordStatus.flag.length];
                    for (int i = 0; i < days.length; i++) {
                        // Each flag equal to 1 becomes true; the array keeps the length of the
                        // SDK's flag array.
                        days[i] = recordStatus.flag[i] == 1 ? true : false;
                    }
                    Message message = handler.obtainMessage(1, days);
                    message.sendToTarget();
                } else {
                    int nError = INetSDK.GetLastError();
                    Message message = handler.obtainMessage(2, nError);
                    message.sendToTarget();
                }
            }
        };
        rxThread.createThread(loginTask);


    }
}
