/*
 * Reads the video color configuration of one channel into a color object through ConfigManager and
 * reports the result code to the listener. doTask builds the "VideoColor" request, points its
 * output at the color object, and returns 0 or the out object's error code. onPostExecute passes
 * that code on.
 */
package app.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.mobilecommon.login.LoginHandle;
import com.mm.android.mobilecommon.mm.base.BaseTask;
import com.mm.android.mobilecommon.mm.commonconfig.ConfigManager;
import com.mm.android.mobilecommon.mm.params.IN_GetNewDevConfig;
import com.mm.android.mobilecommon.mm.params.OUT_GetNewDevConfig;

public class VideoColorGetTask extends BaseTask
{
    private int channel;
    private AV_CFG_ChannelVideoColor color;
    private ColorLoadListener listener;

    public VideoColorGetTask(Device handle, int channel,
            AV_CFG_ChannelVideoColor color, ColorLoadListener listener)
    {
        mLoginDevice = handle;
        this.channel = channel;
        this.color = color;
        this.listener = listener;
    }

    @Override
    protected Integer doTask(LoginHandle handle, String... params)
    {
        // A null color is replaced so that the read has a destination. The listener receives only
        // the code, so the caller sees the loaded values only when it passed its own object.
        if (color == null)
        {
            color = new AV_CFG_ChannelVideoColor();
        }

        IN_GetNewDevConfig in = new IN_GetNewDevConfig();
        in.nStrCommand = "VideoColor";
        in.nChannelID = channel;

        OUT_GetNewDevConfig out = new OUT_GetNewDevConfig();
        out.outData = color;
        boolean result = ConfigManager.instance().getNewDevConfig(
                handle.handle, in, out);
        if (!result)
        {
            return out.nErrorCode;
        }
        return 0;
    }

    @Override
    protected void onPostExecute(Integer result)
    {
        if (listener != null)
        {
            listener.onColorLoaded(result);
        }
    }

    public interface ColorLoadListener
    {
        void onColorLoaded(int result);
    }
}
