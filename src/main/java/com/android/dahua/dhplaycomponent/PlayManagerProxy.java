package com.android.dahua.dhplaycomponent;

import android.content.Context;

import com.android.dahua.dhplaycomponent.audiotalk.param.AudioBaseTalk;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.common.PlayStatusType;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.WinCoordinateInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.utils.CustomBaseView;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.opensdk.LCOpenSDK_TalkerListener;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

/**
 * Thin front for PlayManager. Every call is forwarded to the one manager held here. When no
 * manager exists, each call does nothing or returns a fixed fallback, so none of them throws for a
 * missing manager.
 */
public class PlayManagerProxy {

    /**
     * Null until createPlayManager or either init runs, and null again after unitPlayManager.
     * Every method below checks it before use.
     */
    private PlayManager playManager = null;

    /**
     * 添加兄弟摄像头。
     *
     * @param winIndex 给定播放器窗口索引。
     * @param channel 需要添加的设备通道。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int addBrotherCamera(int winIndex, Camera channel) {
        // With no manager this returns 1, which is neither the 0 nor the -1 listed above. A caller
        // that only tests for 0 still reads it as not succeeded. The same 1 fallback is used by
        // every int-returning forwarder here.
        return playManager != null ? playManager.addBrotherCamera(winIndex, channel) : 1;
    }

    /**
     * 添加兄弟摄像头数组。
     *
     * @param channels 需要添加的设备通道。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int addBrotherCameras(List<Camera> channels) {
        return playManager != null ? playManager.addBrotherCameras(channels) : 1;
    }

    /**
     * 添加摄像头to窗口。
     *
     * @param winIndex 窗口index
     * @param channel  设备的id及其通道索引
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int addCamera(int winIndex, Camera channel) {
        return playManager != null ? playManager.addCamera(winIndex, channel) : 1;
    }

    /**
     * 给播放器传摄像头数组(？？不添加视图)。
     *
     * @param channels 摄像头数组
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int addCameras(List<Camera> channels) {
        return playManager != null ? playManager.addCameras(channels) : 1;
    }

    /**
     * 将自定义视图绑定到播放器窗口中，highlight表示自定义视图的渲染位置，如不传则表示初始渲染位置。
     *
     * @param winIndex 播放器窗口索引
     * @param customView 用户自定义视图
     * @param highlight 窗口高亮索引 可选参数，只有当支持画刷高亮才下有效。
     */
    public void addCustomView(int winIndex, CustomBaseView customView, String mode, int... highlight) {
        if (playManager != null) {
            // If highlight is left out, Java passes a zero-length array, not null, and it is
            // forwarded as is.
            playManager.addCustomView(winIndex, customView, mode, highlight);
        }
    }

    public void addExtandAttributeInfo(HashMap<Integer, Hashtable<String, Object>> extandAttributeMap) {
        if (playManager != null) {
            playManager.addExtandAttributeInfo(extandAttributeMap);
        }
    }

    /**
     * 向录像文件中增加视频或音频。
     *
     * @param flag 视频或音频。
     * @param file 录像路径。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int appendRecFile(int flag, String file) {
        return playManager != null ? playManager.appendRecFile(flag, file) : 1;
    }

    /**
     * 改变播放模式。0: 正常窗口模式;1: 全屏模式;2: 4/3屏幕模式或窄屏幕模式;3: 16/9屏幕模式或宽屏模式。
     *
     * @param winIndex 播放器窗口索引。
     * @param param 窗口索引：播放模式。
     */
    public void changePlayParams(int winIndex, String param) {
        if (playManager != null) {
            playManager.changePlayParams(winIndex, param);
        }
    }

    /**
     * 打开、关闭音频，切换多路音频。
     *
     * @param index 音频通道。
     * @param audioIndex 音频索引。
     * @param open 打开、关闭。
     * @return true : 成功<br>
     *         false ：失败<br>
     */
    public boolean chooseAudio(int index, int audioIndex, boolean open) {
        return playManager != null ? playManager.chooseAudio(index, audioIndex, open) : false;
    }

    /**
     * 关闭播放的音频。
     *
     * @param index 音频通道。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int closeAudio(int index) {
        return playManager != null ? playManager.closeAudio(index) : 1;
    }

    /**
     * 创建播放管理器。
     */
    public void createPlayManager() {
        // Creates the manager only once. Calling this or init again keeps the existing manager and
        // its state, and never builds a second one.
        if (playManager == null) {
            playManager = new PlayManager();
        }
    }

    /**
     * 禁用鱼眼。
     *
     * @param index 播放器窗口索引。
     */
    public void disableFishEye(int index) {
        // Reverses enableFishEye in the opposite order: electronic zoom is allowed again before
        // fisheye is turned off, then the open flag is cleared. The flag is cleared even if
        // disabling did nothing.
        if (playManager != null) {
            playManager.setEnableElectronZoom(index, true);
            playManager.disableFishEye(index);
            playManager.setOpenFishEye(index, false);
        }
    }

