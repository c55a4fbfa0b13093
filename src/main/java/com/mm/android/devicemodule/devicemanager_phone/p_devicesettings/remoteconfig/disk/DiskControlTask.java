/*
 * Runs one disk-control request against a device off the main thread and reports a result code
 * together with the disk's index. doInBackground gets the device's login handle, sends the stored
 * disk state through INetSDK.ControlDevice, and returns 0 on success or an error code.
 * onPostExecute then hands that code and diskIndex to the callback on the UI thread.
 */
package com.mm.android.devicemodule.devicemanager_phone.p_devicesettings.remoteconfig.disk;

import android.os.AsyncTask;

import com.company.NetSDK.DISKCTRL_PARAM;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_DEV_DISKSTATE;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.login.LoginModule;

public class DiskControlTask extends AsyncTask<String, String, Integer> {
    private DiskControlTask.DiskControlCallback listener;
    protected Device device;
    private NET_DEV_DISKSTATE diskState;
    /**
     * Never sent to the device; it is only echoed back so the caller can tell which disk the
     * result belongs to.
     */
    private int diskIndex;

    public DiskControlTask(Device device, NET_DEV_DISKSTATE diskState, DiskControlTask.DiskControlCallback listener, int diskIndex) {
        this.listener = listener;
        this.device = device;
        this.diskState = diskState;
        this.diskIndex = diskIndex;
    }

    protected Integer doInBackground(String... strings) {
        DISKCTRL_PARAM diskctrlParam = new DISKCTRL_PARAM();
        diskctrlParam.nIndex = 0;
        diskctrlParam.ctrlType = 0;
        diskctrlParam.stuDisk = this.diskState;
        LoginHandle handle = LoginModule.instance().getLoginHandle(this.device);
        long handleLong = handle.handle;
        // A zero handle means the login failed, so the login error code is returned without
        // contacting the device.
        if (handleLong == 0L) {
            return handle.errorCode;
        } else {
            return !INetSDK.ControlDevice(handleLong, 2, diskctrlParam, 20000) ? INetSDK.GetLastError() : 0;
        }
    }

    protected void onPostExecute(Integer code) {
        if (this.listener != null) {
            this.listener.onDiskControlResult(code, this.diskIndex);
        }

    }

    public interface DiskControlCallback {
        void onDiskControlResult(Integer resultCode, int diskIndex);
    }
}
