/*
 * Fetches a channel's record files from a device in pages of 16 and appends the files that match a
 * record type to the caller's list. Each page request is tried up to three times before the method
 * fails. A full page means more files may follow, so the method calls itself with the start moved
 * to the last file's end time. Every page is reported to the callback with the running list and
 * that page's matching files.
 */
package app.playback.query;

import android.annotation.SuppressLint;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class RecordFileQuery {

    /**
     * Created on the first getInstance call and shared after that.
     */
    private static RecordFileQuery instance;
    public static RecordFileQuery getInstance(){
        if(instance == null)
            instance = new RecordFileQuery();
        return instance;
    }
    public RecordFileQuery(){

    }

    @SuppressLint("UseValueOf")
    public boolean queryRecordFiles(List<NET_RECORDFILE_INFO> records, long loginhandle, int channelNum, NET_TIME startTime,
                                    NET_TIME endTime, int recordType, int queryType, QueryRecordFileTask.RecordQueryCallback callback) {
        LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, channelNum:" + channelNum + ", recordType:" + recordType + ", queryType:" + queryType, null);

        // Counts failed SDK calls; each retry reuses the same start and end times.
        int index = 0;
        List<NET_RECORDFILE_INFO> pageRecords = new ArrayList<>();
        while(true) {
            // Sixteen slots, each filled with a fresh struct for the SDK to write into.
            NET_RECORDFILE_INFO[] fileInfos = new NET_RECORDFILE_INFO[16];
            for(int i = 0; i < fileInfos.length; i++)
                fileInfos[i] = new NET_RECORDFILE_INFO();

            Integer fileCount = new Integer(0);
            boolean result = INetSDK.QueryRecordFile(loginhandle, channelNum, queryType, startTime, endTime, "", fileInfos, fileCount, 5000, false);
            if(!result) {
                // up to three attempts before giving up
                index++;
                if(index < 3)
                    continue;
                return false;
            }

            LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file count:" + fileCount, null);
            for(int j = 0; j < fileCount.intValue(); j++) {
                LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, file info:" + this.formatFileInfo(fileInfos[j]), null);
                // Clips each file to the requested window: a file from 09:55 to 10:20, queried for
                // 10:00 to 11:00, becomes 10:00 to 10:20.
                if(TimeUtils.compareNetTime(startTime, fileInfos[j].starttime) > 0) {
                    fileInfos[j].starttime = startTime;
                }

                if(TimeUtils.compareNetTime(endTime, fileInfos[j].endtime) < 0) {
                    fileInfos[j].endtime = endTime;
                }

                // A recordType of -1 accepts every file; otherwise a file is kept when its type
                // equals recordType or is 5.
                if(recordType != -1) {
                    if(fileInfos[j].nRecordFileType == recordType || fileInfos[j].nRecordFileType == 5) {
                        records.add(fileInfos[j]);
                        pageRecords.add(fileInfos[j]);
                    }
                } else {
                    records.add(fileInfos[j]);
                    pageRecords.add(fileInfos[j]);
                }
            }

            // A full page of 16 means the device may hold more, and a short page ends the query.
            // For 40 files this gives pages of 16, 16 and 8, so three nested calls. The next start
            // is the last file's clipped end time.
            if(fileCount.intValue() == fileInfos.length) {
                if(callback != null) {
                    LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, sync records, new file count:" + pageRecords.size(), null);
                    callback.onRecordsReady(records, false, 0, pageRecords);
                }

                // page was full: continue from the end of the last file
                return this.queryRecordFiles(records, loginhandle, channelNum, fileInfos[fileInfos.length - 1].endtime, endTime, recordType, queryType, callback);
            }

            LogHelper.d("pbopt", "QueryRecordByTypeServer.queryRecordFiles, fileCount != fileInfos.length, quit...", null);
            // The last page is reported too, even when it is empty.
            if(callback != null) {
                callback.onRecordsReady(records, false, 0, pageRecords);
            }
            // true means every page was read; a failure in a deeper recursive call returns false
            // after earlier pages were already added and reported.
            return true;
        }
    }

    /**
     * Builds multi-line log text for one file: name, start and end times, file type, stream type
     * and frame count.
     */
    public String formatFileInfo(NET_RECORDFILE_INFO fileInfo) {
        return String.format("file:%s\nstartTime:%s\nendTime:%s\nfileType:%d\nstreamType:%d\nframenum:%d\n", new Object[]{String.valueOf(fileInfo.filename), fileInfo.starttime.toString(), fileInfo.endtime.toString(), Byte.valueOf(fileInfo.nRecordFileType), Byte.valueOf(fileInfo.bRecType), Integer.valueOf(fileInfo.framenum)});
    }
}