    /**
     * 是否进行鱼眼操作。你可以进行的操作：开始update最后一次鱼眼操作 和 isDoingFishEye有所不同，isDoingFishEye认为只有startFishEye与stopFishEye中间才属于进行鱼眼操作
     * 否则就是不在进行鱼眼操作。 例如当一个窗口正在进行鱼眼翻转cd打开菜单，这时的isDoingFishEye应该是false(不在进行鱼眼操作)；
     * doingFishEye则不同，doingFishEye认为，只要最后一次事件是鱼眼操作的话，isdoingFishEye为true。
     * 即: 当一个窗口正在进行鱼眼翻转(doingFishEye true) 再打开菜单(doingFishEye false) 接着滑动和翻转(doingFishEye true)，这个过程
     * isDoingFishEye虽然是不间断的，但是实际中，我们可以认为菜单的操作(doingFishEye false)的介入，已经是用户行为的中断。
     * 当窗口被激活，是否退出鱼眼这件事的思考就变成了： if( isOpenFishEye && isDoingFishEye ){} 改为了 if( isOpenFishEye && doingFishEye ){}
     *
     * @param index 播放器窗口索引。
     * @param x 窗口视图X坐标。
     * @param y 窗口视图Y坐标。
     */
    public void doingFishEye(int index, float x, float y) {
        if (playManager != null) {
            playManager.doingFishEye(index, x, y);
        }
    }

    public void doubleClick(int index) {
        if (playManager != null) {
            playManager.doubleClick(index);
        }
    }

    /**
     * Enables fisheye on one window. The order matters: first undo any zoom, then turn electronic
     * zoom off, then ask for fisheye. Otherwise the fisheye view would start from a zoomed picture
     * and zoom gestures would still act on it. Returns false with no manager.
     */
    public boolean enableFishEye(int index) {
        if (playManager == null) {
            return false;
        }
        // Only a window whose scale is not exactly 1.0 is reset to identity. A window already at
        // scale 1 is left untouched.
        if (playManager.getScale(index) != 1.0f) {
            playManager.setIdentity(index);
        }
        playManager.setEnableElectronZoom(index, false);
        boolean isOpenOK = playManager.enableFishEye(index);
        // The open flag stores the real result of enableFishEye, so isOpenFishEye stays false when
        // opening failed.
        playManager.setOpenFishEye(index, isOpenOK);
        return isOpenOK;
    }

    /**
     * 结束鱼眼翻转。
     *
     * @param index 播放器窗口索引。
     * @return true ：成功<br>
     *         false ：失败<br>
     */
    public boolean endFisEye(int index) {
        return playManager != null ? playManager.endFisEye(index) : false;
    }

    /**
     * 检测校正的坐标是否合法 可能5个。
     *
     * @param index 播放器窗口索引。
     * @param x0 x坐标： 多个坐标数组前缀
     * @param y0 y坐标：多个坐标数组前缀
     * @param count 个数
     * @return true ：坐标合法<br>
     *         false ：坐标不合法<br>
     */
    public boolean fishEyeCheckPointPosition(int index, int x0, int y0, int count) {
        return playManager != null ? playManager.fishEyeCheckPointPosition(index, x0, y0, count) : false;
    }

    /**
     * 修改校准点，在展开模式中拖动点的事件 可以通过GetPointPosition 获取当前坐标点数值。
     *
     * @param index 播放器窗口索引。
     * @param pointIndex 点索引，范围[0, m_nWindowMaxNum)一般0为中心点。
     * @param width：容器的宽度。
     * @param height 容器的高度。
     * @param ptBuf 坐标输入参数（x，y）,输入坐标一般来自可视范围坐标系转换过来，函数内部会进行坐标转换。
     * @return true ：成功<br>
     *         false ：失败<br>
     */
    public boolean fishEyeDragPic(int index, int pointIndex, int width, int height, int flag, int[][] ptBuf) {
        return playManager != null ? playManager.fishEyeDragPic(index, pointIndex, width, height, flag, ptBuf) : false;
    }

    /**
     * 改变鱼眼展开的比例（展开效果）。
     *
     * @param index 播放器窗口索引。
     * @param screenWidth 设备屏幕宽。
     * @param screenHeight 设备屏幕高。
     * @param percent 倍数。
     * @param position 坐标。
     * @return true ：成功<br>
     *         false ：失败<br>
     */
    public boolean fishEyeExtend(int index, int screenWidth, int screenHeight, int percent, int[][] position) {
        return playManager != null ? playManager.fishEyeExtend(index, screenWidth, screenHeight,
                percent, position) : false;
    }

    /**
     * 从获取screenWidth,screenHeight中的鱼眼校准信息。
     *
     * @param index 播放器窗口索引。
     * @param screenWidth 设备屏幕宽。
     * @param screenHeight 设备屏幕高。
     * @param fFov fFov。
     * @param ptBuf 坐标。
     * @param ptArray ptArray。
     * @return true ：成功<br>
     *         false ：失败<br>
     */
    public boolean fishEyeGetOptInfo(int index, int screenWidth, int screenHeight,
                                     int fFov, int flag, int[][] ptBuf, int[][] ptArray) {
        return playManager != null ? playManager.fishEyeGetOptInfo(index, screenWidth, screenHeight,
                fFov, flag, ptBuf, ptArray) : false;
    }

