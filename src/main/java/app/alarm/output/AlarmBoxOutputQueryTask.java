/*
 * Collects the output configurations of expansion alarm-box modules. For each module index from 0
 * to 3, it queries and parses that module's capabilities. It then reads an "ExAlarmOut"
 * configuration for every output the module reports and appends it to the outputs list. The list
 * is created in the constructor and filled by doTask, and onPostExecute passes it with the result
 * code to the listener.
 */
package app.alarm.output;

import com.company.NetSDK.CFG_CAP_EXALARMBOX_INFO;
import com.company.NetSDK.CFG_EXALARMOUTPUT_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.CommonConfigServer;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

import java.util.ArrayList;

/**
 * 获取AlarmBox的报警输出配置信息。
 *
 */
public class AlarmBoxOutputQueryTask extends BaseTask {

    public interface AlarmBoxOutputListener {
        void onAlarmBoxOutputsQueried(int result, ArrayList<AlarmboxAlarmOutInfo> outputs);
    }

    private AlarmBoxOutputListener listener;
    /**
     * Filled in module order, then output order. After an early return it still holds the entries
     * gathered so far, and these reach the listener together with the error code.
     */
    private ArrayList<AlarmboxAlarmOutInfo> outputs;

    public AlarmBoxOutputQueryTask(Device loginDevice, AlarmBoxOutputListener listener) {
        this.listener = listener;
        this.mLoginDevice = loginDevice;
        outputs = new ArrayList<>();
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        // A module whose capability query or parse fails is only logged and skipped, so the loop
        // always tries all four indexes.
        for (int i = 0; i < 4; ++i) {
            CFG_CAP_EXALARMBOX_INFO stTmplInfo = new CFG_CAP_EXALARMBOX_INFO();
            char[] cfgInfo = new char[1024];
            Integer retLen = new Integer(0);
            if (INetSDK.QueryNewSystemInfo(handle.handle, "alarm.getExAlarmBoxCaps", i, cfgInfo, retLen, 5000)) {
                if (INetSDK.ParseData("alarm.getExAlarmBoxCaps", cfgInfo, stTmplInfo, null)) {
                    LogHelper.d("blue", "扩展报警模块：" + i, null);
                    LogHelper.d("blue", "扩展报警模块输入个数：" + stTmplInfo.nAlarmInCount, null);
                    LogHelper.d("blue", "扩展报警模块输出个数：" + stTmplInfo.nAlarmOutCount, null);

                    for (int j = 0; j < stTmplInfo.nAlarmOutCount; ++j) {
                        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
                        in.nStrCommand = "ExAlarmOut";
                        // Channels are numbered six per module: module 1, output 2 gives 1 * 6 + 2
                        // = 8, and module 0 starts at 0.
                        in.nChannelID = i * 6 + j;
                        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
                        CFG_EXALARMOUTPUT_INFO info = new CFG_EXALARMOUTPUT_INFO();
                        out.outData = info;
                        // Unlike a skipped module, one failed output read ends the whole task with
                        // INetSDK's last error.
                        if (!CommonConfigServer.instance().getNewDevConfig(handle.handle, in, out)) {
                            LogHelper.d("blue", "GetDevConfig failed!", null);
                            return INetSDK.GetLastError();
                        }
                        // Reads back out.outData, so the entry holds whatever object the config
                        // call left there.
                        info = (CFG_EXALARMOUTPUT_INFO) out.outData;
                        LogHelper.d("blue", "报警通道名称 : " + new String(info.szChnName).trim(), null);
                        LogHelper.d("blue", "输出模式 : " + info.nOutputMode, null);

                        AlarmboxAlarmOutInfo alarmboxAlarmOutInfo = new AlarmboxAlarmOutInfo();

                        alarmboxAlarmOutInfo.setExalarmoutput_info(info);
                        // The entry keeps the computed channel number, not the per-module output
                        // index j.
                        alarmboxAlarmOutInfo.setNum(in.nChannelID);
                        outputs.add(alarmboxAlarmOutInfo);

                    }
                } else {
                    LogHelper.d("blue", "ParseData Failed!", null);
                }
            } else {
                LogHelper.d("blue", "QueryNewSystemInfo Failed!", null);
            }
        }

        // Reached only when no output read failed. It returns 0 even if every module was skipped
        // and the list is empty.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onAlarmBoxOutputsQueried(result, outputs);
        }
    }

}
