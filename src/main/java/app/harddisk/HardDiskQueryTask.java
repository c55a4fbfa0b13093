/*
 * Reads the hard disk state of a logged-in device into diskState, then reports the result code,
 * the device id and that state object to the listener. The SDK call runs in doTask, and
 * onPostExecute passes on whatever that call left in diskState.
 */
package app.harddisk;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

public class HardDiskQueryTask extends BaseTask
{
    private HardDiskStateListener listener;
    private SDK_HARDDISK_STATE diskState = new SDK_HARDDISK_STATE();

    public HardDiskQueryTask(Device handle, HardDiskStateListener listener)
    {
        mLoginDevice = handle;
       
		diskState = new SDK_HARDDISK_STATE();
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        boolean result = INetSDK.QueryDevState(handle.handle,
                4, diskState, 5000);
        // On failure the SDK's last error code is returned, and diskState keeps its freshly
        // constructed values, which the listener still receives.
        if (!result)
        {
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (listener != null)
        {
            listener.onHardDiskState(result, mLoginDevice.getId(), diskState);
        }
    }

    public interface HardDiskStateListener
    {
        void onHardDiskState(int result, int id, SDK_HARDDISK_STATE state);

    }
}