    /**
     * 在展开模式时，拖动背景图， （单个点的移动）。
     *
     * @param index 窗口index。
     * @param x0    移动点的坐标x。
     * @param y0    移动点的坐标y。
     * @param docDegree 球机自带功能，0，90，180，270度角，默认270度。(当前使用安装类型的值需要传入，1：壁装 2：顶装 3：地装)。
     * @param direction 0 : 挤压 1 ： 拉伸。
     * @return true:  操作成功 此时可以刷新试图<br>
     *         false: 操作失败 。<br>
     */

    public boolean fishEyeMove(int index, int x0, int y0, int docDegree, int[][] direction) {
        return playManager != null ? playManager.fishEyeMove(index, x0, y0, docDegree, direction) : false;
    }

    /**
     * 在圆模式中，旋转鱼眼背景图。
     *
     * @param index 窗口index。
     * @param x0 点坐标X。
     * @param y0 点坐标Y。
     * @param direction 0 : 泵吸入 1 ： 泵呼出<br>
     *                   <br>
     * @return true:  操作成功 此时可以刷新试图<br>
     *         false: 操作失败 <br>
     */
    public boolean fishEyeRotate(int index, int x0, int y0, int[][] direction) {
        return playManager != null ? playManager.fishEyeRotate(index, x0, y0, direction) : false;
    }

    /**
     * 设置鱼眼最小的半径。
     *
     * @param index 播放器窗口索引。
     * @param screenWidth 设置窗口视图的宽度。
     * @param screenHeight 设置窗口视图的高度。
     * @return true:  操作成功 此时可以刷新试图<br>
     *         false: 操作失败 <br>
     */
    public boolean fishEyeSetOptInfo(int index, int screenWidth, int screenHeight) {
        return playManager != null ? playManager.fishEyeSetOptInfo(index, screenWidth, screenHeight) : false;
    }

    /**
     * 获取当前窗口(index)的音频通道的个数。
     *
     * @param index 播放器窗口索引。
     * @return -1： 当前index窗口没有播放音频<br>
     */
    public int getAudioChannelNum(int index) {
        // -1 stands both for no audio on that window and for no manager.
        return playManager != null ? playManager.getAudioChannelNum(index) : -1;
    }

    public Camera getCamera(int winIndex) {
        // Null with no manager, as for a window that holds no camera. Callers must null-check.
        return playManager != null ? playManager.getCamera(winIndex) : null;
    }

    /**
     * 获取当前窗口的PlayBack的进度。
     *
     * @param winIndex 播放器窗口索引。
     * @return 播放进度。
     */
    public long getCurrentProgress(int winIndex) {
        // 0 with no manager, the same as progress at the very start.
        return playManager != null ? playManager.getCurrentProgress(winIndex) : 0L;
    }

    /**
     * 获取自定义视图。
     *
     * @param index 自定义视图索引【1-4】。
     * @return 自定义视图。
     */

    public CustomBaseView getCustomView(int index) {
        return playManager != null ? playManager.getCustomView(index) : null;
    }

    /**
     * 获取打开云台的窗口index。
     *
     * @return 其他：当前开启云台模式的窗口index -1：没有打开云台的窗口
     */
    public int getOpenFishEyeIndex() {
        return playManager != null ? playManager.getOpenFishEyeIndex() : -1;
    }

    /**
     * 获取打开云台的窗口index。
     *
     * @return 其他：当前开启云台模式的窗口index -1：没有打开云台的窗口
     */
    public int getOpenPTZIndex() {
        return playManager != null ? playManager.getOpenPTZIndex() : -1;
    }

    public boolean getPlayAndLoginHandle(int index, long[] oPlayHandle, long[] oLoginHandle) {
        return playManager != null ? playManager.getPlayAndLoginHandle(index, oPlayHandle, oLoginHandle) : false;
    }

    /**
     * 获取快进和慢放的速度。
     *
     * @param winIndex 播放器窗口索引。
     * @return 播放速度。
     */
    public float getPlaySpeed(int winIndex) {
        // -1 with no manager. A real speed is never negative, so this value marks the
        // missing-manager case.
        return playManager != null ? playManager.getPlaySpeed(winIndex) : -1f;
    }

    public int getStreamType(int index) {
        // 0 with no manager, which a caller cannot tell apart from stream type 0.
        return playManager != null ? playManager.getStreamType(index) : 0;
    }

    /**
     * 获取正在对讲的窗口index。
     *
     * @return 其他：当前对讲的窗口index -1：没有对讲窗口
     */
    public int getTalkingIndex() {
        return playManager != null ? playManager.getTalkingIndex() : -1;
    }

    public WindowChannelInfo getWindowChannelInfo(int winIndex) {
        // Null with no manager.
        return playManager != null ? playManager.getWindowChannelInfo(winIndex) : null;
    }

    public boolean hasOpenAudio() {
        return playManager != null ? playManager.hasOpenAudio() : false;
    }

    /**
     * 判断是否有录像。
     */
    public boolean hasRecording() {
        return playManager != null ? playManager.hasRecording() : false;
    }

    /**
     * 判断是否存在对讲。
     */
    public boolean hasTalking() {
        return playManager != null ? playManager.hasTalking() : false;
    }

    /**
     * 隐藏自定义视图。
     *
     * @param index 自定义视图的索引位置【1-4】
     */
    public void hideCutomView(int index) {
        if (playManager != null) {
            playManager.hideCutomView(index);
        }
    }

