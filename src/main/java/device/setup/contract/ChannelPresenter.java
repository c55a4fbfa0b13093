package device.setup.contract;

import com.mm.android.mobilecommon.mvp.IBasePresenter;

/**
 * 播放通道相关逻辑接口
 */
public interface ChannelPresenter extends IBasePresenter {

    /**
     * 开始播放
     */
    void startPlay();

    /**
     * 停止播放
     */
    void stopPlay();

    /**
     * 是否正在播放
     * @return 正在播放返回true
     */
    boolean isPlaying();

    /**
     * 重置播放器
     */
    void resetPlay();

    /**
     * 暂停播放
     */
    void pausePlay();

    /**
     * 恢复播放
     */
    void resumePlay();

    /**
     * 获取通道
     * @return 通道
     */
    int getChannel();

    /**
     * 设置通道
     * @param channel 通道
     */
    void setChannel(int channel);

    /**
     * 获取流地址
     * @return 流地址
     */
    String getStreamUrl();
}
