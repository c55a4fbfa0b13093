/*
 * Queries a device's alarm capabilities off the main thread and hands them to a callback.
 * doInBackground gets a login handle for the device, then fills the instance fields in turn: the
 * IO count, clamped extended alarm input and output counts, per-box channel numbers and the flash
 * light flag. onPostExecute releases the device login and passes the result code plus those fields
 * to the callback. A failed single query leaves its field at its initial value rather than failing
 * the task.
 */
package app.image;

import android.os.AsyncTask;

import com.company.NetSDK.CFG_CAP_ALARM_INFO;
import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_EXALARMCHANNELS;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginManager;
import com.mm.android.mobilecommon.login.LoginModule;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_QueryIOControl;

import java.util.ArrayList;

public class AlarmBoxTask extends AsyncTask<String, Integer, Integer> {
    private int ioCount = 0;
    private int alarmInCount = 0;
    private int alarmOutCount = 0;
    private ArrayList<Integer> alarmInChannels = new ArrayList<>();
    private ArrayList<Integer> alarmOutChannels = new ArrayList<>();
    private boolean flashLight = false;
    private Device device;
    private AlarmCallback callback;

    public interface AlarmCallback {
        /**
         * alarmcaps ok
         * @param ret 0:success,else fail errorCode
         * @param ioCount IO count
         */
        public void onAlarmCapsReady(int ret, int ioCount, boolean flashLight, int alarmInCount, int alarmOutCount, ArrayList<Integer> inChannels, ArrayList<Integer> outChannels);
    }

    public AlarmBoxTask(Device device, AlarmCallback callback) {
        this.device = device;
        this.callback = callback;
    }

    protected Integer doInBackground(String... Strings) {
        LoginHandle handle=LoginModule.instance().getLoginHandle(device);
        // A zero handle means login failed; the task then ends with the handle's error code and
        // every capability field keeps its default.
        if (0 == handle.handle){
           return handle.errorCode;
        }else {
            OUT_QueryIOControl outxt=new OUT_QueryIOControl();
            if (CommonConfigServer.instance().queryIOStatus(handle.handle,1, outxt)){
                ioCount = outxt.nIOCount;
            }else {
                ioCount = 0;
            }

            final int CON_ALARM_REMOTE_MAX_CHANNELS = 64;
            final int CON_ALARM_REMOTE_MAX_OUT_CHANNELS = 24;
            NET_EXALARMCHANNELS outT = new NET_EXALARMCHANNELS(CON_ALARM_REMOTE_MAX_CHANNELS,CON_ALARM_REMOTE_MAX_OUT_CHANNELS);

            if (INetSDK.QueryDevState(handle.handle, 341,
                    outT, 5000)) {
                // Counts above the buffer sizes are clamped: 80 reported inputs become 64, 30
                // outputs become 24, and 10 stays 10. If the query fails, both counts stay 0.
                alarmInCount = (int)outT.nRetExAlarmInCount <= CON_ALARM_REMOTE_MAX_CHANNELS ?(int)outT.nRetExAlarmInCount : CON_ALARM_REMOTE_MAX_CHANNELS;
                alarmOutCount = (int)outT.nRetExAlarmOutCount > CON_ALARM_REMOTE_MAX_OUT_CHANNELS ? CON_ALARM_REMOTE_MAX_OUT_CHANNELS : outT.nRetExAlarmOutCount;
            }

            // Four boxes are probed by index. Box i's inputs are numbered from i*16 and its
            // outputs from i*6, so box 2 with 3 inputs and 2 outputs adds 32, 33, 34 and 12, 13. A
            // box whose query or parse fails adds nothing.
            for(int i = 0; i < 4; i++) {
                CFG_CAP_EXALARMBOX_INFO alarmBoxInfo = new CFG_CAP_EXALARMBOX_INFO();
                char[] outBuffer = new char[1024];
                Integer retLen = new Integer(0);
                boolean ret = INetSDK.QueryNewSystemInfo(handle.handle, "alarm.getExAlarmBoxCaps", i,outBuffer, retLen,5000);
                if(ret && INetSDK.ParseData("alarm.getExAlarmBoxCaps", outBuffer, alarmBoxInfo, null)) {
                    for(int j = 0; j < alarmBoxInfo.nAlarmInCount; j++) {
                        alarmInChannels.add(i * 16 + j);
                    }
                    for(int j = 0; j < alarmBoxInfo.nAlarmOutCount; j++) {
                        alarmOutChannels.add(i * 6 + j);
                    }
                }
            }

            IN_GetNewDevConfig intxt = new IN_GetNewDevConfig();
            intxt.nChannelID = 0;
            intxt.nStrCommand = "alarm.getAlarmCaps";
            OUT_GetNewDevConfig outT_New = new OUT_GetNewDevConfig();
            outT_New.outData = new CFG_CAP_ALARM_INFO();
            if (CommonConfigServer.instance().queryNewSystemInfo(handle.handle,intxt,outT_New)){
                CFG_CAP_ALARM_INFO alarminfo = (CFG_CAP_ALARM_INFO)outT_New.outData;
                flashLight =alarminfo.bFlashLight;
            }

        }
        // Reached for every valid handle, so 0 is returned even when some of the queries above
        // failed.
        return 0;
    }

    protected  void onPostExecute(Integer result) {
        // The login is released before the callback, whatever the result.
        LoginManager.instance().release(String.valueOf(device.getId()));

        if (callback != null) {
            callback.onAlarmCapsReady(result,ioCount,flashLight,alarmInCount,alarmOutCount,alarmInChannels,alarmOutChannels);
        }
    }
}