    /**
     * 初始化播放器。
     *
     * @param context 上下文。
     */
    public void init(Context context, PlayWindow playWindow) {
        // Creates the manager if needed, so init works as the first call on a fresh proxy or after
        // unitPlayManager.
        createPlayManager();
        if (playManager != null) {
            playManager.init(context, playWindow);
        }
    }

    /**
     * 判断是否所有窗口都非播放状态。
     *
     * @return 是否所有窗口都非播放状态。
     */
    public boolean isAllNotPlaying() {
        // False with no manager, even though no window can be playing then.
        return playManager != null ? playManager.isAllNotPlaying() : false;
    }

    public boolean isDispatchTouchEvent() {
        // With no manager this answers true, which per setDispatchTouchEvent means the touch event
        // is not intercepted.
        return playManager == null ? true : playManager.isDispatchTouchEvent();
    }

    /**
     * isFish码流，一般通过传入一个id，获取其实例对象中的isFishEyeStream(String streamInfo) 但是 在putCamera
     * 的方法在发送到Native之前一定会赋值。
     *
     * @param winIndex 播放器窗口索引。
     * @return true: is fisheye stream； false: not fisheye stream;
     */
    public boolean isFishEyeStream(int winIndex) {
        return playManager != null ? playManager.isFishEyeStream(winIndex) : false;
    }

    /**
     * 是否需要开启音频。
     *
     * @return true :need; <br>
     *         false : not need。
     */
    public boolean isNeedOpenAudio(int winIndex) {
        return playManager != null ? playManager.isNeedOpenAudio(winIndex) : false;
    }

    public boolean isOpenAudio(int winIndex) {
        return playManager != null ? playManager.isOpenAudio(winIndex) : false;
    }

    public boolean isOpenFishEye(int index) {
        return playManager != null ? playManager.isOpenFishEye(index) : false;
    }

    public boolean isOpenPTZ(int index) {
        return playManager != null ? playManager.isOpenPtz(index) : false;
    }

    public boolean isOpenSitPosition(int winIndex) {
        return playManager != null ? playManager.isOpenSitPosition(winIndex) : false;
    }

    /**
     * 当前操作是否合法。 获取操作调用句柄，例如鱼眼的操作的handle是EChooseFile，用户点击操作面板上的手型拖动，猜测传入的action为
     * EStartDragPic，如果不一致，可判定当前操作进入异常，检查调用过程。
     */
    public boolean isOptHandleOK(int action, String handle) {
        return playManager != null ? playManager.isOptHandleOK(action, handle) : false;
    }

    public boolean isOptHandleOKFromTalk(int action, String fromHandle) {
        return playManager != null ? playManager.isOptHandleOKFromTalk(action, fromHandle) : false;
    }

    public boolean isPause(int winIndex) {
        return playManager != null ? playManager.isPause(winIndex) : false;
    }

    public boolean isPauseByUser(int winIndex) {
        // With no manager this answers true, unlike isPause, which answers false. A caller testing
        // this sees "paused by user" when nothing exists.
        return playManager != null ? playManager.isPauseByUser(winIndex) : true;
    }

    public boolean isPlaying(int winIndex) {
        return playManager != null ? playManager.isPlaying(winIndex) : false;
    }

    public boolean isRecording(int winIndex) {
        return playManager != null ? playManager.isRecording(winIndex) : false;
    }

    public boolean isResumeFlag(int winIndex) {

        return playManager != null ? playManager.isResumeFlag(winIndex) : false;
    }

    public boolean isStreamPlayed(int index) {
        // Reads the flag that setStreamPlayed writes. Both use the manager's played state, not the
        // playing state used by isPlaying and setPlaying.
        return playManager != null ? playManager.isPlayed(index) : false;
    }

    public boolean isTalking(int winIndex) {
        return playManager != null ? playManager.isTalking(winIndex) : false;
    }

    public boolean isWindowMax(int winIndex) {
        // True only when a window is maximized and it is the selected window. Any other index, or
        // a missing manager, gives false.
        return playManager != null && playManager.isWindowMax()
                && winIndex == playManager.getSelectedWindowIndex();
    }

    public void maximizeWindow(int winIndex) {
        if (playManager != null) {
            playManager.maximizeWindow(winIndex);
        }
    }

    /**
     * 打开正在播放的音频。
     *
     * @param winIndex 播放器窗口索引。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int openAudio(int winIndex) {
        return playManager != null ? playManager.openAudio(winIndex) : 1;
    }

    /**
     * 暂停一路回放或下载的文件。
     *
     * @param index 播放器窗口索引。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int pause(int index) {
        return playManager != null ? playManager.pause(index) : 1;
    }

    /**
     * 异步暂停一路回放或下载的文件。
     *
     * @param winIndex 播放器窗口索引。
     */
    public void pauseAsync(int winIndex) {
        if (playManager != null) {
            playManager.pauseAsync(winIndex);
        }
    }

    public void playContinuousFrame(int index) {
        if (playManager != null) {
            playManager.playContinuousFrame(index);
        }
    }

    /**
     * 边播放，(如果已经在播放，则不受影响)。
     */
    public void playCurpage() {
        if (playManager != null) {
            playManager.playCurPage();
        }
    }

