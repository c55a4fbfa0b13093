/*
 * Wraps a PlayManagerProxy and the PlayWindow it drives, so presenters control multi-window video
 * playback through one object. Most methods forward a window index straight to one of the two; a
 * few chain steps, such as closeWindow, which stops the stream and recording, removes the camera,
 * stops audio and resets the cell's overlay. setWindowState and refreshWindowLayout decide which
 * overlay buttons, spinner and render surface a cell shows and how large its icons are drawn.
 * initPlayManager binds the proxy to the context and window, and release undoes both.
 */
package app.playback.presenter;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.android.dahua.dhplaycomponent.IMediaPlayListener;
import com.android.dahua.dhplaycomponent.IOperationListener;
import com.android.dahua.dhplaycomponent.IPTZListener;
import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.camera.RTCamera.DirectRTCamera;
import com.android.dahua.dhplaycomponent.camera.inner.Camera;
import com.android.dahua.dhplaycomponent.playManagerInner.WindowChannelInfo;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;
import com.android.dahua.dhplaycomponent.windowcomponent.window.CellWindow;
import com.android.dahua.dhplaycomponent.windowcomponent.window.PlayWindow;
import com.lorreno.common.log.Logger;
import com.lorreno.common.play.PlayManager;
import com.mm.android.mobilecommon.mm.db.TcpRelayCache;
import com.mm.android.playmodule.base.BaseCustomView;
import com.mm.android.playmodule.helper.PlayConstants;
import com.mm.android.playmodule.helper.PlayHelper;
import com.mm.android.playmodule.helper.WindowInfo;
import app.provider3.ProviderHub;
import app.main.DrawableRes;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class PlayController {

    /**
     * Each controller creates its own proxy; in debug builds it also raises the logging of the
     * play window and of the app Logger to the levels given by the literal arguments.
     */
    public PlayController(Context context, PlayWindow playWindow) {
        this.context = context;
        playManager = new PlayManagerProxy();
        this.playWindow = playWindow;
        if (ProviderHub.getDmssMainProvider().isDebug()) {
            this.playWindow.setPlaySDKLog(0, 6); //调试打开
            Logger.setLogLevel(5, ""); //调试打开
        }
    }
    
    /**
     * Held for initPlayManager and for the app-type check in playSingle.
     */
    Context context;
    PlayManagerProxy playManager;

    public void resumeWindow(int win){
        playManager.resumeWindow(win);
    }

    public void setWindowIdentity(int winIndex) {
        playWindow.setIdentity(winIndex);
    }

    PlayWindow playWindow;

    /**
     * The proxy receives a fixed 0 as its first argument; mode is compared with 9 and 16 in
     * refreshWindowLayout, and getDisplaySplitMode reports 1 in its place while a window is
     * maximized.
     */
    public void setSplitMode(int mode) {
        playManager.setSplitMode(0, mode);
    }


    /**
     * 停止播放
     *
     * @param win 窗口索引号
     */
    public void stopPlayback(int win) {
        // After the stream stops, the cell's icons are re-sized to match the current split and
        // maximize state.
        playManager.stopSingle(win);
        refreshWindowLayout(win);
    }

    /**
     * 停止录像
     *
     * @param win 窗口索引号
     */
    public void stopRecordWithFlash(int win) {
        playManager.stopRecord(win);
        // Also stops the record button's flashing; only this flash step maps
        // PlayConstants.noWindow to the selected window, the proxy receives win as passed.
        stopToolbarFlash(win, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Shining);
    }
    
    
    /**
     * Binds the proxy to the context, the pn and pc arguments and the play window, then sets a
     * request timeout of 40 in the proxy's own units and turns its progress display off.
     */
    public void initPlayManager(int pn, int pc){
        playManager.init(context, pn, pc, playWindow);
        playManager.setRequestTimeOut(40);
        playManager.setShowProgress(false);
    }

    /**
     * index is a toolbar button position, as the FlashBtn.record ordinal passed by
     * stopRecordWithFlash; noWindow means the play window's selected cell.
     */
    public void stopToolbarFlash(int win, int index, FlashMode mode) {
        if (win == PlayConstants.noWindow) {
            win = playWindow.getSelectedWindowIndex();
        }
        playWindow.stopToolbarBtnFlash(win, index, mode);
    }

    public List<WindowChannelInfo> getWindowChannelInfos(){
        return playManager.getAllWindowChannelInfos();
    }


    /**
     * Tries fisheye first and enables EZoom on the window only when the proxy returns false, so
     * the result tells the caller which of the two is now active.
     */
    public boolean enableFishEyeOrEZoom(int win){
        boolean result = playManager.enableFishEye(win);
        if(!result){
            playWindow.enableEZoom(win);
        }
        return result;
    }
    
    /**
     * openAudio calls this with the stored enhance mode minus one.
     */
    public void setEnhanceMode(int index, int mode) {
        playWindow.setSEnhanceMode(index, mode);
    }

    public int getCurrentPage() {
        return playManager.getCurrentPage();
    }

    public PlayManagerProxy getPlayManagerProxy() {
        return playManager;
    }

    public int getPageCellNumber() {
        return playManager.getPageCellNumber();
    }

    public float getScale(int index){
        return playWindow.getScale(index);
    }

    /**
     * Asks the proxy for the selected index, while getSelectedWindow and the toolbar flash methods
     * ask the play window instead.
     */
    public int getSelectedWindowIndex() {
        return playManager.getSelectedWindowIndex();
    }

    public int getSplitMode() {
        return playManager.getSpliteMode();
    }

    public void playCurrentPage() {
        playManager.playCurpage();
    }

    public void stopAll() {
        playManager.stopAll();
    }

    /**
     * The proxy is torn down before the window it was initialised with.
     */
    public void release() {
        playManager.unitPlayManager();
        playWindow.uninit();
    }

    public boolean isRecording(int windowIndex) {
        return playManager.isRecording(windowIndex);
    }

    public boolean isStreamPlayed(int windowIndex) {
        return playManager.isStreamPlayed(windowIndex);
    }

    public boolean isWindowMax(int windowIndex) {
        return playManager.isWindowMax(windowIndex);
    }

    public void maximizeWindow(int win) {
        playManager.maximizeWindow(win);
    }

    public void openAudio(int windowIndex) {
        playManager.openAudio(windowIndex);
        // The stored enhance mode is shifted down by one before it is applied, so a stored 1
        // becomes mode 0 on the window.
        setEnhanceMode(windowIndex, ProviderHub.getDmssLocalDataProvider().getSEnhanceMode() - 1);
    }

    public void pauseAsync(int windowIndex) {
        playManager.pauseAsync(windowIndex);
    }

    /**
     * Hides the custom view's help first. For app type "AE" only, when the window holds a
     * DirectRTCamera, it copies the TCP relay setting cached for that device id into the camera's
     * login info and passes the camera and the window's extra attributes to the proxy again, so
     * playback uses the current relay setting. addCamera here also resets the decode engine. Any
     * other camera or app type goes straight to the proxy's playSingle.
     */
    public void playSingle(int windowIndex) {
        if (getCustomView(windowIndex) != null) {
            getCustomView(windowIndex).updateHelp(false);
        }

        if (ProviderHub.getAppProvider().getAppType(context).equals("AE")) {
            WindowInfo wi = PlayHelper.toWindowInfo(getWindowChannelInfo(windowIndex));
            if (wi != null) {
                if (wi.getWindowChannelInfo().cameraParam != null) {
                    Camera camera = wi.getWindowChannelInfo().cameraParam;
                    if (camera instanceof DirectRTCamera){
                        ((DirectRTCamera) camera).getCameraParam().getLoginExtInfo()
                                .setIsTcpRelay(TcpRelayCache.newInstance().getTcpRelayInfoByDeviceId(wi.getDeviceId()));
                        addCamera(windowIndex, camera);
                        addExtendAttributes(wi.getWinInfoMap());
                    }
                }

            }
        }
        playManager.playSingle(windowIndex);
    }

    public void playContinuousFrame(int winIndex) {
        playWindow.playContinuousFrame(winIndex);
    }

    public void playNextFrame(int winIndex){
        playWindow.playNextFrame(winIndex);
    }


    public void releaseCustomView(int winIndex) {
        playManager.releaseCutomView(winIndex);
    }


    /**
     * Divides the intrinsic size of the refresh and open icons' backgrounds by a factor. A
     * maximized window uses 1.5 on low-height devices and 1.0 otherwise; a non-maximized window in
     * 9- or 16-split always uses 1.5 and other splits keep the device factor. Example: a 90x60
     * icon in 16-split becomes 60x40. Returns early when the window or cell is absent.
     */
    public void refreshWindowLayout(int index) {
        if (playWindow == null || playWindow.getWindow(index) == null) {
            return;
        }

        ProviderHub sh = null;
        boolean lowerHeight = sh.getDmssCompatibleProvider().isLowerHeight();
        float scale = lowerHeight ? 1.5f : 1.0f;
        int splitMode = getSplitMode();
        // 非最大化窗口时，9、16分屏固定缩放
        float splitScale = 9 == splitMode || 16 == splitMode ? 1.5f : scale;
        if (!isWindowMax(index)) {
            scale = splitScale;
        }
        ImageView refreshView = playWindow.getWindow(index).getRefreshView();
        // Only an icon with a background is resized, and its layout params must be FrameLayout
        // params for the cast to succeed.
        if (null != refreshView.getBackground()) {
            FrameLayout.LayoutParams rfLayoutParams = (FrameLayout.LayoutParams) refreshView.getLayoutParams();
            rfLayoutParams.height = (int) (refreshView.getBackground().getIntrinsicHeight() / scale);
            rfLayoutParams.width = (int) (refreshView.getBackground().getIntrinsicWidth() / scale);
            refreshView.setLayoutParams(rfLayoutParams);
        }
        // The open icon is resized in a Runnable posted to its view, so it runs later on the
        // view's message queue; scale is copied into a final local because the anonymous class can
        // only capture final values.
        final float finalScale = scale;
        final ImageView openView = playWindow.getWindow(index).getOpenView();
        openView.post(new Runnable() {
            @Override
            public void run() {
                if (null != openView.getBackground()) {
                    FrameLayout.LayoutParams openLayoutParams = (FrameLayout.LayoutParams) openView.getLayoutParams();
                    openLayoutParams.height = (int) (openView.getBackground().getIntrinsicHeight() / finalScale);
                    openLayoutParams.width = (int) (openView.getBackground().getIntrinsicWidth() / finalScale);
                    openView.setLayoutParams(openLayoutParams);
                }
            }
        });
    }

    /**
     * The window is resumed asynchronously only when the proxy's resume returns 1; any other
     * result leaves it as it is.
     */
    public void resumeAsyncIfNeeded(int index) {
        if (playManager.resume(index) == 1) {
            playWindow.resumeAsync(index);
        }
    }

    public void setFormat(int index, int resolutionState) {
        playManager.setFormat(index, resolutionState);
    }

    public void endFishEye(int index) {
        playManager.endFisEye(index);
    }

    /**
     * Each call binds the returned view to this index and controller again, so callers such as
     * playSingle and closeWindow can call it repeatedly without setup; returns null when the
     * window has no custom view. The cast relies on views being set as BaseCustomView through
     * setCustomView.
     */
    public BaseCustomView getCustomView(int index) {
        BaseCustomView baseCustomView = (BaseCustomView) playManager.getCustomView(index);
        if (null != baseCustomView) {
            baseCustomView.setWinIndex(index);
            baseCustomView.setPlayManager(this);
        }
        return baseCustomView;
    }

    public float getPlaySpeed(int win) {
        return playManager.getPlaySpeed(win);
    }

    public int getPlayerStatus(int index) {
        return playWindow.getPlayerStatus(index);
    }

    public int getPageCount() {
        return playManager.getPageCount();
    }

    public int getWindowIndexByPosition(int pos) {
        return playManager.getWindowIndexByPosition(pos);
    }

    public int getWinPosition(int win) {
        return playWindow.getWinPosition(win);
    }

    /**
     * 窗口是否在当前页
     */
    private boolean isInCurrentPage(int winId) {
        // Page p covers positions from p times cellNumber up to, but not including, (p+1) times
        // cellNumber; with 4 cells per page on page 1, positions 4 to 7 count as current.
        int position = getWinPosition(winId);
        int page = getCurrentPage();
        int cellNumber = getPageCellNumber();
        int sn = page * cellNumber;
        int end = (page + 1) * cellNumber;

        return ((position >= sn) && (position < end));
    }

    public WindowChannelInfo getWindowChannelInfo(int index) {
        return playManager.getWindowChannelInfo(index);
    }

    public boolean isOpenAudio(int index) {
        return playManager.isOpenAudio(index);
    }

    public void disableFishEye(int index) {
        playManager.disableFishEye(index);
    }

    /**
     * Reports 1 while the play window is maximized, otherwise the proxy's split mode.
     */
    public int getDisplaySplitMode() {
        if (playWindow.isWindowMaximized()) {
            return 1;
        } else {
            return getSplitMode();
        }
    }


    /**
     * Reads the selected index from the play window, not from the proxy as getSelectedWindowIndex
     * does, and casts the cell to CellWindow.
     */
    public CellWindow getSelectedWindow() {
        return (CellWindow) playWindow.getWindow(playWindow.getSelectedWindowIndex());

    }

    public boolean isFishEyeStream(int index) {
        return playManager.isFishEyeStream(index);
    }

    /**
     * Every camera added here gets its decode engine set from the stored hard-decode setting: 1
     * when enabled, 0 otherwise.
     */
    public void addCamera(int index, Camera camera) {
        playManager.addCamera(index, camera);
        setDecodeEngine(index, ProviderHub.getDmssLocalDataProvider().isHardDecodeEnabled() ? 1 : 0);
    }

    public void closeAllAudio() {
        playWindow.closeAllAudio();
    }

    public void setResumeFlag(int win, boolean flag) {
        if (playManager != null) playManager.setResumeFlag(win, flag);
    }

    public void setPTZEnable(int winIndex, boolean enable) {
        playManager.setPTZEnable(winIndex, enable);
    }

    public void setViewProportion(int windowIndex, int picWidth, int picHeight) {
        playManager.setViewProportion(windowIndex, picWidth, picHeight);
    }

    /**
     * Passes the channel and stream type along with the fixed values 255 and 3000 and returns the
     * play window's result.
     */
    public long setRealPlayPolicy(int channelId, int streamType) {
        return playWindow.setRealPlayPolicy(channelId, 255, streamType, 3000);
    }

    public void setDecodeEngine(int index, int type) {
        playWindow.setDecodeEngine(index, type);
    }

    public void setStreamPlayed(int win, boolean played) {
        playManager.setStreamPlayed(win, played);
    }

    public void addCameras(List<Camera> cameras) {
        playManager.addCameras(cameras);
    }

    public void setToolbarImageVisible(int win, int index, int visible) {
        playWindow.setToolbarImageVisible(win, index, visible);
    }

    public void addExtendAttributes(HashMap<Integer, Hashtable<String, Object>> winInfoMap) {
        playManager.addExtandAttributeInfo(winInfoMap);
    }

    public void startFishEye(int win, float sx, float sy) {
        playManager.startFishEye(win, sx, sy);
    }

    public void setOnMediaPlayListener(IMediaPlayListener playListener) {
        playManager.setOnMediaPlayListener(playListener);
    }

    /**
     * Order: stop the stream and re-size the icons, stop recording and its flashing, drop the
     * camera, stop audio, then show the NORMAL overlay with the open button and hidden render, and
     * finally reset the custom view if one exists.
     */
    public void closeWindow(int win) {
        stopPlayback(win);
        stopRecordWithFlash(win);
        playManager.removeCamera(win);
        playWindow.stopAudio(win);
        setWindowState(PlayHelper.WinState.NORMAL, win, "");
        if (getCustomView(win) != null) {
            getCustomView(win).resetAll();
        }
    }

    public void setOnOperationListener(IOperationListener listener) {
        playManager.setOnOperationListener(listener);
    }

    public void setOnPTZListener(IPTZListener listener) {
        playManager.setOnPTZListener(listener);
    }

    public void seekByTime(int windowIndex, long seekTime) {
        playManager.seekByTime(windowIndex, seekTime);
    }

    public int snapShot(int windowIndex, String path, boolean burstShot) {
        return playManager.snapShot(windowIndex, path, burstShot);
    }

    /**
     * fileName needs at least two entries, because entry 1 is stored as the window's
     * recordSnapshotPath flag before recording starts. The record button starts flashing before
     * the proxy call. isDAVRecord selects the DAV recorder type, otherwise MP4, passed to the
     * proxy as the enum's ordinal.
     */
    public int startRecord(int windowIndex, String[] fileName, boolean isDAVRecord) {

        startToolbarFlash(windowIndex, PlayHelper.FlashBtn.record.ordinal(), FlashMode.Normal);

        //开始录像，记录快照文件路径
        playWindow.addFlag(windowIndex, "recordSnapshotPath", fileName[1]);

        int mode = isDAVRecord ? PlayManager.RECORD_TYPE.RECORDER_TYPE_DAV.ordinal() : PlayManager.RECORD_TYPE.RECORDER_TYPE_MP4.ordinal();

        return playManager.startRecord(windowIndex, fileName, mode);
    }

    public void setEncryptKey(int index, String pwd) {
        playManager.setEncryptKey(index, pwd);
    }

    public void startToolbarFlash(int win, int index, FlashMode mode) {
        if (win == PlayConstants.noWindow) {
            win = playWindow.getSelectedWindowIndex();
        }
        playWindow.startToolbarBtnFlash(win, index, mode);
    }

    public void closeAudio(int windowIndex) {
        playManager.closeAudio(windowIndex);
    }

    public void setEZoomEnable(int index, boolean isChecked) {
        playManager.setEZoomEnable(index, isChecked);
    }

    public boolean setFishEyeOptInfo(int index, int curpage, int history) {
        return playManager.fishEyeSetOptInfo(index, curpage, history);
    }

    public void notifyPTZEvent(int index, Direction dir) {
        playWindow.notifyPTZEvent(index, dir);
    }

    public void setPlaySpeed(int index, float speed) {
        playManager.setPlaySpeed(index, speed);
    }

    /**
     * Registers a drawable under a string key that showToolbarImage later looks up by the same
     * key, as setSpeedToolbar does.
     */
    public void setToolbarImage(String flag, int image) {
        playWindow.setToolbarImage(flag, image);
    }

    public void showToolbarImage(int windowIndex, int index, String flag) {
        playWindow.showToolbarImage(windowIndex, index, flag);

    }

    public void setCustomView(int winIndex, BaseCustomView customView, int... viewType) {
        playManager.setCustomView(winIndex, customView, viewType);

    }

    public void doFishEye(int windowIndex, float tx, float ty) {
        playManager.doingFishEye(windowIndex, tx, ty);
    }
    
    public void releaseAll(){
        playWindow.closeAllAudio();
        playManager.removeAllCamera();
    }

    public void setFreezeMode(boolean freeze){
        playManager.setFreezeMode(freeze);
    }

    /**
     * Unlike getFlag, this skips the call when the play window is null.
     */
    public void addFlag(int index, Object key, Object value) {
        if (playWindow != null) {
            playWindow.addFlag(index, key, value);
        }
    }

    public Object getFlag(int index, Object key) {
        return playWindow.getFlag(index, key);
    }

    public boolean isOptHandleOK(int winIndex, String flag) {
        return playWindow.isOptHandleOK(winIndex, flag);
    }

    /**
     * noWindow is replaced by the proxy's selected window, and a missing cell returns without
     * change.
     */
    public void setWindowState(PlayHelper.WinState state, int win, String flag) {
        if (win == PlayConstants.noWindow) {
            win = this.getSelectedWindowIndex();
        }
        
        if (playWindow == null || playWindow.getWindow(win) == null) {
            return;
        }
        
        // Each state sets which of spinner, refresh, open and replay buttons show and whether the
        // render surface shows: PROGRESS shows spinner and render, PLAYING only render, NORMAL
        // only the open button, REPLAY the replay button over the render, REFRESH the refresh
        // button over the render, NONE nothing. NORMAL, REPLAY and REFRESH also re-size the icons.
        switch (state) {
            case PROGRESS:
                playWindow.getWindow(win).hideRefreshBtn();
                playWindow.getWindow(win).hideOpenBtn();
                playWindow.getWindow(win).hideReplayBtn();
                playWindow.getWindow(win).showWaitProgress();
                playWindow.showPlayRander(win);
                break;
            case PLAYING:
                playWindow.getWindow(win).hideWaitProgress();
                playWindow.getWindow(win).hideRefreshBtn();
                playWindow.getWindow(win).hideOpenBtn();
                playWindow.getWindow(win).hideReplayBtn();
                playWindow.showPlayRander(win);
                break;
            case NORMAL:
                playWindow.getWindow(win).hideWaitProgress();
                playWindow.getWindow(win).hideRefreshBtn();
                playWindow.getWindow(win).hideReplayBtn();
                playWindow.getWindow(win).showOpenBtn();
                playWindow.hidePlayRander(win);
                refreshWindowLayout(win);
                break;
            case REPLAY:
                playWindow.getWindow(win).hideWaitProgress();
                playWindow.getWindow(win).hideRefreshBtn();
                playWindow.getWindow(win).hideOpenBtn();
                playWindow.getWindow(win).showReplayBtn();
                playWindow.showPlayRander(win);
                refreshWindowLayout(win);
                break;
            case REFRESH:
                playWindow.getWindow(win).hideWaitProgress();
                playWindow.getWindow(win).hideOpenBtn();
                playWindow.getWindow(win).hideReplayBtn();
                // The refresh button appears only when the channel info converts to a WindowInfo
                // whose device is not offline; otherwise the cell shows the render with no button.
                WindowInfo windowInfo = PlayHelper.toWindowInfo(getWindowChannelInfo(win));
                if (null != windowInfo) {
                    if (!windowInfo.isOfflineDevice()) {
                        playWindow.getWindow(win).showRefreshBtn();
                    }
                }
                playWindow.showPlayRander(win);
                refreshWindowLayout(win);
                break;
            case NONE:
                playWindow.getWindow(win).hideWaitProgress();
                playWindow.getWindow(win).hideRefreshBtn();
                playWindow.getWindow(win).hideReplayBtn();
                playWindow.getWindow(win).hideOpenBtn();
                playWindow.hidePlayRander(win);
                break;
            // Any other state gets the NORMAL look without the icon re-layout.
            default:
                playWindow.getWindow(win).hideWaitProgress();
                playWindow.getWindow(win).hideRefreshBtn();
                playWindow.getWindow(win).hideReplayBtn();
                playWindow.getWindow(win).showOpenBtn();
                playWindow.hidePlayRander(win);
                break;
        }
    }

    /**
     * Makes the speed image visible, then hides it again at speed 1; speeds 1/2, 1/4, 1/8, 2, 4
     * and 8 register their drawable under its string key and show it. Exact float equality holds
     * here because these values are powers of two and represented exactly. Any other speed leaves
     * the image visible with whatever it showed before.
     */
    public void setSpeedToolbar(int win, int index, float speed) {
        setToolbarImageVisible(win, index, View.VISIBLE);
        if (speed == (1)) {
            setToolbarImageVisible(win, index, View.GONE);
        } else if (speed == (1.0f / 2)) {
            setToolbarImage("R.drawable.playback_1_2x_h", DrawableRes.playback_1_2x_h);
            showToolbarImage(win, index, "R.drawable.playback_1_2x_h");
        } else if (speed == (1.0f / 4)) {
            setToolbarImage("R.drawable.playback_1_4x_h", DrawableRes.playback_1_4x_h);
            showToolbarImage(win, index, "R.drawable.playback_1_4x_h");
        } else if (speed == (1.0f / 8)) {
            setToolbarImage("R.drawable.playback_1_8x_h", DrawableRes.playback_1_8x_h);
            showToolbarImage(win, index, "R.drawable.playback_1_8x_h");
        } else if (speed == 2) {
            setToolbarImage("R.drawable.playback_2x_h", DrawableRes.playback_2x_h);
            showToolbarImage(win, index, "R.drawable.playback_2x_h");
        } else if (speed == 4) {
            setToolbarImage("R.drawable.playback_4x_h", DrawableRes.playback_4x_h);
            showToolbarImage(win, index, "R.drawable.playback_4x_h");
        } else if (speed == 8) {
            setToolbarImage("R.drawable.playback_8x_h", DrawableRes.playback_8x_h);
            showToolbarImage(win, index, "R.drawable.playback_8x_h");
        }
    }

    /**
     * Scans only windows on the current page, fetching each window's play and login handles from
     * the proxy into one-element arrays reused on every pass, and returns the first window whose
     * play handle equals pre_play_handle, or -1 when none match.
     */
    public int findWindowByHandle(long pre_play_handle) {
        long[] handle = new long[1];
        long[] logInHandle = new long[1];
        List<WindowChannelInfo> winfoList = getWindowChannelInfos();
        for (WindowChannelInfo winfo : winfoList) {
            int winIndex = winfo.winIndex;
            if (!isInCurrentPage(winIndex)) {
                continue;
            }
            playManager.getPlayAndLoginHandle(winIndex, handle, logInHandle);
            if (handle[0] == pre_play_handle) {
                return winIndex;
            }
        }
        return -1;
    }
}
