/*
 * Writes a color configuration to one video channel of a device through ConfigManager, using the
 * "VideoColor" command, and reports the result code to the listener. doTask builds the request
 * with the caller's color object as the value to write, and onPostExecute passes the code on.
 */
package app.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.company.NetSDK.INetSDK;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_SetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_SetNewDevConfig;

/** 
 * 
 * 视频颜色更改
 */
public class VideoColorSetTask extends BaseTask
{
    private int channel;
    /**
     * The caller's object, held by reference and written as it stands when doTask runs.
     */
    private AV_CFG_ChannelVideoColor color;
    private ColorSetListener listener;

    public VideoColorSetTask(Device handle, int channel,
            AV_CFG_ChannelVideoColor color, ColorSetListener listener)
    {
        mLoginDevice = handle;
        this.channel = channel;
        this.color = color;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        IN_SetNewDevConfig in = new IN_SetNewDevConfig();
        in.nCommand = "VideoColor";
        in.nChannelID = channel;
        in.nCommandObject = color;

        OUT_SetNewDevConfig out = new OUT_SetNewDevConfig();
        boolean result = ConfigManager.instance().setNewDevConfig(
                handle.handle, in, out);
        if (!result)
        {
            // On failure the code comes from INetSDK.GetLastError rather than from out.nErrorCode.
            return INetSDK.GetLastError();
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (listener != null)
        {
            listener.onColorSet(result);
        }
    }

    public interface ColorSetListener
    {
        void onColorSet(int result);
    }
}
