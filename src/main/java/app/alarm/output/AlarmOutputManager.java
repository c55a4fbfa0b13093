/*
 * Starts alarm-output tasks. Each public query or set method creates a new task with the manager
 * as the task's listener, and each task callback is forwarded to the single AlarmOutputListener
 * registered through setListener. It covers alarm-box outputs, alarm output controls, trigger
 * modes and alarm horns. Callbacks that carry a channel count drop it when forwarding, so the
 * outer listener receives only the result code and data.
 */
package app.alarm.output;

import com.company.NetSDK.ALARM_CONTROL;
import com.company.NetSDK.TRIGGER_MODE_CONTROL;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmHornInfo;
import com.mm.android.mobilecommon.entity.alarmbox.AlarmboxAlarmOutInfo;
import com.mm.android.mobilecommon.entity.db.Device;

import java.util.ArrayList;

/**
 * 对外统一接口，异步的调用。
 */
public class AlarmOutputManager implements AlarmControlQueryTask.AlarmControlListener,
        AlarmControlTask.ControlListener, TriggerModeQueryTask.TriggerModeListener, TriggerModeControlTask.TriggerModeControlListener,
        AlarmBoxOutputQueryTask.AlarmBoxOutputListener,AlarmHornQueryTask.AlarmHornListener{

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static AlarmOutputManager instance;

    public static AlarmOutputManager getInstance() {
        if (instance == null) {
            instance = new AlarmOutputManager();
        }
        return instance;
    }

    /**
     * 报警输出接口的回调
     */
    public interface AlarmOutputListener {
        void onAlarmBoxOutputsQueried(int result, ArrayList<AlarmboxAlarmOutInfo> outputs);

        void onAlarmControlsQueried(int result, ALARM_CONTROL[] controls);

        void onAlarmControlsSet(int result, ALARM_CONTROL[] controls);

        void onTriggerModesQueried(int result, TRIGGER_MODE_CONTROL[] info);

        void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] info);

        void onAlarmHornsQueried(int result, ArrayList<AlarmHornInfo> horns);
    }

    /**
     * Shared by every task the manager starts. A listener set after a task begins still receives
     * that task's result, and while it is null, results are dropped.
     */
    private AlarmOutputListener listener = null;

    public void queryAlarmBoxOutputs(Device loginDevice) {
        new AlarmBoxOutputQueryTask(loginDevice, this).execute();

    }

    public void queryAlarmControls(Device loginDevice) {
        new AlarmControlQueryTask(loginDevice, this).execute();
    }

    @Override
    public void onAlarmBoxOutputsQueried(int result, ArrayList<AlarmboxAlarmOutInfo> outputs) {
        if (listener != null) {
            listener.onAlarmBoxOutputsQueried(result, outputs);
        }
    }

    public void setListener(AlarmOutputListener listener) {
        this.listener = listener;
    }

    /**
     * The array passed in here is the same one returned in onAlarmControlsSet, so the caller can
     * match the reply to its request.
     */
    public void setAlarmControls(Device loginDevice, ALARM_CONTROL[] info) {
        new AlarmControlTask(loginDevice, info, this).execute();
    }

    @Override
    public void onAlarmControlsQueried(int result, int mChannelCount, ALARM_CONTROL[] controls) {
        if (listener != null) {
            listener.onAlarmControlsQueried(result, controls);
        }
    }

    @Override
    public void onAlarmControlsSet(int result, ALARM_CONTROL[] controls) {
        if (listener != null) {
            listener.onAlarmControlsSet(result, controls);
        }
    }

    public void queryTriggerModes(Device loginDevice) {
        new TriggerModeQueryTask(loginDevice, this).execute();
    }

    public void setTriggerModes(Device loginDevice, TRIGGER_MODE_CONTROL[] trigger_mode_controls) {
        new TriggerModeControlTask(loginDevice, trigger_mode_controls, this).execute();
    }

    @Override
    public void onTriggerModesQueried(int result, int mChannelCount, TRIGGER_MODE_CONTROL[] triggerModes) {
        if (listener != null) {
            listener.onTriggerModesQueried(result, triggerModes);
        }
    }

    @Override
    public void onTriggerModesSet(int result, TRIGGER_MODE_CONTROL[] triggerModes) {
        if (listener != null) {
            listener.onTriggerModesSet(result, triggerModes);
        }

    }

    /**
     * hornName becomes the prefix of each horn's name, followed by a two-digit channel number.
     */
    public void queryAlarmHorns(Device loginDevice,String hornName) {
        new AlarmHornQueryTask(loginDevice, hornName, this).execute();
    }

    @Override
    public void onAlarmHornsQueried(int result, ArrayList<AlarmHornInfo> horns) {
        if(listener!=null){
            listener.onAlarmHornsQueried(result,horns);
        }

    }

}