    /**
     * 播放一帧。
     *
     * @param index 播放器窗口索引。
     */
    public void playNextFrame(int index) {
        if (playManager != null) {
            playManager.playNextFrame(index);
        }
    }

    /**
     * 播放指定索引来源的视频。
     *
     * @param winIndex 播放器窗口索引。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int playSingle(int winIndex) {
        // Forwards to play(winIndex). The "Single" in the name refers only to the one window
        // index.
        return playManager != null ? playManager.play(winIndex) : 1;
    }

    /**
     * 释放自定义视图。
     *
     * @param index 自义定视图的索引【1-4】
     */
    public void releaseCutomView(int index) {
        if (playManager != null) {
            playManager.releaseCutomView(index);
        }
    }

    /**
     * 清空所有摄像头。
     */
    public void removeAllCamera() {
        if (playManager != null) {
            // removeAll is always called with true from here.
            playManager.removeAll(true);
        }
    }

    /**
     * 移除播放窗口对应index的设备通道。
     *
     * @param winIndex 需要移除的设备通道位于设备数组中的位置。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int removeCamera(int winIndex) {
        // Removing a camera forwards to removeStop, not to a plain remove, so the stream is
        // stopped as part of removal.
        return playManager != null ? playManager.removeStop(winIndex) : 1;
    }

    /**
     * 恢复暂停的播放。
     *
     * @param winIndex 需要恢复播放的窗口索引。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int resume(int winIndex) {
        return playManager != null ? playManager.resume(winIndex) : 1;
    }

    /**
     * 异步恢复暂停的播放。
     *
     * @param winIndex 需要恢复播放的窗口索引。
     */
    public void resumeAsync(int winIndex) {
        if (playManager != null) {
            playManager.resumeAsync(winIndex);
        }
    }

    /**
     * 撤销全屏显示，由全屏模式切换到普通窗口模式。
     *
     * @param winIndex 播放器窗口索引。
     */
    public void resumeWindow(int winIndex) {
        if (playManager != null) {
            playManager.resumeWindow(winIndex);
        }
    }

    public void seekByTime(int winIndex, long time) {
        if (playManager != null) {
            playManager.seekByTime(winIndex, time);
        }
    }

    /**
     * 设置窗口边框的颜色。
     *
     * @param color RGB颜色值。
     */
    public void setCellWindowBorderColor(int color) {
        if (playManager != null) {
            playManager.setCellWindowBorderColor(color);
        }
    }

    /**
     * 设置播放器窗口个数。
     *
     * @param row 播放器窗口的行数。
     * @param column 播放器窗口的列数。
     */
    public void setCellWindowCount(int row, int column) {
        if (playManager != null) {
            playManager.setCellWindowCount(row, column);
        }
    }

    /**
     * 多窗口禁止用户操作。
     *
     * @param close true:不关闭弹出菜单；close:关闭弹出菜单。
     */
    public void setCloseUserFunction(boolean close) {
        if (playManager != null) {
            playManager.setCloseUserFunction(close);
        }
    }

    /**
     * 设置每个播放窗口的位置信息。
     *
     * @param winIndex 播放器窗口索引。
     * @param coordinateInfo 所有播放窗口的位置信息。
     */
    public void setCoordinateData(int winIndex, WinCoordinateInfo coordinateInfo) {
        if (playManager == null) {
            return;
        }
        // Same null check as elsewhere, written as an early return.
        playManager.setCoordinateData(winIndex, coordinateInfo);
    }

    public void setCurrentProgress(int index, long currentProgress) {
        if (playManager != null) {
            playManager.setCurrentProgress(index, currentProgress);
        }
    }

    /**
     * 停在多窗口自定义的其中一个窗口。
     *
     * @param stop true：停止；false：不停。
     */
    public void setCustomStopPlay(boolean stop) {
        if (playManager != null) {
            playManager.setCustomStopPlay(stop);
        }
    }

    /**
     * 为播放器添加自定义视图。
     *
     * @param customIndex 自定义视图索引。 范围【1-4】，一个窗口，只能有一个customIndex，可以覆盖。
     * @param customView 自定义视图。
     * @param highlight 高亮索引。可选参数，只有当支持画刷高亮才下有效。
     */
    public void setCustomView(int customIndex, CustomBaseView customView, int... highlight) {
        if (playManager != null) {
            // Same rule for highlight: left out means a zero-length array reaches the manager.
            playManager.setCustomView(customIndex, customView, highlight);
        }
    }

    /**
     * 切换解码引擎(不更改码流状态)。
     *
     * @param useHard true：硬解；false：软解。
     */
    public void setDecodeEngine(int index, int useHard) {
        if (playManager != null) {
            playManager.setDecodeEngine(index, useHard);
        }
    }

    /**
     * 当前view是否拦截事件传递，默认不拦截。
     *
     * @param isDispatchTouchEvent false ： 拦截 true：不拦截
     */
    public void setDispatchTouchEvent(boolean isDispatchTouchEvent) {
        if (playManager != null) {
            playManager.setDispatchTouchEvent(isDispatchTouchEvent);
        }
    }

