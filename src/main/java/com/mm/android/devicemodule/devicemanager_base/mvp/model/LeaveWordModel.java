/*
 * Lists doorbell leave-message records through INetSDK on background threads and reports them to a
 * Handler. Each record is turned into a LeaveWordInfo and a NET_RECORDFILE_INFO. The two lists are
 * posted in one what=1 Bundle along with the find handle, and index i of both lists describes the
 * same record. A missing device, a zero login handle or a failed FindFileEx posts what=2 with
 * INetSDK.GetLastError(). isInsideFolder confines each record's local thumbnail path to the
 * leave-message folder.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_OUT_MEDIA_QUERY_FILE;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.mm.android.devicemodule.devicemanager_base.entity.LeaveWordInfo;
import com.mm.android.mobilecommon.cloud.db.DeviceManager;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.thread.BaseRxOnSubscribe;
import com.mm.android.mobilecommon.thread.RxThread;
import com.mm.android.mobilecommon.utils.LogUtil;
import com.mm.android.mobilecommon.utils.MD5Helper;
import com.mm.android.mobilecommon.utils.SDCardUtil;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.provider3.ProviderHub;

/**
 * Queries doorbell leave-message records through INetSDK. A query opens a find handle that the
 * caller holds. getPlanByIndex reads further pages from it, and getPlanById
 * releases it.
 */
