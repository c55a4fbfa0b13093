/*
 * Finds alarm horns reached through wireless-gateway channels and reads each horn's mode.
 * queryHorns runs a chain of device queries: product definition, then low-rate WPAN capabilities
 * for all channels, then coaxial sensor info for each gateway channel, then the bell config for
 * channels with a bell sensor. Each horn found is appended to the horns list, which onPostExecute
 * passes to the listener. A failed step only ends or skips its branch, so the list may be empty.
 */
package app.alarm.output;

import com.company.NetSDK.CFG_PRODUCT_DEFINITION_INFO;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_CFG_REMOTE_ALARM_BELL_INFO;
import com.company.NetSDK.NET_IN_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_IN_GET_REMOTELOWRATEWPAN_CAPS;
import com.company.NetSDK.NET_OUT_GET_COAXIAL_SENSOR_INFO;
import com.company.NetSDK.NET_OUT_GET_REMOTELOWRATEWPAN_CAPS;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

import java.util.ArrayList;

public class AlarmHornQueryTask extends BaseTask {

    public interface AlarmHornListener {
        void onAlarmHornsQueried(int result,ArrayList<AlarmHornInfo> horns);
    }
    private AlarmHornListener listener;
    private ArrayList<AlarmHornInfo> horns;
    /**
     * Prefix for every horn's name; the channel number is appended to it.
     */
    private String hornName;

    public AlarmHornQueryTask(Device loginDevice,String name,AlarmHornListener listener){
        this.mLoginDevice = loginDevice;
        this.listener = listener;
        horns = new ArrayList<>();
        hornName = name;
    }

    /**
     * Adds at most one horn per gateway channel and reports no error. Any failure only leaves
     * fewer horns in the list.
     */
    private void queryHorns(LoginHandle handle) {
        CFG_PRODUCT_DEFINITION_INFO config = new CFG_PRODUCT_DEFINITION_INFO();
        char[] info = new char[8192];
        Integer errerCode = new Integer(0);
        if (INetSDK.QueryNewSystemInfo(handle.handle, "magicBox.getProductDefinition", 0, info, errerCode, 5000)) {
            if (INetSDK.ParseData("magicBox.getProductDefinition", info, config, null)) {
                // Devices whose product definition reports no coaxial alarms are not searched
                // further, and the list stays empty.
                if (config.nCoaxialAlarmCount > 0) {
                    NET_IN_GET_REMOTELOWRATEWPAN_CAPS inParam = new NET_IN_GET_REMOTELOWRATEWPAN_CAPS();

                    // Requests capabilities for every channel of the device by filling stChannels
                    // with 0 to count - 1; for example, 4 channels gives 0, 1, 2, 3.
                    inParam.nChannelCount = mLoginDevice.getChannelCount();
                    for (int i = 0; i < mLoginDevice.getChannelCount(); ++i) {
                        inParam.stChannels[i] = i;
                    }

                    NET_OUT_GET_REMOTELOWRATEWPAN_CAPS outParam = new NET_OUT_GET_REMOTELOWRATEWPAN_CAPS();

                    boolean[] isWirelessGateway = null;
                    if (INetSDK.GetRemoteLowRateWPANCaps(handle.handle, inParam, outParam, 5000)) {
                        // Sized by the channel count the device returned. Each index i below is
                        // used directly as the channel number in the sensor and bell queries.
                        isWirelessGateway = new boolean[outParam.nRetChannelCount];
                        for (int i = 0; i < outParam.nRetChannelCount; ++i) {
                            if (outParam.stCaps[i].bSupportWirelessGateway) {
                                isWirelessGateway[i] = true;
                            }
                        }

                    }

                    // Stays null only when the capabilities call failed, in which case the method
                    // returns with no horns.
                    if (null == isWirelessGateway) {
                        return;
                    }

                    for (int i = 0; i < isWirelessGateway.length; ++i) {
                        if (isWirelessGateway[i]) {
                            NET_IN_GET_COAXIAL_SENSOR_INFO sensorInParam = new NET_IN_GET_COAXIAL_SENSOR_INFO();
                            sensorInParam.nChannel = i;

                            NET_OUT_GET_COAXIAL_SENSOR_INFO sensorOutParam = new NET_OUT_GET_COAXIAL_SENSOR_INFO();

                            if (INetSDK.GetCoaxialSensorInfo(handle.handle, sensorInParam, sensorOutParam, 5000)) {
                                for (int j = 0; j < sensorOutParam.nRetCount; ++j) {
                                    // sensor type 0: alarm bell
                                    if (sensorOutParam.stSensorInfo[j].stSensorID.emSensorType == 0) {
                                        // The name is hornName followed by the channel number plus
                                        // one in two digits: with hornName "Horn" and channel 0,
                                        // the name is "Horn01".
                                        AlarmHornInfo hornInfo = new AlarmHornInfo(i,String.format(hornName+"%02d",i+1),0);

                                        NET_CFG_REMOTE_ALARM_BELL_INFO alarmBellInfo = new NET_CFG_REMOTE_ALARM_BELL_INFO();

                                        // 1502: remote alarm bell channel config
                                        if (INetSDK.GetConfig(handle.handle, 1502, i, alarmBellInfo, 5000, null)) {
                                            // If the config read fails, the horn is still added
                                            // and keeps the state value given to its constructor.
                                            hornInfo.setState(alarmBellInfo.emMode);
                                        }
                                        horns.add(hornInfo);
                                        // Stops at the first bell sensor, so a channel yields at
                                        // most one horn even if it reports several.
                                        break;
                                    }
                                }
                            }

                        }
                    }

                }
            }

        }
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        queryHorns(handle);
        // Always 0, so the listener cannot tell a failed query from a device that has no horns.
        return 0;
    }

    @Override
    protected void onPostExecute(Integer errorCode) {
        if(listener!=null){
            listener.onAlarmHornsQueried(errorCode,horns);
        }
    }


}