    /**
     * 设置每个通道画面是否支持单独声音批放大画面获取焦点，原生接口中默认打开电子放大。
     *
     * @param enable true : 允许； false : 不允许。
     * @return 操作成功失败。
     */
    public int setEZoomEnable(int index, boolean enable) {
        // Forwards to the same electronic-zoom switch that enableFishEye and disableFishEye
        // change. Calling this while fisheye is open can undo their setting.
        return playManager != null ? playManager.setEnableElectronZoom(index, enable) : 1;
    }

    public void setEncryptKey(int winIndex, String key) {
        if (playManager != null) {
            playManager.setEncryptKey(winIndex, key);
        }
    }

    /**
     * 直播和録音DAV的格式。
     *
     * @param type (0：PS; 1：原始)。
     */
    public void setFormat(int type, int index) {
        if (playManager != null) {
            playManager.setFormat(type, index);
        }
    }

    /**
     * 控制看网络抖动。
     *
     * @param isFreeze true：freeze；false：not freeze。
     */
    public void setFreezeMode(boolean isFreeze) {
        if (playManager != null) {
            playManager.setFreezeMode(isFreeze);
        }
    }

    public void setLogEnable(boolean enable) {
        if (playManager != null) {
            playManager.setLogEnable(enable);
        }
    }

    public void setNeedOpenAudio(int winIndex, boolean needAudio) {
        if (playManager != null) {
            playManager.setNeedOpenAudio(winIndex, needAudio);
        }
    }

    /**
     * 注册播放监听器。
     *
     * @param listener 播放监听器。
     */
    public void setOnMediaPlayListener(IMediaPlayListener listener) {
        if (playManager != null) {
            playManager.setOnMediaPlayListener(listener);
        }
    }

    /**
     * 注册播放器操作监听器。
     *
     * @param listener 播放器操作监听器。
     */
    public void setOnOperationListener(IOperationListener listener) {
        if (playManager != null) {
            playManager.setOnOperationListener(listener);
        }
    }

    /**
     * 注册云台监听器。
     *
     * @param listener 云台监听器。
     */
    public void setOnPTZListener(IPTZListener listener) {
        if (playManager != null) {
            playManager.setOnPTZListener(listener);
        }
    }

    /**
     * 设置播放器对讲监听器。
     *
     * @param listener 对讲监听器。
     */
    public void setOnTalkListener(ITalkListener listener) {
        if (playManager != null) {
            playManager.setOnTalkListener(listener);
        }
    }

    /**
     * 注册备注标签监听器。
     *
     * @param listener 备注标签监听器。
     */
    public void setOnUserNoteListener(IUserNoteListener listener) {
        if (playManager != null) {
            playManager.setOnUserNoteListener(listener);
        }
    }

    /**
     * 设置每个通道画面是否支持单独云台操作。
     *
     * @param enable 是否可以云台操作。
     * @return 操作成功失败。
     */
    public int setPTZEnable(int index, boolean enable) {
        // Forwards to setEnablePtz. The state is read back through isOpenPTZ.
        return playManager != null ? playManager.setEnablePtz(index, enable) : 1;
    }

    public void setPause(int winIndex, boolean pause) {
        if (playManager != null) {
            playManager.setPause(winIndex, pause);
        }
    }

    /**
     * 设置SDK的日志等级。
     *
     * @param level Dispatch : 0 ； WARN : 1 ；INFO : 2 ；DEBUG : 3 。
     */
    public void setPlaySDKLog(int index, int level) {
        if (playManager != null) {
            playManager.setPlaySDKLog(index, level);
        }
    }

    /**
     * 设置快进和慢放的速度。
     *
     * @param winIndex 播放器窗口索引。
     * @param speed 播放速度。
     */
    public void setPlaySpeed(int winIndex, float speed) {
        if (playManager != null) {
            playManager.setPlaySpeed(winIndex, speed);
        }
    }

    public void setPlaying(int index, boolean isPlaying) {
        if (playManager != null) {
            // Writes the playing flag read by isPlaying. It is separate from the played flag.
            playManager.setPlaying(index, isPlaying);
        }
    }

    public long setRealPlayPolicy(int winIndex, int policy, int useHard, int format) {
        // Returns a long, and the fallback is -1, not the 1 used by the int forwarders.
        return playManager != null ? playManager.setRealPlayPolicy(winIndex, policy, useHard, format) : -1;
    }

    public void setRequestTimeOut(int timeOut) {
        if (playManager != null) {
            playManager.setRequestTimeOut(timeOut);
        }
    }

    public void setResumeFlag(int winIndex, boolean bResume) {
        if (playManager != null) {
            playManager.setResumeFlag(winIndex, bResume);
        }
    }

    /**
     * 设置每个窗口的分页播放的时候，是否需要保存空页。
     *
     * @param bRetainEmpty true ： 保存空页； false ：不需要保存空页。
     */
    public void setRetainEmpty(boolean bRetainEmpty) {
        if (playManager != null) {
            playManager.setRetainEmpty(bRetainEmpty);
        }
    }

    public void setSEnhanceMode(int index, int mode) {
        if (playManager != null) {
            playManager.setSEnhanceMode(index, mode);
        }
    }

    public void setSelectWindow(int selectWindow) {
        if (playManager != null) {
            // Selecting a window goes through the manager's user-click handler, so it has the same
            // side effects as the user tapping that window.
            playManager.onWindowUserClick(selectWindow);
        }
    }

