/*
 * Singleton that starts hard disk state queries for a device and forwards each result code and
 * state to one registered listener, without the device id that the task reports. A result reaches
 * whichever listener is set when the task finishes, and each setListener call replaces the
 * previous listener.
 */
package app.harddisk;

import com.company.NetSDK.SDK_HARDDISK_STATE;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * 
 * 硬盘状态管理
 */
public class HardDiskManager implements HardDiskQueryTask.HardDiskStateListener, HardDiskObserver
{
    private HardDiskListener listener = null;
    private static HardDiskManager instance;

    public static HardDiskManager getInstance()
    {
        if (instance == null)
        {
            instance = new HardDiskManager();
        }
        return instance;
    }

    public void setListener(HardDiskListener listener)
    {
        this.listener = listener;
    }

    public void queryHardDisk(Device handle)
    {
        // Each call starts a new task with this manager as its callback.
        new HardDiskQueryTask(handle, this).execute();
    }

    @Override
    public void onHardDiskState(int errorcode, int id, SDK_HARDDISK_STATE status)
    {
        if (listener != null)
        {
            listener.onHardDiskState(errorcode, status);
        }
    }

    public interface HardDiskListener
    {
        void onHardDiskState(int nError, SDK_HARDDISK_STATE status);
    }
}
