package app.core.device.task.sdcard;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Reads a device's SD card (storage) state and reports it to the StateListener: the number of
 * cards (-1 when the device could not be asked, 0 when it has none) and the used and free space
 * in MB, summed over the cards.
 */
public class BasePushHandler extends BaseTask {

    public interface StateListener {
        void onSdCardState(int errorid, int used, int unuse);
    }

    private final StateListener listener;
    private final SDK_HARDDISK_STATE diskState = new SDK_HARDDISK_STATE();
    private boolean queried;

    public BasePushHandler(Device device, StateListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        queried = INetSDK.QueryDevState(handle.handle, 4, diskState, 5000);
        return queried ? 0 : INetSDK.GetLastError();
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener == null) {
            return;
        }
        if (!queried) {
            listener.onSdCardState(-1, 0, 0);
            return;
        }
        int used = 0;
        int free = 0;
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            used += diskState.stDisks[i].dwVolume - diskState.stDisks[i].dwFreeSpace;
            free += diskState.stDisks[i].dwFreeSpace;
        }
        listener.onSdCardState(diskState.dwDiskNum, used, free);
    }
}
