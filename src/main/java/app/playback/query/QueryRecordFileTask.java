/*
 * Runs a background query for a channel's recorded files in a time window and reports them to a
 * listener. doTask first reads the device's media encryption config and, when key-frame encryption
 * is on, fetches the channel key into vkCode and attaches a key callback whose handle is kept in
 * attachHandle; it then checks the user's replay right for the channel. It sets the device's
 * playback stream mode and fills records through RecordFileQuery, retrying once with the other
 * stream type if nothing came back. Each page, and the final result from onPostExecute, goes
 * through the inner callback, which sorts the shared records list by start time and forwards it
 * with the task's state to the listener. After release clears the listener, later pages and the
 * final report are dropped.
 */
package app.playback.query;

import com.company.NetSDK.CB_fAttachVK;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_IN_ATTACH_VK;
import com.company.NetSDK.NET_IN_GET_VKINFO;
import com.company.NetSDK.NET_MEDIA_ENCRYPT_INFO;
import com.company.NetSDK.NET_OUT_ATTACH_VK;
import com.company.NetSDK.NET_OUT_GET_VKINFO;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.company.NetSDK.NET_VKINFO;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.db.Channel;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.utils.StreamTypeUtils;
import com.mm.android.mobilecommon.utils.StringUtility;
import com.mm.android.mobilecommon.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class QueryRecordFileTask extends BaseTask {

    private int channelNum;
    public Channel channel;
    private int recordType;
    private NET_TIME startTime;
    private NET_TIME endTime;
    private CB_fAttachVK attachVKCallback;
    private List<NET_RECORDFILE_INFO> records;
    private List<NET_RECORDFILE_INFO> pendingRecords;
    /**
     * The stream type whose query produced the records: first the device's playback type, then the
     * other type if the first query found nothing; it is handed to the listener.
     */
    private int playbackStreamType;
    private boolean needsSync;
    /**
     * Stays empty unless setup found key-frame encryption enabled and GetVK succeeded; then it
     * holds the key built from the key id and key text.
     */
    private String vkCode;
    private PlaybackListener listener;
    /**
     * -1 means no key attachment was made; onCancelled detaches only when the handle is neither -1
     * nor 0.
     */
    private long attachHandle;
    /**
     * RecordFileQuery calls this once per page with queryFinished false, and onPostExecute calls
     * it once with true and the task's result code.
     */
    private QueryRecordFileTask.RecordQueryCallback callback = new QueryRecordFileTask.RecordQueryCallback() {
        @Override
        public void onRecordsReady(List<NET_RECORDFILE_INFO> records, boolean queryFinished, int result, List<NET_RECORDFILE_INFO> pageRecords) {
            // Both callers pass this.records, so the check and the sort see the same list;
            // re-sorting the accumulated list on each page keeps the listener's view in start-time
            // order.
            if(records.size() > 0) {
                Collections.sort(QueryRecordFileTask.this.records, new Comparator<NET_RECORDFILE_INFO>() {
                    @Override
                    public int compare(NET_RECORDFILE_INFO fileA, NET_RECORDFILE_INFO fileB) {
                        return TimeUtils.compareNetTime(fileA.starttime, fileB.starttime);
                    }
                });
            }

            // Read into a local once, so the null check and the call use the same reference even
            // if release runs in between.
            PlaybackListener currentListener = QueryRecordFileTask.this.listener;
            if(currentListener != null) {
                currentListener.onPlaybackReady(result, QueryRecordFileTask.this.channelNum, QueryRecordFileTask.this.endTime, QueryRecordFileTask.this.channel, QueryRecordFileTask.this.records, QueryRecordFileTask.this.playbackStreamType, QueryRecordFileTask.this.recordType, QueryRecordFileTask.this.needsSync, QueryRecordFileTask.this.vkCode, QueryRecordFileTask.this.attachHandle, queryFinished, pageRecords);
            }
        }
    };

    /**
     * loginDevice must be non-null, since its playback type is read here; vkCode starts empty and
     * attachHandle at -1 until setupFrameEncrypt runs in doTask.
     */
    public QueryRecordFileTask(int channelNum, Device loginDevice, Channel channel, NET_TIME startTime, NET_TIME endTime, int recordType, PlaybackListener listener, boolean needsSync, CB_fAttachVK attachVKCallback) {
        this.channelNum = channelNum;
        this.mLoginDevice = loginDevice;
        this.channel = channel;
        this.startTime = startTime;
        this.endTime = endTime;
        this.recordType = recordType;
        this.listener = listener;
        this.records = new ArrayList<>();
        this.pendingRecords = new ArrayList<>();
        this.needsSync = needsSync;
        this.vkCode = "";
        this.attachHandle = -1L;
        this.attachVKCallback = attachVKCallback;
        PlaybackConfig config = new PlaybackConfig(this.mLoginDevice.getPlaybackType());
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // The right name is "Replay_" plus the 1-based channel number in two digits: channel num 0
        // gives "Replay_01", and num 11 gives "Replay_12".
        String checkRight = "Replay_" + String.format(Locale.US, "%02d", new Object[]{Integer.valueOf(this.channel.getNum() + 1)});
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, check right:" + checkRight + ", current user:" + this.mLoginDevice.getUserName(), null);
        long loginHandle = handle.handle;
        // 31498 means the encrypt setup finished and the query may go on
        int result = this.setupFrameEncrypt(loginHandle);
        if(31498 != result){
            return result;
        }
        // A queryRightOpt result of 0 maps to a fixed error code, 1 means the right is held, and
        // any other value is returned as it is.
        int checkResult = CommonConfigServer.instance().queryRightOpt(loginHandle, checkRight);
        if(checkResult == 0){
            return -2147483269;
        }
        if(1 != checkResult){
            return checkResult;
        }

        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, wow！！！，" + this.mLoginDevice.getUserName() + " got the repaly right!", null);
        this.playbackStreamType = this.mLoginDevice.getPlaybackType();
        Integer unuse = 0;
        // Sets mode 8 with a zero argument, then mode 6 to the device's playback type; mode 6 is
        // set again below when the query is retried with the other type.
        INetSDK.SetDeviceMode(handle.handle,8, unuse);
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, first stream type:" + this.mLoginDevice.getPlaybackType(), null);
        INetSDK.SetDeviceMode(handle.handle, 6, this.mLoginDevice.getPlaybackType());

        // Results accumulate into this.records, the list the callback sorts and forwards, so the
        // listener sees pages while the query is still running.
        boolean firstQueryOk = RecordFileQuery.getInstance().queryRecordFiles(this.records, handle.handle, this.channel.getNum(), this.startTime,
                this.endTime, this.recordType, 0, this.callback);
        // An empty list is checked before the failure flag, so the retry runs even when the first
        // query failed; only a failed first query that still left records returns the last SDK
        // error.
        if(this.records.size() == 0) {
            // nothing found: retry with the other playback stream type
            this.records.clear();
            int secondType = StreamTypeUtils.getAnotherPlaybackType(this.mLoginDevice.getPlaybackType());
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, second stream type:" + secondType, null);
            INetSDK.SetDeviceMode(handle.handle, 6,secondType);
            // Recorded so the listener is told which stream type actually produced the records.
            this.playbackStreamType = secondType;
            if(!RecordFileQuery.getInstance().queryRecordFiles(this.records, handle.handle, this.channel.getNum(), this.startTime, this.endTime, this.recordType, 0, this.callback)) {
                return INetSDK.GetLastError();
            }

            if(this.records.size() == 0) {
                // Neither stream type found a file: a fixed code is returned instead of the SDK's
                // last error.
                return -2147483624;
            }
        } else if(!firstQueryOk) {
            return INetSDK.GetLastError();
        } else {
            if(this.records.size() == 0) {
                return -2147483624;
            }
        }

        LogHelper.d("pbopt", "QueryRecordFileByTypeTask.doTask, last mPlaybackStreamType: " + this.playbackStreamType + ", records count: " + this.records.size(), null);
        // 0 is the success code passed on to onPostExecute and from there to the listener.
        Integer openCode = 0;
        return openCode;
    }

    /**
     * Only stops further reports to the caller; the key attachment stays until onCancelled
     * detaches it.
     */
    public void release() {
        this.listener = null;
        this.attachVKCallback = null;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if(this.listener != null) {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask.onPostExecute, stream type to play:" + this.playbackStreamType, null);
        }

        // The final report carries queryFinished true and the task's result code; routing it
        // through the callback sorts the records once more and skips a released listener. result
        // must be non-null, because it is unboxed here.
        this.callback.onRecordsReady(this.records, true, result.intValue(), this.pendingRecords);
    }

    /**
     * Callers cancel a query before they release it, so it ends here, not in onPostExecute: the
     * key attachment made during setup is detached, as no listener takes its handle any more.
     */
    @Override
    protected void onCancelled() {
        if(this.attachHandle != -1L && this.attachHandle != 0L) {
            INetSDK.DetachVK(this.attachHandle, 5 * 1000);
            this.attachHandle = -1L;
        }
    }

    /**
     * Reads config 9 into a media-encryption struct, and only when that read succeeds and
     * key-frame encryption is enabled does it fetch the channel key and attach the key callback,
     * each call with a 5000 ms timeout. Failures of GetConfig or GetVK are only logged, and every
     * path returns the same code, so the query goes on without a key.
     */
    private int setupFrameEncrypt(long handle) {
        NET_MEDIA_ENCRYPT_INFO netEncrptInfo = new NET_MEDIA_ENCRYPT_INFO();
        LogHelper.d("pbopt", "QueryRecordFileByTypeTask, before call GetConfig...", null);
        boolean success = INetSDK.GetConfig(handle, 9, -1, netEncrptInfo, 5000, null);
        LogHelper.d("pbopt", "BasePreviewPresenter, after call GetConfig...", null);
        if (success) {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig output: " + netEncrptInfo.toString(), null);
            if (netEncrptInfo.bKeyFrameEncryptEnable) {
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt ENABLE", null);
                NET_IN_GET_VKINFO getVkInfoIn = new NET_IN_GET_VKINFO();
                getVkInfoIn.nChannelID = this.channel.getNum();
                NET_OUT_GET_VKINFO outVkInfo = new NET_OUT_GET_VKINFO();
                success = INetSDK.GetVK(handle, getVkInfoIn, outVkInfo, 5000);
                if (success) {
                    NET_VKINFO netvkInfo = outVkInfo.stuVKInfo;
                    this.vkCode = StringUtility.getVk(netvkInfo.szVKID, netvkInfo.szVK);

                    NET_IN_ATTACH_VK attachVKIn = new NET_IN_ATTACH_VK();
                    attachVKIn.nChannelID = this.channel.getNum();
                    attachVKIn.cbAttachVK = this.attachVKCallback;
                    // The returned handle is kept for the listener and for the detach in
                    // onCancelled.
                    this.attachHandle = INetSDK.AttachVK(handle, attachVKIn, new NET_OUT_ATTACH_VK(), 5000);
                } else {
                    LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetVK failed:", null);
                }
            } else {
                LogHelper.d("pbopt", "QueryRecordFileByTypeTask, frame encrypt DISABLE", null);
            }
        } else {
            LogHelper.d("pbopt", "QueryRecordFileByTypeTask, GetConfig return error:" + Integer.toHexString(INetSDK.GetLastError()), null);
        }
        return 31498;
    }

    /**
     * Called with queryFinished false for each page during the query, then once with true and the
     * final result.
     */
    public interface RecordQueryCallback {
        void onRecordsReady(List<NET_RECORDFILE_INFO> records, boolean queryFinished, int result, List<NET_RECORDFILE_INFO> pageRecords);
    }

    /**
     * Receives the accumulated records together with what playback needs from this query: stream
     * type, key code and attach handle.
     */
    public interface PlaybackListener {
        void onPlaybackReady(int result, int channelNum, NET_TIME endTime, Channel channel, List<NET_RECORDFILE_INFO> records, int playbackStreamType, int recordType, boolean needsSync, String vkCode, long attachHandle, boolean queryFinished, List<NET_RECORDFILE_INFO> pageRecords);
    }
}