public class LeaveWordModel implements RecordPlanModel {
    /**
     * The date fields form a range of whole days, from 00:00:00 on the begin day to 23:59:59 on
     * the end day.
     */
    @Override
    public void searchRecords(final long beginYear, final long beginMonth, final long beginDay, final long endYear, final long endMonth, final long endDay, final int deviceId, final Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                // When the device is absent, the code sent is INetSDK's last recorded error, not
                // one specific to the lookup.
                Device device = DeviceManager.instance().getDeviceByID(deviceId);

                if (null == device) {
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                long loginHandle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + loginHandle);
                // A zero login handle means no device session exists, so the query is not
                // attempted.
                if (loginHandle == 0) {
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                NET_IN_MEDIA_QUERY_FILE pQueryIn = new NET_IN_MEDIA_QUERY_FILE();
                pQueryIn.stuStartTime.dwYear = beginYear;
                pQueryIn.stuStartTime.dwMonth = beginMonth;
                pQueryIn.stuStartTime.dwDay = beginDay;
                pQueryIn.stuStartTime.dwHour = 0;
                pQueryIn.stuStartTime.dwMinute = 0;
                pQueryIn.stuStartTime.dwSecond = 0;
                pQueryIn.stuEndTime.dwYear = endYear;
                pQueryIn.stuEndTime.dwMonth = endMonth;
                pQueryIn.stuEndTime.dwDay = endDay;
                pQueryIn.stuEndTime.dwHour = 23;
                pQueryIn.stuEndTime.dwMinute = 59;
                pQueryIn.stuEndTime.dwSecond = 59;
                pQueryIn.szDirs = "";
                pQueryIn.nMediaType = 2;
                pQueryIn.nChannelID = 0;
                pQueryIn.byVideoStream = 1;
                // nFalgCount is 1, matching the single emFalgLists entry set below.
                pQueryIn.nFalgCount = 1;
                pQueryIn.emFalgLists[0] = 6;

                // Opens the query with a 30 s timeout; 0 means it failed and there is no handle to
                // close.
                long findHandle = INetSDK.FindFileEx(loginHandle, 4, pQueryIn, 30 * 1000);
                if (findHandle == 0) {
                    LogUtil.d("LeaveWord", "FindFileEx Failed!");
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }


                ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<LeaveWordInfo>();
                ArrayList<NET_RECORDFILE_INFO> recordfile_infos = new ArrayList<NET_RECORDFILE_INFO>();

                // Twenty output structs are allocated once and refilled by every FindNextFileEx
                // call, so each page holds at most 20 records.
                int nFileCount = 20;
                NET_OUT_MEDIA_QUERY_FILE[] pFileLeaveInfo = new NET_OUT_MEDIA_QUERY_FILE[nFileCount];
                for (int i = 0; i < nFileCount; i++) {
                    pFileLeaveInfo[i] = new NET_OUT_MEDIA_QUERY_FILE();
                }
                int nRetCount = 0;
                // The loop repeats only while the returned count exceeds 20; a call returning 20
                // ends it, since 20 > 20 is false.
                do {
                    nRetCount = INetSDK.FindNextFileEx(findHandle, 4, pFileLeaveInfo, 10 * 1000);
                    // A count of 0 or less ends reading, but whatever was gathered, even an empty
                    // list, is still posted as what=1 with the handle left open.
                    if (nRetCount <= 0) {
                        LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError() + "--nRetCount:" + nRetCount);
                        break;
                    }
                    for (int i = 0; i < nRetCount; i++) {
                        LeaveWordInfo leaveWordInfo = new LeaveWordInfo();
                        // trim drops characters up to U+0020, which removes NUL padding from the
                        // fixed-size buffer.
                        String filePath = new String(pFileLeaveInfo[i].szFilePath).trim();
                        leaveWordInfo.setPath(filePath);
                        leaveWordInfo.setName(pFileLeaveInfo[i].stuStartTime.toString());
                        leaveWordInfo.setTitle(pFileLeaveInfo[i].stuEndTime.toString());

                        // The names are swapped: startTime holds the end and endTime the start, so
                        // the difference is the record's length. For example, a start of 10:00:00
                        // and an end of 10:00:30 give 30 s in changeTimeStrToStamp's unit.
                        long startTime = TimeUtils.changeTimeStrToStamp(pFileLeaveInfo[i].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss");
                        long endTime = TimeUtils.changeTimeStrToStamp(pFileLeaveInfo[i].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss");
                        leaveWordInfo.setTimestamp(startTime - endTime);

                        String thumbnail = new String(pFileLeaveInfo[i].szThumbnail).trim();
                        leaveWordInfo.setUrl(thumbnail);
                        if (thumbnail != null) {
                            if (SDCardUtil.hasSDCardExist()) {
                                String leaveMessagePath = ProviderHub.getDmssLocalDataProvider().getLeaveMessagePath();
                                // Each device gets its own folder under the leave-message root,
                                // named by the MD5 of its IP.
                                String localPath = leaveMessagePath + MD5Helper.encode(device.getIp());
                                String[] splited;
                                String fileLocalPath = "";
                                // Only the text between the first and second "LeaveMsg" is kept.
                                // For example, "/x/LeaveMsg/sub/a.jpg" yields "/sub/a.jpg", so the
                                // path becomes root + hash + "/sub/a.jpg". Without the marker, the
                                // path is the device folder itself.
                                if (thumbnail.contains("LeaveMsg")) {
                                    splited = thumbnail.split("LeaveMsg");
                                    if (splited != null && splited.length > 1) {
                                        fileLocalPath = splited[1];
                                    }
                                }
                                String finalLocaPath = localPath + fileLocalPath;

                                LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);

                                // The message is left unset when the resolved path falls outside
                                // the root, for example when a "../" segment climbs out of it.
                                if (isInsideFolder(leaveMessagePath, finalLocaPath)) {
                                    leaveWordInfo.setMessage(finalLocaPath);
                                }
                            }
                        }

                        leaveWordInfos.add(leaveWordInfo);

                        // Built in step with leaveWordInfos, so both lists keep the same order and
                        // length.
                        NET_RECORDFILE_INFO netSdkRecordFile = new NET_RECORDFILE_INFO();
                        netSdkRecordFile.starttime = pFileLeaveInfo[i].stuStartTime;
                        netSdkRecordFile.endtime = pFileLeaveInfo[i].stuEndTime;
                        netSdkRecordFile.filename = pFileLeaveInfo[i].szFilePath;
                        netSdkRecordFile.bRecType = pFileLeaveInfo[i].byVideoStream;

                        recordfile_infos.add(netSdkRecordFile);
                    }
                } while (nRetCount > nFileCount);
                // Keys leaveWordInfos, recordfile_infos and findHandle are what receivers read
                // from the Bundle.
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("leaveWordInfos", leaveWordInfos);
                bundle.putSerializable("recordfile_infos", recordfile_infos);
                // The caller must later pass this handle to getPlanByIndex or
                // getPlanById.
                bundle.putLong("findHandle", findHandle);
                msg.setData(bundle);
                if (resultHandler != null) {
                    resultHandler.sendMessage(msg);
                }
            }

        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Reads pages from a handle opened by searchRecords; it neither opens nor closes that handle.
     * The device and login are still checked, and either check failing posts what=2, although
     * loginHandle is not passed to FindNextFileEx.
     */
    @Override
    public void getPlanByIndex(final int deviceId, final Handler resultHandler, final long findHandle) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                Device device = DeviceManager.instance().getDeviceByID(deviceId);

                if (null == device) {
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                long loginHandle = LoginModule.instance().getLoginHandle(device).handle;
                LogUtil.d("LeaveWord", "getLeaveWordRecords handle:" + loginHandle);
                if (loginHandle == 0) {
                    if (resultHandler != null) {
                        resultHandler.obtainMessage(2, INetSDK.GetLastError()).sendToTarget();
                    }
                    return;
                }

                ArrayList<LeaveWordInfo> leaveWordInfos = new ArrayList<LeaveWordInfo>();
                ArrayList<NET_RECORDFILE_INFO> recordfile_infos = new ArrayList<NET_RECORDFILE_INFO>();

                int nFileCount = 20;
                NET_OUT_MEDIA_QUERY_FILE[] pFileLeaveInfo = new NET_OUT_MEDIA_QUERY_FILE[nFileCount];
                for (int i = 0; i < nFileCount; i++) {
                    pFileLeaveInfo[i] = new NET_OUT_MEDIA_QUERY_FILE();
                }
                int nRetCount = 0;
                // Same paging rule as searchRecords: only a count above 20 triggers another call
                // within this task.
                do {
                    nRetCount = INetSDK.FindNextFileEx(findHandle, 4, pFileLeaveInfo, 10 * 1000);
                    if (nRetCount <= 0) {
                        LogUtil.d("LeaveWord", "FindNextFileEx Failed!,LastError:" + INetSDK.GetLastError());
                        break;
                    }
                    for (int i = 0; i < nRetCount; i++) {
                        LeaveWordInfo leaveWordInfo = new LeaveWordInfo();
                        String filePath = new String(pFileLeaveInfo[i].szFilePath).trim();
                        leaveWordInfo.setPath(filePath);
                        leaveWordInfo.setName(pFileLeaveInfo[i].stuStartTime.toString());
                        leaveWordInfo.setTitle(pFileLeaveInfo[i].stuEndTime.toString());

                        long startTime = TimeUtils.changeTimeStrToStamp(pFileLeaveInfo[i].stuEndTime.toString(), "yyyy-MM-dd HH:mm:ss");
                        long endTime = TimeUtils.changeTimeStrToStamp(pFileLeaveInfo[i].stuStartTime.toString(), "yyyy-MM-dd HH:mm:ss");
                        leaveWordInfo.setTimestamp(startTime - endTime);

                        String thumbnail = new String(pFileLeaveInfo[i].szThumbnail).trim();
                        leaveWordInfo.setUrl(thumbnail);
                        if (thumbnail != null) {
                            if (SDCardUtil.hasSDCardExist()) {
                                String leaveMessagePath = ProviderHub.getDmssLocalDataProvider().getLeaveMessagePath();
                                String localPath = leaveMessagePath + MD5Helper.encode(device.getIp());
                                String[] splited = null;
                                String fileLocalPath = "";
                                if (thumbnail.contains("LeaveMsg")) {
                                    splited = thumbnail.split("LeaveMsg");
                                    if (splited != null && splited.length > 1) {
                                        fileLocalPath = splited[1];
                                    }
                                }
                                String finalLocaPath = localPath + fileLocalPath;

                                LogUtil.d("LeaveWord", "finalLocaPath:" + finalLocaPath);

                                if (isInsideFolder(leaveMessagePath, finalLocaPath)) {
                                    leaveWordInfo.setMessage(finalLocaPath);
                                }
                            }
                        }

                        leaveWordInfos.add(leaveWordInfo);

                        NET_RECORDFILE_INFO netSdkRecordFile = new NET_RECORDFILE_INFO();
                        netSdkRecordFile.starttime = pFileLeaveInfo[i].stuStartTime;
                        netSdkRecordFile.endtime = pFileLeaveInfo[i].stuEndTime;
                        netSdkRecordFile.filename = pFileLeaveInfo[i].szFilePath;
                        netSdkRecordFile.bRecType = pFileLeaveInfo[i].byVideoStream;

                        recordfile_infos.add(netSdkRecordFile);
                    }
                } while (nRetCount > nFileCount);
                Message msg = new Message();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("leaveWordInfos", leaveWordInfos);
                bundle.putSerializable("recordfile_infos", recordfile_infos);
                // The handle goes back unchanged so the caller can keep paging or close it.
                bundle.putLong("findHandle", findHandle);
                msg.setData(bundle);
                if (resultHandler != null) {
                    resultHandler.sendMessage(msg);
                }
            }

        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }

    /**
     * Resolves both paths canonically, so "..", "." and symbolic links cannot fake containment. A
     * target counts as inside when it equals the base or starts with base plus a separator, so
     * "/a/lm2" is not inside "/a/lm". A null folder becomes "", which resolves to the working
     * directory, and an IOException yields false.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder == null ? "" : folder).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            return target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Closes the find handle on a background thread and sends no message; the handler is only
     * given to BaseRxOnSubscribe.
     */
    @Override
    public void getPlanById(final long finalFindHandle, final Handler resultHandler) {
        BaseRxOnSubscribe baseRxOnSubscribe = new BaseRxOnSubscribe(resultHandler) {
            @Override
            public void doTask() throws BusinessException {
                INetSDK.FindRecordClose(finalFindHandle);
            }

        };
        RxThread rxThread = new RxThread();
        rxThread.createThread(baseRxOnSubscribe);
    }
}
