/*
 * Writes a caller-supplied blind detect configuration to one channel of a device and reports the
 * result code to the listener. doTask calls BlindDetectConfig.setBlindDetect, so the code is 0 on
 * success or the config server's error code.
 */
package app.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class ShelterSetTask extends BaseTask
{
    private int channel;
    private CFG_SHELTER_INFO shelterInfo;
    private ShelterSetListener listener;

    public ShelterSetTask(Device loginHandle, int channel,
            CFG_SHELTER_INFO info, ShelterSetListener listener)
    {
        mLoginDevice = loginHandle;
        this.channel = channel;
        // The caller's object is stored by reference, so it holds what gets written at the time
        // doTask runs.
        this.shelterInfo = info;
        this.listener = listener;

    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        return BlindDetectConfig.getInstance().setBlindDetect(handle.handle,
                channel, shelterInfo);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result);
        }
    }

    public interface ShelterSetListener
    {
        void onResult(int result);
    }
}
