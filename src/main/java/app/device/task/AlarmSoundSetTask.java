/*
 * Writes a device's alarm sound setting under config code 1500, the one that AlarmSoundGetTask
 * reads, and reports 0 or the SDK's last error to a callback.
 */
package app.device.task;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_ALARM_SOUND_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class AlarmSoundSetTask extends BaseTask {

    public interface AlarmSoundSetCallback{
        void onSoundSet(int retNum);
    }

    private AlarmSoundSetCallback callback;
    private int soundEffect;

    public AlarmSoundSetTask(Device mLoginDevice, AlarmSoundSetCallback callback, int soundEffect) {
        this.mLoginDevice = mLoginDevice;
        this.callback = callback;
        this.soundEffect = soundEffect;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        NET_ALARM_SOUND_INFO setSound = new NET_ALARM_SOUND_INFO();
        // The value written is one more than the value given, so a soundEffect of 0 is sent as 1.
        // The get task hands back the stored value without changing it.
        setSound.emSoundEffect = soundEffect + 1;
        if (!INetSDK.SetConfig(handle.handle, 1500, -1, setSound,
                5000, null, null)) {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (null != callback) {
            callback.onSoundSet(integer);
        }
    }
}
