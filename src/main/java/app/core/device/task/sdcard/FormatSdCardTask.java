/*
 * Formats a device's disks one after another, after asking the device how many it has. doTask
 * stops at the first disk that fails and returns that SDK error, or returns 0 once all are done.
 */
package app.core.device.task.sdcard;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;

/**
 * Formats every SD card (disk) of a device and reports 0 or the first error code.
 */
public class FormatSdCardTask extends BaseTask {

    public interface FormatListener {
        void onFormatResult(int errorid);
    }

    /** ControlDevice type of a disk command; control type 0 formats the disk. */
    private static final int CTRL_DISK = 2;

    private final FormatListener listener;

    public FormatSdCardTask(Device device, FormatListener listener) {
        this.mLoginDevice = device;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params) {
        SDK_HARDDISK_STATE diskState = new SDK_HARDDISK_STATE();
        // Queries the disk state first, to learn the disk count and pass each disk's state into
        // its format command.
        if (!INetSDK.QueryDevState(handle.handle, 4, diskState, 5000)) {
            return INetSDK.GetLastError();
        }
        // Disks are formatted in index order, so a failure at disk 2 leaves disks 0 and 1 already
        // formatted. A count of 0 formats nothing and returns 0.
        for (int i = 0; i < diskState.dwDiskNum; i++) {
            DISKCTRL_PARAM param = new DISKCTRL_PARAM();
            param.nIndex = i;
            param.ctrlType = 0;
            param.stuDisk = diskState.stDisks[i];
            // Each disk gets its own 20-second timeout.
            if (!INetSDK.ControlDevice(handle.handle, CTRL_DISK, param, 20000)) {
                return INetSDK.GetLastError();
            }
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (listener != null) {
            listener.onFormatResult(result);
        }
    }
}
