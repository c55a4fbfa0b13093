package app.player.callback;

import android.content.Context;

import com.mm.android.mobilecommon.entity.db.Device;
import com.mm.android.playmodule.dipatcher.PTZDispatcher;
import com.mm.android.playmodule.helper.WindowInfo;

import java.util.Date;

/**
 * @describe 播放模块回调接口
 */
public interface PlayerCallback {

    /**
     * BasePlayPresenter implements every method of this interface as an empty body, so a call has
     * no effect unless a subclass overrides it.
     */
    void setPlayWindow(int index);

    void setWindowInfo(int index, WindowInfo windowInfo);

    /**
     * 根据时间返回录像
     *
     * @param winIndex
     * @param begTime
     * @param endTime
     * @param type
     * @param subType
     */
    void playRecordRange(int winIndex, Date begTime, Date endTime, int type, int subType);

    /**
     * 播放状态回调
     *
     * @param winIndex
     * @param playSucceed
     * @param what
     * @param extra
     */
    void setPlayState(int winIndex, boolean playSucceed, int what, boolean extra);

    /**
     * 打开设备
     *
     * @param device     设备
     * @param windowSize 窗口数量
     * @param winIndex   窗口号
     * @param remotePve  录像来源
     * @param streamType 码流类型
     */
    void openDevice(Device device, int windowSize, int winIndex, int remotePve, String streamType);

    /**
     * 方向控制
     */
    void controlPtz(final PTZDispatcher.PtzOperationType type, boolean action, WindowInfo info, boolean target);

    /**
     * 设置窗口选中状态
     *
     * @param info
     * @param selected 是否选中
     */
    void setWindowSelected(WindowInfo info, boolean selected);

    /**
     * The requested orientation is passed along with the message and the context.
     */
    void showMessage(String msg, int requestedOrientation, Context context);

    /**
     * releaseRecordQueries does nothing in BasePlayPresenter unless a subclass overrides it.
     */
    void releaseRecordQueries();


}
