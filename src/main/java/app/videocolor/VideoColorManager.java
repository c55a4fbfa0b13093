/*
 * Singleton that starts video color get and set tasks for a channel and relays their result codes
 * to one registered ColorListener. It passes itself as the listener of each task it creates, so
 * results arrive through its own callback methods before they reach the registered listener. Each
 * setListener call replaces the previous listener, and a result goes to whichever listener is set
 * when the task finishes.
 */
package app.videocolor;

import com.company.NetSDK.AV_CFG_ChannelVideoColor;
import com.mm.android.mobilecommon.entity.db.Device;

/**
 * 
 * 画面颜色任务管理
 */
public class VideoColorManager implements VideoColorGetTask.ColorLoadListener, VideoColorSetTask.ColorSetListener
{
    private static VideoColorManager instance;
    private ColorListener listener = null;

    public static synchronized VideoColorManager getInstance()
    {
        if (instance == null)
        {
            instance = new VideoColorManager();
        }
        return instance;
    }

    /**
     * The info object is what the set task writes for the channel.
     */
    public void setVideoColor(Device handle, int channelId,
            AV_CFG_ChannelVideoColor info)
    {
        new VideoColorSetTask(handle, channelId, info, this).execute();
    }

    @Override
    public void onColorSet(int result)
    {
        if (listener != null)
        {
            listener.onColorLoaded(result);
        }
    }

    public void setListener(ColorListener listener)
    {
        this.listener = listener;
    }

    public void getVideoColor(Device handle, int channelId,
            AV_CFG_ChannelVideoColor info)
    {
        if (channelId == -1)
        {
            if (listener != null)
            {
                listener.onColorSet(-1);
            }
        }
        new VideoColorGetTask(handle, channelId, info, this).execute();
    }

    @Override
    public void onColorLoaded(int result)
    {
        if (listener != null)
        {
            listener.onColorSet(result);
        }
    }

    public interface ColorListener
    {
        void onColorLoaded(int result);

        void onColorSet(int result);
    }
}