    public void setShowProgress(boolean showProgress) {
        if (playManager != null) {
            playManager.setShowProgress(showProgress);
        }
    }

    /**
     * 设置是否支持看片云台操纵（圆模式手转动）。
     *
     * @param enable true : 可以云台操作鱼眼； false : 不可以
     * @return 操作成功失败。
     */
    public int setSitPositionEnable(int index, boolean enable) {
        // Forwards to setEnableSitPosition. The state is read back through isOpenSitPosition.
        return playManager != null ? playManager.setEnableSitPosition(index, enable) : 1;
    }

    public void setSplitMode(int index, int mode) {
        if (playManager != null) {
            playManager.setSplitMode(index, mode);
        }
    }

    /**
     * 设置当前码流的状态(是否正常播放。 true：表示播放成功 false：表示播放失败。
     *
     * @param index 播放器窗口索引。
     * @param isPlayed 是否播放
     */
    public void setStreamPlayed(int index, boolean isPlayed) {
        if (playManager != null) {
            // Writes the played flag read by isStreamPlayed. It is separate from setPlaying.
            playManager.setPlayed(index, isPlayed);
        }
    }

    public void setToolBarAudioIndex(int toolBarAudioIndex) {
        if (playManager != null) {
            playManager.setToolBarAudioIndex(toolBarAudioIndex);
        }
    }

    public void setToolBarRecordIndex(int toolBarRecordIndex) {
        if (playManager != null) {
            playManager.setToolBarRecordIndex(toolBarRecordIndex);
        }
    }

    public void setToolBarTalkIndex(int toolBarTalkIndex) {
        if (playManager != null) {
            playManager.setToolBarTalkIndex(toolBarTalkIndex);
        }
    }

    public void setToolbarHeight(int height) {
        if (playManager != null) {
            playManager.setToolbarHeight(height);
        }
    }

    /**
     * 根据给定的真实屏幕宽高，初始化View相对坐标。
     *
     * @param winIndex 播放窗口索引。
     * @param devWidth 设备屏幕的宽。
     * @param devHeight 设备屏幕的高。
     * @return true:初始化成功，操作/false: 初始化失败。
     */
    public boolean setViewProportion(int winIndex, int devWidth, int devHeight) {
        return playManager != null ? playManager.setViewProportion(winIndex, devWidth, devHeight) : false;
    }

    /**
     * 是否在移动的时候切换窗口。
     *
     * @param bSwap true ：允许； false ：不允许。
     */
    public void setWindowSwapInMoving(boolean bSwap) {
        if (playManager != null) {
            playManager.setWindowSwapInMoving(bSwap);
        }
    }

    /**
     * 显示自定义视图。
     *
     * @param index 自定义视图索引【1-4】
     */
    public void showCustomView(int index) {
        if (playManager != null) {
            playManager.showCustomView(index);
        }
    }

    /**
     * 显示播放停止界面。
     */
    public void showPlayStop(int index, PlayStatusType type) {
        if (playManager != null) {
            playManager.showPlayStop(index, type);
        }
    }

    /**
     * 抓拍。
     *
     * @param winIndex 播放器窗口索引。
     * @param path 文件存放的路径。
     * @param usePlayBack 是否启用playBack,若不设置则默认使用。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int snapShot(int winIndex, String path, boolean usePlayBack) {
        return playManager != null ? playManager.snapShot(winIndex, path, usePlayBack) : 1;
    }

    /**
     * 点击坐标进行鱼眼翻转。
     *
     * @param index 窗口索引。
     * @param x0 点击点的坐标。
     * @param y0 点击点的坐标。
     */
    public boolean startFishEye(int index, float x0, float y0) {
        return playManager != null ? playManager.startFishEye(index, x0, y0) : false;
    }

    /**
     * 开始录像。
     *
     * @param winIndex 播放器窗口索引。
     * @param scStr 录制视频保存路径。
     * @param flag 选择录制视频或音频。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int startRecord(int winIndex, String[] scStr, int flag) {
        return playManager != null ? playManager.startRecord(winIndex, scStr, flag) : 1;
    }

    /**
     * Talk that is not bound to any play window. The matching stop is the no-argument stopTalk.
     */
    public int startTalk(AudioBaseTalk talkInfo, LCOpenSDK_TalkerListener talker) {
        return playManager != null ? playManager.startTalkwithoutPlayWindow(talkInfo, talker) : 1;
    }

    public void stopAll() {
        if (playManager != null) {
            // stopAll is always called with false from here.
            playManager.stopAll(false);
        }
    }

    /**
     * 停止录像。
     *
     * @param winIndex 播放器窗口索引。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int stopRecord(int winIndex) {
        return playManager != null ? playManager.stopRecord(winIndex) : 1;
    }

    /**
     * 停止播放视频流(不显示Activity)。
     *
     * @param winIndex 播放器窗口索引。
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int stopSingle(int winIndex) {
        // Forwards to stop(winIndex) for one window, unlike stopAll.
        return playManager != null ? playManager.stop(winIndex) : 1;
    }

    /**
     * 停止对讲(不显示Activity)。
     *
     * @return 0：成功<br>
     *         -1：失败<br>
     */
    public int stopTalk() {
        // Stops only the talk started by startTalk(talkInfo, talker). A talk tied to a window is
        // stopped with stopTalk(winIndex).
        return playManager != null ? playManager.stopTalkwithoutPlayWindow() : 1;
    }

