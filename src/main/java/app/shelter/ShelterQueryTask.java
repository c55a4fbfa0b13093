/*
 * Loads a channel's blind detect settings for a device, also reads an IO control state, and
 * reports both with the login handle to the listener. doTask stores the handle for onPostExecute,
 * reads the IO state, then calls BlindDetectConfig.getBlindDetect, whose code becomes the task
 * result.
 */
package app.shelter;

import android.annotation.SuppressLint;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * 
 * 遮挡查询
 */
@SuppressLint("UseValueOf")
public class ShelterQueryTask extends BaseTask
{

    private int channel;
    private ShelterQueryListener listener;
    private CFG_SHELTER_INFO shelterInfo;
    /**
     * Kept from doTask so that onPostExecute can give the listener the handle the query used.
     */
    private LoginHandle loginHandle;
    private Integer queryState;

    public ShelterQueryTask(Device loginHandle, int channel,
            ShelterQueryListener listener)
    {

        mLoginDevice = loginHandle;
        this.channel = channel;
        this.listener = listener;
        shelterInfo = new CFG_SHELTER_INFO();
        queryState = new Integer(0);
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        loginHandle = handle;
        if (!INetSDK.QueryIOControlState(handle.handle,
                2, null, queryState, 5000))
        {
            // A failed IO state read does not fail the task: queryState falls back to 0, and only
            // the blind detect code is returned.
            queryState = 0;
        }

        return BlindDetectConfig.getInstance().getBlindDetect(handle.handle,
                channel, shelterInfo);
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (listener != null)
        {
            listener.onResult(result, loginHandle, queryState, shelterInfo);
        }
    }

    public interface ShelterQueryListener
    {
        void onResult(int result, LoginHandle handle, int queryState,
                CFG_SHELTER_INFO info);
    }
}
