/*
 * Singleton entry point that starts shelter query and set tasks. Each call creates and runs a new
 * task bound to the listener the caller passes, so separate requests each report to their own
 * callback.
 */
package app.shelter;

import com.company.NetSDK.CFG_SHELTER_INFO;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 *
 * 遮挡任务管理
 */
public class ShelterTaskManager
{
    private static ShelterTaskManager m_instance;

    public static ShelterTaskManager getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new ShelterTaskManager();
        }
        return m_instance;
    }

    /**
     * 查询
     * 
     * @param loginHandle
     * @param channelId
     * @param listener
     */
    public void queryShelter(Device loginHandle, int channelId,
            ShelterQueryTask.ShelterQueryListener listener)
    {
        new ShelterQueryTask(loginHandle, channelId, listener).execute();
    }

    /**
     * 修改
     * 
     * @param loginHandle
     * @param channelId
     * @param info
     * @param listener
     */
    public void setShelter(Device loginHandle, int channelId,
            CFG_SHELTER_INFO info, ShelterSetTask.ShelterSetListener listener)
    {
        // The info object goes to the task as it is, and the caller's listener receives the result
        // code.
        new ShelterSetTask(loginHandle, channelId, info, listener).execute();
    }
}