    /**
     * 切换相机头。
     *
     * @param index 窗口索引。
     * @param bFirstHalf 选择大视图。
     * @param bSecondHalf 选择小视图。
     */
    public boolean switcherPlayer(int index, boolean bFirstHalf, boolean bSecondHalf) {
        // False with no manager. Otherwise the manager's result is returned unchanged.
        return playManager == null ? false : playManager.switcherPlayer(index, bFirstHalf, bSecondHalf);
    }

    /**
     * 播放器状态复位(内存清理)。
     */
    public void unitPlayManager() {
        if (playManager != null) {
            playManager.uninit();
        }
        // Cleared even when it was already null. After this every call falls back until
        // createPlayManager or init runs again.
        playManager = null;
    }

    public List<WindowChannelInfo> getAllWindowChannelInfos() {
        // Null rather than an empty list when there is no manager. Callers must null-check before
        // iterating.
        return playManager != null ? playManager.getAllWindowChannelInfos() : null;
    }

    /**
     * 获取是否已播放出图像。
     *
     */
    public int getPlayerStatus(int index) {
        // -1 with no manager.
        return playManager != null ? playManager.getPlayerStatus(index) : -1;
    }

    public int getCurrentPage() {
        // The page getters below fall back to 0 with no manager. A page count or cell count of 0
        // is the only sign of that case.
        int currentPageNo = 0;
        if (playManager != null) {
            currentPageNo = playManager.getCurrentPage();
        }
        return currentPageNo;
    }

    public int getPageCellNumber() {
        int pageCellNumber = 0;
        if (playManager != null) {
            pageCellNumber = playManager.getPageCellNumber();
        }
        return pageCellNumber;
    }

    public int getPageCount() {
        int pageCount = 0;
        if (playManager != null) {
            pageCount = playManager.getPageCount();
        }
        return pageCount;
    }

    public int getSelectedWindowIndex() {
        // Falls back to 0 with no manager. That cannot be told apart from window 0 being selected.
        int selectedWindowIndex = 0;
        if (playManager != null) {
            selectedWindowIndex = playManager.getSelectedWindowIndex();
        }
        return selectedWindowIndex;
    }

    public int getSpliteMode() {
        // Falls back to split mode 0 with no manager.
        int spliteMode = 0;
        if (playManager != null) {
            spliteMode = playManager.getSpliteMode();
        }
        return spliteMode;
    }

    public int getWindowIndexByPosition(int position) {
        // Falls back to 0 with no manager, the same value as a real result of index 0.
        int windowIndexByPosition = 0;
        if (playManager != null) {
            windowIndexByPosition = playManager.getWinIndexByPosition(position);
        }
        return windowIndexByPosition;
    }

    public int getWindowMaxed() {
        // -1 means no window is maximized or there is no manager. Otherwise the selected window
        // index is taken as the maximized one.
        int windowMaxed = -1;
        if (playManager != null && playManager.isWindowMax()) {
            windowMaxed = playManager.getSelectedWindowIndex();
        }
        return windowMaxed;
    }

    public int getWindowPositionByIndex(int index) {
        // Falls back to 0 with no manager, the same value as a real result of position 0.
        int windowPositionByIndex = 0;
        if (playManager != null) {
            windowPositionByIndex = playManager.getWinPositionByIndex(index);
        }
        return windowPositionByIndex;
    }

    /**
     * Lookup by window index and mode string, unlike getCustomView(int), which takes a custom view
     * index.
     */
    public CustomBaseView getCustomView(int winIndex, String mode) {
        return playManager != null ? playManager.getCustomView(winIndex, mode) : null;
    }

    public void hideCutomView(int winIndex, String mode) {
        // Variant keyed by window index and mode. The one-argument version takes a custom view
        // index instead.
        if (playManager != null) {
            playManager.hideCutomView(winIndex, mode);
        }
    }

    public void releaseCutomView(int winIndex, String mode) {
        // Variant keyed by window index and mode, paired with the mode-based show and hide calls.
        if (playManager != null) {
            playManager.releaseCutomView(winIndex, mode);
        }
    }

    public void showCustomView(int winIndex, String mode) {
        // Variant keyed by window index and mode, paired with hideCutomView(winIndex, mode).
        if (playManager != null) {
            playManager.showCustomView(winIndex, mode);
        }
    }

    /**
     * Talk bound to a play window. Stop it with stopTalk(winIndex), not with the no-argument
     * stopTalk.
     */
    public int startTalk(int winIndex, AudioBaseTalk talkInfo) {
        return playManager != null ? playManager.startTalk(winIndex, talkInfo) : 1;
    }

    public int stopTalk(int winIndex) {
        return playManager != null ? playManager.stopTalk(winIndex) : 1;
    }

    public void init(Context context, int row, int column, PlayWindow playWindow) {
        // Same as the other init, but also passes the starting row and column counts of the window
        // grid.
        createPlayManager();
        if (playManager != null) {
            playManager.init(context, row, column, playWindow);
        }
    }
}
